package cn.evlenix.yuntumizhi.bean;

/**
 * One favourite post in the favourites list.
 */
public class CollectBean extends UniIdBean {
	private String topic_id;
	private String title;
	private String subject;
	/** A number as text; the list parses it to pick a board's default cover. */
	private String board_id;
	private String board_name;
	/** Category shown in brackets before the title; must not be null. */
	private String topicClassfication;
	private String topic_cover_img;
	private String user_avatar;
	private String user_level;
	private String user_nick_name;
	/** Unix seconds as text. */
	private String dateline;
	private String hits;
	private String replies;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	public String getBoard_id() {
		return board_id;
	}

	public String getBoard_name() {
		return board_name;
	}

	/**
	 * Returned as is, with no null guard; see the field rule above.
	 */
	public String getTopicClassfication() {
		return topicClassfication;
	}

	public String getTopic_cover_img() {
		return topic_cover_img;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUser_level() {
		return user_level;
	}

	public String getUser_nick_name() {
		return user_nick_name;
	}

	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, e.g. "60"
	 * becomes 60000 ms.
	 */
	public String getDateline() {
		return dateline;
	}

	public String getHits() {
		return hits;
	}

	public String getReplies() {
		return replies;
	}
}

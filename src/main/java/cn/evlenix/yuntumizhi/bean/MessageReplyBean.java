package cn.evlenix.yuntumizhi.bean;

/**
 * One post that got replies, in the replies tab of the message centre; passed to the post
 * screen as "replyBean".
 */
public class MessageReplyBean extends UniIdBean {
	/**
	 * Read-only, and every value is text, including the reply count, which must be parsed before
	 * it is compared with zero.
	 */
	private String topic_id;
	private String title;
	private String author;
	private String board_name;
	/** One image URL. */
	private String imageList;
	private String lastdateline;
	/** New replies as a number in text. */
	private String replies;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getBoard_name() {
		return board_name;
	}

	public String getImageList() {
		return imageList;
	}

	public String getLastdateline() {
		return lastdateline;
	}

	public String getReplies() {
		return replies;
	}
}

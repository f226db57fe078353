package cn.evlenix.yuntumizhi.bean;

/**
 * One post in a member's post list (CarFriendMainBean.user_topic_list).
 */
public class ArticleBean extends UniIdBean {
	private String tid;
	private String subject;
	/** Name of the board the post is in. */
	private String luntanname;
	/**
	 * The date and both counts are text as sent. Parse them before comparing or summing.
	 */
	private String dateline;
	private String views;
	private String replies;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getLuntanname() {
		return luntanname;
	}

	public String getDateline() {
		return dateline;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}
}

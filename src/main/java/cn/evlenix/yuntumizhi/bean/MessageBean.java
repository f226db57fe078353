package cn.evlenix.yuntumizhi.bean;

/**
 * One private-message conversation in the message list.
 */
public class MessageBean extends UniIdBean {
	/** Conversation id, sent when the conversation is deleted. */
	private String plid;
	/**
	 * plid identifies the whole conversation, not a single message.
	 */
	private String touid;
	private String tousername;
	private String avatar;
	/** The last message. */
	private String message;
	private String dateline;
	/** Unread count as a number in text. */
	private String new_num;
	/** Local selection mark in edit mode; the server does not send it. */
	private boolean check;

	public String getPlid() {
		return plid;
	}

	public String getTouid() {
		return touid;
	}

	public String getTousername() {
		return tousername;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * Parse before use, e.g. "3" means three unread and "0" means none.
	 */
	public String getNew_num() {
		return new_num;
	}

	public boolean isCheck() {
		return check;
	}
}

package cn.evlenix.yuntumizhi.bean;

/**
 * One notice that someone replied to the user's post.
 */
public class NoticeBean extends UniIdBean {
	/**
	 * The notice's own id, distinct from from_id (the post) and pid (the reply).
	 */
	private String id;
	/** Board id. */
	private String fid;
	/** Topic id of the post. */
	private String from_id;
	/** Id of the reply. */
	private String pid;
	private String author;
	private String note;
	private String message;
	private String dateline;

	public String getId() {
		return id;
	}

	public String getFid() {
		return fid;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getPid() {
		return pid;
	}

	public String getAuthor() {
		return author;
	}

	public String getNote() {
		return note;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}
}

package cn.evlenix.yuntumizhi.bean;

/**
 * One chat line typed on the chat screen.
 */
public class ChatInfoBean extends UniIdBean {
	/**
	 * Only setters here: the chat screen fills each line, and nothing in this class reads it back.
	 */
	private String content;
	/** 1 for a sent line, 0 for a received one. */
	private int fromOrTo;
	private String time;

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromOrTo(int fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

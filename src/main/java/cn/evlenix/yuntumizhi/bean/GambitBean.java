package cn.evlenix.yuntumizhi.bean;

/**
 * A topic label (tag) a user or a post can carry.
 */
public class GambitBean extends UniIdBean {
	private String tagid;
	private String tagname;
	/**
	 * TopicAdapter loads tagpic as the cell picture and sends tagname as the selection event's
	 * content.
	 */
	private String tagpic;

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getTagpic() {
		return tagpic;
	}

	public void setTagpic(String tagpic) {
		this.tagpic = tagpic;
	}
}

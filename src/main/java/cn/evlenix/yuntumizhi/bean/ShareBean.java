package cn.evlenix.yuntumizhi.bean;

/**
 * The link of a post to share and its subject.
 */
public class ShareBean extends UniIdBean {
	private String subject;
	private String url;

	public String getSubject() {
		return subject;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		// For logging, e.g. ShareBean{subject='Hi', url='...'}. Null fields print as null.
		return "ShareBean{" +
				"subject='" + subject + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}

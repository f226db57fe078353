package cn.evlenix.yuntumizhi.bean;

/**
 * One page of the start navigation: a picture, gif or mp4, and an optional link.
 */
public class NavigationListBean extends UniIdBean {
	/** Topic id opened when the page is tapped. */
	private String id;
	/**
	 * Nothing here marks the media kind, so pic alone must tell a picture, gif or mp4 apart.
	 */
	private String pic;
	private String title;
	/** Web page opened from the page; empty for none. */
	private String url;

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

package cn.evlenix.yuntumizhi.bean;

/**
 * A picture handed to a web page's script: the file name and its JPEG bytes in Base64.
 * Only turned into JSON, so it stays a plain class without the nuId of UniIdBean.
 */
public class AvatarBean {
	/**
	 * File name the web page's script receives together with the picture.
	 */
	private String name;
	/** Base64 of the JPEG bytes. */
	private String src;

	public void setName(String name) {
		this.name = name;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}

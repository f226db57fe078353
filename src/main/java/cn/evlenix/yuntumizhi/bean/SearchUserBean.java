/*
 * Read-only search result data: user id, name, avatar and level, all as text with a getter each.
 */
package cn.evlenix.yuntumizhi.bean;

/**
 * One user found by the user search.
 */
public class SearchUserBean extends UniIdBean {
	private String uid;
	private String uname;
	private String avatar;
	private String user_level;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUser_level() {
		return user_level;
	}
}

package cn.evlenix.yuntumizhi.bean;

/**
 * The header of the user's points page: name, pictures, points and JOY coins.
 */
public class IntegralPersonalBean extends UniIdBean {
	/**
	 * All values are text as sent. Points and coins must be parsed before any arithmetic.
	 */
	private String user_nickname;
	private String user_avatar;
	private String user_background_pic;
	/** Points (mileage). */
	private String user_credits;
	/** JOY coins. */
	private String user_joy;

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUser_background_pic() {
		return user_background_pic;
	}

	public String getUser_credits() {
		return user_credits;
	}

	public String getUser_joy() {
		return user_joy;
	}
}

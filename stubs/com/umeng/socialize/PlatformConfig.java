// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
package com.umeng.socialize;

/**
 * Keeps the platform keys the app registers at startup. They are only stored, never sent anywhere.
 */
public class PlatformConfig {
	static String weixinId;
	static String weixinSecret;
	static String sinaKey;
	static String sinaSecret;
	static String sinaRedirectUrl;
	static String qqId;
	static String qqKey;

	public static void setWeixin(String appId, String appSecret) {
		weixinId = appId;
		weixinSecret = appSecret;
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
		sinaKey = appKey;
		sinaSecret = appSecret;
		sinaRedirectUrl = redirectUrl;
	}

	public static void setQQZone(String appId, String appKey) {
		qqId = appId;
		qqKey = appKey;
	}
}

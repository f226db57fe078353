// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
//
// Third-party login: getPlatformInfo() answers at once with a user-info map built from the Java
// system property "yuntumizhi.share.user", a list of key=value pairs separated by ';', e.g.
//   -Dyuntumizhi.share.user="uid=qq-2001;unionid=wx-union-2001;name=李雷;iconurl=;gender=男"
// The pairs are laid over the defaults below (a key given with an empty value becomes ""). The app
// reads "uid" (QQ, Sina) and "unionid" (WeChat) and sends the whole map as JSON to its server.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the share stand-in: one instance for the app. Login answers come from a setting
 * (see the top of this file); no platform client or server is contacted.
 */
public class UMShareAPI {
	/** Name of the system property holding the user info handed out by getPlatformInfo. */
	public static final String USER_PROPERTY = "yuntumizhi.share.user";

	private static UMShareAPI instance;
	private UMShareConfig config = new UMShareConfig();

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void setShareConfig(UMShareConfig config) {
		this.config = config;
	}

	/**
	 * Reports onStart, then onComplete with action 0 and the user info from the setting.
	 */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		// Both callbacks run before this method returns; U-Share answers only after the platform
		// replies.
		listener.onStart(platform);
		listener.onComplete(platform, 0, userInfo());
	}

	/** No platform activity is ever started, so there is no result to handle. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static Map<String, String> userInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "10001");
		map.put("unionid", "union-10001");
		map.put("name", "测试用户");
		map.put("iconurl", "");
		map.put("gender", "男");
		String setting = System.getProperty(USER_PROPERTY);
		if (setting != null) {
			for (String pair : setting.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		return map;
	}
}

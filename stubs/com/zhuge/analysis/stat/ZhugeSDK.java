// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat): a no-op stand-in, no event is sent anywhere.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

/**
 * Analytics entry point; every call is accepted and dropped.
 */
public class ZhugeSDK {
	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	/**
	 * Unlike the real SDK, no event is recorded.
	 */
	public void track(Context context, String eventName, JSONObject properties) {
	}

	public void identify(Context context, String userId, JSONObject properties) {
	}

	public void flush(Context context) {
	}
}

// Stand-in for the AdMaster Jice tracking SDK (com.admaster.jicesdk): a no-op stand-in, no event is sent anywhere.
package com.admaster.jicesdk.api;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Event tracking entry point; every call is accepted and dropped.
 */
public class JiceSDK {
	private static final JiceSDK INSTANCE = new JiceSDK();

	public static JiceSDK getInstance(Activity activity, JiceConfig config) {
		return INSTANCE;
	}

	public void handleOpenURL(Intent intent) {
	}

	public void trackEventName(String eventName) {
	}

	public void trackEventName(String eventName, Map<String, String> params) {
	}

	public void addUserIdentifier(String key, Map<String, Object> info) {
	}
}

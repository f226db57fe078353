// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
package com.umeng.socialize.utils;

/**
 * Logging helper of the share SDK; writes through android.util.Log.
 */
public class Log {
	private static final String TAG = "umengsocial";

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}

// Stand-in for the JPush Android SDK (cn.jpush.android.api): a no-op stand-in, no push connection is made.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push service entry point; init does nothing, so no message ever arrives.
 */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}

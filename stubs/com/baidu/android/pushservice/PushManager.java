// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice): a no-op stand-in, no push connection is made.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Push service entry point; startWork does nothing, so no message ever arrives.
 */
public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}

// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat, mtj-sdk): a no-op stand-in. The real jar
// reports to an outside server, so it is not used; no data leaves the machine.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Page and session statistics; every call is accepted and dropped.
 */
public class StatService {
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void bindJSInterface(Context context, WebView webView) {
	}
}

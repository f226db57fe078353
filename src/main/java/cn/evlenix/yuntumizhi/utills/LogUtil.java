package cn.evlenix.yuntumizhi.utills;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; a null message is logged as "null".
 */
public class LogUtil {

	private static final String TAG = "yuntumizhi";

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before logging.
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

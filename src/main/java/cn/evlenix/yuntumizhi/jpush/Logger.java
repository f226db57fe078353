package cn.evlenix.yuntumizhi.jpush;

import android.util.Log;

/**
 * Small log wrapper used by the push and banner code.
 */
public class Logger {

	public static void e(String tag, String msg) {
		// Always logs at error level, whatever the message.
		Log.e(tag, msg);
	}
}

package cn.evlenix.yuntumizhi.utills;

import android.content.Context;

import java.io.File;

/**
 * Platform calls that only exist from some API level on.
 */
public class MethodsCompat {

	private MethodsCompat() {
	}

	/** The app's cache folder on external storage (API 8+); null when it is not available. */
	public static File getExternalCacheDir(Context context) {
		// Callers must check for null before building paths on it.
		return context.getExternalCacheDir();
	}
}

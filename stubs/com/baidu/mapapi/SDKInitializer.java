// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a no-op stand-in, no native library or key check.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Map SDK initialisation; nothing to set up in the stand-in.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}

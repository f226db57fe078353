// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
package com.umeng.socialize;

/**
 * Global switches of the share stand-in; only the debug flag the app sets.
 */
public class Config {
	/** Debug flag; the stand-in keeps it but does not change its behaviour on it. */
	public static boolean DEBUG = false;
}

// Stand-in for the AdMaster Jice tracking SDK (com.admaster.jicesdk): a no-op stand-in, no event is sent anywhere.
package com.admaster.jicesdk.api;

/**
 * Tracking settings; the stand-in only accepts them.
 */
public class JiceConfig {
	public JiceConfig(boolean flag1, boolean flag2, boolean flag3, boolean flag4, String value1, String value2) {
	}
}

// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
package com.umeng.socialize;

/**
 * Share settings handed to {@link UMShareAPI#setShareConfig}.
 */
public class UMShareConfig {
	boolean needAuthOnGetUserInfo;

	public void isNeedAuthOnGetUserInfo(boolean need) {
		// Stored only: nothing here reads it, unlike U-Share.
		needAuthOnGetUserInfo = need;
	}
}

// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

/**
 * One share request. No platform client is opened: share() logs what would be shared and reports
 * success to the callback (onStart, then onResult), as if the user had completed the share.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	/**
	 * U-Share hands the share to the platform's app; here success is reported at once.
	 */
	public void share() {
		Log.i("ShareAction", "share to " + platform + " from " + activity.getClass().getSimpleName() + ": " + web);
		if (listener != null) {
			listener.onStart(platform);
			listener.onResult(platform);
		}
	}
}

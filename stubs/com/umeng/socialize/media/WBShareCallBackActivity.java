// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): a plain local replacement, nothing leaves the machine.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that receives the Weibo share callback. No Weibo client takes part in the stand-in,
 * so there is never a result to pass on: the activity closes itself at once.
 */
public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

package cn.evlenix.yuntumizhi.m;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Download progress dialog for the app update (MainActivity): a plain ProgressDialog, configured by
 * its caller (title view, message, horizontal style) and fed percent values through setProgress.
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
		// With a max of 100, setProgress takes a percent directly: 42 shows 42/100.
		setMax(100);
	}
}

/*
 * Shows the next step of password recovery, with a title and a hidden right button. Its onReceive
 * only dismisses the progress indicator, and its onFile and onClick add nothing beyond the base
 * class handling.
 */
package cn.evlenix.yuntumizhi.activity;

import android.os.Bundle;
import android.view.View;

import cn.evlenix.yuntumizhi.R;

public class ForgetPwdNextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.act_for_get_next);
		initTitle();
		initView();

	}

	private void initView() {

		simple_title.setText(getResources().getString(R.string.for_get_title));
		simple_title_right.setVisibility(View.GONE);

	}

	@Override
	public void onReceive(int requestCode, String msgCode, String msg,
			Object dataObject) {
		super.onReceive(requestCode, msgCode, msg, dataObject);
		// Every response dismisses the indicator; no request code gets further handling.
		svProgressHUD.dismiss(this);
		switch (requestCode) {

		}

	}

	@Override
	public void onFile(int requestCode, Object dataObject) {
		super.onFile(requestCode, dataObject);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		}
	}

}

package cn.evlenix.yuntumizhi.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;

/**
 * Says that a verification has passed, opened from the drawer of MainActivity: with the boolean
 * extra "CAROWNER" for a verified car owner, without it for a verified M fan. No request.
 */
public class MFansVerifySuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_fans_verify_success);
		initTitle();
		simple_title_right.setVisibility(View.GONE);
		// The extra defaults to false, so a caller that leaves out "CAROWNER" gets the M fan
		// wording.
		boolean carOwner = getIntent().getBooleanExtra("CAROWNER", false);
		TextView message = (TextView) findViewById(R.id.act_m_fans_success_msg);
		if (carOwner) {
			simple_title.setText("车主认证");
			message.setText("恭喜您，已通过车主认证");
		} else {
			simple_title.setText("M粉丝认证");
			message.setText("恭喜您，已成为M粉丝");
		}
		Button ok = (Button) findViewById(R.id.act_m_fans_success_ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.act_m_fans_success_ok) {
			// Only closes the screen. No user state is changed here.
			finish();
		}
	}
}

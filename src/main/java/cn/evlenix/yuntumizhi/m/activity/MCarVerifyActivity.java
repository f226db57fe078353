package cn.evlenix.yuntumizhi.m.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.newActivity.VerifyActivity;

/**
 * State of the car-owner verification, for users who have already sent one (opened by
 * MainActivity's drawer and CommodityDetailsActivity, no extras). Shows the owner state
 * (verify6: 1 verified, -2 pending, -1 refused) and the M car owner flag of the saved user; when
 * refused or never sent, the button opens newActivity.VerifyActivity to send it again.
 */
public class MCarVerifyActivity extends BaseActivity {

	private TextView ownerState;
	private TextView mOwnerState;
	private Button verify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_car_verify);
		initTitle();
		simple_title.setText("车主认证");
		simple_title_right.setVisibility(View.GONE);
		ownerState = (TextView) findViewById(R.id.act_m_car_verify_owner);
		mOwnerState = (TextView) findViewById(R.id.act_m_car_verify_m_owner);
		verify = (Button) findViewById(R.id.act_m_car_verify_button);
		verify.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, as VerifyActivity saves the user after sending.
		UserBean user = getUserInfo();
		int state = user.getVerify6();
		// Hidden first, so only the refused and never-sent branches show the button. Any state
		// other than 1, -2 or -1 is shown as never sent.
		verify.setVisibility(View.GONE);
		if (state == 1) {
			ownerState.setText("车主认证：已认证");
		} else if (state == -2) {
			ownerState.setText("车主认证：审核中，工作人员会在1~2个工作日内完成审核");
		} else if (state == -1) {
			ownerState.setText("车主认证：审核未通过");
			verify.setText("重新认证");
			verify.setVisibility(View.VISIBLE);
		} else {
			ownerState.setText("车主认证：未认证");
			verify.setText("去认证");
			verify.setVisibility(View.VISIBLE);
		}
		// Read independently of verify6, so the two lines can disagree, such as a verified owner
		// who is not an M car owner.
		mOwnerState.setText(user.isMVerify() ? "M车主：已认证" : "M车主：未认证");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.act_m_car_verify_button) {
			startActivity(new Intent(this, VerifyActivity.class));
		}
	}
}

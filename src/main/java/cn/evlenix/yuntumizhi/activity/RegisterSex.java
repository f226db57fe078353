/*
 * Reads the checked radio button and posts login_id, password and gender to
 * Constants.GCDM_REGISTER. On that reply it keeps the account and posts a sign-in built by
 * LoginActivity.gcdmSignIn from the same phone and pwd extras. The two requests are chained
 * through onReceive by their action ids. Each is shown with the progress HUD, which is dismissed
 * at the top of every reply. The gender field keeps the choice from the click until the sign-in
 * reply, where it is forwarded.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.GCDMLoginBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GCDMNetworkUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import org.xutils.http.RequestParams;

/**
 * Carmaker-account registration step after the phone and password (NewRegisterActivity): choose
 * a gender, create the account at the carmaker sign-in service and sign in with it, then go on to
 * the nickname step (BindGCDMActivity type=register). Every extra it was given (phone, pwd,
 * usertype; type, personInfo, bindtype, bindid) is passed on, plus "gender" (1 male, 2 female).
 */
public class RegisterSex extends BaseActivity {

	private RadioGroup sexGroup;
	/**
	 * Holds 1 or 2; it is set on the Next click and read when the sign-in reply arrives.
	 */
	private int gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.activity_register_sex);
		initTitle();
		simple_title.setText(getResources().getString(R.string.register_sex_title));
		simple_title_right.setVisibility(View.GONE);
		sexGroup = (RadioGroup) findViewById(R.id.act_register_sex_group);
		findViewById(R.id.act_register_sex_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.act_register_sex_next) {
			return;
		}
		int checked = sexGroup.getCheckedRadioButtonId();
		// RegisterSex sends nothing until a choice is made, because -1 is what RadioGroup returns
		// when no button is checked.
		if (checked == -1) {
			toast(getResources().getString(R.string.register_sex_choose));
			return;
		}
		// Any checked id other than the male button counts as 2.
		gender = checked == R.id.act_register_sex_male ? 1 : 2;
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		RequestParams params = new RequestParams(Constants.GCDM_REGISTER);
		params.addHeader("Accept", "application/json");
		params.addBodyParameter("login_id", getIntent().getStringExtra("phone"));
		params.addBodyParameter("password", getIntent().getStringExtra("pwd"));
		params.addBodyParameter("gender", String.valueOf(gender));
		gcdmNetworkUtill.GCDMPostRequest(this, params, this, GCDMNetworkUtill.POST_REQ_BOCC_REGISTER);
	}

	@Override
	public void onReceive(int action, String code, String msg, Object data) {
		super.onReceive(action, code, msg, data);
		svProgressHUD.dismiss(this);
		if (action == GCDMNetworkUtill.POST_REQ_BOCC_REGISTER) {
			LoginActivity.keepGcdmAccount(this, data.toString());
			// The HUD was dismissed at the top of onReceive, so it is shown again for the second
			// request.
			svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
			gcdmNetworkUtill.GCDMPostRequest(this, LoginActivity.gcdmSignIn(getIntent().getStringExtra("phone"),
					getIntent().getStringExtra("pwd")), this, GCDMNetworkUtill.POST_REQ_BOCC_LOGIN);
		} else if (action == GCDMNetworkUtill.POST_REQ_BOCC_LOGIN) {
			saveGCDMUser(GsonUtill.getObejctFromJSON(data.toString(), GCDMLoginBean.class));
			Intent intent = new Intent(this, BindGCDMActivity.class);
			if (getIntent().getExtras() != null) {
				// All incoming extras are copied first, so the "type" put next replaces the
				// caller's value while phone, pwd and the rest travel on.
				intent.putExtras(getIntent().getExtras());
			}
			intent.putExtra("type", "register");
			intent.putExtra("gender", gender);
			startActivity(intent);
		}
	}

	@Override
	public void onFile(int action, Object data) {
		super.onFile(action, data);
		// Only a failed registration request gets this toast; a failed sign-in request gets none
		// from this method.
		if (action == GCDMNetworkUtill.POST_REQ_BOCC_REGISTER) {
			toast(getResources().getString(R.string.register_sex_failed));
		}
	}
}

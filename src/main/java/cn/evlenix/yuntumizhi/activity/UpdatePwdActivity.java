/*
 * Validates the three password fields in order and sends the old and new password, with the user's
 * token and secret, through requestUpdatePwd. onReceive dismisses the HUD and ignores replies for
 * other actions. Status "00000000" signs the user out locally through SetActivity.logoutLocal and
 * opens LoginActivity. Status "00100001" shows the reset hint and opens LoginActivity, leaving
 * this screen and the stored user in place. Any other status shows the server's message.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

/**
 * 修改密码 with the old password (no SMS code). On success the user is signed out and asked to
 * log in with the new password.
 */
public class UpdatePwdActivity extends BaseActivity {

	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.activity_update_pwd);
		initTitle();
		simple_title.setText(getResources().getString(R.string.update_pwd_title));
		simple_title_right.setVisibility(View.GONE);
		oldPwd = (EditText) findViewById(R.id.act_update_pwd_old);
		newPwd = (EditText) findViewById(R.id.act_update_pwd_new);
		confirmPwd = (EditText) findViewById(R.id.act_update_pwd_confirm);
		findViewById(R.id.act_update_pwd_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.act_update_pwd_commit) {
			commit();
		}
	}

	private void commit() {
		String old = oldPwd.getText().toString().trim();
		String pwd = newPwd.getText().toString().trim();
		// Only the first failing rule shows a popup. For example, a new password "abc12" stops at
		// the length rule, while "abcdef" passes length and then depends on Utils.isContainAll.
		// The confirm field is compared last.
		if (old.length() == 0) {
			showPopupWindow(oldPwd, getResources().getString(R.string.update_pwd_old_empty));
		} else if (pwd.length() < 6) {
			showPopupWindow(newPwd, getResources().getString(R.string.update_pwd_short));
		} else if (!Utils.isContainAll(pwd)) {
			showPopupWindow(newPwd, getResources().getString(R.string.update_pwd_mixed));
		} else if (!pwd.equals(confirmPwd.getText().toString().trim())) {
			showPopupWindow(confirmPwd, getResources().getString(R.string.update_pwd_differ));
		} else {
			svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
			GetParamsUtill params = new GetParamsUtill();
			params.add("token", getUserInfo().getToken());
			params.add("secret", getUserInfo().getSecret());
			// Both are sent as MD5 by GetParamsUtill.
			params.add("password", old);
			params.add("newpassword", pwd);
			params.add("inajax", "1");
			netWorkUtill.requestUpdatePwd(params, this);
			// The URL is logged after the request has been handed to netWorkUtill.
			Constants.log_i("UpdatePwdActivity", "commit", Constants.UPDATE_PASSWORD_URL);
		}
	}

	@Override
	public void onReceive(int action, String code, String msg, Object data) {
		super.onReceive(action, code, msg, data);
		svProgressHUD.dismiss(this);
		if (action != NetWorkUtill.GET_REQ_UPDATE_PASS_WORD_ACTION) {
			return;
		}
		if ("00000000".equals(code)) {
			toast(getResources().getString(R.string.update_pwd_done));
			// Local state is cleared before LoginActivity starts, so the login screen opens with
			// no signed-in user.
			SetActivity.logoutLocal(this);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else if ("00100001".equals(code)) {
			toast(getResources().getString(R.string.reset_hint));
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			toast(msg);
		}
	}
}

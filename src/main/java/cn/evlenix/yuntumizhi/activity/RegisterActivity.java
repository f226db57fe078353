/*
 * Collects phone, SMS code, user name and password and checks them locally. It then sends two
 * kinds of request through netWorkUtill: the code request, tagged SEND_CODE, and the registration
 * request. Both replies come back to onReceive, which first dismisses the progress HUD that was
 * shown before each request. A registration reply with status "00000000" is parsed into a UserBean
 * and stored, and the sign-in flags are set before MainActivity is started. Both buttons share the
 * phone check, so a code is requested, and a registration is sent, only for a number that passes
 * it.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

/**
 * 注册 on one page: phone with SMS code, user name and password. The new member is signed in
 * and the main screen opens with type=register.
 */
public class RegisterActivity extends BaseActivity {

	/** Reply id of the SMS code request. */
	private static final int SEND_CODE = 1039;

	private EditText phone;
	private EditText code;
	private EditText name;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.activity_register);
		initTitle();
		simple_title.setText(getResources().getString(R.string.register_title));
		simple_title_right.setVisibility(View.GONE);
		phone = (EditText) findViewById(R.id.act_register_phone);
		code = (EditText) findViewById(R.id.act_register_code);
		name = (EditText) findViewById(R.id.act_register_name);
		password = (EditText) findViewById(R.id.act_register_pwd);
		// Both buttons route to onClick below, which tells them apart by view id.
		findViewById(R.id.act_register_send).setOnClickListener(this);
		findViewById(R.id.act_register_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.act_register_send:
				if (isPhoneOk()) {
					// The HUD shown here is dismissed in onReceive, whatever the reply is.
					svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
					GetParamsUtill params = new GetParamsUtill();
					// The number is trimmed, so spaces around it do not reach the server, and it
					// is the same trimmed value that isPhoneOk checked.
					params.add("mobile", phone.getText().toString().trim());
					params.add("act", "register");
					params.add("inajax", "1");
					netWorkUtill.getRequest(params, this, SEND_CODE, Constants.GET_CODE);
				}
				break;
			case R.id.act_register_commit:
				register();
				break;
		}
	}

	private boolean isPhoneOk() {
		String number = phone.getText().toString().trim();
		// The length test runs first and short-circuits: "1380013" (7 characters) is rejected
		// without calling Utils.isMobileNO, while an 11-character number must still pass
		// isMobileNO. On failure the popup is anchored to the phone field and the caller stops.
		if (number.length() < 11 || !Utils.isMobileNO(number)) {
			showPopupWindow(phone, getResources().getString(R.string.register_phone_wrong));
			return false;
		}
		return true;
	}

	private void register() {
		if (!isPhoneOk()) {
			return;
		}
		String pwd = password.getText().toString().trim();
		// Checks run in the order phone, code, name, password, and only the first failing field
		// gets a popup. Nothing is sent until all of them pass.
		if (code.getText().toString().trim().length() == 0) {
			showPopupWindow(code, getResources().getString(R.string.register_code_empty));
		} else if (name.getText().toString().trim().length() == 0) {
			showPopupWindow(name, getResources().getString(R.string.register_name_empty));
		} else if (pwd.length() < 6 || !Utils.isContainAll(pwd)) {
			showPopupWindow(password, getResources().getString(R.string.register_pwd_rule));
		} else {
			svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
			GetParamsUtill params = new GetParamsUtill();
			params.add("username", name.getText().toString().trim());
			// pwd is the trimmed text, so leading or trailing spaces are not part of the password
			// that is sent.
			params.add("password", pwd);
			params.add("mobile", phone.getText().toString().trim());
			params.add("code", code.getText().toString().trim());
			params.add("inajax", "1");
			netWorkUtill.requestRegister(params, this);
		}
	}

	@Override
	public void onReceive(int action, String status, String msg, Object data) {
		super.onReceive(action, status, msg, data);
		svProgressHUD.dismiss(this);
		if (action == SEND_CODE) {
			// The code reply toasts the register_code_sent text on status "00000000" and the
			// server's msg on any other status.
			toast("00000000".equals(status) ? getResources().getString(R.string.register_code_sent) : msg);
		} else if (action == NetWorkUtill.GET_REQ_REGISTER_ACTION) {
			if ("00000000".equals(status)) {
				// data is read as a JSON string and parsed into a UserBean. The user record,
				// Constants.is_user and the login mode are all set before MainActivity is started.
				UserBean user = GsonUtill.getObejctFromJSON(data.toString(), UserBean.class);
				saveUserInfo(user);
				Constants.is_user = true;
				sharePrefUitl.saveStringData("userloginmode", getResources().getString(R.string.userloginmode_bocc));
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP closes any screens above an existing MainActivity in this task, and
				// finish() removes this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "register");
				startActivity(intent);
				finish();
			} else {
				toast(msg);
			}
		}
	}
}

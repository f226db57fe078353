package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.NewRegisterActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

/**
 * 登录: forum account name (or phone) and password. The signed-in UserBean (token, secret) is
 * stored and the screen closes; with extras active="NewestInfoActivity" and topicId it opens
 * that post afterwards. Links to registration and to the forgotten-password screen.
 */
public class LoginActivity extends BaseActivity {

	private EditText name;
	private EditText password;
	private Button login;
	private String active;
	private String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.activity_login);
		active = getIntent().getStringExtra("active");
		topicId = getIntent().getStringExtra("topicId");
		initTitle();
		initView();
	}

	private void initView() {
		simple_title.setText(getResources().getString(R.string.login_title));
		simple_title_right.setText(getResources().getString(R.string.login_register));
		simple_title_right.setOnClickListener(this);
		name = (EditText) findViewById(R.id.act_login_name);
		password = (EditText) findViewById(R.id.act_login_pwd);
		login = (Button) findViewById(R.id.act_login_btn);
		TextView forget = (TextView) findViewById(R.id.act_login_forget);
		login.setOnClickListener(this);
		forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.act_login_btn:
				login();
				break;
			case R.id.act_simple_title_right:
				// A forum (not carmaker) account; NewRegisterActivity needs a non-null usertype.
				Intent register = new Intent(this, NewRegisterActivity.class);
				register.putExtra("usertype", "BOCC");
				startActivity(register);
				break;
			case R.id.act_login_forget:
				startActivity(new Intent(this, ForgetPwdActivity.class));
				break;
		}
	}

	private void login() {
		String user = name.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		if (user.length() == 0) {
			showPopupWindow(name, getResources().getString(R.string.login_name_empty));
			return;
		}
		if (pwd.length() == 0) {
			showPopupWindow(password, getResources().getString(R.string.login_pwd_empty));
			return;
		}
		login.setClickable(false);
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("username", user);
		// GetParamsUtill sends "password" as its MD5.
		params.add("password", pwd);
		params.add("inajax", "1");
		netWorkUtill.requestLogin(params, this);
	}

	@Override
	public void onReceive(int action, String code, String msg, Object data) {
		super.onReceive(action, code, msg, data);
		svProgressHUD.dismiss(this);
		login.setClickable(true);
		if (action != NetWorkUtill.GET_RQE_LOGIN_ACTION) {
			return;
		}
		if ("00000000".equals(code)) {
			UserBean user = GsonUtill.getObejctFromJSON(data.toString(), UserBean.class);
			saveUserInfo(user);
			Constants.is_user = true;
			// Read by PersonInfoActivity and SafetyActivity (forum account, not carmaker);
			// MainActivity closes its drawer once it sees logincomplete.
			sharePrefUitl.saveStringData("userloginmode", getResources().getString(R.string.userloginmode_bocc));
			sharePrefUitl.saveBooleanData("logincomplete", true);
			toast(getResources().getString(R.string.login_success));
			if ("NewestInfoActivity".equals(active) && topicId != null) {
				Intent intent = new Intent(this, NewestInfoActivity.class);
				intent.putExtra("topicId", topicId);
				startActivity(intent);
			}
			finish();
		} else {
			toast("".equals(msg) ? getResources().getString(R.string.login_failed) : msg);
		}
	}

	@Override
	public void onFile(int action, Object data) {
		super.onFile(action, data);
		login.setClickable(true);
	}
}

package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.GCDMLoginBean;
import cn.evlenix.yuntumizhi.bean.GCDMRegisteredBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GCDMNetworkUtill;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.NewRegisterActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

import org.xutils.http.RequestParams;

/**
 * 登录: forum account name (or phone) and password. The signed-in UserBean (token, secret) is
 * stored and the screen closes; with extras active="NewestInfoActivity" and topicId it opens
 * that post afterwards. Links to registration and to the forgotten-password screen.
 * The carmaker account (GCDM) signs in with its mobile and password at the carmaker sign-in
 * service; its member then signs in, or binds a forum account, or registers one (BindGCDMActivity).
 * Links to the carmaker account's registration, its password reset and the forgotten binding.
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
		findViewById(R.id.act_login_gcdm).setOnClickListener(this);
		findViewById(R.id.act_login_gcdm_register).setOnClickListener(this);
		findViewById(R.id.act_login_gcdm_forget).setOnClickListener(this);
		findViewById(R.id.act_login_gcdm_reset).setOnClickListener(this);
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
			case R.id.act_login_gcdm:
				gcdmLogin();
				break;
			case R.id.act_login_gcdm_register:
				Intent gcdm = new Intent(this, NewRegisterActivity.class);
				gcdm.putExtra("usertype", "GCDM");
				startActivity(gcdm);
				break;
			case R.id.act_login_gcdm_forget:
				startActivity(new Intent(this, BindGCDMForgetActivity.class));
				break;
			case R.id.act_login_gcdm_reset:
				// The carmaker password reset: phone, SMS code (RegisterVerify), new password (Register_setpw).
				Intent reset = new Intent(this, NewRegisterActivity.class);
				reset.putExtra("type", "find");
				reset.putExtra("usertype", "GCDM");
				startActivity(reset);
				break;
		}
	}

	private void login() {
		String user = name.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		// Both fields are trimmed first, so spaces alone count as empty and outer spaces never
		// reach the password.
		if (user.length() == 0) {
			showPopupWindow(name, getResources().getString(R.string.login_name_empty));
			return;
		}
		if (pwd.length() == 0) {
			showPopupWindow(password, getResources().getString(R.string.login_pwd_empty));
			return;
		}
		// Blocks a second sign-in while one is pending; onReceive and onFile unlock it on any
		// reply.
		login.setClickable(false);
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("username", user);
		// GetParamsUtill sends "password" as its MD5.
		params.add("password", pwd);
		params.add("inajax", "1");
		netWorkUtill.requestLogin(params, this);
	}

	/** Carmaker sign-in: mobile and password (plain) to the sign-in service, answered as 2219. */
	private void gcdmLogin() {
		String user = name.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		// Unlike the forum sign-in, the carmaker sign-in takes only a mobile number as the name.
		if (!Utils.isMobileNO(user)) {
			showPopupWindow(name, getResources().getString(R.string.login_gcdm_mobile));
			return;
		}
		if (pwd.length() == 0) {
			showPopupWindow(password, getResources().getString(R.string.login_pwd_empty));
			return;
		}
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		gcdmNetworkUtill.GCDMPostRequest(this, gcdmSignIn(user, pwd), this, GCDMNetworkUtill.POST_REQ_BOCC_LOGIN);
	}

	/** The carmaker sign-in request (GCDM_LOGIN); its reply is a GCDMLoginBean. */
	static RequestParams gcdmSignIn(String mobile, String pwd) {
		RequestParams params = new RequestParams(Constants.GCDM_LOGIN);
		params.addHeader("Accept", "application/json");
		params.addBodyParameter("username", mobile);
		params.addBodyParameter("password", pwd);
		return params;
	}

	/**
	 * Keeps a carmaker account (GCDMRegisteredBean JSON) where BindGCDMActivity, RegisterFavorite
	 * and GCDMVipActivity read it, and marks the carmaker login mode.
	 */
	static void keepGcdmAccount(BaseActivity activity, String json) {
		// The raw JSON and its account and partner parts are stored separately, each as JSON.
		GCDMRegisteredBean account = GsonUtill.getObejctFromJSON(json, GCDMRegisteredBean.class);
		activity.sharePrefUitl.saveGCDMGCDMRegistered(json);
		activity.sharePrefUitl.saveGCDMUserDefault(GsonUtill.tojson(account.getUserAccount()));
		activity.sharePrefUitl.saveGCDMBusinesspartner(GsonUtill.tojson(account.getBusinessPartner()));
		activity.sharePrefUitl.saveStringData("userloginmode", activity.getResources().getString(R.string.userloginmode_gcdm));
	}

	@Override
	public void onReceive(int action, String code, String msg, Object data) {
		super.onReceive(action, code, msg, data);
		// Every reply closes the progress dialog; the carmaker steps below reopen it for the next
		// request.
		svProgressHUD.dismiss(this);
		login.setClickable(true);
		switch (action) {
			case NetWorkUtill.GET_RQE_LOGIN_ACTION:
				if ("00000000".equals(code)) {
					signedIn(data, R.string.userloginmode_bocc);
				} else {
					toast("".equals(msg) ? getResources().getString(R.string.login_failed) : msg);
				}
				break;
			// Carmaker chain: sign-in, then account (GCDM_ACCOUNT), then bind check, then signedIn
			// or BindGCDMActivity.
			case GCDMNetworkUtill.POST_REQ_BOCC_LOGIN:
				// Must come first: the header below reads the saved token back through
				// getGCDMUser().
				saveGCDMUser(GsonUtill.getObejctFromJSON(data.toString(), GCDMLoginBean.class));
				RequestParams params = new RequestParams(Constants.GCDM_ACCOUNT);
				params.addHeader("Accept", "application/json");
				// The header is "<token_type> <access_token>", for example "Bearer abc".
				params.addHeader("Authorization", getGCDMUser().getToken_type() + " " + getGCDMUser().getAccess_token());
				svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
				gcdmNetworkUtill.GCDMGetRequest(params, this, GCDMNetworkUtill.POST_REQ_BOCC_LOGIN_DEFAULT);
				break;
			case GCDMNetworkUtill.POST_REQ_BOCC_LOGIN_DEFAULT:
				// Stored before the bind check so BindGCDMActivity can read the account when it
				// opens.
				keepGcdmAccount(this, data.toString());
				// Is a member bound to this carmaker account? CHECK_BIND_GCDM answers as 2213.
				GetParamsUtill check = new GetParamsUtill();
				check.add("type", "check", 3233);
				check.add("access_token", getGCDMUser().getAccess_token(), 3233);
				check.add("inajax", "1", 3233);
				svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
				netWorkUtill.postRequest(check, this, NetWorkUtill.POST_REQ_CHECK_GCDM_BIND, Constants.CHECK_BIND_GCDM);
				break;
			case NetWorkUtill.POST_REQ_CHECK_GCDM_BIND:
				if ("00000000".equals(code)) {
					signedIn(data, R.string.userloginmode_gcdm);
				} else if ("00000008".equals(code) || "00000009".equals(code)) {
					// A forum account has this mobile: bind it; none has: register one (nickname, topics).
					toast(msg);
					Intent bind = new Intent(this, BindGCDMActivity.class);
					bind.putExtra("type", "00000009".equals(code) ? "register" : "bind");
					startActivity(bind);
					// This screen closes; the binding or registration continues in
					// BindGCDMActivity.
					finish();
				} else {
					toast(msg);
				}
				break;
		}
	}

	/** Keeps the signed-in member (UserBean JSON) and closes, opening the post it was called for. */
	private void signedIn(Object data, int loginMode) {
		UserBean user = GsonUtill.getObejctFromJSON(data.toString(), UserBean.class);
		saveUserInfo(user);
		// Other screens check Constants.is_user and the saved user.
		Constants.is_user = true;
		// Read by PersonInfoActivity and SafetyActivity; MainActivity closes its drawer once it
		// sees logincomplete.
		sharePrefUitl.saveStringData("userloginmode", getResources().getString(loginMode));
		sharePrefUitl.saveBooleanData("logincomplete", true);
		toast(getResources().getString(R.string.login_success));
		// Opens the post only when both extras were given. finish() follows, so going back from
		// the post skips this screen.
		if ("NewestInfoActivity".equals(active) && topicId != null) {
			Intent intent = new Intent(this, NewestInfoActivity.class);
			intent.putExtra("topicId", topicId);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onFile(int action, Object data) {
		super.onFile(action, data);
		login.setClickable(true);
		// Only a failed carmaker sign-in gets a message here.
		if (action == GCDMNetworkUtill.POST_REQ_BOCC_LOGIN) {
			toast(getResources().getString(R.string.login_gcdm_failed));
		}
	}
}

/*
 * Routes each settings row to its screen or action through one onClick. The logout row is shown
 * only while Constants.is_user is set, and this is rechecked on every resume. Logging out asks for
 * confirmation first. The confirmed path notifies the server when the carmaker login mode is
 * stored, then clears local state through logoutLocal and finishes this screen. logoutLocal is
 * static, so UpdatePwdActivity signs the user out the same way.
 */
package cn.evlenix.yuntumizhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.application.MyAppliction;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.SafetyActivity;

/**
 * 设置: account safety, my cars, car friends and the traffic-violation page (screens with no
 * other way in), clearing the cache, and logging out.
 */
public class SetActivity extends BaseActivity {

	private View logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.activity_set);
		initTitle();
		simple_title.setText(getResources().getString(R.string.set_title));
		simple_title_right.setVisibility(View.GONE);
		findViewById(R.id.act_set_safety).setOnClickListener(this);
		findViewById(R.id.act_set_carport).setOnClickListener(this);
		findViewById(R.id.act_set_car_friend).setOnClickListener(this);
		findViewById(R.id.act_set_break_regula).setOnClickListener(this);
		findViewById(R.id.act_set_clear_cache).setOnClickListener(this);
		logout = findViewById(R.id.act_set_logout);
		logout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is rechecked on each resume rather than once in onCreate, because sign-in or
		// sign-out can happen on other screens while this one is paused.
		logout.setVisibility(Constants.is_user ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.act_set_safety:
				startActivity(new Intent(this, SafetyActivity.class));
				break;
			case R.id.act_set_carport:
				startActivity(new Intent(this, CarportActivity.class));
				break;
			case R.id.act_set_car_friend:
				startActivity(new Intent(this, CarFriendActivity.class));
				break;
			case R.id.act_set_break_regula:
				startActivity(new Intent(this, BreakRegulaActivity.class));
				break;
			case R.id.act_set_clear_cache:
				MyAppliction.getApp().clearAppCache();
				toast(getResources().getString(R.string.set_cache_cleared));
				break;
			case R.id.act_set_logout:
				// A null negative listener just dismisses the dialog, so only the positive button
				// reaches logout().
				new AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.set_logout_confirm))
						.setNegativeButton(getResources().getString(R.string.set_cancel), null)
						.setPositiveButton(getResources().getString(R.string.set_logout), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						}).show();
				break;
		}
	}

	private void logout() {
		// A carmaker-account session is also closed on the server; the reply is not waited for.
		String gcdm = getResources().getString(R.string.userloginmode_gcdm);
		// The server call runs only when the stored login mode equals the carmaker mode string. An
		// empty or different stored mode skips it and goes straight to the local clear.
		if (gcdm.equals(sharePrefUitl.getStringData("userloginmode", ""))) {
			GetParamsUtill params = new GetParamsUtill();
			// Token and secret are read here, before logoutLocal overwrites the stored user with
			// blank values.
			params.add("token", getUserInfo().getToken());
			params.add("secret", getUserInfo().getSecret());
			params.add("inajax", "1");
			netWorkUtill.postRequest(params, new MyReceiveDataListener() {
				@Override
				public void onReceive(int action, String errcode, String errmsg, Object payload) {
					// The outcome is only logged, because the user is logged out locally whatever
					// the server answers.
					Constants.log_i("SetActivity", "gcdm logout", errcode + " " + errmsg);
				}

				@Override
				public void onFile(int action, Object err) {
					Constants.log_i("SetActivity", "gcdm logout", String.valueOf(err));
				}
			}, NetWorkUtill.POST_REQ_GCDM_LOGOUT, Constants.GCDM_LOGOUT);
			GCDMUserLogoutInfo();
		}
		// This runs for every login mode, after the optional server call has been started.
		logoutLocal(this);
		toast(getResources().getString(R.string.set_logged_out));
		finish();
	}

	/**
	 * Forgets the signed-in user: a blank user record, is_user false, and Constants.out so the
	 * main screen goes back to its first tab.
	 */
	static void logoutLocal(BaseActivity activity) {
		// Fields are set to empty strings rather than left null, and the blank record is saved
		// over the current one.
		UserBean bean = new UserBean();
		bean.setUid("");
		bean.setToken("");
		bean.setSecret("");
		bean.setUserName("");
		bean.setAvatar("");
		bean.setIsValidation("");
		bean.setVerify6(5);
		bean.setWechatgroup(null);
		activity.saveUserInfo(bean);
		// The login mode is emptied too, so a later logout with no new sign-in skips the carmaker
		// server call.
		activity.sharePrefUitl.saveStringData("userloginmode", "");
		Constants.is_user = false;
		Constants.out = true;
	}
}

/*
 * Final step of a phone-based flow that either sets a new account password or resets a forgotten
 * one, depending on the "type" extra. onCreate reads the phone, verification code, type, user type
 * and username passed in, and initView adapts the title and button for the reset case. A tap on
 * next checks the password rules and then takes one of three paths: registration forwards
 * everything to RegisterFavorite, a "GCDM" reset sends a raw HTTP request on a worker thread, and
 * any other reset posts through netWorkUtill and gets its answer in onReceive. Success dialogs
 * then send the user to login or registration with FLAG_ACTIVITY_CLEAR_TOP.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Register_setpw extends BaseActivity {

	private EditText passWord;
	private ImageView icon;
	private Button next;
	/**
	 * True while the password is masked; the icon click flips it together with the transformation
	 * method and the icon image.
	 */
	private boolean pwFlag = true;
	/**
	 * Initial empty strings are overwritten in onCreate by getStringExtra, which returns null if
	 * the caller did not supply the extra.
	 */
	private String phone = "", verify = "";
	private String type;
	private String usertype;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_setpw);
		phone = getIntent().getStringExtra("phone");
		verify = getIntent().getStringExtra("verify");
		type = getIntent().getStringExtra("type");
		usertype = getIntent().getStringExtra("usertype");
		username = getIntent().getStringExtra("username");
		initTitle();
		initView();

	}

	private void initView() {
		next = (Button) findViewById(R.id.act_reg_setpw_next);
		simple_title_right.setVisibility(View.GONE);
		icon = (ImageView) findViewById(R.id.act_reg_setpw_icon);
		passWord = (EditText) findViewById(R.id.act_reg_setpw_passWord);
		passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {

					mJiceAPI.trackEventName("reg_key");
				}
			}
		});
		// "find" selects reset mode; any other value, including null, is treated as registration.
		if ("find".equals(type)) {
			simple_title.setText("忘记密码");
			next.setText("完成");
			passWord.setHint("请输入新密码");
		}else {
			simple_title.setText("注册");
		}
		next.setOnClickListener(this);
		icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_reg_setpw_next:
			mJiceAPI.trackEventName("reg_key_next");
            if ("find".equals(type)) {
				//判断密码规则
				if (checkPw(passWord.getText().toString())) {
					// GCDM accounts reset through checkForgetGCDMCode; all others use getPass,
					// whose result comes back through onReceive.
					if ("GCDM".equals(usertype)) {
						checkForgetGCDMCode(verify);
					}else {
						getPass();
					}
				}
			} else {
				//判断密码规则
				if (checkPw(passWord.getText().toString())) {
					// Registration does not contact the server here; the password travels as an
					// extra to the next screen.
					Intent intent = new Intent(this, RegisterFavorite.class);
					intent.putExtra("phone", phone);
					intent.putExtra("verify", verify);
					intent.putExtra("username", username);
					intent.putExtra("password", passWord.getText().toString());
					intent.putExtra("usertype", usertype);
					startActivity(intent);
				}

			}
			break;
		case R.id.act_reg_setpw_icon:
			if (pwFlag) {	//显示密码
				passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// Moving the selection to the end keeps the cursor after the last character when
				// the masking mode changes.
				passWord.setSelection(passWord.getText().toString().length());
				icon.setImageResource(R.mipmap.pwd_open);
				pwFlag = false;
				
			} else {		//隐藏密码
				passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passWord.setSelection(passWord.getText().toString().length());
				icon.setImageResource(R.mipmap.pwd_close);
				pwFlag = true;
				
			}
			break;

		default:
			break;
		}

	}

	// 修改密码
	private void getPass() {
		// Sends the phone, new password and verification code to FORGETPWD_URL; the request code
		// 2012 is what onReceive matches to pick this reply.
		GetParamsUtill params = new GetParamsUtill();
		params.add("mobile", phone);
		params.add("newpassword", passWord.getText().toString());
		params.add("code", verify);
		params.add("inajax", "1");
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		netWorkUtill.postRequest(params, this, 2012, Constants.FORGETPWD_URL);
	}

	@Override
	public void onReceive(int requestCode, String key, String desc, Object obj) {
		super.onReceive(requestCode, key, desc, obj);
		svProgressHUD.dismiss();
		// Only replies tagged 2012 are handled, but the progress HUD is dismissed for every reply.
		if (requestCode == 2012) {
			if ("00000000".equals(key)) {
				showMessage();
			} else {
				toast(desc);
			}
		}

	}
	private void showMessage() {
		// Both the confirm and the cancel button lead to NewRegisterActivity, so the dialog only
		// lets the user acknowledge the change.
		new MikyouCommonDialog(this, "密码修改已完成，请重新登录","修改完成","取消","立即登录").setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(Register_setpw.this, NewRegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent); //开启你要打开的Activity
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(Register_setpw.this, NewRegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent); //开启你要打开的Activity

			}
		}).showDialog();
	}

	/**
	 * Length is checked before composition, so a short password only ever shows the length
	 * message.
	 */
	private boolean checkPw(String string) {
		if (string.length() < 8) {
			showPopupWindow(passWord, "请输入至少8位数密码");
			return false;
		}
		if (!isContainAll(string)) {
			showPopupWindow(passWord, "密码必须包含数字，字母");
			return false;
		}
		return true;

	}

	/**
	 * 判断是否包含英文字母大小写和数字
	 */
	public static boolean isContainAll(String str) {
		// Despite the method's doc, it requires a digit plus at least one letter of either case,
		// not both cases: "abc12345" passes, "abcdefgh" fails for lack of a digit.
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
		boolean isLowerCase = false;// 定义一个boolean值，用来表示是否包含小字母
		boolean isUpperCase = false;// 定义一个boolean值，用来表示是否包含大写字母
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				isDigit = true;
			} else if (Character.isLowerCase(str.charAt(i))) {
				isLowerCase = true;
			} else if (Character.isUpperCase(str.charAt(i))) {
				isUpperCase = true;
			}
		}
		// The regex also rejects any character outside ASCII letters and digits, so "abc1234!"
		// fails even though both flags are set.
		if (isDigit == false || (isLowerCase == false && isUpperCase == false)
				|| !(str.matches("^[a-zA-Z0-9]+$")))
			return false;
		else
			return true;
	}

	private void checkForgetGCDMCode(final String code){
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));

		// The network call runs on a new thread, and every UI update goes back through
		// runOnUiThread.
		Runnable runnable = new Runnable() {
			public void run() {
				HttpURLConnection mHttpConnection = null;
				try {
					// The phone number is appended directly to the reset URL, and the verification
					// code goes in the X-c2b-mTAN header rather than the body.
					URL mURL = new URL(Constants.GCDM_RESET_PASSWORD + phone);
					// 1.获取连接对象
					mHttpConnection = (HttpURLConnection) mURL.openConnection();
					// 2.设置请求方法
					mHttpConnection.setRequestMethod("POST");
					mHttpConnection.setDoInput(true);
					mHttpConnection.setDoOutput(true);
					mHttpConnection.setRequestProperty("Content-Type", "text/plain");
					// The Content-Length is computed from the same trimmed password bytes written
					// below, so header and body length match.
					mHttpConnection.setRequestProperty("Content-Length", ""+passWord.getText().toString().trim().getBytes().length);
					mHttpConnection.setRequestProperty("X-c2b-mTAN", code);
					// 3.设置连接超时
					mHttpConnection.setReadTimeout(10000);
					mHttpConnection.setConnectTimeout(10000);
					// 4.建立连接
					mHttpConnection.connect();
					// 5.写出服务器数据(7步之前要保证服务器数据写完)
					OutputStream os = mHttpConnection.getOutputStream();
					// The body is only the trimmed password as plain text; leading or trailing
					// spaces typed by the user are dropped.
					os.write(passWord.getText().toString().trim().getBytes());
					os.flush();
					os.close();
					Constants.log_i("net", "net", mHttpConnection.getResponseCode()+"");
					// 6.获取服务器返回的状态码
					if (mHttpConnection.getResponseCode() == 204) {
						// 7.获取服务器返回的数据
						InputStream mInputStream = mHttpConnection
								.getInputStream();
						// 8.解析流
						InputStreamReader mInputStreamReader = new InputStreamReader(
								mInputStream);
						// A 204 counts as success; whatever body is read is collected but not
						// shown to the user.
						BufferedReader mBufferedReader = new BufferedReader(
								mInputStreamReader);
						StringBuffer sb = new StringBuffer("");
						String line = "";
						while ((line = mBufferedReader.readLine()) != null) {
							sb.append(new String(line.getBytes(), "utf-8"));
						}
						mBufferedReader.close();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								svProgressHUD.dismiss(Register_setpw.this);
								showGCDMMessage();
							}
						});

					}else if (mHttpConnection.getResponseCode() == 400){
						// A 400 is taken to mean a wrong verification code, and that message is
						// shown instead of the server's error body.
						Log.e("LUO", "getResponseMessage"+mHttpConnection.getResponseMessage());
						Log.e("LUO", "urlConnection.toString():"+mHttpConnection.toString());
						InputStream mInputStream = mHttpConnection
								.getErrorStream();
						// 8.解析流
						InputStreamReader mInputStreamReader = new InputStreamReader(
								mInputStream);
						BufferedReader mBufferedReader = new BufferedReader(
								mInputStreamReader);
						StringBuffer sb = new StringBuffer("");
						String line = "";
						while ((line = mBufferedReader.readLine()) != null) {
							sb.append(new String(line.getBytes(), "utf-8"));
						}
						mBufferedReader.close();
						Log.e("LUO", "lines" + line);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								svProgressHUD.dismiss(Register_setpw.this);
								toast("您输入的验证码有误");
							}
						});

					} else {
						// Any other status shows the generic failure message.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								svProgressHUD.dismiss(Register_setpw.this);
								toast("更改密码失败");
							}
						});
					}
					mHttpConnection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException, such as a timeout after 10 seconds, also dismisses the HUD
					// and shows the generic failure message.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							svProgressHUD.dismiss(Register_setpw.this);
							toast("更改密码失败");
						}
					});
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Unlike showMessage, the GCDM path goes straight to LoginActivity without a dialog.
	 */
	private void showGCDMMessage() {
		toast("密码修改成功");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent); //开启你要打开的Activity
	}

	/**
	 * Only passes the call on to BaseActivity; this screen does nothing extra with file results.
	 */
	@Override
	public void onFile(int requestCode, Object obj) {
		super.onFile(requestCode, obj);
	}
}

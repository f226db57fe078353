/*
 * Runs one SMS check from start to end. onCreate reads and trims the phone, then asks for a code
 * at once. The send link stays disabled until the answer comes back or, after a successful send,
 * until the 60 s countdown ends. The next button sends the typed code and stays locked until its
 * answer arrives; only a success moves on through toNext. The countDownTimer field tells onFile
 * whether the send link may be enabled again, and onDestroy stops it.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;

/**
 * SMS code step of registering, of a third-party sign-up and of a forgotten password, started by
 * NewRegisterActivity. Extras: "phone", "type" ("find", "thirdLogin" or none), "usertype",
 * "personInfo", "bindtype", "bindid". A code is asked for on opening (GET_CODE, act "find" or
 * "register") and checked with CHECK_VERIFY; the checked code goes on as "verify" to
 * Register_setpw (find) or RegisterSetName (the others), with the other extras.
 */
public class RegisterVerify extends BaseActivity {

	private TextView state;
	private TextView send;
	private EditText code;
	private Button next;

	private String phone;
	private String type;
	private String usertype;
	private String personInfo;
	private String bindtype;
	private String bindid;

	/**
	 * Non-null only while a countdown runs; onFinish clears it, so onFile can tell that the send
	 * link must stay locked.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verify);
		phone = getIntent().getStringExtra("phone");
		type = getIntent().getStringExtra("type");
		usertype = getIntent().getStringExtra("usertype");
		personInfo = getIntent().getStringExtra("personInfo");
		bindtype = getIntent().getStringExtra("bindtype");
		bindid = getIntent().getStringExtra("bindid");
		// A missing phone becomes empty, so the trim and both requests never get null.
		if (phone == null) {
			phone = "";
		}
		phone = phone.trim();
		initTitle();
		initView();
		// The first code is asked for as soon as the screen opens, without a tap.
		sendCode();
	}

	private void initView() {
		simple_title_right.setVisibility(View.GONE);
		if ("find".equals(type)) {
			simple_title.setText("忘记密码");
		} else if ("thirdLogin".equals(type)) {
			simple_title.setText("登录");
		} else {
			simple_title.setText("注册");
		}
		state = (TextView) findViewById(R.id.act_reg_verify_state);
		send = (TextView) findViewById(R.id.act_reg_verify_send);
		code = (EditText) findViewById(R.id.act_reg_verify_code);
		next = (Button) findViewById(R.id.act_reg_verify_next);
		send.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	/** The "act" of both requests: a known number for a forgotten password, a free one otherwise. */
	private String act() {
		return "find".equals(type) ? "find" : "register";
	}

	private void sendCode() {
		// Disabled against repeated taps until onReceive or onFile enables it again.
		send.setEnabled(false);
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("mobile", phone);
		params.add("act", act());
		params.add("inajax", "1");
		netWorkUtill.getRequest(params, this, NetWorkUtill.GET_REQ_GET_CODE, Constants.GET_CODE);
	}

	private void checkCode() {
		// Locked until the check answers, in onReceive, or fails, in onFile.
		next.setEnabled(false);
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("mobile", phone);
		params.add("code", code.getText().toString().trim());
		params.add("act", act());
		params.add("inajax", "1");
		netWorkUtill.getRequest(params, this, NetWorkUtill.GET_REQ_CHECK_VERIFY, Constants.CHECK_VERIFY);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.act_reg_verify_send:
				sendCode();
				break;
			case R.id.act_reg_verify_next:
				// An empty code is refused here with a popup, and no request is sent.
				if ("".equals(code.getText().toString().trim())) {
					showPopupWindow(code, "请输入验证码");
				} else {
					checkCode();
				}
				break;
		}
	}

	@Override
	public void onReceive(int action, String status, String message, Object data) {
		super.onReceive(action, status, message, data);
		// The progress HUD shown by either request is closed before the answer is looked at.
		svProgressHUD.dismiss(this);
		switch (action) {
			case NetWorkUtill.GET_REQ_GET_CODE:
				if ("00000000".equals(status)) {
					state.setText("短信验证码已发送至" + formatPhone(phone) + "，请注意查收");
					// On success the link stays disabled; only the countdown's onFinish enables it
					// again.
					countDown();
				} else {
					state.setText(message);
					send.setEnabled(true);
				}
				break;
			case NetWorkUtill.GET_REQ_CHECK_VERIFY:
				next.setEnabled(true);
				if ("00000000".equals(status)) {
					toNext();
				} else {
					showPopupWindow(code, message);
				}
				break;
		}
	}

	@Override
	public void onFile(int action, Object data) {
		super.onFile(action, data);
		// Network errors come back with action 0, so both buttons are freed.
		next.setEnabled(true);
		if (countDownTimer == null) {
			send.setEnabled(true);
		}
	}

	private void toNext() {
		Intent intent = new Intent();
		// A password reset goes to Register_setpw without the sign-up extras. Registering and
		// third-party sign-up carry personInfo, bindtype and bindid on to RegisterSetName.
		if ("find".equals(type)) {
			intent.setClass(this, Register_setpw.class);
		} else {
			intent.setClass(this, RegisterSetName.class);
			intent.putExtra("personInfo", personInfo);
			intent.putExtra("bindtype", bindtype);
			intent.putExtra("bindid", bindid);
		}
		intent.putExtra("phone", phone);
		// The code is read again from the field and passed on as "verify" for the next step.
		intent.putExtra("verify", code.getText().toString().trim());
		intent.putExtra("type", type);
		intent.putExtra("usertype", usertype);
		startActivity(intent);
	}

	/** 60 s before another code may be asked for. */
	private void countDown() {
		// Any running countdown is cancelled first, so two timers never write to the link at once.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds by integer division: with 59000 ms left the link reads
				// "重新获取(59)".
				send.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				countDownTimer = null;
				send.setText("重新获取");
				send.setEnabled(true);
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps later ticks from touching the views of a destroyed screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}

/*
 * Drives a two-step reset: sendCode checks the number and GETs a code, and a success reply starts
 * a 60-second lock on the code button; initData checks number, code and password and POSTs them.
 * Both requests share this fragment as listener, and onReceive tells the replies apart by their
 * request code, shows each message and, on a successful reset, closes the screen. The countdown is
 * cancelled when the view goes away.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

/**
 * 手机号找回密码: asks for an SMS code for the phone number, then sets a new password with it.
 */
public class PhoneNumFragment extends BaseFragment {

	/**
	 * Must stay the fully qualified class name: FragmentFactory creates fragments with
	 * Class.forName on the tag, so a rename without updating this string makes it throw
	 * IllegalArgumentException.
	 */
	public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.PhoneNumFragment";
	/** Reply to the SMS code request (GET_CODE). */
	private static final int GET_CODE = 1039;
	/** Reply to the new password (FORGETPWD_URL). */
	private static final int FORGET_PWD = 2012;

	private EditText mobile;
	private EditText code;
	private EditText password;
	private TextView getCode;
	private Button commit;
	private CountDownTimer countDownTimer;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_phone_num, null);
		mobile = (EditText) view.findViewById(R.id.fragment_phone_num_mobile);
		code = (EditText) view.findViewById(R.id.fragment_phone_num_code);
		password = (EditText) view.findViewById(R.id.fragment_phone_num_password);
		getCode = (TextView) view.findViewById(R.id.fragment_phone_num_get_code);
		commit = (Button) view.findViewById(R.id.fragment_phone_num_commit);
		getCode.setOnClickListener(this);
		commit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.fragment_phone_num_get_code:
				sendCode();
				break;
			case R.id.fragment_phone_num_commit:
				initData();
				break;
		}
	}

	/**
	 * Trimmed once here, so the number checked and the number sent are the same text.
	 */
	private String phone() {
		return mobile.getText().toString().trim();
	}

	/**
	 * Sends the SMS code for a password change to the number typed in.
	 */
	private void sendCode() {
		if (!Utils.isMobileNO(phone())) {
			toast(getString(R.string.phone_num_wrong_mobile));
			return;
		}
		// The progress overlay stays up until onReceive dismisses it.
		svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
		GetParamsUtill utill = new GetParamsUtill();
		utill.add("mobile", phone());
		utill.add("inajax", "1");
		utill.add("act", "passchange");
		netWorkUtill.getRequest(utill, this, GET_CODE, Constants.GET_CODE);
		Constants.log_i(FRAGMENT_TAG, "sendCode", Constants.GET_CODE + utill.getApandParams());
	}

	/**
	 * Sends the number, the code and the new password; GetParamsUtill turns "newpassword" into its
	 * MD5.
	 */
	private void initData() {
		if (!Utils.isMobileNO(phone())) {
			toast(getString(R.string.phone_num_wrong_mobile));
			return;
		}
		if (TextUtils.isEmpty(code.getText().toString().trim())) {
			toast(getString(R.string.phone_num_no_code));
			return;
		}
		// Unlike the number and code, the password is not trimmed here or when sent, so a password
		// of only spaces passes this check and is sent as typed.
		if (TextUtils.isEmpty(password.getText().toString())) {
			toast(getString(R.string.phone_num_no_password));
			return;
		}
		svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
		GetParamsUtill utill = new GetParamsUtill();
		utill.add("mobile", phone());
		utill.add("newpassword", password.getText().toString());
		utill.add("code", code.getText().toString().trim());
		utill.add("inajax", "1");
		// A POST, while the code request above uses GET.
		netWorkUtill.postRequest(utill, this, FORGET_PWD, Constants.FORGETPWD_URL);
		Constants.log_i(FRAGMENT_TAG, "initData", Constants.FORGETPWD_URL);
	}

	/**
	 * Keeps the code button disabled for 60 s after a code was sent.
	 */
	private void downTime() {
		// Cancels any earlier countdown so two timers never write to the button at once.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		getCode.setEnabled(false);
		// Runs 60 s in 1 s steps; integer division turns 59 800 ms left into "(59)".
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCode.setText(getString(R.string.phone_num_again) + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				getCode.setText(getString(R.string.phone_num_again));
				getCode.setEnabled(true);
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onReceive(int request, String responseCode, String message, Object instanceObj) {
		super.onReceive(request, responseCode, message, instanceObj);
		svProgressHUD.dismiss(getActivity());
		switch (request) {
			case GET_CODE:
				// "00000000" is the success errcode; on any other code the button stays enabled
				// for another try and the message is still shown.
				if ("00000000".equals(responseCode)) {
					downTime();
				}
				toast(message);
				break;
			case FORGET_PWD:
				toast(message);
				// The password is changed: back to the login screen that opened this one.
				if ("00000000".equals(responseCode) && getActivity() != null) {
					getActivity().finish();
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		// Stopped here so no tick or finish callback writes to the button after its view is torn
		// down.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	protected void lazyLoad() {

	}
}

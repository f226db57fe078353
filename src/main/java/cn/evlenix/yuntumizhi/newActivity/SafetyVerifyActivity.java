/*
 * Verifies an SMS code for the number in the "phoneNum" extra, either to bind that number or, when
 * the "type" extra equals Constants.SET_ACT_PWD, as the first step of changing the security
 * password. sendVerify asks for a code (tag 1039), and a success reply starts a 60-second resend
 * countdown. The submit button runs checkCode (tag 2010), whose success either opens
 * SafetyPwdActivity with the code or calls bindPhone (tag 2008). Every reply arrives in onReceive,
 * which branches on the tag. onClick, onReceive, onFile and the countdown share isRunTime and the
 * clickable state of both buttons to stop duplicate requests.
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
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;

/**
 * 安全验证 ，绑定手机号并获取
 */
public class SafetyVerifyActivity extends BaseActivity {
    /**
     * 提交
     */
    private Button complete;
    /**
     * 发送按钮
     */
    private TextView send;
    /**
     * 验证码状态
     */
    private TextView state;

    /**
     * 验证码输入框
     */
    private EditText verification;
    /**
     * 手机号
     */
    private String phoneNum = "";

    /**
     * 是否在倒计时中
     */
    boolean isRunTime = false;
    /**
     * Holds the resend countdown; only downTime creates and starts it.
     */
    private CountDownTimer countDownTimer;
    private View line;
    /**
     * Any value other than SET_ACT_PWD, null included, follows the phone-binding path in onCreate,
     * initView, checkCode, sendVerify and onReceive.
     */
    private String type;//修改安全密码时传 Constants.SET_ACT_PWD，绑定手机号不传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_phone);
        // getStringExtra gives null when the extra is absent, replacing the "" default.
        phoneNum = getIntent().getStringExtra("phoneNum");
        type = getIntent().getStringExtra("type");
        initTitle();
        initView();
        // initView runs first and enables the send button; the auto-send below then greys it for
        // the pending request. In the password-change path nothing is sent until the user taps
        // send.
        if (!Constants.SET_ACT_PWD.equals(type)) {
            //绑定手机号时自动发送验证码
            sendVerify();
            setTextState(false);
        }
    }

    private void initView() {
        simple_title.setText("账号与安全");
        simple_title_right.setVisibility(View.GONE);
        complete = (Button) findViewById(R.id.act_safe_phone_complete);
        send = (TextView) findViewById(R.id.act_safe_phone_send);
        state = (TextView) findViewById(R.id.act_safe_phone_state);
        line = findViewById(R.id.line);
        // Only the label differs for the password-change path; the click handling stays the same.
        if (Constants.SET_ACT_PWD.equals(type)) {
            complete.setText("下一步");
        }

        verification = (EditText) findViewById(R.id.act_safe_phone_verification);
        setTextState(true);
        complete.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    /**
     * Switches clickability, background and text colour together, so the send view looks disabled
     * exactly when a tap would do nothing.
     */
    private void setTextState(boolean isEnable) {
        send.setClickable(isEnable);
        if (isEnable) {
            send.setBackgroundResource(R.drawable.register_button_bg);
            send.setTextColor(getResources().getColor(R.color.white));
        } else {
            send.setBackgroundResource(R.drawable.edittext_bg);
            send.setTextColor(getResources().getColor(R.color.text_gray));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit on return to this screen, e.g. back from SafetyPwdActivity in the
        // password-change path, where this activity is not finished and submit was left disabled.
        complete.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_safe_phone_complete:
                // An empty code is refused locally with a popup anchored on the divider view, and
                // no request is sent.
                if (verification.getText().toString().equals("")) {
                    showPopupWindow2(line, "请输入验证码");
                } else {
                    checkCode();
                    // Blocks repeat submits while the check is in flight; the 2010 and 2008 failure
                    // branches and onResume enable it again.
                    complete.setClickable(false);
                }
                break;
            case R.id.act_safe_phone_send:
                sendVerify();
                // Greys the button right away; it is re-enabled when the countdown started by a
                // successful 1039 reply ends, or when the send fails.
                setTextState(false);
                break;
        }
    }

    private void bindPhone() {
        // Runs only after checkCode succeeded, so the same typed code is sent again, together with
        // the stored user's token and secret.
        svProgressHUD.show();
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("mobile", phoneNum);
        getParamsUtill.add("code", verification.getText().toString());
        netWorkUtill.getRequest(getParamsUtill, this, 2008, Constants.BIND_PHONE);
    }

    @Override
    public void onReceive(int requestTag, String code, String errormsg, Object responseInfo) {
        super.onReceive(requestTag, code, errormsg, responseInfo);
        // Each request shows the HUD before sending, so it is dismissed here for every tag,
        // success or not.
        svProgressHUD.dismiss(this);
        switch (requestTag) {
            case 2008:
                // "00000000" marks success for all three tags; errormsg then carries the server's
                // message, shown as a toast.
                if ("00000000".equals(code)) {
                    toast(errormsg);
                    // SafetyActivity reads the flag from the stored user record.
                    UserBean user = getUserInfo();
                    user.setIsbindphone("1");
                    saveUserInfo(user);
                    Intent intent = new Intent(this, SafetyPwdActivity.class);
                    // With CLEAR_TOP, if SafetyPwdActivity is already in the task, the activities
                    // above it, this one included, are removed; otherwise a new one is started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    complete.setClickable(true);
                    showPopupWindow2(line, errormsg);
                }
                break;
            case 2010:
                if ("00000000".equals(code)) {//验证码成功
                    if (Constants.SET_ACT_PWD.equals(type)) {
                        Intent intent = new Intent(this, SafetyPwdActivity.class);
                        intent.putExtra("type", Constants.SET_ACT_PWD);
                        // The typed code is handed on in the "verify" extra, and this activity
                        // stays open underneath.
                        intent.putExtra("verify", verification.getText().toString());
                        startActivity(intent);
                    } else {
                        bindPhone();
                    }
                } else {
                    complete.setClickable(true);
                    showPopupWindow2(line, errormsg);
                }
                break;
            case 1039:
                if ("00000000".equals(code)) {
                    // Success shows the confirmation text and starts the countdown, which keeps
                    // the send button grey until it ends.
                    state.setText("短信验证码已发送至" + formatPhone(phoneNum) + "请注意查收");
                    downTime();
                } else {
                    // On a failed send no countdown starts, so the button is enabled again here
                    // unless a countdown is already running.
                    state.setText(errormsg);
                    if (!isRunTime) {
                        setTextState(true);
                    }
                }
                break;
        }
    }

    /**
     * Checks the typed code for the phone number, with "act" chosen by type the same way as in
     * sendVerify, so both requests name the same purpose.
     */
    private void checkCode() {
        svProgressHUD.show();
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("mobile", phoneNum);
        getParamsUtill.add("code", verification.getText().toString());
        if (Constants.SET_ACT_PWD.equals(type)) {
            getParamsUtill.add("act", "passchange");
        } else {
            getParamsUtill.add("act", "bindphone");
        }
        getParamsUtill.add("inajax", "1");
        netWorkUtill.getRequest(getParamsUtill, this, 2010, Constants.CHECK_VERIFY);
    }

    @Override
    public void onFile(int flag, Object response) {
        super.onFile(flag, response);
        // Re-enables submit, and the send button when no countdown is running, so a request that
        // ends here leaves both usable again.
        complete.setClickable(true);
        if (!isRunTime) {
            setTextState(true);
        }
    }

    private void sendVerify() {
        svProgressHUD.show();
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("mobile", phoneNum);
        getParamsUtill.add("inajax", "1");
        if (Constants.SET_ACT_PWD.equals(type)) {
            getParamsUtill.add("act", "passchange");
        } else {
            getParamsUtill.add("act", "bindphone");
        }
        netWorkUtill.getRequest(getParamsUtill, this, 1039, Constants.GET_CODE);
    }

    private void downTime() {
        // Returns at once if a countdown is running, so a second successful send cannot start a
        // second timer writing the same label.
        if (isRunTime) {
            return;
        }
        isRunTime = true;
        // 60,000 ms in total with a tick every 1,000 ms. The label shows whole seconds by integer
        // division, e.g. 59,999 ms left shows "(59)".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                send.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                // Greys the button again on each tick, so nothing that enabled it in the meantime
                // keeps it enabled during the countdown.
                setTextState(false);
            }

            @Override
            public void onFinish() {
                send.setText("重新获取");
                // isRunTime is cleared before enabling, so later failure handlers may enable the
                // button again.
                isRunTime = false;
                setTextState(true);
            }
        };
        countDownTimer.start();
    }
}

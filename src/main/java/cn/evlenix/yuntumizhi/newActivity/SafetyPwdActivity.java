/*
 * Collects either a phone number to bind or a new password, with the mode chosen by the "type"
 * extra. In phone mode the number must have at least 11 characters and pass Utils.isMobileNO
 * before it is handed to SafetyVerifyActivity. In password mode the input must pass checkPw and is
 * submitted with the "verify" extra as the code. A success reply under request code 1010 opens a
 * dialog whose buttons both call loginOut, which clears the saved user and starts SafetyActivity
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

/**
 * 手机号和密码设置页面
 */
public class SafetyPwdActivity extends BaseActivity {
    private Button next;
    private EditText edittext;
    /**
     * The caller must set type, since initView and onClick call equals on it. verify is read only
     * in password mode.
     */
    private String type = "", verify;
    private ImageView icon;
    /**
     * True while the password is masked.
     */
    private boolean pwFlag = true;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_pwd);
        type = getIntent().getStringExtra("type");
        verify = getIntent().getStringExtra("verify");
        initTitle();
        initView();
    }

    /**
     * Finishes only when the new intent's flags equal FLAG_ACTIVITY_CLEAR_TOP exactly. Any
     * additional flag keeps the screen open.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flags = intent.getFlags();
        if (flags == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            finish();
        }
    }

    private void initView() {
        simple_title.setText("账号与安全");
        simple_title_right.setVisibility(View.GONE);
        edittext = (EditText) findViewById(R.id.act_safe_pwd_edit);
        next = (Button) findViewById(R.id.act_safe_pwd_next);
        line = findViewById(R.id.line);
        icon = (ImageView) findViewById(R.id.act_safe_pwd_icon);
        next.setOnClickListener(this);
        // With any type other than these two constants neither branch runs, and the eye icon gets
        // no click listener.
        if (type.equals(Constants.SET_ACT_PHONE)) {
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            icon.setVisibility(View.GONE);
            edittext.setHint("请输入手机号");
            next.setText("下一步");
        } else if (type.equals(Constants.SET_ACT_PWD)) {
            icon.setVisibility(View.VISIBLE);
            edittext.setHint("请输入新密码");
            edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            next.setText("完成");
            icon.setOnClickListener(this);
        }
    }

    /**
     * 密码修改
     */
    public void loadData(String inputPwd) {
        svProgressHUD.showWithStatus(SafetyPwdActivity.this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("password", inputPwd);
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("code", verify);
        netWorkUtill.requestUpdatePwd(params, SafetyPwdActivity.this);
        Constants.log_i("UpdatePwdActivity", "initData", Constants.UPDATE_PASSWORD_URL);
    }

    /**
     * 密码验证(长度、数字字母)
     */
    private boolean checkPw(String pw) {
        // Length is checked first, so "abc" fails on length while "abcdef" passes it and then
        // fails Utils.isContainAll. Each failure shows its hint beside the field and returns
        // false.
        if (pw.length() < 6) {
            showPopupWindow(edittext, "请输入至少6位数密码");
            return false;
        } else if (!(Utils.isContainAll(pw))) {
            showPopupWindow(edittext, "密码必须包含数字，字母");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_safe_pwd_next:
                if (type.equals(Constants.SET_ACT_PWD)) {
                    if (checkPw(edittext.getText().toString())) {
                        loadData(edittext.getText().toString());
                    }
                } else if (type.equals(Constants.SET_ACT_PHONE)) {
                    String number = edittext.getText().toString();
                    // Length under 11 is rejected before the pattern check, so a 7-digit input
                    // gets the short-number hint.
                    if (number.length() < 11) {
                        showPopupWindow2(line, "手机号不满11位");
                    } else if (!Utils.isMobileNO(number)) {
                        showPopupWindow2(line, "请输入正确的手机号");
                    } else {
                        Intent intent = new Intent(SafetyPwdActivity.this, SafetyVerifyActivity.class);
                        intent.putExtra("phoneNum", number);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.act_safe_pwd_icon:
                // Switches between masked and plain text. Moving the selection to the end keeps
                // the cursor after the last character once the transformation changes.
                if (pwFlag) {
                    edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edittext.setSelection(edittext.getText().toString().length());
                    icon.setImageResource(R.mipmap.pwd_open);
                    pwFlag = false;
                } else {
                    edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edittext.setSelection(edittext.getText().toString().length());
                    icon.setImageResource(R.mipmap.pwd_close);
                    pwFlag = true;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceive(int requestCode, String status, String msg, Object data) {
        super.onReceive(requestCode, status, msg, data);
        svProgressHUD.dismiss(SafetyPwdActivity.this);
        switch (requestCode) {
            case 1010:
                // Only success opens the dialog. Other statuses show the server message and stay
                // on the page.
                if ("00000000".equals(status)) {
                    showMessage("密码修改成功", "提示", "确定", "取消");
                } else {
                    toast(msg);
                }
                break;

            default:
                break;
        }
    }

    public void showMessage(String message, String title, String leftBtName, String rightBtName) {
        // Both buttons call loginOut, so leaving the dialog either way ends the session.
        new MikyouCommonDialog(SafetyPwdActivity.this, message, title, leftBtName, rightBtName).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                loginOut();
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
                loginOut();
            }
        }).showDialog();
    }

    /**
     * 退出登陆
     */
    private void loginOut() {
        // Saves a blank user over the stored one and sets the global is_user and out flags. The
        // CLEAR_TOP intent targets SafetyActivity, whose onNewIntent finishes it when it receives
        // exactly that flag.
        UserBean bean = new UserBean();
        bean.setUserName("");
        bean.setSecret("");
        bean.setAvatar("");
        bean.setToken("");
        bean.setIsValidation("");
        bean.setUid("");
        bean.setVerify6(5);
        bean.setWechatgroup(null);
        saveUserInfo(bean);
        Constants.is_user = false;
        Constants.out = true;
        Intent intent = new Intent();
        intent.setClass(this, SafetyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void bindPhone() {
    }
}

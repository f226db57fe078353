/*
 * Password recovery form for a bound account. The phone number is checked locally, then the phone
 * and name are posted under request 2218. The server's message is shown whether it succeeds or
 * fails, and success also closes the screen.
 */
package cn.evlenix.yuntumizhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

public class BindGCDMForgetActivity extends BaseActivity {
    private EditText name, phone;
    private String username,userpassword;
    private TextView mState1,mState2;
    private Button mForget;
    private Button next;
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindgcdm_forget);
        initView();
    }

    private void initView() {
        initTitle();
        simple_title.setText("找回密码");
        simple_title_right.setVisibility(View.GONE);
        phone= (EditText) findViewById(R.id.act_bind_forget_phone);
        name = (EditText) findViewById(R.id.act_bind_forget_name);
        next = (Button) findViewById(R.id.act_bind_forget_next);
        mState1=(TextView) findViewById(R.id.act_bind_forget_state1);
        mState2=(TextView) findViewById(R.id.act_bind_forget_state2);

        next.setOnClickListener(this);
        next.setText("提交");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.act_bind_forget_next:
                 // Only the phone number is validated; the name is sent as typed.
                 if(checkphone(phone.getText().toString().trim())){
                     initData();
                 }

                break;
        }
    }

    /**
     * Rejects values shorter than 11 characters before calling Utils.isMobileNO, so "1380013800"
     * (10 digits) gets the length popup and 11 or more characters reach the format check.
     */
    private boolean checkphone(String value) {
        if(value.length()<11){
            showPopupWindow(phone, "手机号不满11位");
            return false;
        }else if(!Utils.isMobileNO(value)){
            showPopupWindow(phone, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void initData() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill mParamsUtill = new GetParamsUtill();
        mParamsUtill.add("mobile", phone.getText().toString().trim());
        mParamsUtill.add("username", name.getText().toString().trim());
        mParamsUtill.add("inajax", "1");
        // The reply arrives in onReceive, which handles it the same way whatever the request code.
        netWorkUtill.postRequest(mParamsUtill, this, 2218, Constants.BIND_BOCC_FORGET);
    }

    @Override
    public void onReceive(int requestCode, String code, String msg, Object obj) {
        super.onReceive(requestCode, code, msg, obj);
        svProgressHUD.dismiss(this);
        // On success the message is shown and the screen closes; on failure only the message is
        // shown.
        if (code.equals("00000000")) {
            toast(msg);
            finish();
        } else {
            toast(msg);
        }
    }

    @Override
    public void onFile(int requestCode, Object obj) {
        svProgressHUD.dismiss(this);
        super.onFile(requestCode, obj);
        // Failure also shows the error object's text to the user.
        toast(obj.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

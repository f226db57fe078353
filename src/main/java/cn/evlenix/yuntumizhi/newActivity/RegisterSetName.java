/*
 * Username step of sign-up, also used to finish a third-party login when the type extra is
 * "thirdLogin". onCreate copies the phone, code and binding extras into fields. A press on next
 * validates the name locally (length and allowed characters) and then asks the server whether it
 * is free (action 2003). On success it forwards the extras and the chosen name to RegisterFavorite
 * for third-party login, or to Register_setpw otherwise.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.bean.GCDMRegisteredBean;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;

import java.util.regex.Pattern;

public class RegisterSetName extends BaseActivity {

    private Button next;
    private EditText userName;
    private String phone = "";
    private String verify = "";
    private String usertype;
    private String password = "";
    private GCDMRegisteredBean mBean;
    /**
     * "thirdLogin" picks both the title shown and the next screen in onReceive.
     */
    private String type ="";
    private String personInfo = "";
    private String bindtype = "";
    private String thirdid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_name);
        usertype = getIntent().getStringExtra("usertype");
        type  = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        verify = getIntent().getStringExtra("verify");
        personInfo = getIntent().getStringExtra("personInfo");
        bindtype = getIntent().getStringExtra("bindtype");
        thirdid = getIntent().getStringExtra("bindid");
        initTitle();
        initView();

    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
         if("thirdLogin".equals(type)){
             simple_title.setText("登录");
         }else{
             simple_title.setText("注册");
         }
        userName = (EditText) findViewById(R.id.act_reg_setName_userName);
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mJiceAPI.trackEventName("reg_name");
                }
            }
        });
        next = (Button) findViewById(R.id.act_reg_setName_next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.act_reg_setName_next) {
            mJiceAPI.trackEventName("reg_name_next");
            // An empty name shows a popup and sends no request.
            if ("".equals(userName.getText().toString())) {
                showPopupWindow(userName, "请输入正确的用户名");
            } else {
                // matchName shows its own popup when it rejects the name, so a false result needs
                // nothing more here.
                if (matchName(userName.getText().toString())) {
                    checkName();

                }
            }

        }
    }

    private void checkName() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("username", userName.getText().toString());
        params.add("inajax", "1");
        netWorkUtill.requestCheckName(params, this, 2003);
    }

    /**
     * The length is read from the EditText, not from the name argument; onClick passes that same
     * field's text, so both agree, and a 16-character name is rejected.
     */
    public boolean matchName(String name) {

        if (userName.length() > 15) {
            showPopupWindow(userName, "用户名过长（不超过15个字符）");
            return false;
        }

        // This calls the static checkName(String) overload, not the no-argument method that sends
        // the server request.
        if (!checkName(name)) {
            showPopupWindow(userName, "用户名只能以汉字、字母、数字加下划线组成");
            return false;
        }
        return true;
    }

    @Override
    public void onReceive(int action, String state, String message, Object object) {
        super.onReceive(action, state, message, object);
        svProgressHUD.dismiss(this);
        switch (action) {
            case 2003: //验证用户名是否已存在
                if (state.equals("00000000")) {
                    Intent intent = new Intent();
                    // Only the third-party path forwards the binding extras; Register_setpw
                    // receives just the type, phone, code, usertype and name.
                    if("thirdLogin".equals(type)){
                        intent.setClass(this,RegisterFavorite.class);
                        intent.putExtra("personInfo",personInfo);
                        intent.putExtra("bindtype",bindtype);
                        intent.putExtra("bindid",thirdid);
                        intent.putExtra("usertype",usertype);
                    }else{
                        intent.setClass(this,Register_setpw.class);
                    }
                    intent.putExtra("type",type);
                    intent.putExtra("phone",phone);
                    intent.putExtra("verify",verify);
                    intent.putExtra("usertype",usertype);
                    intent.putExtra("username",userName.getText().toString());
                    startActivity(intent);
                } else if ("00000001".equals(state) || "00000002".equals(state) || "00000003".equals(state) || "00000004".equals(state) || "00000005".equals(state)) {
                    showPopupWindow(userName, message);
                } else {
                    toast(message);
                }
                break;
        }

    }

    /**
     * The whole string must consist of ASCII letters, digits, underscores or CJK characters in
     * U+4E00 to U+9FA5, and "+" makes an empty string fail; for example, "张三_1" passes and "a-b"
     * fails.
     */
    public static boolean checkName(String name) {
        String regex = "^[a-zA-Z0-9_\u4E00-\u9FA5]+$";
        Pattern pattern = Pattern.compile(regex);
        return Pattern.matches(regex, name);

    }
}

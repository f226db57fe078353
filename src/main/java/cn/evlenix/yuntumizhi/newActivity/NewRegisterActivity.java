/*
 * Collects a phone number, and for GCDM users a password, then checks the number with a server
 * before handing it on to the next sign-up, password-recovery or third-party-login screen. The
 * Intent extra "type" picks the mode ("find", "thirdLogin", otherwise plain registration), and
 * "usertype" picks the backend. For "GCDM", a direct xUtils GET to the account-registered endpoint
 * leads to RegisterSex. Otherwise netWorkUtill's check-phone request returns through onReceive
 * with action 2002 and leads to RegisterVerify. Next is made unclickable while a check is in
 * flight and is enabled again on success, error, onFile and onResume. For GCDM users the policy
 * text is fetched on start, shown as HTML, stored via savePolicy and reused when the clause is
 * tapped.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.RegisterSex;
import cn.evlenix.yuntumizhi.activity.WebViewActivity;
import cn.evlenix.yuntumizhi.bean.PolicyBean;
import cn.evlenix.yuntumizhi.bean.PolicyTextBaseBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.StringUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own dialog listener for the already-registered dialog raised from onReceive, and as
 * the checked-change listener of the show-password box.
 */
public class NewRegisterActivity extends BaseActivity implements MikyouCommonDialog.OnDialogListener, CompoundButton.OnCheckedChangeListener {

    private EditText phone;
    private Button next;
    //注册分为 注册 和 找回密码
    private String type = "";//type 值为find

    private TextView clause;

    /**
     * Stays null until getClause succeeds; a clause tap uses null to start a fetch instead of
     * opening the page.
     */
    private PolicyTextBaseBean mBaseBean;
    private EditText password;
    private CheckBox showPassword;
    private LinearLayout passwordGroup;
    /**
     * Only the value "GCDM" is tested; it turns on the password field, the policy download and the
     * checkGCDMRegister path.
     */
    private String usertype = "";
    /**
     * personInfo, bindtype and thirdid are only forwarded, and only when type is "thirdLogin";
     * thirdid is read from the extra "bindid" and sent on under that same key.
     */
    private String personInfo="";
    private String bindtype="";
    private String thirdid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        // Extras are read before initView because it branches on type and usertype; the
        // constant-first equals tests there treat a missing extra as no match.
        type = getIntent().getStringExtra("type");
        personInfo = getIntent().getStringExtra("personInfo");
        bindtype= getIntent().getStringExtra("bindtype");
        thirdid=getIntent().getStringExtra("bindid");
        usertype=getIntent().getStringExtra("usertype");
        initTitle();
        initView();

    }

    /**
     * Fetches the policy document as JSON and renders one entry of it in the clause view: the
     * second language element (index 1), its first policy element, and that element's usage-block
     * policy text, which is HTML. savePolicy and the clause click walk the same path, so a change
     * to the document layout must be made in all three places. The progress HUD is dismissed in
     * both onSuccess and onError.
     */
    private void getClause() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        RequestParams entity = new RequestParams(Constants.GCDM_POLICY_TEXT);
        entity.addHeader("Accept", "application/json");
        Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                svProgressHUD.dismiss(NewRegisterActivity.this);
                mBaseBean = GsonUtill.getObejctFromJSON(result, PolicyTextBaseBean.class);
                // Persists the versions and usage id of the same policy element that is displayed
                // below.
                savePolicy(mBaseBean);
                PolicyTextBaseBean.LanguageElementsBean languageElementsBean = mBaseBean.getLanguageElements().get(1);
                PolicyTextBaseBean.LanguageElementsBean.PolicyElementsBean policyElementsBean = languageElementsBean.getPolicyElements().get(0);
                String value = policyElementsBean.getUsageBlock().getPolicyText().getValue();
                clause.setText(Html.fromHtml(value));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                svProgressHUD.dismiss(NewRegisterActivity.this);
                Constants.log_i("Register", "policy", ex.toString());
                toast("网络错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        x.http().get(entity, callBack);
    }

    /**
     * Copies the schema version, the major and minor version and the policy id from the downloaded
     * document into a PolicyBean. It adds the first usage id of the displayed policy element and
     * hands the bean to sharePrefUitl for storage.
     */
    private void savePolicy(PolicyTextBaseBean bean) {
        PolicyBean policyBean = new PolicyBean();
        policyBean.setInterfaceSchemaVersion(bean.getInterfaceSchemaVersion());
        policyBean.setMajorVersion(bean.getMajorVersion());
        policyBean.setMinorVersion(bean.getMinorVersion());
        policyBean.setPolicyId(bean.getPolicyId());

        PolicyTextBaseBean.LanguageElementsBean languageElementsBean = bean.getLanguageElements().get(1);
        PolicyTextBaseBean.LanguageElementsBean.PolicyElementsBean policyElementsBean = languageElementsBean.getPolicyElements().get(0);
        policyBean.setUsageIDs(policyElementsBean.getUsageBlock().getUsageIDs().get(0));
        sharePrefUitl.saveGCDMPolicyBean(policyBean);
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly: a relaunch carrying only that flag
        // closes this screen, while any added flag leaves it open.
        if(paramIntent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP){
            finish();
        }
    }

    private void initView() {
        clause = (TextView) findViewById(R.id.act_new_register_clause);
        simple_title_right.setVisibility(View.GONE);
        next = (Button) findViewById(R.id.act_new_register_next);
        phone = (EditText) findViewById(R.id.act_new_register_phone);
        // Reports to the analytics tracker only when the phone field gains focus, not when it
        // loses it.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mJiceAPI.trackEventName("reg_phone");
                }
            }
        });
         password=(EditText)findViewById(R.id.act_new_register_pwd);
         showPassword=(CheckBox) findViewById(R.id.act_new_register_pwd_show);
         passwordGroup=(LinearLayout)findViewById(R.id.act_new_register_pwd_group);

        password.setTransformationMethod(PasswordTransformationMethod.getInstance());//将输入的字符隐藏


        showPassword.setOnCheckedChangeListener(this);

        // Clicks on Next and on the clause both go to this activity's onClick, which calls
        // BaseActivity.onClick first.
        next.setOnClickListener(this);
        // Recovery and third-party login hide the clause; only plain registration shows it.
        if ("find".equals(type)) {
            simple_title.setText("忘记密码");
            clause.setVisibility(View.GONE);
        } else if ("thirdLogin".equals(type)) {
            simple_title.setText("登录");
            clause.setVisibility(View.GONE);
        } else {
            simple_title.setText("注册");
        }
        clause.setOnClickListener(this);

        // GCDM users get the clause from the server as HTML. Everyone else keeps the layout text,
        // with an underlined agreement link appended by StringUtill.setunderline.
        if ("GCDM".equals(usertype)) {
            getClause();
        } else {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(clause.getText().toString());
            spanBuilder.append(StringUtill.setunderline("用户协议及隐私政策", this));
            clause.setText(spanBuilder);
        }

        // The password group is shown only when usertype is GCDM and the mode is not recovery; for
        // example, "thirdLogin" with GCDM still shows it.
        if("find".equals(type)||!"GCDM".equals(usertype)){
            passwordGroup.setVisibility(View.GONE);
        }else{
            passwordGroup.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Next runs the checks in order: the phone format via isAccord, then the mode, then for GCDM
     * the password length and character rule. Only input that passes starts a request and locks
     * the button. The clause opens WebViewActivity with action 1001 and the policy link, using
     * request code 1003 for GCDM users and 1002 otherwise.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.act_new_register_next:
                mJiceAPI.trackEventName("reg_phone_next");
                // isAccord shows its own popup on failure, so nothing else happens here when it
                // returns false.
                if (isAccord(phone.getText().toString().trim())) {
                    // Recovery skips every server check and sends the untrimmed phone number
                    // straight to RegisterVerify.
                    if ("find".equals(type)) {
                        intent.setClass(this, RegisterVerify.class);
                        intent.putExtra("phone", phone.getText().toString());
                        intent.putExtra("type", type);
                        intent.putExtra("usertype",usertype);
                        startActivity(intent);
                    } else if("GCDM".equals(usertype)){
                        // Length is checked first so a short password gets the length message. A
                        // 41-character letters-and-digits password passes this test but fails
                        // rexCheckPassword, so it gets the letter-and-digit message.
                        if (password.getText().toString().trim().length()>=8){

                            if(rexCheckPassword(password.getText().toString().trim())){
                                checkGCDMRegister();
                                // Locked after the request is queued; the xUtils callbacks enable
                                // it again.
                                next.setClickable(false);
                            }else {
                                showPopupWindow(password, "密码其中至少含一个英文和一个数字");
                                next.setClickable(true);
                            }
                        }                   else {
                            showPopupWindow(password, "密码至少由8个字符组成");
                            next.setClickable(true);

                        }
                    }else {
                        checkPhone();
                        next.setClickable(false);
                    }
                }


                break;
            case R.id.act_new_register_clause:
                intent.setClass(NewRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("action", 1001);
                intent.putExtra("title", getResources().getString(R.string.register_clause_title));
                if (usertype.equals("GCDM")) {
                    // Without a loaded policy, the tap only starts the download; the page opens on
                    // a later tap.
                    if (mBaseBean == null) {
                        getClause();
                        break;
                    }

                    PolicyTextBaseBean.LanguageElementsBean languageElementsBean = mBaseBean.getLanguageElements().get(1);
                    PolicyTextBaseBean.LanguageElementsBean.PolicyElementsBean policyElementsBean = languageElementsBean.getPolicyElements().get(0);
                    String value = policyElementsBean.getUsageBlock().getPolicyText().getValue();
                    // The link is the text between the first and second double quotes of the HTML.
                    // For example, <a href="X">terms</a> splits into <a href=, X and >terms</a>,
                    // and index 1 is X.
                    intent.putExtra("url",value.split("\"")[1]);

                    startActivityForResult(intent, 1003);
                } else {
                    // The agreement page of the backend replacement (no outside host is called).
                    intent.putExtra("url", Constants.GCDM_POLICY_TEXT + ".html");
                    startActivityForResult(intent, 1002);
                }

                break;
        }
    }

    /**
     * Appends the trimmed phone number to the GCDM account-registered URL and parses the reply as
     * a JSON array of strings. A non-empty array raises the already-registered dialog and forwards
     * nothing. A null or empty array opens RegisterSex: in thirdLogin mode with the binding
     * extras, otherwise with the phone and the trimmed password.
     */
    private void checkGCDMRegister(){
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        String url = Constants.GCDM_ISACCOUNTREGISTERED + phone.getText().toString().trim();
        RequestParams entity = new RequestParams(url);
        Callback.CommonCallback<String> callBack=new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                svProgressHUD.dismiss(NewRegisterActivity.this);
                List<String> responseDTOs = new ArrayList<String>();
                Gson gson = new Gson();
                // 根据情况来修改type的类型
                responseDTOs = gson.fromJson(result, new
                        TypeToken<List<String>>() {
                        }.getType());
                Intent intent = new Intent(NewRegisterActivity.this, RegisterSex.class);
                next.setClickable(true);
                if(null!=responseDTOs&&responseDTOs.size()!=0){

                    // Only the negative callback does anything: it closes this screen.
                    new MikyouCommonDialog(NewRegisterActivity.this, "该账号已被注册", "账号已存在", "取消", "立即登录").setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(View view, DialogInterface dialogInterface, int btn) {

                        }

                        @Override
                        public void dialogNegativeListener(View view, DialogInterface dialogInterface, int btn) {
                            finish();
                        }
                    }).showDialog();

                    return ;
                }
                if("thirdLogin".equals(type)){
                    intent.putExtra("usertype",usertype);
                    intent.putExtra("phone", phone.getText().toString().trim());
                    intent.putExtra("type", type);
                    intent.putExtra("personInfo", personInfo);
                    intent.putExtra("bindtype",bindtype);
                    intent.putExtra("bindid",thirdid);

                }else {
                    // Only this branch prefixes "86" to the trimmed number and forwards the
                    // password; the thirdLogin branch sends the bare trimmed number and no
                    // password.
                    intent.putExtra("phone", "86"+phone.getText().toString().trim());
                    intent.putExtra("pwd",password.getText().toString().trim());
                    intent.putExtra("usertype",usertype);
                }
                startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Next is enabled again on failure so the user can retry.
                next.setClickable(true);
                toast(getResources().getString(R.string.net_work_time_out));
                Log.i("NewRegister", ex.toString());
                svProgressHUD.dismiss(NewRegisterActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        x.http().get(entity,callBack);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from the clause page (request codes 1002 and 1003) are only logged.
        Log.i("测试条款", "requestCode=" + requestCode);
    }

    /**
     * Sends the untrimmed phone number with inajax=1 through netWorkUtill. The reply arrives in
     * onReceive with action 2002, or in onFile, which re-enables Next.
     */
    private void checkPhone() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("mobile", phone.getText().toString());
        getParamsUtill.add("inajax", "1");
        netWorkUtill.requestCheckPhone(getParamsUtill, this, 2002);
    }

    /**
     * Rejects fewer than 11 characters with one message, then defers to Utils.isMobileNO for the
     * format. Either failure shows a popup anchored on the phone field. Callers pass the trimmed
     * text.
     */
    public boolean isAccord(String phone) {
        if (phone.length() < 11) {
            showPopupWindow(this.phone, "手机号不满11位");
            return false;
        } else if (!Utils.isMobileNO(phone)) {
            showPopupWindow(this.phone, "请输入正确的手机号");
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a later screen unlocks Next; otherwise only a response clears the lock
        // set before a request.
        next.setClickable(true);
    }

    @Override
    public void onReceive(int action, String status, String result, Object object) {
        super.onReceive(action, status, result, object);
        svProgressHUD.dismiss(this);
        switch (action) {
            case 2002:
                Intent intent = new Intent(this, RegisterVerify.class);
                next.setClickable(true);
                if (status.equals("00000000")) {
                    // thirdLogin forwards the binding extras with the phone as typed; other modes
                    // send the trimmed phone.
                    if ("thirdLogin".equals(type)) {
                        intent.putExtra("usertype",usertype);
                        intent.putExtra("phone", phone.getText().toString());
                        intent.putExtra("type", type);
                        intent.putExtra("personInfo", personInfo);
                        intent.putExtra("bindtype",bindtype);
                        intent.putExtra("bindid",thirdid);
                    } else {
                        intent.putExtra("usertype",usertype);
                        intent.putExtra("phone", phone.getText().toString().trim());
                    }
                    startActivity(intent);
                } else if ("00000003".equals(status)){
                    new MikyouCommonDialog(NewRegisterActivity.this, "该账号已被注册", "账号已存在", "取消", "立即登录").setOnDiaLogListener(this).showDialog();
                }else {
                    showPopupWindow(phone, result);
                }
                break;
        }
    }

    @Override
    public void onFile(int action, Object data) {
        super.onFile(action, data);
        next.setClickable(true);
    }

    @Override
    public void dialogNegativeListener(View view, DialogInterface dialogInterface, int i) {
        finish();
    }

    @Override
    public void dialogPositiveListener(View view, DialogInterface dialogInterface, int i) {

    }

    /**
     * Checked shows the password as plain text and unchecked hides it again. The eye icon is
     * swapped only on API 16 and up, where View.setBackground exists.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

       if(isChecked){
            //设置EditText为明文
           password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
           //设置背景图片为睁眼
           if (android.os.Build.VERSION.SDK_INT>=16) {
               showPassword.setBackground(getResources().getDrawable(R.mipmap.icon_pwd_unshow));

           }
        }else{
           //设置EditText为密文
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
           //设置背景图片为闭眼
           if (android.os.Build.VERSION.SDK_INT>=16) {
               showPassword.setBackground(getResources().getDrawable(R.mipmap.icon_pwd_show));
           }
        }
        //设置光标
        String string = password.getText().toString();
        // Puts the cursor back at the end of the text after the transformation is changed.
        password.setSelection(string.length());

    }
    /**
     * Accepts 8 to 40 characters made only of ASCII letters and digits, with at least one of each.
     * For example, abc12345 passes, abcdefgh fails for lacking a digit, and abc1234! fails for the
     * symbol.
     */
    public static boolean rexCheckPassword(String psnPwd){
        return psnPwd.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,40}$");

    }
}

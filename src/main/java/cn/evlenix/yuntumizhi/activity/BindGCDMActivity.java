/*
 * Drives one screen in two modes chosen by the "type" intent extra. In "register" mode it checks a
 * nickname and forwards it to RegisterFavorite; otherwise it binds an existing account. Binding is
 * a chain of asynchronous steps. initData posts the credentials with stored partner and account
 * data under request code 2214. A success saves the returned user and calls getClause under 2224,
 * whose reply becomes a PolicyBean saved to shared preferences before checkPolicy asks whether the
 * policy was accepted. Acceptance leads to goHome; otherwise the policy page opens for result
 * 1003, and onActivityResult goes home once it answers.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CheckPolicyBean;
import cn.evlenix.yuntumizhi.bean.GCDMLoginBean;
import cn.evlenix.yuntumizhi.bean.GCDMUserAccountBean;
import cn.evlenix.yuntumizhi.bean.GCDMbusinessPartnerBean;
import cn.evlenix.yuntumizhi.bean.PolicyBean;
import cn.evlenix.yuntumizhi.bean.PolicyTextBaseBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.NewRegisterActivity;
import cn.evlenix.yuntumizhi.newActivity.RegisterFavorite;
import cn.evlenix.yuntumizhi.newActivity.RegisterSetName;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindGCDMActivity extends BaseActivity {
    private EditText name, password;
    private String username, userpassword;
    private TextView mState1, mState2;
    private Button mForget;
    private Button next;
    /**
     * Screen mode, replaced in onCreate by the intent's "type" extra; only the exact value
     * "register" selects registration, and any other value selects binding.
     */
    private String type = "";
    private View mLine;
    /**
     * Policy text reply kept from request 2224; checkPolicy's callback reads the policy page URL
     * from it, so it must be set before that callback runs.
     */
    private PolicyTextBaseBean mBaseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindgcdm);
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        initTitle();
        if ("register".equals(type)) {
            simple_title.setText("注册");
        } else {
            simple_title.setText("绑定");
        }
        simple_title_right.setVisibility(View.GONE);
        name = (EditText) findViewById(R.id.act_bind_name);
        password = (EditText) findViewById(R.id.act_bind_pwd);
        // Masks the typed password; in register mode the field is hidden right after.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if ("register".equals(type)) {
            password.setVisibility(View.GONE);
        }
        next = (Button) findViewById(R.id.act_bind_next);
        mState1 = (TextView) findViewById(R.id.act_bind_state1);
        mState2 = (TextView) findViewById(R.id.act_bind_state2);
        mLine = findViewById(R.id.act_bind_pwd_line);
        mForget = (Button) findViewById(R.id.act_bind_forget);

        next.setOnClickListener(this);
        mForget.setOnClickListener(this);

        // Second branch on the same mode, setting the button label, hint, status texts and the
        // forget-password link for each case.
        if (type.equals("register")) {
            next.setText("下一步");
            name.setHint("请输入您的昵称");
            mState1.setVisibility(View.GONE);
            mState2.setText("");
            // INVISIBLE, unlike GONE, keeps the line's and button's space in the layout, so the
            // form keeps its shape in register mode.
            mLine.setVisibility(View.INVISIBLE);
            mForget.setVisibility(View.INVISIBLE);
        } else {
            mState1.setVisibility(View.VISIBLE);
            mState1.setText(getResources().getString(R.string.bindBOCCshowstate));
            mState2.setText("为了您的安全请补全手机号码");
            next.setText("绑定");
            mForget.setText("忘记密码");
            mLine.setVisibility(View.VISIBLE);
            mForget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_bind_next:
                // Both values are trimmed and kept in fields because initData reads them later; in
                // register mode only the name is used.
                username = name.getText().toString().trim();
                userpassword = password.getText().toString().trim();

                if (type.equals("register")) {      //注册
                    // matchName shows its own popup when it rejects the name, so a failed check
                    // simply leaves the user on this screen.
                    if (matchName(username)) {  //验证用户名
                        Intent intent = new Intent(this, RegisterFavorite.class);
                        intent.putExtra("usertype", "GCDM");
                        intent.putExtra("username", username);
                        startActivity(intent);
                    }

                } else {    //绑定
                    // Binding sends the typed name and password as they are; the server's answer
                    // arrives in onReceive under 2214.
                    initData();

                }
                break;
            case R.id.act_bind_forget:
                // Password recovery reuses NewRegisterActivity in "find" mode with the "BOCC"
                // account type.
                Intent intent = new Intent();
                intent.setClass(this, NewRegisterActivity.class);
                intent.putExtra("type", "find");
                intent.putExtra("usertype", "BOCC");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the stored partner and default account, then posts them with the typed credentials.
     * Username and password use the two-argument add, while every other parameter passes 3233 as a
     * third argument.
     */
    private void initData() {
        GCDMbusinessPartnerBean partnerBean = sharePrefUitl.getGCDMBusinesspartner();
        GCDMUserAccountBean userAccountBean = sharePrefUitl.getGCDMUserDefault();
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill mParamsUtill = new GetParamsUtill();
        mParamsUtill.add("authcode", "VXNlci9sb2dpbg==", 3233);
        mParamsUtill.add("inajax", "1", 3233);
        mParamsUtill.add("username", username);
        mParamsUtill.add("password", userpassword);
        mParamsUtill.add("type", "binded", 3233);
        mParamsUtill.add("gcid", partnerBean.getGcid(), 3233);
        mParamsUtill.add("ucid", partnerBean.getUcid(), 3233);
        mParamsUtill.add("partner_category", partnerBean.getPartnerCategory(), 3233);
        mParamsUtill.add("sur_name", partnerBean.getSurname(), 3233);
        mParamsUtill.add("given_name", partnerBean.getGivenName(), 3233);
        mParamsUtill.add("gender", partnerBean.getGender(), 3233);
        // The login id sent is the stored account's mobile number, not the typed name.
        mParamsUtill.add("login_id", userAccountBean.getMobile(), 3233);
        netWorkUtill.postRequest(mParamsUtill, this, 2214, Constants.CHECK_BIND_GCDM);
    }

    @Override
    public void onReceive(int requestCode, String code, String msg, Object obj) {
        super.onReceive(requestCode, code, msg, obj);
        // Dismissed before the switch so every reply closes the progress dialog; getClause and
        // checkPolicy open it again for their own requests.
        svProgressHUD.dismiss(this);
        switch (requestCode) {
            case 2214:    //check绑定

                if (code.equals("00000000")) {
                    UserBean users = GsonUtill.getObejctFromJSON(obj.toString(), UserBean.class);
                    // Only a non-null parsed user is saved and sets the static Constants.is_user
                    // flag; the policy fetch runs on success either way.
                    if (null != users) {
                        saveUserInfo(users);
                        Constants.is_user = true;
                    }
                    //获取隐私政策
                    getClause();
                } else {
                    // On any other code the server's message is shown and the user stays on the
                    // form.
                    toast(msg);
                }

                break;
            case 2224:  //获取文档文本
                mBaseBean = GsonUtill.getObejctFromJSON(obj.toString(), PolicyTextBaseBean.class);
                PolicyBean bean = new PolicyBean();
                bean.setInterfaceSchemaVersion(mBaseBean.getInterfaceSchemaVersion());
                bean.setMajorVersion(mBaseBean.getMajorVersion());
                bean.setMinorVersion(mBaseBean.getMinorVersion());
                bean.setPolicyId(mBaseBean.getPolicyId());
                // The usage ID comes from the second language element (index 1), its first policy
                // element and the first ID in its usage block.
                bean.setUsageIDs(mBaseBean.getLanguageElements().get(1).getPolicyElements().get(0).getUsageBlock().getUsageIDs().get(0));
                // Saved before checkPolicy because checkPolicy reads the policy id back from
                // shared preferences to build its URL.
                sharePrefUitl.saveGCDMPolicyBean(bean);
                checkPolicy();
                break;

        }

    }

    @Override
    public void onFile(int requestCode, Object obj) {
        // A failed request also closes the progress dialog so the screen is usable again.
        svProgressHUD.dismiss(this);
        super.onFile(requestCode, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The policy page answers 1002 when its agree button is pressed.
        if (requestCode == 1003 && resultCode == 1002) {
            goHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rejects names over 15 characters first, then applies RegisterSetName.checkName. The length
     * counts the field's untrimmed text, while checkName gets the trimmed value; a 16-character
     * entry shows the length popup, and 15 characters go on to the character check.
     */
    public boolean matchName(String value) {
        if (name.length() > 15) {
            showPopupWindow(name, "用户名过长（不超过15个字符）");
            return false;
        } else if (!RegisterSetName.checkName(value)) {
            showPopupWindow(name, "用户名只能以汉字、字母、数字加下划线组成");
            return false;
        }
        return true;
    }

    /**
     * 获取隐私条例
     */
    private void getClause() {
        // Fetches the policy text by GET with a JSON Accept header through gcdmNetworkUtill; the
        // reply comes back to onReceive under 2224.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        RequestParams requestParams = new RequestParams(Constants.GCDM_POLICY_TEXT);
        requestParams.addHeader("Accept", "application/json");
        gcdmNetworkUtill.GCDMGetRequest(requestParams, this, 2224);
    }

    /**
     * 判断用户是否接受政策
     */
    private void checkPolicy() {
        svProgressHUD.showWithStatus(this, "加载中...");
        // The URL is the check endpoint followed by the policy id saved moments earlier from the
        // 2224 reply.
        RequestParams requestParams = new RequestParams(Constants.GCDM_CHECK_POLICY + sharePrefUitl.getGCDMGCDMPolicyBean().getPolicyId());
        requestParams.addHeader("Accept", "application/json");
        GCDMLoginBean loginBean = getGCDMUser();
        // The Authorization header is added only when a stored login has a non-empty access token,
        // formatted as token type, space, token; "Bearer" and "abc" give "Bearer abc".
        if (loginBean != null && !loginBean.getAccess_token().equals("")) {
            requestParams.addHeader("Authorization", loginBean.getToken_type() + " " + loginBean.getAccess_token());
        }
        // This request bypasses onReceive, so the callback dismisses the progress dialog itself.
        org.xutils.common.Callback.CommonCallback callback = new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                svProgressHUD.dismiss(BindGCDMActivity.this);
                CheckPolicyBean policyBean = GsonUtill.getObejctFromJSON(s, CheckPolicyBean.class);
                // A non-null current policy version counts as already accepted, so the policy page
                // is skipped.
                if (policyBean != null && policyBean.getPolicyVersionCurrent() != null) {
                    goHome();
                } else {  //弹出隐私条例
                    Intent intent = new Intent(BindGCDMActivity.this, WebViewActivity.class);
                    intent.putExtra("action", 1001);
                    intent.putExtra("title", getResources().getString(R.string.register_clause_title));
                    // The URL is the text between the first and second double quote in the policy
                    // text: a value a "u" b splits into ["a ", "u", " b"] and gives u.
                    intent.putExtra("url", mBaseBean.getLanguageElements().get(1).getPolicyElements().get(0).getUsageBlock().getPolicyText().getValue().split("\"")[1]);
                    startActivityForResult(intent, 1003);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                svProgressHUD.dismiss(BindGCDMActivity.this);
                // Errors are only logged; the user stays on this screen with the dialog closed.
                Constants.log_i("Login", "checkpolicy", throwable.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        };
        x.http().get(requestParams, callback);
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops screens above an existing MainActivity, and finish removes this one so
        // Back does not return to the form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "register");
        startActivity(intent);
        this.finish();
    }
}

/*
 * Shows the signed-in account's phone, password and third-party binding state, and lets the user
 * change each of them. onResume calls loadData, whose reply arrives in onReceive under request
 * code 2006. bindData draws that reply into the text views and checkboxes and keeps the parsed
 * safetyInfoBean, which onClick and the unbind dialog later read. Tapping an unbound QQ, WeChat or
 * Sina checkbox starts a UMeng authorization, and authListener then calls bindThird with
 * bindstatus "1". Tapping a bound one opens a confirmation dialog that may call bindThird with
 * "0". Each bind or unbind reply comes back under 2007 and calls loadData again, so the checkboxes
 * are refreshed from the server.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.UpdatePwdActivity;
import cn.evlenix.yuntumizhi.bean.SafetyInfoBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 账号安全
 */
public class SafetyActivity extends BaseActivity {
    private RelativeLayout phoneLayout, pwLayout, QQLayout, sinaLayout;
    private TextView phoneNum, isBindPhone, sinaState, wxState, QQState, showMessage;
    private ImageView verifyImage;
    /**
     * Each checkbox toggles itself when tapped, before onClick runs. bindData, the auth callbacks
     * and the dialog then set it back to match the real state.
     */
    private CheckBox sinaCheck, wxCheck, QQCheck;
    private int isBind = -1;
    /**
     * Set by authListener.onComplete for the platform just authorized, then passed straight to
     * bindThird.
     */
    private String bindid, bindtype;
    private String whichOne = "";
    /**
     * The last state parsed by bindData. It is null until the first successful load, and while it
     * is null the branches of onClick that read it do nothing.
     */
    private SafetyInfoBean safetyInfoBean;
    /**
     * JSON of the last authorization's user data, sent as bindcontent. It is never cleared, so it
     * lasts for the life of the screen.
     */
    private String personInfo;
    /**
     * Message 0 is posted 2000 ms after a successful bind reply and hides the showMessage banner
     * again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showMessage.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        initTitle();
        initView();
    }

    /**
     * Fetches the binding state with the stored token and secret. The reply reaches onReceive
     * under request code 2006, which dismisses the progress HUD shown here.
     */
    private void loadData() {
        svProgressHUD.showWithStatus(SafetyActivity.this, getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        netWorkUtill.getRequest(params, SafetyActivity.this, 2006, Constants.SAFETY_INFO);
    }

    /**
     * Finishes only when the new intent's flags equal FLAG_ACTIVITY_CLEAR_TOP exactly, as in the
     * intent SafetyPwdActivity.loginOut sends. This is an equality test, not a bit test, so any
     * extra flag keeps the screen open.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flags = intent.getFlags();
        if (flags == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after the user returns from the phone,
        // password or authorization screens.
        loadData();
    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
        simple_title.setText("账号与安全");
        isBindPhone = (TextView) findViewById(R.id.act_safe_isBindPhone);
        verifyImage = (ImageView) findViewById(R.id.act_safe_verifyImage);
        phoneLayout = (RelativeLayout) findViewById(R.id.act_safe_phoneLayout);
        phoneNum = (TextView) findViewById(R.id.act_safe_phoneNum);
        pwLayout = (RelativeLayout) findViewById(R.id.act_safe_pwLayout);
        QQLayout = (RelativeLayout) findViewById(R.id.act_safe_QQLayout);
        sinaLayout = (RelativeLayout) findViewById(R.id.act_safe_sinaLayout);
        sinaState = (TextView) findViewById(R.id.act_safe_sinaState);
        wxState = (TextView) findViewById(R.id.act_safe_wxState);
        QQState = (TextView) findViewById(R.id.act_safe_QQState);
        sinaCheck = (CheckBox) findViewById(R.id.act_safe_sina);
        wxCheck = (CheckBox) findViewById(R.id.act_safe_wx);
        QQCheck = (CheckBox) findViewById(R.id.act_safe_QQ);
        showMessage = (TextView) findViewById(R.id.act_safe_bindMessage);

        // All five listeners route to this activity's onClick override.
        phoneLayout.setOnClickListener(this);
        pwLayout.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
        QQCheck.setOnClickListener(this);
        sinaCheck.setOnClickListener(this);
    }

    @Override
    public void onReceive(int requestCode, String status, String msg, Object data) {
        super.onReceive(requestCode, status, msg, data);
        // Both request codes dismiss the HUD first, because loadData and bindThird each show it
        // before sending.
        svProgressHUD.dismiss(SafetyActivity.this);
        switch (requestCode) {
            case 2006:
                bindData(status, data, msg);
                break;
            case 2007:
                // A successful bind or unbind shows the server message and refreshes the state.
                // A failed one shows the server message as a toast and reloads the state, which
                // resets the checkbox.
                if ("00000000".equals(status)) {
                    showMessage.setText(msg);
                    showMessage.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(0, 2000);
                    loadData();
                } else {
                    toast(msg);
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws safetyInfoBean into the views. Each binding flag is compared only with 1 and 0, so any
     * other value leaves that row as it was. For example, isbindQQ 1 sets QQState to the bound
     * text and checks QQCheck.
     */
    private void bindData(String status, Object data, String msg) {
        if (status.equals("00000000")) {
            //返回码正常，获取数据
            safetyInfoBean = GsonUtill.getObejctFromJSON(data.toString(), SafetyInfoBean.class);
            // A null parse result leaves every view untouched.
            if (safetyInfoBean != null) {
                //手机是否已绑定
                if (safetyInfoBean.getIsbindphone() == 1) {
                    //已绑定
                    phoneNum.setText(safetyInfoBean.getMobile_format());
                    verifyImage.setImageResource(R.mipmap.is_verify);
                    isBindPhone.setText("已绑定");
                } else if (safetyInfoBean.getIsbindphone() == 0) {
                    //未绑定
                    phoneNum.setText("绑定手机");
                    verifyImage.setImageResource(R.mipmap.no_verify);
                    isBindPhone.setText("尚未绑定");
                }
                //QQ是否已绑定
                if (safetyInfoBean.getIsbindQQ() == 1) {
                    //已绑定
                    QQState.setText("已绑定");
                    QQCheck.setChecked(true);
                } else if (safetyInfoBean.getIsbindQQ() == 0) {
                    //未绑定
                    QQState.setText("尚未绑定");
                    QQCheck.setChecked(false);
                }
                //微信是否已绑定
                if (safetyInfoBean.getIsbindWX() == 1) {
                    //已绑定
                    wxState.setText("已绑定");
                    wxCheck.setChecked(true);
                } else if (safetyInfoBean.getIsbindWX() == 0) {
                    //未绑定
                    wxState.setText("尚未绑定");
                    wxCheck.setChecked(false);
                }
                //新浪是否已绑定
                if (safetyInfoBean.getIsbindsina() == 1) {
                    //已绑定
                    sinaState.setText("已绑定");
                    sinaCheck.setChecked(true);
                } else if (safetyInfoBean.getIsbindsina() == 0) {
                    //未绑定
                    sinaState.setText("尚未绑定");
                    sinaCheck.setChecked(false);
                }
            }
        } else if ("00100001".equals(status)) {
            toast(getResources().getString(R.string.reset_hint));
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
    }


    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.act_safe_phoneLayout:
                mJiceAPI.trackEventName("zhyaq_bdsj");
                intent.setClass(SafetyActivity.this, SafetyPwdActivity.class);
                intent.putExtra("type", Constants.SET_ACT_PHONE);
                startActivity(intent);
                break;
            case R.id.act_safe_pwLayout:
                mJiceAPI.trackEventName("zhyaq_xgmm");
                // Users whose saved login mode matches userloginmode_gcdm change their password in
                // UpdatePwdActivity and skip the phone check below.
                if (sharePrefUitl.getStringData("userloginmode", "").equals(getResources().getString(R.string.userloginmode_gcdm))) {
                    intent.setClass(SafetyActivity.this, UpdatePwdActivity.class);
                    intent.putExtra("usertype", getResources().getString(R.string.userloginmode_gcdm));
                    startActivity(intent);
                    return;
                }
                // Users without a bound phone, per the stored user info (a string compared with
                // "0"), go to MessageActivity instead. Otherwise the password flow needs the
                // loaded mobile number for verification.
                if ("0".equals(getUserInfo().getIsbindphone())) {
                    intent.setClass(this, MessageActivity.class);
                    intent.putExtra("type", "safety");
                    startActivity(intent);
                } else if (safetyInfoBean != null) {
                    intent.setClass(SafetyActivity.this, SafetyVerifyActivity.class);
                    intent.putExtra("type", Constants.SET_ACT_PWD);
                    intent.putExtra("phoneNum", safetyInfoBean.getMobile());
                    startActivity(intent);
                }
                break;
            case R.id.act_safe_QQ:
                //qq绑定
                mJiceAPI.trackEventName("zhyaq_qq");
                // The same phone-binding gate guards each third-party checkbox.
                if ("0".equals(getUserInfo().getIsbindphone())) {
                    intent.setClass(this, MessageActivity.class);
                    intent.putExtra("type", "safety");
                    startActivity(intent);
                } else {
                    if (safetyInfoBean != null) {
                        // If the platform is unbound, authorize first and bind from authListener;
                        // the return leaves the just-checked box as is until the reply reloads the
                        // state. If it is bound, the tap has already unchecked the box and the
                        // dialog decides. The action codes are 0 WeChat, 1 Sina, 2 QQ.
                        if (safetyInfoBean.getIsbindQQ() == 0) {
                            UMShareLogin(this, SHARE_MEDIA.QQ, authListener);
                            return;
                        }
                        showMessage(QQCheck, "解绑QQ后你将无法使用QQ登陆MyBMWClub,你确定解绑吗？", "提示", "取消", "确定", 2);
                    }
                }
                break;
            case R.id.act_safe_sina:
                //新浪绑定
                mJiceAPI.trackEventName("zhyaq_xlwb");
                if ("0".equals(getUserInfo().getIsbindphone())) {
                    intent.setClass(this, MessageActivity.class);
                    intent.putExtra("type", "safety");
                    startActivity(intent);
                } else {
                    if (safetyInfoBean != null) {
                        if (safetyInfoBean.getIsbindsina() == 0) {
                            UMShareLogin(this, SHARE_MEDIA.SINA, authListener);
                            return;
                        }
                        showMessage(sinaCheck, "解绑新浪微博后你将无法使用新浪微博登陆MyBMWClub,你确定解绑吗？", "提示", "取消", "确定", 1);
                    }
                }
                break;
            case R.id.act_safe_wx:
                //微信绑定
                if ("0".equals(getUserInfo().getIsbindphone())) {
                    intent.setClass(this, MessageActivity.class);
                    intent.putExtra("type", "safety");
                    startActivity(intent);
                } else {
                    if (safetyInfoBean != null) {
                        if (safetyInfoBean.getIsbindWX() == 0) {
                            UMShareLogin(this, SHARE_MEDIA.WEIXIN, authListener);
                            return;
                        }
                        showMessage(wxCheck, "解绑微信后你将无法使用微信登陆MyBMWClub,你确定解绑吗？", "提示", "取消", "确定", 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the authorized platform to a bindtype (QQ 3, WeChat 1, Sina 2, the same codes the
     * unbind dialog sends). It reads the id from the key uid or unionid, then binds with status
     * "1".
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (SHARE_MEDIA.QQ == platform) {
                bindtype = "3";
                bindid = data.get("uid");
            } else if (SHARE_MEDIA.WEIXIN == platform) {
                bindtype = "1";
                bindid = data.get("unionid");
            } else if (SHARE_MEDIA.SINA == platform) {
                bindtype = "2";
                bindid = data.get("uid");
            }
            // The whole user-info map is serialized so the server receives it as bindcontent.
            Gson gson = new Gson();
            personInfo = gson.toJson(data);
            bindThird(bindid, bindtype, "1");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            toast("授权失败");
            if (SHARE_MEDIA.QQ == platform) {
                QQCheck.setChecked(false);
            } else if (SHARE_MEDIA.WEIXIN == platform) {
                wxCheck.setChecked(false);
            } else if (SHARE_MEDIA.SINA == platform) {
                sinaCheck.setChecked(false);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            toast("取消授权");
            if (SHARE_MEDIA.QQ == platform) {
                QQCheck.setChecked(false);
            } else if (SHARE_MEDIA.WEIXIN == platform) {
                wxCheck.setChecked(false);
            } else if (SHARE_MEDIA.SINA == platform) {
                sinaCheck.setChecked(false);
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    //第三方登录方法
    public void UMShareLogin(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        //进行相对应的第三方登录
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so an authorization that goes through another app can
        // finish and reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //第三方绑定方法
    private void bindThird(String bindid, String bindtype, String bindstate) {
        svProgressHUD.showWithStatus(this, "加载中...");
        GetParamsUtill getParmas = new GetParamsUtill();
        getParmas.add("token", getUserInfo().getToken());
        getParmas.add("secret", getUserInfo().getSecret());
        getParmas.add("bindid", bindid);
        getParmas.add("bindtype", bindtype);
        // A null or empty personInfo is sent as an empty bindcontent.
        if (personInfo != null && !"".equals(personInfo)) {
            getParmas.add("bindcontent", personInfo);
        } else {
            getParmas.add("bindcontent", "");
        }
        getParmas.add("bindstatus", bindstate);
        netWorkUtill.postRequest(getParmas, SafetyActivity.this, 2007, Constants.BIND_THIRD);
    }

    /**
     * Confirms an unbind for the checkbox passed as view, which must be a CheckBox because both
     * callbacks cast it. The action value 0, 1 or 2 selects WeChat, Sina or QQ.
     */
    public void showMessage(View view, String message, String title, String leftBtName, String rightBtName, int action) {
        new MikyouCommonDialog(this, message, title, leftBtName, rightBtName).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                // The positive callback restores the box from safetyInfoBean and sends nothing.
                // For example, a bound QQ box (isbindQQ 1) is checked again.
                CheckBox checkBox = (CheckBox) view;
                if (action == 0) {
                    if (safetyInfoBean.getIsbindWX() == 1) {
                        //已绑定
                        checkBox.setChecked(true);
                    } else {
                        //未绑定
                        checkBox.setChecked(false);
                    }
                } else if (action == 1) {
                    if (safetyInfoBean.getIsbindsina() == 1) {
                        //已绑定
                        checkBox.setChecked(true);
                    } else {
                        //未绑定
                        checkBox.setChecked(false);
                    }
                } else if (action == 2) {
                    //qq解绑
                    if (safetyInfoBean.getIsbindQQ() == 1) {
                        //已绑定
                        checkBox.setChecked(true);
                    } else {
                        //未绑定
                        checkBox.setChecked(false);
                    }
                }
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
                CheckBox checkBox = (CheckBox) view;
                // The negative callback unbinds only while the box is still unchecked. For
                // example, action 1 sets bindtype "2" and sends bindThird("", "2", "0").
                if (!checkBox.isChecked()) {
                    String bindtype = "";
                    if (action == 0) {
                        //微信解绑
                        bindtype = "1";
                    } else if (action == 1) {
                        //微博解绑
                        bindtype = "2";
                    } else if (action == 2) {
                        //qq解绑
                        bindtype = "3";
                    }
                    bindThird("", bindtype, "0");
                }
            }
        }).showDialog();
    }
}

/*
 * Final sign-up step: it loads topic tags from the server into a three-column grid, collects the
 * tags the user picked, and submits the new account with them. onCreate copies the sign-up data
 * from intent extras into fields, and loadData requests the topics, which come back through
 * onReceive as action 2001. On commit, a usertype of "GCDM" sends a profile built from shared
 * preferences (reply 2215), and any other usertype sends the ordinary registration (reply 2004).
 * After a GCDM success, the policy text is fetched (2224) and saved, and checkPolicy then either
 * opens the policy page for a result or goes straight to the main screen.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.WebViewActivity;
import cn.evlenix.yuntumizhi.adapter.TopicAdapter;
import cn.evlenix.yuntumizhi.bean.CheckPolicyBean;
import cn.evlenix.yuntumizhi.bean.GCDMLoginBean;
import cn.evlenix.yuntumizhi.bean.GCDMRegisteredBean;
import cn.evlenix.yuntumizhi.bean.GCDMUserAccountBean;
import cn.evlenix.yuntumizhi.bean.GCDMbusinessPartnerBean;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.PolicyBean;
import cn.evlenix.yuntumizhi.bean.PolicyTextBaseBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterFavorite extends BaseActivity {

    private Button commit;
    private TopicAdapter adapter;
    private RecyclerView recyclerView_favorite;
    private List<GambitBean> list;
    /**
     * Positions in list of the tiles picked in the adapter, rebuilt from scratch on each commit
     * press.
     */
    private List<Integer> checkedList = new ArrayList<>();
    /**
     * Tag ids of the picked topics, in the same order as checkedList; onClick fills it before
     * either register method reads it.
     */
    private String[] checkedArray;
    private GCDMRegisteredBean mBean;
    /**
     * Policy text reply from action 2224; checkPolicy's callback reads it again to pull out the
     * policy page URL, so it must be set first.
     */
    private PolicyTextBaseBean mBaseBean;
    private String phone = "";
    private String verify = "";
    private String password = "";
    private String username = "";
    private String personInfo = "";
    private String bindtype = "";
    private String thirdid = "";
    private String usertype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_favorite);
        // getStringExtra returns null for an absent extra, so these assignments can replace the ""
        // defaults with null, which is why register() checks password for null.
        usertype = getIntent().getStringExtra("usertype");
        phone = getIntent().getStringExtra("phone");
        verify = getIntent().getStringExtra("verify");
        password = getIntent().getStringExtra("password");
        username = getIntent().getStringExtra("username");
        personInfo = getIntent().getStringExtra("personInfo");
        bindtype = getIntent().getStringExtra("bindtype");
        thirdid = getIntent().getStringExtra("bindid");
        initTitle();
        initView();
        loadData();
    }

    /**
     * Shows the progress HUD and requests the topic list; the reply reaches onReceive as action
     * 2001 and is handed to bindAdapter, which also uses the LOG_TAG set here.
     */
    public void loadData() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        LOG_TAG = "RegisterFavorite";
        GetParamsUtill params = new GetParamsUtill();
        params.add("inajax", "1");
        netWorkUtill.requestTopic(params, this);
        Constants.log_i(LOG_TAG, "initData", Constants.REGISTER_TOPIC_URL + params.getApandParams());
    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
        simple_title.setText("注册");
        commit = (Button) findViewById(R.id.act_reg_favorite_commit);
        recyclerView_favorite = (RecyclerView) findViewById(R.id.act_reg_favorite_recyclerView);
        commit.setOnClickListener(this);
        // The adapter keeps this same list instance, and bindAdapter appends into it and notifies
        // the adapter, so the field must not be reassigned.
        list = new ArrayList<>();
        adapter = new TopicAdapter(this, list,mJiceAPI);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView_favorite.setLayoutManager(manager);
        recyclerView_favorite.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.act_reg_favorite_commit) {
            mJiceAPI.trackEventName("reg_prefer_next");
            checkedList.clear();
            // The adapter map's keys are used as positions in list, in the key set's iteration
            // order; for example, keys 0 and 4 give checkedArray = [tagid of item 0, tagid of item
            // 4], and no selection gives an empty array.
            List<Integer> integerList = new ArrayList<Integer>(adapter.map.keySet());
            checkedList.addAll(integerList);
            int size = checkedList.size();
            checkedArray = new String[size];
            for (int i = 0; i < size; i++) {
                checkedArray[i] = list.get(checkedList.get(i)).getTagid();
            }
            // The literal comes first, so a null usertype falls through to register() instead of
            // throwing.
            if (("GCDM").equals(usertype)) {
                registerGCDM();
            } else {
                register();
            }
        }
    }

    private void registerGCDM() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        // Both beans come from shared preferences saved by an earlier GCDM sign-in, and their
        // getters are called below without a null check.
        GCDMbusinessPartnerBean privateInfo = sharePrefUitl.getGCDMBusinesspartner();
        GCDMUserAccountBean GCDMUserDefault = sharePrefUitl.getGCDMUserDefault();
        GetParamsUtill params = new GetParamsUtill();
        params.add("username", username);
        // In the GCDM flow the member signs in through the carmaker account, so the password sent
        // is a random one for this account alone, never the password extra from the intent.
        params.add("password", new BigInteger(130, new SecureRandom()).toString(32),3233);
        params.add("inajax", "1",3233);
        params.add("gcid", privateInfo.getGcid(),3233);
        params.add("ucid", privateInfo.getUcid(),3233);
        params.add("partner_category", privateInfo.getPartnerCategory(),3233);
        params.add("sur_name", privateInfo.getSurname(),3233);
        params.add("given_name", privateInfo.getGivenName(),3233);
        params.add("gender", privateInfo.getGender(),3233);
        // strip the "86" country code from the mobile number
        String mobile = GCDMUserDefault.getMobile();
        if (mobile.startsWith("86")) {
            mobile = mobile.substring(2);
        }
        params.add("login_id", mobile,3233);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < checkedArray.length; i++) {
            list.add(checkedArray[i]);
        }
        params.add("gambit[]", list);
        // The reply is routed to onReceive as action 2215.
        netWorkUtill.postRequest(params, this, 2215, Constants.BIND_BOCC_NEW);
    }


    private void register() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("username", username);
        // The password is left out when empty or null, as on the third-party path, where
        // RegisterSetName never passes a password extra.
        if (password != null && !"".equals(password)) {
            params.add("password", password);
        }
        params.add("mobile", phone);
        params.add("code", verify);
        params.add("inajax", "1");
        params.add("bindtype", bindtype);
        params.add("bindid", thirdid);
        params.add("bindcontent", personInfo);
        List<String> list = new ArrayList<>();

        for (int i = 0; i < checkedArray.length; i++) {
            list.add(checkedArray[i]);
        }
        params.add("gambit[]", list);
        // The reply reaches onReceive as action 2004.
        netWorkUtill.requestNewRegister(params, this);

    }

    /**
     * On state "00000000" it parses the payload as a GambitBean list and appends it to the grid;
     * on "00100001" it shows the reset hint and opens the login screen; any other state only
     * dismisses the HUD.
     */
    private void bindAdapter(String state, String message, Object object) {
        svProgressHUD.dismiss(this);
        if (state.equals("00000000")) {
            Log.i(LOG_TAG, "LOG_TAG" + object.toString());
            List<GambitBean> beanlist = GsonUtill.getListObjectFromJSON(object.toString(), new TypeToken<List<GambitBean>>() {
            });
            // A failed parse adds nothing, but the adapter is still notified.
            if (beanlist != null) {
                list.addAll(beanlist);
            }
            adapter.notifyDataSetChanged();
        } else if ("00100001".equals(state)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }


    }

    @Override
    public void onReceive(int action, String state, String message, Object object) {
        super.onReceive(action, state, message, object);
        // The HUD is dismissed before dispatch, so each branch that starts another request shows
        // it again itself.
        svProgressHUD.dismiss(this);
        switch (action) {
            case 2001:
                bindAdapter(state, message, object);
                break;
            case 2004:
                // On success it stores the user, sets the global user flag and sends analytics,
                // then clears the stack back to MainActivity; the navigation happens even when the
                // bean fails to parse.
                if (state.equals("00000000")) {
                    UserBean bean = GsonUtill.getObejctFromJSON(object.toString(), UserBean.class);
                    if (bean != null) {
                        saveUserInfo(bean);
                        Constants.is_user = true;
                        ZhuGePoint(bean);
                    }
                    mJiceAPI.trackEventName("registersucceed");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "register");
                    startActivity(intent);
                } else {
                    toast(message);
                }
                break;
            case 2215:
                // Unlike 2004, a GCDM success does not go home yet: getClause first fetches the
                // policy text.
                if (state.equals("00000000")) {
                    UserBean bean = GsonUtill.getObejctFromJSON(object.toString(), UserBean.class);
                    if (bean != null) {
                        saveUserInfo(bean);
                        Constants.is_user = true;
                        ZhuGePoint(bean);
                    }
                    getClause();
                } else {
                    toast(message);
                }
                break;
            case 2224:
                // The reply state is not checked here; the PolicyBean is built from language
                // element index 1, its first policy element and first usage ID, and it is saved
                // before checkPolicy, because checkPolicy reads the policy id back from
                // preferences.
                mBaseBean = GsonUtill.getObejctFromJSON(object.toString(), PolicyTextBaseBean.class);
                PolicyBean data = new PolicyBean();
                data.setInterfaceSchemaVersion(mBaseBean.getInterfaceSchemaVersion());
                data.setMajorVersion(mBaseBean.getMajorVersion());
                data.setMinorVersion(mBaseBean.getMinorVersion());
                data.setPolicyId(mBaseBean.getPolicyId());
                data.setUsageIDs(mBaseBean.getLanguageElements().get(1).getPolicyElements().get(0).getUsageBlock().getUsageIDs().get(0));
                sharePrefUitl.saveGCDMPolicyBean(data);
                checkPolicy();
                break;
        }
    }

    /**
     * Sends a "注册" tracking event with the saved province, city, coordinates and host IP, then
     * identifies the user by uid with name and tags; a JSONException only prints a stack trace,
     * and the calls before it have already run.
     */
    private void ZhuGePoint(UserBean bean) {
        JSONObject login_end = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            login_end.put("user_id", bean.getUid());
            login_end.put("behavior_name", "注册");
            login_end.put("behavior_province", sharePrefUitl.getProvinceName());
            login_end.put("behavior_town", sharePrefUitl.getCityName());
            login_end.put("behavior_ip", getHostIP());
            login_end.put("behavior_pot", "Android");
            login_end.put("behavior_explore", "webView");
            login_end.put("user_loc_x", sharePrefUitl.getLatitudeInfo());
            login_end.put("user_loc_y", sharePrefUitl.getLongitudeInfo());
            ZhugeSDK.getInstance().track(this, "注册", login_end);
            jsonObject.put("name", bean.getUserName());
            jsonObject.put("user_tags", bean.getUser_tags_desc());
            ZhugeSDK.getInstance().identify(this, bean.getUid(), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFile(int action, Object object) {
        super.onFile(action, object);
        svProgressHUD.dismiss(this);
    }

    /**
     * GET request for the policy text as JSON; the reply comes back through onReceive as action
     * 2224.
     */
    private void getClause() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        String url = Constants.GCDM_POLICY_TEXT;
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        gcdmNetworkUtill.GCDMGetRequest(params, this, 2224);
    }

    private void checkPolicy() {
        svProgressHUD.showWithStatus(this, "加载中...");
        // The URL is the check-policy base plus the policy id saved in case 2224.
        String url = Constants.GCDM_CHECK_POLICY + sharePrefUitl.getGCDMGCDMPolicyBean().getPolicyId();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        GCDMLoginBean accessInfo = getGCDMUser();
        // The Authorization header is added only when a GCDM login with a non-empty token exists,
        // with the value "<token_type> <access_token>", for example "Bearer abc".
        if (accessInfo != null && (!accessInfo.getAccess_token().equals(""))) {
            params.addHeader("Authorization", accessInfo.getToken_type() + " " + accessInfo.getAccess_token());
        }
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                svProgressHUD.dismiss(RegisterFavorite.this);
                CheckPolicyBean bean = GsonUtill.getObejctFromJSON(result, CheckPolicyBean.class);
                // When no current policy version is returned, the policy page is shown for
                // acceptance; otherwise the user goes straight to the main screen.
                if (bean == null || bean.getPolicyVersionCurrent() == null) {
                    Intent intent = new Intent(RegisterFavorite.this, WebViewActivity.class);
                    intent.putExtra("action", 1001);
                    intent.putExtra("title", getResources().getString(R.string.register_clause_title));
                    String url = mBaseBean.getLanguageElements().get(1).getPolicyElements().get(0).getUsageBlock().getPolicyText().getValue();
                    // The policy value holds the URL inside double quotes: for example, <a
                    // href="u"> splits into ["<a href=", "u", ">"], and split[1] is "u".
                    String[] split = url.split("\"");
                    intent.putExtra("url", split[1]);
                    // Request code 1003 is matched in onActivityResult.
                    startActivityForResult(intent, 1003);
                } else {
                    home();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the error is only logged, and the user stays on this screen with
                // nothing started.
                svProgressHUD.dismiss(RegisterFavorite.this);
                Constants.log_i("Login", "checkpolicy", ex.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The policy page answers 1002 when its agree button is pressed.
        if (requestCode == 1003 && resultCode == 1002) {
            home();
        }
    }

    /**
     * Uses the same navigation as the 2004 success path: it clears the stack back to MainActivity
     * and marks the entry as "register".
     */
    private void home() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "register");
        startActivity(intent);
    }
}

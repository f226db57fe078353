/*
 * Splash screen that asks the server for navigation items and picks the next screen from the
 * reply. onCreate starts loading face data on a background thread, sends the navigator request
 * and, for a user with a uid, registers that uid with mJiceAPI. A successful reply with at least
 * one item opens NavigatorAcitivity after 1500 ms through handler. An empty list, any other code,
 * a JSON error or a failed request (after 1000 ms) opens MainActivity, and both paths finish the
 * splash.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.NavigationListBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.FaceConversionUtil;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
    ImageView start;

    /**
     * Ignores the message contents: any message opens NavigatorAcitivity flagged isFromLaunch and
     * finishes; only bindDate sends one, delayed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(StartActivity.this, NavigatorAcitivity.class);
            intent.putExtra("isFromLaunch", true);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start);
        // Runs alongside the navigator request below; nothing waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
        initData();
        UserBean bean = getUserInfo();
        // Only a user with a non-empty uid is registered; ifdriver is the String form of verify6.
        if (!TextUtils.isEmpty(bean.getUid())) {
            String uid = bean.getUid();
            String ifdriver = String.valueOf(bean.getVerify6());//是否是司机
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("userid", uid);
            userInfo.put("ifdriver", ifdriver);
            mJiceAPI.addUserIdentifier("userid", userInfo);
        }
    }

    private void initData() {
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        netWorkUtill.requestNavigator(getParamsUtill, this);
    }

    @Override
    public void onReceive(int loadType, String respCode, String respMsg, Object object) {
        super.onReceive(loadType, respCode, respMsg, object);
        switch (loadType) {
            // Only the navigator reply is handled; other load types are ignored.
            case 1045:
                bindDate(respCode, respMsg, object);
                break;
        }

    }

    private void bindDate(String respCode, String respMsg, Object object) {
        // Only respCode "succ" reads navigation items; any other code or a JSONException opens
        // MainActivity.
        if ("succ".equals(respCode)) {
            try {
                JSONObject obj = new JSONObject(object.toString());
                JSONArray data = obj.optJSONArray("data");
                // A missing data array is read as an empty list and so leads to MainActivity.
                String str = data == null ? "[]" : data.toString();
                List<NavigationListBean> mlist;
                mlist = GsonUtill.getListObjectFromJSON(str, new TypeToken<List<NavigationListBean>>() {
                });
                if (mlist == null || mlist.size() == 0) {
                    goAction();
                } else {
                    // The what value 1 is never read; handleMessage acts the same for any message.
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                goAction();
            }

        } else {
            goAction();
        }
    }

    private void goAction() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onFile(int requestCode, Object object) {
        super.onFile(requestCode, object);
        // A failed navigator request opens MainActivity after 1000 ms through a new Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goAction();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed message so that NavigatorAcitivity does not open after the
        // splash is destroyed; only messages on handler are removed, not the Runnable posted in
        // onFile.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Shows a splash pager filled from a navigator network request, then counts down and leaves for
 * MainActivity. initData sends the request, and onReceive passes request code 1045 on to bindDate.
 * bindDate fills the shared list, the indicator and the title, picks the countdown length, and
 * always ends by calling downTime. onFile also calls downTime, so the screen moves on even when
 * that callback arrives instead. The isRunTime flag lets at most one countdown start, and goAction
 * sets it too, so a later downTime does nothing. Tapping the pager opens the first item's url in
 * WebViewActivity instead, cancelling the timer first.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.NavigatorAdapter;
import cn.evlenix.yuntumizhi.bean.NavigationListBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.jpush.Logger;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.LogUtil;
import cn.evlenix.yuntumizhi.view.Indicator;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorAcitivity extends BaseActivity {

    private NavigatorAdapter adapter;
    /**
     * The adapter is given this same list object, so bindDate appends to it and notifies the
     * adapter rather than replacing it.
     */
    private List<NavigationListBean> list = new ArrayList<>();
    private TextView time_btn, act_navigator_h1, act_navigator_h2;
    private CountDownTimer countDownTimer;
    private NavigationListBean nData;

    private ViewPager viewPager;
    private Indicator indicator;
    private LinearLayout act_time_root;
    private TextView titleTv;
    private View titleInfoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();

        setContentView(R.layout.act_navigator);

        initView();
        initData();
    }

    private void initData() {
        LOG_TAG = "NavigatorAcitivity";
        GetParamsUtill p = new GetParamsUtill();

        // The reply comes back through onReceive, which forwards only request code 1045 to
        // bindDate.
        netWorkUtill.requestNavigator(p, this);
        Constants.log_i(LOG_TAG, "initData", Constants.NAVIGATOR_URL);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.act_navigator_vp);
        indicator = (Indicator) findViewById(R.id.act_navigator_indicator);

        time_btn = (TextView) findViewById(R.id.act_time_btn);
        act_navigator_h1 = (TextView) findViewById(R.id.act_navigator_h1);
        act_navigator_h2 = (TextView) findViewById(R.id.act_navigator_h2);
        titleTv =(TextView) findViewById(R.id.titleTv);
        titleInfoView = findViewById(R.id.titleInfoView);
        act_time_root = (LinearLayout) findViewById(R.id.act_time_root);
        act_time_root.setOnClickListener(this);
        time_btn.setOnClickListener(this);

        adapter = new NavigatorAdapter(this, list, mJiceAPI);
        viewPager.setAdapter(adapter);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first item's url is used, whatever page is showing. An empty or null
                // url makes the tap do nothing.
                if (list.get(0).getUrl() != null && !"".equals(list.get(0).getUrl())) {
                    mJiceAPI.trackEventName("startscreen");
                    Intent intent = new Intent(NavigatorAcitivity.this, WebViewActivity.class);
                    intent.putExtra("url", list.get(0).getUrl());
                    intent.putExtra("title", list.get(0).getTitle());
                    intent.putExtra("action", Constants.SPLASH);
                    startActivity(intent);
                    // The timer is cancelled before finish so its onFinish cannot also start
                    // MainActivity after the web view opens.
                    recycleTimer();
                    finish();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position indexes the list directly. The indicator counts from 1, so
                // position 0 checks symbol 1, matching setChecked(1) in bindDate.
                nData = list.get(position);
                setInfo(nData);
                indicator.setChecked(position + 1);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // The whole countdown row and its button both skip straight to the main screen.
        switch (v.getId()) {
            case R.id.act_time_root:
            case R.id.act_time_btn:
                mJiceAPI.trackEventName("skipscreen");
                goAction();

                break;

        }
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancelling here stops a pending onFinish from starting MainActivity after this screen is
        // gone.
        recycleTimer();
    }


    /**
     * Safe to call repeatedly, because the field is nulled after the cancel. It is called from the
     * pager click, goAction and onDestroy.
     */
    public void recycleTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void goAction() {
        // Setting the flag here too makes a downTime that arrives after a skip, such as from
        // onFile, return without starting a timer.
        isRunTime = true;
        recycleTimer();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    boolean isRunTime = false;

    /**
     * Countdown length in seconds. bindDate sets it to 4 for an mp4 or gif first item and to 2
     * otherwise. It stays 3 when no item is bound.
     */
    int timerNumber=3;
    private void downTime() {
        if (isRunTime) {
            return;
        }
        isRunTime = true;
        time_btn.setVisibility(View.VISIBLE);
        // The total runs one second past timerNumber with one-second ticks. For example,
        // timerNumber 2 gives 3000 ms.
        countDownTimer = new CountDownTimer((timerNumber + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction and the +1 rounds it back up, so 2999 ms
                // remaining shows 3 rather than 2.
                time_btn.setText(millisUntilFinished / 1000 + 1 + "");

            }

            @Override
            public void onFinish() {
                goAction();
            }
        };
        countDownTimer.start();
    }

    private void bindDate(String code, String msg, Object data) {
        Logger.e("NavigatorAcitivity", "data.toString():" + data.toString());
        // Any code other than "succ" skips binding but still reaches downTime below.
        if ("succ".equals(code)) {
            try {
                JSONObject object = new JSONObject(data.toString());
                // Only JSONException is caught; a missing getPic makes contains throw instead.
                List<NavigationListBean> lBeans = GsonUtill.getListObjectFromJSON(object.getJSONArray("data").toString(), new TypeToken<List<NavigationListBean>>() {
                });

                // ipinfo is a nested object held as a string. Its ip is saved before the list is
                // filled, so a JSONException while parsing it also skips the list update.
                String ipinfo = object.optString("ipinfo");
                JSONObject mobject = new JSONObject(ipinfo);
                String ip = mobject.getString("ip");
                sharePrefUitl.saveIp(ip);

                list.addAll(lBeans);
                adapter.notifyDataSetChanged();

                // Adds one symbol per item. The indicator is hidden only when there is exactly one
                // item.
                indicator.addSymbol(lBeans.size());
                indicator.setChecked(1);
                if (lBeans.size() == 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
                if (!lBeans.isEmpty()) {
                    setInfo(lBeans.get(0));
                    act_time_root.setVisibility(View.VISIBLE);
                    // The first item's pic picks the wait: mp4 or gif gives 4 (5000 ms total),
                    // anything else gives 2 (3000 ms).
                    if(lBeans.get(0).getPic().contains("mp4")){
                        timerNumber=4;
                    }else if(lBeans.get(0).getPic().contains("gif")){
                        timerNumber=4;
                    }else {
                        timerNumber=2;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("errLog", e.getMessage());

            }


        }
        // Runs on every path, including failure codes and a caught JSONException, so the splash
        // always moves on.
        downTime();

    }

    private void setInfo(NavigationListBean beans) {
        // A null bean leaves the title views unchanged.
        if (beans != null) {
            titleTv.setText(beans.getTitle());
            titleTv.setVisibility(View.VISIBLE);
            titleInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceive(int requestcode, String code, String msg, Object data) {
        super.onReceive(requestcode, code, msg, data);
        if (requestcode == 1045) {
            bindDate(code, msg, data);
        }
    }

    @Override
    public void onFile(int requestcode, Object data) {
        super.onFile(requestcode, data);
        // The failure callback starts the countdown with the default timerNumber of 3 when nothing
        // was bound.
        downTime();
    }


}

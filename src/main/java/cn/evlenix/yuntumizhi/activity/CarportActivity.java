/*
 * Shows the user's car list in a RecyclerView and reloads it from the network every time the
 * screen resumes. onResume calls loadData with request id 1037, which sends the user's token and
 * secret through netWorkUtill. The reply comes back in onReceive, which empties the list it shares
 * with CarportAdapter and lets bindAdapter refill it from the JSON data. The add button opens
 * AddAutoActvity unless bindAdapter has stored a server message in content; in that case the
 * button only shows that message.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.CarportAdapter;
import cn.evlenix.yuntumizhi.bean.CarPortBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.FloatView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CarportActivity extends BaseActivity{


    private RecyclerView recyclerView;
    private CarportAdapter adapter;
    /**
     * Built in the constructor so it exists before initView hands it to the adapter; the activity
     * and CarportAdapter share this one instance, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<CarPortBean> list;
    private LinearLayout carport_add;
    /**
     * Empty means adding a car is allowed; bindAdapter fills it on code "10000000", and from then
     * on onClick toasts it instead of opening the add screen.
     */
    private String content="";


    public CarportActivity(){
        list=new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_carport);
        initTitle();
        initView();
        // Must run after initView, because it passes recyclerView to setFloatViewView.
        initFloat();
    }
    private void initFloat(){
        floatView = (FloatView) findViewById(R.id.fragment_forum_float);
        setFloatViewView(recyclerView, floatView);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume, not onCreate, refreshes the list each time the user comes back to
        // this screen, for example from AddAutoActvity; 1037 is the id that onReceive matches.
        loadData(1,1037);
    }
    private void initView(){
        simple_title.setText(getResources().getString(R.string.myt_car_port));
        simple_title_right.setVisibility(View.GONE);
        recyclerView=(RecyclerView)findViewById(R.id.act_carport_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new CarportAdapter(this,list);
        recyclerView.setAdapter(adapter);
        carport_add=(LinearLayout)findViewById(R.id.act_carport_add);
        carport_add.setOnClickListener(this);
    }

    /**
     * 加载网络数据
     * @param context
     * @param requestId
     */
    public  void loadData(int context,int requestId){
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        netWorkUtill.requestCarList(getParamsUtill,this,requestId);
        // Logs the full request URL with the appended parameters.
        Constants.log_i(LOG_TAG, "initData", Constants.CAR_LIST_URL + getParamsUtill.getApandParams());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.act_carport_add:
                // A non-empty content from an earlier reply blocks the add screen.
                if (!"".equals(content)){
                    toast(content);
                    return;
                }
                startActivity(new Intent(this,AddAutoActvity.class));
                break;
        }
    }

    @Override
    public void onReceive(int apiId, String code, String msg, Object data) {
        super.onReceive(apiId, code, msg, data);
        switch (apiId){
            case 1037:
                // Clearing and notifying before binding removes stale rows even when bindAdapter
                // adds nothing, as for the login or "10000000" codes.
                list.clear();
                adapter.notifyDataSetChanged();
                bindAdapter(code,msg,data);
                break;
        }
    }

    private void bindAdapter(Object code, String message, Object data) {
        // data must be non-null here for every code, since toString is called before the code is
        // checked.
        Log.i("bindAdapter",data.toString());
        if("00000000".equals(code)) {
            Log.i("bindAdapter code",data.toString());
            // If parsing returns null, the list stays empty; the notify below still runs, so the
            // empty state is shown.
            List<CarPortBean> cars = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<CarPortBean>>() {
            });
            if (cars != null) {
                list.addAll(cars);
            }
            adapter.notifyDataSetChanged();
        }else if("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }else if("10000000".equals(code)) {
            content=message;
            toast(content);
        }
    }

}

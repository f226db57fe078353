/*
 * Lists the user's daily tasks. onCreate builds the title and the RecyclerView, then sends a GET
 * with the user's token and secret, tagged with request id 2005. The base class's onReceive
 * callback routes id 2005 to bindView. bindView parses the payload and appends it to the list
 * shared with the adapter, then refreshes the view, or sends the user to login on the session
 * code. Tapping a task records a tracking event named "mrrw_djrw" that carries the task name.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.TaskItemAdapter;
import cn.evlenix.yuntumizhi.bean.TaskBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日任务
 */

public class DailyTaskActivity extends BaseActivity {


    private RecyclerView recyclerview;
    private TaskItemAdapter adapter;

    /**
     * The adapter holds this same instance, so changes here show up after notifyDataSetChanged;
     * only bindView adds to it.
     */
    private List<TaskBean> list = new ArrayList<TaskBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);
        this.initTitle();
        // The adapter has to exist before loadData, so the response has something to refresh.
        this.initView();
        loadData();
    }


    private void loadData() {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", getUserInfo().getToken());
        utill.add("secret", getUserInfo().getSecret());
        // The id 2005 must match the case in onReceive, or the response is never bound.
        netWorkUtill.getRequest(utill, this, 2005, Constants.DAILY_TASK_URL);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        simple_title.setText("每日任务");
        simple_title_right.setVisibility(View.GONE);
        recyclerview = (RecyclerView) this.findViewById(R.id.act_daily_task_recyclerview);
        adapter = new TaskItemAdapter(list, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, RecyclerView.Adapter adapter) {
                Map<String, String> contentMap = new HashMap<String, String>();
                // The position indexes the same list the adapter displays, so it names the tapped
                // task.
                contentMap.put("content", list.get(position).getTask_name());
                mJiceAPI.trackEventName("mrrw_djrw", contentMap);

            }
        });

    }


    @Override
    public void onReceive(int what, String code, String msg, Object hashMap) {
        super.onReceive(what, code, msg, hashMap);
        switch (what) {
            // Any other request id gets only the base class's handling.
            case 2005:
                bindView(code, hashMap, msg);
                break;
        }
    }


    private void bindView(String code, Object hashMap, String msg) {
        switch (code) {
            case "00000000":
                // On success the payload's toString is parsed as a JSON array of TaskBean.
                List<TaskBean> tempList = (List<TaskBean>) GsonUtill.getListObjectFromJSON(hashMap.toString(), new TypeToken<List<TaskBean>>() {
                });
                // A null parse leaves the list unchanged, but the adapter is still notified.
                if (tempList != null) {
                    // Appends rather than replaces; loadData runs once per onCreate, so one
                    // instance fills the list once.
                    list.addAll(tempList);
                }
                adapter.notifyDataSetChanged();
                break;
            case "00100001":
                // Shows the reset hint and opens LoginActivity without finishing this screen; any
                // other code is ignored.
                toast(getResources().getString(R.string.reset_hint));
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onFile(int what, Object obj) {
        // Adds nothing; it only delegates to the base class.
        super.onFile(what, obj);
    }
}

/*
 * Shows the user's favorite topics in a paged XRecyclerView, requesting 20 items per page with the
 * user's token and secret. Each request goes through netWorkUtill with a request id, and onReceive
 * uses that id to pick the handling: 1019 for the first load, 1 for refresh, 2 for load more, and
 * 1020 for a delete. bindAdapter appends parsed items to the list shared with CollectAdapter and
 * advances currentPage. Tapping a row opens NewestInfoActivity for that topic. Long-pressing a row
 * opens a delete popup, and its delete button sends the delete request; delData then removes the
 * remembered row.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.CollectAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CollectBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.FloatView;
import cn.evlenix.yuntumizhi.view.SelectPicWindow;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class CollectActivity extends BaseActivity{

    private XRecyclerView xRecyclerView;
    private CollectAdapter adapter;
    private List<CollectBean> list;
    /**
     * Page number sent by the next load-more request; bindAdapter adds one after each reply with
     * code "00000000".
     */
    private int currentPage=1;
    private LinearLayout act_notice_no_data;
    private TextView act_notice_no_data_tv;
    private SelectPicWindow selectPicWindow;
    /**
     * Index of the row last long-pressed, kept so that delData can remove that row when the delete
     * reply arrives.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice);
        setStatus();
        initTitle();
        initView();
        initFloat();
        // The progress HUD is dismissed in onReceive, whatever the request id.
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        // First load: request id 1019, page 1.
        loadData(1019,1);

    }
    private void initFloat(){
        floatView = (FloatView) findViewById(R.id.fragment_forum_float);
        setFloatViewView(xRecyclerView, floatView);
    }
    private void initView(){
        simple_title.setText(getResources().getString(R.string.favorite_title));
        simple_title_right.setVisibility(View.GONE);
        xRecyclerView=(XRecyclerView)findViewById(R.id.act_xrv);
        act_notice_no_data=(LinearLayout)findViewById(R.id.act_notice_no_data);
        act_notice_no_data_tv=(TextView)findViewById(R.id.act_notice_no_data_tv);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh is off, but loading more is on, so scrolling to the end calls onLoadMore
        // with currentPage.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(true);
        // Created before the adapter, and the adapter receives this same instance, so list changes
        // plus notifyDataSetChanged update the rows.
        list=new ArrayList<>();
        adapter=new CollectAdapter(this,list);
        xRecyclerView.setAdapter(adapter);
        simple_title_right.setText(getResources().getString(R.string.notice_edit));
        // Clicking the right title is handled in onClick, which puts the adapter into edit mode.
        simple_title_right.setOnClickListener(this);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion,RecyclerView.Adapter adapter) {
                CollectBean favorite = list.get(postion);
                Intent intent = new Intent(CollectActivity.this, NewestInfoActivity.class);
                // NewestInfoActivity receives isRecommend 11, the topic's dateline as creatTime,
                // and the topic id as a string.
                intent.putExtra("isRecommend", 11);
                intent.putExtra("creatTime", favorite.getDateline());
                intent.putExtra("topicId","" + favorite.getTopic_id());
                startActivity(intent);
            }
        });
        adapter.setOnLongClickListener(new MyAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View view, int postion, RecyclerView.Adapter adapter) {
                createAlert(postion);
            }
        });
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1 with request id 1; onReceive clears the list
                // for it.
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Load more uses request id 2, so onReceive appends without clearing.
                loadData(2, currentPage);
            }
        });
    }
    /**
     * 加载网络数据
     * @param requestId
     * @param page
     */
    public  void loadData(int requestId,int page){
        // Sets the shared LOG_TAG used by the log call at the end of this method.
        LOG_TAG="CollectActivity";
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("page",""+page);
        // The page size is fixed at 20, and each load asks for a single page.
        getParamsUtill.add("pageSize","20");
        netWorkUtill.requestFavoriteList(getParamsUtill,this,requestId);
        Constants.log_i(LOG_TAG, "initData", Constants.FAVORITE_LIST_RUL + getParamsUtill.getApandParams());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.act_simple_title_right){
            simple_title_right.setText(getResources().getString(R.string.notice_del));
            // After the label changes to the delete text, the adapter is switched into edit mode.
            adapter.setEdit(true);
        }
    }

    private void createAlert(final int position){
        // Stored in a field because delData runs later, when the delete reply arrives, and needs
        // the same index.
        this.position=position;
        selectPicWindow = new SelectPicWindow(this);
        // The first text is blank and its view is hidden next, leaving a delete button in the
        // middle and a cancel button at the bottom.
        selectPicWindow.setText(" ","删除", "取消");
        selectPicWindow.top.setVisibility(View.GONE);
        selectPicWindow.show();
        selectPicWindow.setPopWindowListener(new SelectPicWindow.PopWindowListener() {
            @Override
            public void buttonClick(View view) {
                switch (view.getId()){
                    case R.id.select_pic_window_middle:
                        // The topic id is read from the list when the button is clicked, using the
                        // position captured at long-press time.
                        String  topic_id=list.get(position).getTopic_id();
                        favorite(1020,topic_id);
                        selectPicWindow.dismiss();
                        break;
                    case R.id.select_pic_window_dismiss:
                        selectPicWindow.dismiss();
                        break;
                }
            }
        });
    }
    private void favorite(int requestId,String id){
        GetParamsUtill paramsUtill=new GetParamsUtill();
        paramsUtill.add("token", getUserInfo().getToken());
        paramsUtill.add("secret", getUserInfo().getSecret());
        paramsUtill.add("id",id);
        // The action "delfavorite" with the topic id removes the favorite, and t_user is sent
        // empty.
        paramsUtill.add("action","delfavorite");
        paramsUtill.add("t_user","");
        netWorkUtill.requestFavorite(paramsUtill, this, requestId);
        Constants.log_i("favorite", "initData", Constants.FAVORITE_RUL + paramsUtill.getApandParams());
    }

    @Override
    public void onReceive(int apiId, String code, String msg, Object data) {
        super.onReceive(apiId, code, msg, data);
        svProgressHUD.dismiss(this);
        switch (apiId){
            case 1:
                list.clear();
                xRecyclerView.refreshComplete();
                bindAdapter(code, msg, data);
                // Set after bindAdapter, so it overrides that method's increment: if currentPage
                // was 3, bindAdapter makes it 4 and this line makes it 1.
                currentPage=1;
                break;
            case 2:
                // Appends the page without clearing; on success bindAdapter moves currentPage on,
                // for example from 2 to 3.
                xRecyclerView.loadMoreComplete();
                bindAdapter(code, msg, data);
                break;
            // The first load clears the list and, on success, moves currentPage from 1 to 2.
            case 1019:
                list.clear();
                bindAdapter(code, msg, data);
                break;
            case 1020:
                delData(code, msg, data);
                break;
        }
    }

    @Override
    public void onFile(int apiId, Object instance) {
        super.onFile(apiId, instance);
        // Ends the load-more footer state whenever onFile arrives, whatever the request id.
        xRecyclerView.loadMoreComplete();
    }

    private void  delData(String code, String msg, Object data) {
        if("00000000".equals(code)) {
            toast(msg);
            // The range check skips removal if the list has changed since the long press and the
            // stored index no longer fits.
            if (position>=0&&position<list.size()){
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
            // Deleting the last favorite replaces the list with the no-data panel.
            if (list.size()==0){
                act_notice_no_data.setVisibility(View.VISIBLE);
                act_notice_no_data_tv.setText(getResources().getString(R.string.collect_no_data));
                xRecyclerView.setVisibility(View.GONE);
            }
        }else if("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }else {
            // Any other code only shows the server's message.
            toast(msg);
        }
    }

    /**
     * 封装数据
     * @param code
     * @param message
     * @param data
     */
    private void bindAdapter( String code, String message, Object data) {
        // data is parsed only for this code; the login code opens LoginActivity, and any other
        // code is ignored.
        if("00000000".equals(code)) {
            List<CollectBean> collects = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<CollectBean>>() {
            });
            if (collects != null) {
                list.addAll(collects);
            }
            // The page counter moves on even when the parse returns null or an empty page.
            currentPage++;
            // Checks the whole accumulated list, not just this page: an empty later page keeps the
            // rows already loaded visible.
            if (list.size()==0){
                //没有收藏数据
                act_notice_no_data.setVisibility(View.VISIBLE);
                act_notice_no_data_tv.setText(getResources().getString(R.string.collect_no_data));
                xRecyclerView.setVisibility(View.GONE);
            }else { //显示列表
                if (currentPage==1){
                    act_notice_no_data.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            adapter.notifyDataSetChanged();

        }else if("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
    }

    private void swichView(){


    }
}

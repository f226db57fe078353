/*
 * Shows the paged post list of one board, named by the Intent extras boardId and boardName, in an
 * XRecyclerView with pull-to-refresh and load-more. From it the user can open a post, add its
 * author as a friend or write a new post in the board. Every request goes through netWorkUtill
 * with an action code, and onReceive dispatches on it: 1004 for the first load, 1 for refresh, 2
 * for load more and 1021 for add friend. loadData callers and bindAdapter share currentPage, and
 * bindAdapter advances it after each accepted page.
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
import cn.evlenix.yuntumizhi.activity.NewPostActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewestAdapter;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.bean.NewstListBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.FloatView;
import cn.evlenix.yuntumizhi.view.SVProgressHUD;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版专题
 */
public class NewSpecialAcitivty extends BaseActivity {

    private NewestAdapter adapter;
    /**
     * Backs the adapter directly: every change must be followed by notifyDataSetChanged, and click
     * positions index into it.
     */
    List<NewstBean> list = new ArrayList<>();
    private String boardId;
    private String boardName;
    /**
     * Next page to request on load more; a refresh reply resets it to 1 and bindAdapter raises it.
     */
    private int currentPage=1;
    private SVProgressHUD svProgressHUD;
    private XRecyclerView xRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_special);
        svProgressHUD = new SVProgressHUD(getParent());
        // initFloat must run before initView because it assigns xRecyclerView, which initView then
        // configures.
        initFloat();
        initTitle();
        initView();
        svProgressHUD.showWithStatus(getParent(),getResources().getString(R.string.loadding));
        // The first load asks for page 1 with action 1004, which clears the list but neither
        // scrolls nor touches the refresh spinner.
        loadData(1,1004);

    }

    private void initView() {
        boardId = getIntent().getStringExtra("boardId");
        boardName = getIntent().getStringExtra("boardName");
        simple_title_right.setText(getResources().getString(R.string.special_right));
        simple_title_right.setVisibility(View.GONE);
        simple_title_rightIv.setVisibility(View.VISIBLE);
        simple_title_rightIv.setImageResource(R.mipmap.write_article);
        simple_title_rightIv.setOnClickListener(this);
        simple_title.setText(boardName);

        adapter = new NewestAdapter(this, list,1);
        xRecyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1; the reply resets currentPage before binding.
                loadData(1,1);
            }

            @Override
            public void onLoadMore() {
                // Load more asks for currentPage; for example, after the first page is bound it is
                // 2.
                loadData(currentPage,2);

            }
        });
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                NewstBean newstBean = list.get(position);
                Intent intent = new Intent(NewSpecialAcitivty.this,
                        NewestInfoActivity.class);
                intent.putExtra("newsBean",newstBean);
                intent.putExtra("isRecommend",8);
                intent.putExtra("isM",newstBean.isM());
                // topicId is sent as a String built from the post's topic id.
                intent.putExtra("topicId","" + newstBean.getTopic_id());
                startActivity(intent);
            }
        });
        adapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener() {
            @Override
            public void clickListener(View view, int position) {
                addFriend(position);
            }
        });
    }

    /**
     * Sends an add request for the author of the post at position, with the author's user id and
     * nickname and the current user's token and secret. The reply returns as action 1021, where
     * status 00000000 only redraws the list.
     */
    private void addFriend(int position) {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("type", "add");
        getParamsUtill.add("fuid", list.get(position).getUser_id());
        getParamsUtill.add("fname", list.get(position).getUser_nick_name());
        netWorkUtill.requestAddFriend(getParamsUtill, this, 1021);
        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_simple_title_back:
                finish();
                break;
            case R.id.act_simple_title_rightIv:
                Intent intent2 = new Intent(this,NewPostActivity.class);
                intent2.putExtra("boardId",this.boardId);
                intent2.putExtra("boardName",this.boardName);
                intent2.putExtra("post","1");
                startActivity(intent2);
                break;
        }
    }

    /**
     * Binds the float view and the recycler view and links them through setFloatViewView.
     */
    private void initFloat() {
        floatView = (FloatView) findViewById(R.id.act_new_special_float);

        xRecyclerView = (XRecyclerView) findViewById(R.id.act_new_special_recyclerView);
        setFloatViewView(xRecyclerView,floatView);

    }


    @Override
    public void onFile(int action, Object object) {
        super.onFile(action, object);
        // On a failed request the HUD is dismissed and both spinners are stopped.
        svProgressHUD.dismiss(getParent());
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
    }

    @Override
    public void onReceive(int action, String status, String result, Object object) {
        super.onReceive(action, status, result, object);
        // The HUD is dismissed for every action, including refresh and load more, which never
        // showed it.
        svProgressHUD.dismiss(getParent());
        switch (action) {
            case 1:
                // Reset before bindAdapter, so a refreshed first page ends with currentPage at 2
                // and an empty one triggers the no-posts toast.
                currentPage=1;
                xRecyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                list.clear();
                adapter.notifyDataSetChanged();
                bindAdapter(status, result, object);
                break;
            case 2:
                xRecyclerView.loadMoreComplete();
                bindAdapter(status, result, object);
                break;
            case 1021:
                if ("00000000".equals(status)) {
                    adapter.notifyDataSetChanged();
                } else if ("00100001".equals(status)) {
                    // Status 00100001 sends the user to LoginActivity, as bindAdapter does.
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    toast(result);
                }
                break;
            case 1004:
                list.clear();
                bindAdapter(status,result,object);
                break;
        }
    }

    /**
     * Parses the reply object as a NewstListBean and appends its posts. An empty page while
     * currentPage is 1 shows a no-posts toast and leaves currentPage at 1. Any other page with
     * status 00000000, even an empty later one, is appended and raises currentPage by one. Status
     * 00100001 shows a hint and opens LoginActivity; other statuses are ignored.
     */
    private void bindAdapter(String status, String result, Object object) {
        if(status.equals("00000000")){
            NewstListBean listBean = GsonUtill.getObejctFromJSON(object.toString(),
                    NewstListBean.class);
            List<NewstBean> list0 = listBean.getList();
            if(list0.size() == 0&&currentPage==1){
                toast("暂时没任何帖子");
                return;
            }
            list.addAll(list0);
            adapter.notifyDataSetChanged();
            currentPage++;
        }else if("00100001".equals(status)){
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }


    }

    /**
     * Requests one page of 20 posts from the board. type is passed through as the action code that
     * onReceive switches on, so the reply is bound only for 1, 2 or 1004.
     */
    public void loadData(int page, int type){
        LOG_TAG = "SpecialAcitivty";
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("boardId", boardId);
        getParamsUtill.add("page", "" + page);
        getParamsUtill.add("pageSize", "20");
        netWorkUtill.requestSpecial(type, getParamsUtill, this);
        Constants.log_i(LOG_TAG, "initData", Constants.SPECIALLIST_URL + getParamsUtill.getApandParams());

    }
}

/*
 * Shows one board's posts in a paged pull-to-refresh list, and lets the user open a post, start a
 * new post in the board, or add a post's author as a friend. Every request carries a numeric tag
 * that onReceive switches on: 1004 for the first load, 1 for refresh, 2 for load-more and 1021 for
 * add-friend. Post replies go through bindAdapter, which appends to list and advances currentPage.
 * The board id and name come from the launching Intent and are read in initView before the first
 * request is sent.
 */
package cn.evlenix.yuntumizhi.m.activity;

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

public class MNewListAcitivty extends BaseActivity {

    /**
     * Posts shown in the list; cleared and appended in place, and the item and add-friend clicks
     * index into it by adapter position.
     */
    List<NewstBean> list = new ArrayList<>();

    /**
     * Page number the next load-more asks for; bindAdapter raises it after each successful page,
     * so after a first page of 20 posts it is 2.
     */
    private int currentPage = 1;
    private NewestAdapter adapter;
    private XRecyclerView xRecyclerView;
    private SVProgressHUD svProgressHUD;
    private String boardId;
    private String boardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_special);

        svProgressHUD = new SVProgressHUD(getParent());
        // initFloat must run before initView, because it assigns xRecyclerView, which initView
        // then sets up.
        initFloat();
        initTitle();
        initView();
        svProgressHUD.showWithStatus(getParent(), getResources().getString(R.string.loadding));
        // The first load is tagged 1004, whose reply clears the list before binding; currentPage
        // is still 1 here, so an empty first page shows the empty-list toast.
        loadData(1, 1004);
    }


    private void initView() {
        // Both extras are read before loadData runs, because each request sends boardId; the name
        // becomes the title.
        boardId=getIntent().getStringExtra("boardId");
        boardName=getIntent().getStringExtra("boardName");
        simple_title_right.setText(getResources().getString(R.string.special_right));
        // The text action is hidden and the pen icon is shown instead; its clicks reach onClick
        // through this activity.
        simple_title_right.setVisibility(View.GONE);
        simple_title_rightIv.setVisibility(View.VISIBLE);
        simple_title_rightIv.setImageResource(R.mipmap.write_article);
        simple_title_rightIv.setOnClickListener(this);
        simple_title.setText(boardName);
        adapter = new NewestAdapter(MNewListAcitivty.this, list, 1,true);
        xRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1; onReceive then resets currentPage and clears the
                // list.
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the page currentPage points at, which bindAdapter has already
                // moved past the last page loaded.
                loadData(currentPage, 2);
            }
        });
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                NewstBean bean = list.get(position);
                Intent intent = new Intent(MNewListAcitivty.this, NewestInfoActivity.class);
                // The detail screen gets the whole post, its topic id as a string, and 8 under
                // isRecommend.
                intent.putExtra("newsBean", bean);
                intent.putExtra("isRecommend", 8);
                intent.putExtra("topicId", bean.getTopic_id() + "");
                startActivity(intent);
            }
        });
        adapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener(){

            @Override
            public void clickListener(View view, int position) {
                addFriend(position);
            }
        });

    }

    /**
     * Sends a friend request for the author of the post at the given position, taking the user id
     * and nickname from list; the reply comes back tagged 1021.
     */
    private void addFriend(int position) {
        svProgressHUD.showWithStatus(MNewListAcitivty.this, getResources().getString(R.string.loadding));
        GetParamsUtill startParams = new GetParamsUtill();
        startParams.add("token", getUserInfo().getToken());
        startParams.add("secret", getUserInfo().getSecret());
        startParams.add("type", "add");
        startParams.add("fuid", list.get(position).getUser_id());
        startParams.add("fname", list.get(position).getUser_nick_name());
        netWorkUtill.requestAddFriend(startParams, MNewListAcitivty.this, 1021);
        // The log line records only the action URL, not the request parameters.
        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_simple_title_back:
                finish();
                break;
            // The pen icon opens the new-post screen for this board, with isM set to true and post
            // passed as the string 1.
            case R.id.act_simple_title_rightIv:
                Intent intent=new Intent(MNewListAcitivty.this,NewPostActivity.class);
                intent.putExtra("boardId",boardId);
                intent.putExtra("boardName",boardName);
                intent.putExtra("isM",true);
                intent.putExtra("post","1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initFloat() {
        floatView = (FloatView) findViewById(R.id.act_new_special_float);
        xRecyclerView = (XRecyclerView) findViewById(R.id.act_new_special_recyclerView);
        setFloatViewView(xRecyclerView, floatView);
    }

    @Override
    public void onFile(int status, Object content) {
        super.onFile(status, content);
        // Dismisses the HUD and stops the load-more and refresh spinners on a failed request.
        svProgressHUD.dismiss(getParent());
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
    }

    @Override
    public void onReceive(int status, String statusCode, String message, Object content) {
        super.onReceive(status, statusCode, message, content);
        // The HUD is dismissed before branching, so every tag, including unhandled ones, ends the
        // loading indicator.
        svProgressHUD.dismiss(getParent());
        switch (status) {
            case 1:
                // Refresh resets the page to 1 and empties the list before binding, so the new
                // page replaces the old rows and the empty-page check in bindAdapter applies; with
                // 20 posts returned, currentPage ends at 2.
                currentPage = 1;
                xRecyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                list.clear();
                // Notifying right after clear keeps the adapter from showing rows that are no
                // longer in list while the reply is parsed.
                adapter.notifyDataSetChanged();
                bindAdapter(statusCode, message, content);
                break;
            case 2:
                // Load-more appends to the existing rows without clearing them.
                xRecyclerView.loadMoreComplete();
                bindAdapter(statusCode, message, content);
                break;
            case 1004:
                // First-load reply: the list is cleared without a notify, because bindAdapter
                // notifies on each success path.
                list.clear();
                bindAdapter(statusCode, message, content);
                break;
            case 1021:
                // Add-friend reply: success only redraws the list, since no list data changes
                // here; code 00100001 sends the user to log in, and any other reply shows the
                // server message.
                if ("00000000".equals(statusCode)) {
                    adapter.notifyDataSetChanged();
                } else if ("00100001".equals(statusCode)) {
                    startActivity(new Intent(MNewListAcitivty.this, LoginActivity.class));
                } else {
                    toast(message);
                }
                break;
            default:
                break;
        }
    }

    private void bindAdapter(String statusCode, String message, Object content) {
        // statusCode must not be null here, because equals is called on it; codes other than the
        // two checked leave the list and page unchanged.
        if (statusCode.equals("00000000")) {
            // The reply content is parsed as a wrapper object whose getList gives the posts.
            NewstListBean newstBeanList = GsonUtill.getObejctFromJSON(content.toString(), NewstListBean.class);
            List<NewstBean> tempList = newstBeanList.getList();
            // An empty reply stops early only on page 1; an empty later page falls through, adds
            // nothing and still raises currentPage, so after an empty page 3 the next load-more
            // asks for page 4.
            if (tempList.size() == 0 && currentPage == 1) {
                toast("暂时没任何帖子");
                adapter.notifyDataSetChanged();
                return;
            }
            list.addAll(tempList);
            adapter.notifyDataSetChanged();
            currentPage++;
        } else if ("00100001".equals(statusCode)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(MNewListAcitivty.this, LoginActivity.class));
        }
    }

    /**
     * Requests one page of 20 posts of this board, together with the user's token and secret;
     * currentPage1 is the page to fetch and status is the tag that onReceive switches on.
     */
    public void loadData(int currentPage1, int status) {
        LOG_TAG = "SpecialAcitivty";
        GetParamsUtill startParams = new GetParamsUtill();
        startParams.add("token", getUserInfo().getToken());
        startParams.add("secret", getUserInfo().getSecret());
        startParams.add("boardId", boardId);
        startParams.add("page", currentPage1 + "");
        startParams.add("pageSize", "20");
        netWorkUtill.requestSpecial(status, startParams, MNewListAcitivty.this);
        // Logs the request URL with its appended parameters.
        Constants.log_i(LOG_TAG, "initData", Constants.SPECIALLIST_URL + startParams.getApandParams());
    }
}

/*
 * Runs a keyword search for posts inside the search activity's pager, pages through the results,
 * and lets the user open a post or send a friend request to its author. initView builds the list,
 * then lazyLoad registers this fragment as the activity's search listener and sends the first
 * request. Later searches arrive through actionSearch. Every request goes out through loadData or
 * addFriend with a numeric id, and onReceive switches on that id to decide how the reply changes
 * list, the adapter and the empty-state view.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.activity.SearchAcitivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewestAdapter;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchInvitationFragment extends BaseFragment implements SearchAcitivity.OnclickSeachListener {
    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.SearchInvitationFragment";

    private XRecyclerView recyclerView;
    private List<NewstBean> list = new ArrayList<>();
    private LinearLayout act_notice_no_data;

    /**
     * Set once the view exists; together with isVisible and mHasLoadedOnce it gates the first
     * automatic load in lazyLoad.
     */
    private boolean isPrepared;
    /**
     * Set only when a reply with id 1008 arrives, so a tab shown again after its first search has
     * come back does not search again.
     */
    private boolean mHasLoadedOnce;
    /**
     * Next page to request. bindAdapter advances it only when a page brings items, and the
     * empty-state view is shown only while it is still 1.
     */
    private int currentPage = 1;
    public String word;
    private NewestAdapter newestAdapter;


    @Override
    protected void lazyLoad() {
    	// All three must hold: the view is built, the tab is visible, and no first-search reply
    	// has come back yet.
    	if (isPrepared && isVisible && !mHasLoadedOnce) {
    		((SearchAcitivity) getActivity()).setOnclickSeachListener(this);
    		word=((SearchAcitivity) getActivity()).content;
            // An empty search text sends no request and shows no progress HUD, leaving the list
            // empty.
            if (!"".equals(word)) {
                svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
                loadData(1, 1008, word);
            }
    	}

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        setFloat();
    }

    private void setFloat() {
        setRecyclerView(recyclerView);
        setFloatTouch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        isPrepared = true;
        View view = View.inflate(getActivity(), R.layout.fragment_xrecyclerview_newest, null);
        initView(view);
        // The pager makes the first tab visible before it is attached; its load starts here.
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        act_notice_no_data = (LinearLayout) view.findViewById(R.id.act_notice_no_data);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasStable(true);
        newestAdapter = new NewestAdapter(getActivity(), list, 1);
        newestAdapter.setIsUid(true);
        newestAdapter.setWord(word);
        recyclerView.setAdapter(newestAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // bindAdapter already advanced currentPage after the last non-empty page, so this
                // asks for the next one, e.g. page 2 after the first 20 rows.
                loadData(currentPage, 2, word);

            }
        });
        newestAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // position indexes the same list the adapter was given, so the clicked row and the
                // bean match.
                NewstBean bean = list.get(position);
                HashMap<String, String> map=new HashMap<>();
                map.put("content",bean.getTitle());
                mJiceAPI.trackEventName("search_wz_jg", map);
                Intent intent = new Intent(getActivity(), NewestInfoActivity.class);
                intent.putExtra("newsBean", bean);
                intent.putExtra("isM", bean.isM());
                intent.putExtra("board_id", bean.getBoard_id());
                intent.putExtra("topicId", bean.getTopic_id() + "");
                intent.putExtra("isRecommend", 7);

                startActivity(intent);
            }
        });

        newestAdapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener() {
            @Override
            public void clickListener(View view, int position) {
                // addFriend reads the author's id and nickname from list at this position.
                addFriend(position);
            }
        });
        
        setFloat();

    }

    @Override
    public void actionSearch(EditText editText) {
    	svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
    	word=editText.getText().toString();
        currentPage=1;
        // Earlier results are dropped so the new search starts empty; the 1008 reply clears again
        // and notifies the adapter before appending.
        list.clear();
        newestAdapter.setWord(word);
        loadData(1, 1008, word);
    }


    /**
     * Builds the query from the signed-in user's token and secret, the keyword, the page and a
     * fixed page size of 20, and sends it with this fragment as the callback. The what id comes
     * back unchanged in onReceive and selects how the reply is handled.
     */
    public void loadData(int page, int what, String word) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        params.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        params.add("keyword", word);
        params.add("page", page + "");


        params.add("pageSize", "20");

        netWorkUtill.requestSearch(params, this, what);
        Constants.log_i(FRAGMENT_TAG, "initData", Constants.SEARCH_URL + params.getApandParams());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onReceive(int what, String state, String msg, Object obj) {
        super.onReceive(what, state, msg, obj);
        // The HUD is dismissed for every reply, whichever request produced it.
        svProgressHUD.dismiss(getActivity());
        Log.i(FRAGMENT_TAG, obj.toString());
        switch (what) {
            case 1:
                // Id 1 replaces the list: it clears, stops the refresh indicator, scrolls to the
                // top and binds, then sets currentPage back to 1.
                list.clear();
                recyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                bindAdapter(state, msg, obj);
                currentPage = 1;
                break;
            case 2:
                recyclerView.loadMoreComplete();
                bindAdapter(state, msg, obj);
                break;
            case 1008:
                // Id 1008 is the first page of a search, sent from lazyLoad or actionSearch. The
                // adapter is told the list is empty before bindAdapter appends the new rows.
                mHasLoadedOnce = true;
                list.clear();
                newestAdapter.notifyDataSetChanged();
                bindAdapter(state, msg, obj);
                break;
            // Id 1021 is the reply to addFriend; its status picks between redrawing the rows,
            // opening the login screen and showing the server message.
            case 1021:
                if ("00000000".equals(state)) {
                    newestAdapter.notifyDataSetChanged();
                } else if ("00100001".equals(state)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    toast(msg);
                }
                break;
        }


    }

    /**
     * Sends a friend request for the author of the post at position, under id 1021 so that
     * onReceive routes the reply to its friend-request case.
     */
    private void addFriend(int position) {
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());

        params.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        params.add("type", "add");
        params.add("fuid", list.get(position).getUser_id());
        params.add("fname", list.get(position).getUser_nick_name());

        netWorkUtill.requestAddFriend(params, this, 1021);
        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }

    /**
     * With status "00000000" the body is parsed as a JSON array of NewstBean, and a non-empty
     * array is appended and moves currentPage on, e.g. from 1 to 2 after 20 rows. An empty array,
     * or any status other than "00100001", shows the empty-state view only while currentPage is 1,
     * so an empty later page leaves earlier rows in place. "00100001" shows a hint and opens the
     * login screen.
     */
    private void bindAdapter(String status, String message, Object body) {

    	if (status.equals("00000000")) {
            List<NewstBean> newstBeans = GsonUtill.<List<NewstBean>>getListObjectFromJSON(body.toString(), new TypeToken<List<NewstBean>>() {
            });
            if (newstBeans != null && newstBeans.size() > 0) {
                currentPage++;
                list.addAll(newstBeans);
                newestAdapter.notifyDataSetChanged();
                act_notice_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
            	if(currentPage==1){
            		act_notice_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

            	}
                
            }
        } else {
            if ("00100001".equals(status)) {
                toast(getResources().getString(R.string.reset_hint));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }else{
            	if(currentPage==1){
            		 act_notice_no_data.setVisibility(View.VISIBLE);
                     recyclerView.setVisibility(View.GONE);

            	}
            	
            }
          
        }
    }


    @Override
    public void onFile(int what, Object obj) {
        super.onFile(what, obj);
        recyclerView.loadMoreComplete();
    }
}

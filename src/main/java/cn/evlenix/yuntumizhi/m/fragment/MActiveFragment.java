/*
 * Shows a paged list of activity posts in a fragment that sends its first request when its view is
 * built, and again through lazyLoad if that request failed. Replies are tagged 1009 for the first
 * load, 1 for refresh and 2 for load-more, and all three go through bindAdapter, which appends
 * parsed posts to list and advances currentPage. The flags isPrepared, mHasLoadedOnce and
 * mFirstLoadPending keep the first load from being sent twice: initView sets the pending flag, a
 * 1009 reply sets the loaded flag, and onFile clears the pending flag. Taps on a post or its
 * activity banner open the post detail, or the login screen for a guest.
 */
package cn.evlenix.yuntumizhi.m.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewestAdapter;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.BaseFragment;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动
 */
public class MActiveFragment extends BaseFragment {

    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.m.fragment.MActiveFragment";
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private boolean mFirstLoadPending;
    private XRecyclerView recyclerView;
    private List<NewstBean> list = new ArrayList<>();
    private NewestAdapter newestAdapter;
    /**
     * Next page for load-more: the first load (page 1) moves it on to 2, a refresh sets it to 2,
     * and each non-empty page adds one.
     */
    private int currentPage = 1;

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists, the fragment is visible and no 1009 reply has arrived
        // yet, nor is one pending.
        if (!isPrepared || !isVisible || mHasLoadedOnce || mFirstLoadPending) {
            return;
        }
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
        // This retries the first load after a failed request; status 1009 marks the first load.
        mFirstLoadPending = true;
        loadData(1, 1009);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Rebinds the base class's float handling to this list every time the fragment becomes
        // visible.
        System.out.println("是否可见 isVisible=" + isVisible);
        setFloat();
    }

    private void setFloat() {
        setRecyclerView(recyclerView);
        setFloatTouch();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Marking the fragment prepared before inflating lets a later lazyLoad call proceed; the
        // first request itself is sent from initView below.
        isPrepared = true;
        View rootView = View.inflate(getActivity(), R.layout.fragment_newest, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.act_home_pager_rv);
        recyclerView.setLoadingMoreEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newestAdapter = new NewestAdapter(getActivity(), list, 0, true);
        newestAdapter.setShow(true);
        recyclerView.setAdapter(newestAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1; the reply handler then sets currentPage to 2.
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the page currentPage points at, which bindAdapter has already
                // moved past the last non-empty page.
                loadData(currentPage, 2);
            }
        });
        newestAdapter.setOnActiveClickListener(new NewestAdapter.OnActiveClickListener() {
            @Override
            public void clickListener(View v, int position) {
                NewstBean bean = list.get(position);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("content", bean.getTitle());
                // The tap is recorded as a huodong_banner event with the post title before
                // toDetail runs, so it is counted even when a guest is sent to log in.
                mJiceAPI.trackEventName("huodong_banner", map);
                toDetail(position);
            }
        });
        newestAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                toDetail(position);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleIndex = mLayoutManager.findFirstVisibleItemPosition();
                View firstChild = mLayoutManager.findViewByPosition(firstVisibleIndex);
                // Null while only the empty header and footer are laid out (before the first page).
                if (firstChild == null) return;
                int height = firstChild.getHeight();
                int padding = firstChild.getTop();

            }
        });
        // Marked pending before sending, so a lazyLoad call that arrives before the reply does not
        // send a second 1009 request; this path shows no HUD.
        mFirstLoadPending = true;
        loadData(1, 1009);
    }

    private void toDetail(int position) {
        // Only a logged-in user gets the detail screen; a guest goes to login and position is not
        // read.
        if (Constants.is_user) {
            NewstBean bean = list.get(position);
            Intent intent = new Intent(getActivity(), NewestInfoActivity.class);
            intent.putExtra("topicId", bean.getTopic_id() + "");
            intent.putExtra("board_id", bean.getBoard_id());
            intent.putExtra("newsBean", bean);
            intent.putExtra("isM", true);
            // The detail extras also carry board_id, isM set to true, and 5 under isRecommend.
            intent.putExtra("isRecommend", 5);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Sends one page of 20, tagged with argument. The parameter shadows the field, so refresh can
     * pass 1 without touching currentPage. The host activity must be a BaseActivity, because it is
     * cast to read the user's token and secret.
     */
    public void loadData(int currentPage, int argument) {
        GetParamsUtill startParams = new GetParamsUtill();
        startParams.add("page", currentPage + "");
        startParams.add("pageSize", "20");
        startParams.add("inajax", "1");
        startParams.add("site", "1");
        startParams.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        startParams.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        netWorkUtill.requestActive(startParams, MActiveFragment.this, argument);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceive(int status, String statusCode, String message, Object content) {
        super.onReceive(status, statusCode, message, content);
        svProgressHUD.dismiss(getActivity());
        // Tags other than 1009, 1 and 2 only dismiss the HUD.
        switch (status) {
            case 1009:
                // Flagged as loaded before binding, so even a reply with an error code stops
                // lazyLoad from trying again.
                mHasLoadedOnce = true;
                bindAdapter(statusCode, message, content);
                break;
            case 1:
                recyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                list.clear();
                newestAdapter.notifyDataSetChanged();
                bindAdapter(statusCode, message, content);
                // Set after bindAdapter, so it overrides the increment made there: a refresh
                // always leaves the next load-more at page 2, even when the first page came back
                // empty.
                currentPage = 2;
                break;
            case 2:
                recyclerView.loadMoreComplete();
                bindAdapter(statusCode, message, content);
                break;

        }
    }

    /**
     * statusCode must not be null; codes other than the two checked change nothing.
     */
    private void bindAdapter(String statusCode, String message, Object content) {
        if (statusCode.equals("00000000")) {
            // The content is parsed straight into a list of posts; a null result adds nothing, but
            // the adapter is still notified.
            List<NewstBean> tempList = GsonUtill.getListObjectFromJSON(content.toString(), new TypeToken<List<NewstBean>>() {
            });
            if (tempList != null) {
                list.addAll(tempList);
            }
            newestAdapter.notifyDataSetChanged();
            // Only a non-empty page advances currentPage, so if page 3 comes back empty, the next
            // load-more asks for page 3 again.
            if (tempList != null && tempList.size() > 0) {
                currentPage++;
            }
        } else if ("00100001".equals(statusCode)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onFile(int status, Object content) {
        // A failure (always reported as 0) stops both spinners and lets lazyLoad retry the first load.
        super.onFile(status, content);
        mFirstLoadPending = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}

/*
 * Shows a paged feed of topics from board "-4" in a pull-to-refresh XRecyclerView, with a header
 * that holds a banner carousel and two shortcut tabs. loadData sends the topic request with this
 * fragment as listener. onReceive then dispatches on request types 1003, 1 and 2, where 1 and 2
 * are the flags that refresh and load-more pass to loadData. list is shared by reference with
 * newestAdapter and is filled by bindAdapter, while bindPager rebuilds the banner. currentPage
 * holds the next page for load-more: bindAdapter advances it and a refresh resets it. Item taps
 * open the detail screen when Constants.is_user is set, and the login screen otherwise.
 */
package cn.evlenix.yuntumizhi.m.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.activity.TabGroupActivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewestAdapter;
import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.BaseFragment;
import cn.evlenix.yuntumizhi.jpush.Logger;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.m.activity.MActiveListAcitivty;
import cn.evlenix.yuntumizhi.m.activity.MNewListAcitivty;
import cn.evlenix.yuntumizhi.m.adapter.MFragmentBannerAdapter;
import cn.evlenix.yuntumizhi.m.views.MBanner;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新
 */
public class MFragment extends BaseFragment {


    /**
     * Used in this class as the log tag.
     */
    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.m.fragment.MFragment";


    private XRecyclerView recyclerView;
    //------------查询最新参数-----------
    private NewestAdapter newestAdapter;
    /**
     * Backing data for newestAdapter; the positions that the adapter callbacks pass are used
     * directly as indexes into this list.
     */
    private List<NewstBean> list = new ArrayList<>();
    //页数
    private int currentPage = 2;

    //----最新功能----
    private View header;
    private MBanner newest_top_vp;
    /**
     * isFirst, isPrepared and mHasLoadedOnce together gate lazyLoad; mHasLoadedOnce is set only
     * when a type 1003 response arrives.
     */
    private boolean isFirst = true;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Written only in onInflate and then only logged.
     */
    private int tabTop;
    private View headerTabView, headerTab1View, headerTab2View;
    /**
     * A tab bar outside the list, separate from headerTabView inside the header; the scroll
     * listener and bindAdapter toggle its visibility.
     */
    private View tabView;
    /**
     * Banner items currently shown; bindPager compares each new carousel against it by topic id.
     */
    private List<CarouselBean> carouselBeanList = new ArrayList<CarouselBean>();

    @Override
    protected void lazyLoad() {

        Log.i(FRAGMENT_TAG, isPrepared + "" + isVisible + mHasLoadedOnce);

        // The first call marks the fragment prepared even if initView has not run yet.
        if (isFirst) {
            isPrepared = true;
            isFirst = false;
        }

        // Returns early unless the fragment is prepared, visible and not yet loaded by a type 1003
        // response.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Only shows the progress HUD here; onReceive dismisses it when any response arrives.
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));

    }

    //按钮点击事件
    private View.OnClickListener onTabClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both header tabs share this listener, so the view id picks the target screen.
            switch (v.getId()) {
                case R.id.tab_jingcai_iv:
                    // Started through the parent TabGroupActivity so the screen opens inside the
                    // tab host; this assumes the host activity's parent is a TabGroupActivity.
                    Intent intent = new Intent(getActivity(), MActiveListAcitivty.class);
                    ((TabGroupActivity) getActivity().getParent()).startChildActivity("MActiveListAcitivty",
                            intent);
                    break;
                case R.id.tab_remen_iv:
                    intent = new Intent(getActivity(), MNewListAcitivty.class);

                    // Passes the same board id that loadData requests, together with a display
                    // name.
                    intent.putExtra("boardId", "-4");
                    intent.putExtra("boardName", "热门话题");

                    ((TabGroupActivity) getActivity().getParent()).startChildActivity("MNewListAcitivty",
                            intent);

                    break;

            }
        }
    };

    /**
     * Requests one page of 20 topics; page starts at 1 and flag is passed as the third argument of
     * requestTopic. The token and secret come from the host's user info, so the host activity must
     * be a BaseActivity.
     */
    public void loadData(int page, int flag) {

        GetParamsUtill params = new GetParamsUtill();
        params.add("page", "" + page);
        params.add("pageSize", "20");
        params.add("boardId", "-4");
        params.add("inajax", "1");
        params.add("token", ((BaseActivity) (getActivity())).getUserInfo().getToken());
        params.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        netWorkUtill.requestTopic(params, this, flag);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setFloat() {
        setRecyclerView(recyclerView);
        setFloatTouch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 with flag 1, which clears the list, scrolls to the top and
        // rebuilds the banner.
        loadData(1, 1);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        System.out.println(FRAGMENT_TAG + "是否可见 isVisible=" + isVisible);
        // Re-attaches the recycler for the floating behaviour each time the fragment becomes
        // visible, as initView does once.
        setFloat();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Marks the fragment prepared as soon as its view is built, which lazyLoad checks.
        isPrepared = true;

        View view = View.inflate(getActivity(), R.layout.m_fragment_list, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        tabView = view.findViewById(R.id.tab_view);

        //----banner---
        header = LayoutInflater.from(getActivity()).inflate(R.layout.m_header_fragment_banner, (ViewGroup) view, false);
        // The banner is filled later by bindPager, once a successful response carries a "carousel"
        // array.
        newest_top_vp = (MBanner) header.findViewById(R.id.fragment_newest_top_vp);
        headerTabView = header.findViewById(R.id.header_tab_view);
        headerTab1View = header.findViewById(R.id.tab_remen_iv);
        headerTab2View = header.findViewById(R.id.tab_jingcai_iv);
        headerTab1View.setOnClickListener(onTabClick);
        headerTab2View.setOnClickListener(onTabClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The banner and header tabs scroll with the list as its header instead of being fixed
        // above it.
        recyclerView.addHeaderView(header);
        // The adapter receives the same list instance, so adding to or clearing list and then
        // calling notifyDataSetChanged updates the rows.
        newestAdapter = new NewestAdapter(getActivity(), list, 1, 1, true);
        newestAdapter.setShow(false);
        recyclerView.setAdapter(newestAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh always restarts at page 1 with flag 1.
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for currentPage with flag 2, which onReceive appends instead of
                // replacing.
                loadData(currentPage, 2);
            }
        });

        newestAdapter.setPersonClickListener(new NewestAdapter.OnPersonClickListener() {
            @Override
            public void clickListener(View v, int position) {
                // Records the tap as an analytics event before opening the same detail screen as a
                // normal item tap.
                mJiceAPI.trackEventName("tuijian_posting");
                toDetail(position);

            }
        });

        //banner头点击事件
        newestAdapter.setOnTopicPicClickListener(new NewestAdapter.OnTopicPicClickListener() {
            @Override
            public void clickListener(View view, int position) {
                // The topic title goes into the analytics event before navigating.
                NewstBean b = list.get(position);
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("content", b.getTitle());
                mJiceAPI.trackEventName("tuijian_banner", maps);
                toDetail(position);

            }
        });

        //稿件点击事件
        newestAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                toDetail(position);
            }
        });

        //添加好友点击事件
        newestAdapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener() {
            @Override
            public void clickListener(View v, int position) {

                addFriend(position);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("NGC", "onScrolled");
                int currentPosition = 0;
                Log.e("NGC", "onScrolled::::dx:" + dx);
                Log.e("NGC", "onScrolled::::dy:" + dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager != null && manager instanceof LinearLayoutManager) {
                    LinearLayoutManager llManager = (LinearLayoutManager) manager;
                    // The first visible adapter position decides whether the outer tabView shows.
                    // For example, position 3 gives VISIBLE and position 1 gives GONE, whichever
                    // way the list scrolls.
                    currentPosition = llManager.findFirstVisibleItemPosition();
                    currentPosition = llManager.findFirstVisibleItemPosition();
                    if (dy < 0) {
                        tabView.setVisibility(currentPosition > 1 ? View.VISIBLE : View.GONE);
                    } else {
                        tabView.setVisibility(currentPosition > 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }

        });

        setFloat();

    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Reads the top offset of the header's tab row and only logs it.
        tabTop = headerTabView.getTop();
        Logger.e("tabTop", "tabTop:" + tabTop);
    }

    private void toDetail(int position) {
        // Both branches below need the bean because even the login screen receives its topic id.
        NewstBean bean = list.get(position);

        Log.i("MFragment", "Constants.is_user=" + Constants.is_user);

        // With a user session the detail screen opens directly and receives the counters, the
        // position and the whole bean.
        if (Constants.is_user) {

            Intent intent = new Intent(getActivity(), NewestInfoActivity.class);

            intent.putExtra("topicId", "" + bean.getTopic_id());
            intent.putExtra("isRecommend", 4);
            intent.putExtra("hits", bean.getHits());
            intent.putExtra("replies", bean.getReplies());
            intent.putExtra("position", position);
            intent.putExtra("newsBean", bean);
            intent.putExtra("isM", true);
            startActivity(intent);

        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("topicId", "" + bean.getTopic_id());

            // The login screen receives the screen name and topic id alongside the intent.
            intent.putExtra("active", "NewestInfoActivity");
            startActivity(intent);

        }


    }

    /**
     * 添加好友
     */
    private void addFriend(int position) {
        // The HUD is dismissed in both callbacks, whether the request succeeds or fails.
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", ((BaseActivity) (getActivity())).getUserInfo().getToken());
        params.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        params.add("type", "add");
        // The friend to add is the author of the tapped item, taken from list by position.
        params.add("fuid", list.get(position).getUser_id());
        params.add("fname", list.get(position).getUser_nick_name());
        netWorkUtill.requestAddFriend(params, new MyReceiveDataListener() {

            @Override
            public void onReceive(int requestType, String errCode, String errMsg, Object object) {
                svProgressHUD.dismiss(getActivity());
                // The session-expired code only shows a toast and returns, so the branch below for
                // the same code is not reached.
                if ("00100001".equals(errCode)) {
                    toast("请重新登录");
                    return;
                }
                // On success the server message is shown and page 1 is reloaded, so the rows
                // reflect the new friend state.
                if ("00000000".equals(errCode)) {
                    toast(errMsg);

                    loadData(1, 1);
                } else if ("00100001".equals(errCode)) {
                    //" 重新登录"
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    toast(errMsg);
                }

            }

            @Override
            public void onFile(int requestType, Object object) {
                svProgressHUD.dismiss(getActivity());
            }
        }, 1021);
        // Logging only; it runs right after the request is queued, not after the reply.
        Constants.log_i("CarFriendAdapter", "initData",
                Constants.ADD_FRIEND_ACTION);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceive(int requestType, String errCode, String errMsg, Object object) {
        super.onReceive(requestType, errCode, errMsg, object);
        svProgressHUD.dismiss(getActivity());
        // The response object is logged through toString, so a null object would throw here.
        Log.i(FRAGMENT_TAG, object.toString());

        switch (requestType) {
            //-----------------------最新------------------------
            case 1003://最新

                // The first-load type appends to list without clearing it and also builds the
                // banner.
                mHasLoadedOnce = true;
                recyclerView.refreshComplete();
                bindAdapter(errCode, errMsg, object);
                bindPager(errCode, errMsg, object);

                break;

            case 1:
                recyclerView.refreshComplete();
                // Scrolls to the top and clears the rows before binding, so refreshed data never
                // follows stale rows.
                recyclerView.smoothScrollToPosition(0);
                list.clear();
                newestAdapter.notifyDataSetChanged();
                bindAdapter(errCode, errMsg, object);
                bindPager(errCode, errMsg, object);

                // Overrides the increment made in bindAdapter. For example, a non-empty page 1
                // raises currentPage from 2 to 3, and this sets it back to 2 so the next load-more
                // asks for page 2.
                currentPage = 2;
                break;

            case 2:
                // Load-more appends rows only and leaves the banner untouched.
                recyclerView.loadMoreComplete();
                bindAdapter(errCode, errMsg, object);
                break;
        }
    }

    /**
     * 绑定适配器
     */
    private void bindAdapter(String errCode, String errMsg, Object object) {

        // Only the code "00000000" counts as success; the topics are read from the "list" array of
        // the response.
        if (errCode.equals("00000000")) {
            try {

                JSONObject jsonObject = new JSONObject(object.toString());
                JSONArray array = jsonObject.optJSONArray("list");
                TypeToken<List<NewstBean>> typeToken = new TypeToken<List<NewstBean>>() {
                };
                List<NewstBean> listsss = GsonUtill.getListObjectFromJSON(array.toString(), typeToken);
                // Appends, so callers that need a fresh list must clear it first, as case 1 does.
                list.addAll(listsss);

                newestAdapter.notifyDataSetChanged();
                // Advances only on a non-empty page, so an empty last page is asked for again. For
                // example, currentPage 4 with no items stays 4.
                if (listsss != null && listsss.size() > 0) {
                    currentPage++;
                }
                // Hides the outer tab bar after each successful bind, until the scroll listener
                // shows it again.
                tabView.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("00100001".equals(errCode)) {
            // The session-expired code shows the reset hint and opens the login screen.
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

    }

    private void bindPager(String errCode, String errMsg, Object object) {
        if (errCode.equals("00000000")) {
            try {

                JSONObject jsonObject = new JSONObject(object.toString());
                // Banner items are read from the "carousel" array of the same response that
                // bindAdapter reads.
                JSONArray array = jsonObject.optJSONArray("carousel");
                TypeToken<List<CarouselBean>> typeToken = new TypeToken<List<CarouselBean>>() {
                };
                List<CarouselBean> listsss = GsonUtill.getListObjectFromJSON(array.toString(), typeToken);

                boolean isUpdate = false;

                // isUpdate becomes true if any current banner topic id appears again in the new
                // carousel. For example, old [a,b] and new [b,c] keep the old banner, while new
                // [c,d] replaces it. On the first load the current list is empty, so the banner is
                // always built.
                for (CarouselBean cb : carouselBeanList) {
                    for (CarouselBean ce : listsss) {
                        if (cb.getTopic_id().equals(ce.getTopic_id())) {
                            isUpdate = true;
                        }
                    }
                }
                if (isUpdate == false) {
                    carouselBeanList.clear();
                    carouselBeanList.addAll(listsss);
                    // A new adapter is built over the replaced items, and the page-change listener
                    // receives the new items.
                    MFragmentBannerAdapter pagerAdapter = new MFragmentBannerAdapter(getFragmentManager(), carouselBeanList);
                    newest_top_vp.setOnPageChangeListener(listsss);
                    newest_top_vp.setAdapter(pagerAdapter);
                    newest_top_vp.setAutoScroll(true);
                } else {
                    // When at least one topic id is shared, the existing banner is kept and only
                    // auto-scroll is re-enabled.
                    newest_top_vp.setAutoScroll(true);
                }
                Log.i("carouselBeanList", "carouselBeanList" + carouselBeanList.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFile(int requestType, Object object) {
        super.onFile(requestType, object);
        // A failed request ends both the refresh and the load-more indicators, because the failure
        // does not say which one was pending.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

}

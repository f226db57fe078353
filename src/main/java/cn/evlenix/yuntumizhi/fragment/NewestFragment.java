/*
 * Shows a paged feed of NewstBean topics with pull-to-refresh and load-more, and restyles the
 * host's tab strip each time this tab becomes visible. initView marks the fragment prepared and
 * sets up the list; lazyLoad then fetches page 1 once with request code 1006. Refresh (code 1) and
 * load-more (code 2) go through the same loadData, and onReceive passes their replies to
 * bindAdapter, which appends rows and moves currentPage. Clicking a row, its picture or its author
 * goes through toDetail; the follow button sends an add-friend request that is answered under code
 * 1021.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.SpaceItemDecoration;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStripHome;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewestFragment extends BaseFragment implements View.OnClickListener{


    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.NewestFragment";
    private XRecyclerView recyclerView;
    private NewestAdapter newestAdapter;
    private List<NewstBean> list = new ArrayList<NewstBean>();
    /**
     * Next page for load-more: the first load (page 1) moves it on to 2, a refresh sets it to 2,
     * and each non-empty page adds one.
     */
    private int currentPage = 1;
    /**
     * Set in initView, so lazyLoad can only fetch once the views exist.
     */
    private  boolean  isPrepared;
    /**
     * Set by the 1006 reply, so a later visible event does not reload the first page.
     */
    private  boolean  mHasLoadedOnce;


    @Override
    protected void lazyLoad() {
        // Logs the three gating flags joined together, in the order isPrepared, isVisible,
        // mHasLoadedOnce.
        Log.i(FRAGMENT_TAG,isPrepared+""+isVisible+""+mHasLoadedOnce);
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
            // Page 1 under code 1006, which onReceive treats as the first load and does not clear
            // the list for.
            loadData(1, 1006);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        System.out.println("是否可见isVisible="+isVisible);
        setFloat();
        // Compares the current time with a fixed millisecond cutoff. Before it, the tab strip gets
        // the text_festival color and the navigation_bar_grond image; from then on it gets black
        // text on a white background.
        if (System.currentTimeMillis() < 1550592000000L) {
            mTabs.setTextColor(R.color.text_festival);
            mTabs.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.navigation_bar_grond));
        } else {
            mTabs.setTextColor(R.color.black);
            mTabs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }

    }

    private void setFloat() {
        setRecyclerView(recyclerView);
        setFloatTouch();
    }

    private   View   rootView;

    /**
     * isPrepared is set before inflating, and rootView is assigned before initView(View) runs,
     * because that method pads rootView.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        isPrepared = true;

        Log.i(FRAGMENT_TAG, "initView");

        rootView =  View.inflate(getActivity(), R.layout.fragment_newest, null);
        initView(rootView);

        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fixed request fields: page size 20, boardId "-1" and inajax "1", plus the user's token and
     * secret, read from a host that must be a BaseActivity. requestCode comes back in onReceive
     * unchanged.
     */
    public void loadData(int page, int requestCode) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("page", page + "");
        utill.add("pageSize", "20");
        utill.add("boardId", "-1");
        utill.add("inajax", "1");
        utill.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        netWorkUtill.requestTopic(utill, this, requestCode);
        Constants.log_i(FRAGMENT_TAG, "initData", Constants.TOPIC_URL);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private PagerSlidingTabStripHome mTabs;
    /**
     * mTabs is looked up in the activity's view tree, not the fragment's, so the host layout must
     * contain R.id.tabs.
     */
    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //RecyclerView的适配器
        newestAdapter = new NewestAdapter(getActivity(), list, 2);
        newestAdapter.setShow(true);
        recyclerView.setAdapter(newestAdapter);

        // Adds a space decoration of 5 between the feed rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));

        mTabs=(PagerSlidingTabStripHome) getActivity().findViewById(R.id.tabs);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Asks for currentPage, which already names the next page after a successful bind.
                loadData(currentPage, 2);
            }
        });
        /**
         * 点击了顶部的图片
         */
        newestAdapter.setOnTopicPicClickListener(new NewestAdapter.OnTopicPicClickListener() {
            @Override
            public void clickListener(View view, int position) {
                // The clicked topic's title goes into the tracking event map before the detail
                // screen opens.
                NewstBean newstBean = list.get(position);
                // 数据集合
                HashMap<String, String> maps = new HashMap<String, String>();
                // 如果有两个可变参数就继续往下put便可
                maps.put("content",newstBean.getTitle());
                mJiceAPI.trackEventName("zuixin_banner", maps);
                toDetail(position);
            }
        });

        /**
         * 点击了个人的头像
         */
        newestAdapter.setPersonClickListener(new NewestAdapter.OnPersonClickListener() {
            @Override
            public void clickListener(View view, int position) {
                mJiceAPI.trackEventName("zuixin_posting");
                toDetail(position);
            }
        });
        /**
         * RecyclerView的每一个item的点击事件
         */
        newestAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                toDetail(position);
            }
        });

        /**
         * RecyclerView的滚动状态的监听
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findViewByPosition returns null when no row is visible; height and top are
                // computed but unused.
                View firstView = lm.findViewByPosition(lm.findFirstVisibleItemPosition());
                if (firstView == null) return;
                int height = firstView.getHeight();

                int top = firstView.getTop();
            }


        });


        /**
         * 关注该车友
         */
        newestAdapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener() {
            @Override
            public void clickListener(View view, int position) {
                addFriend(position);
            }
        });

        // Pads the root by the tab strip's height as measured at this moment; the padding is 0 if
        // the strip has not been measured yet.
        rootView.setPadding(0, mTabs.getMeasuredHeight(), 0, 0);

    }

    /**
     * position indexes list, the same object the adapter shows, so it matches the clicked row. The
     * topic id is sent as a string and isRecommend as 6. When Constants.is_user is false,
     * LoginActivity opens instead.
     */
    private void toDetail(int position){
        if (Constants.is_user){
            NewstBean newstBean = list.get(position);
            Intent intent = new Intent(getActivity(), NewestInfoActivity.class);
            intent.putExtra("board_id", newstBean.getBoard_id());
            intent.putExtra("topicId",  newstBean.getTopic_id() + "");
            intent.putExtra("newsBean", newstBean);
            intent.putExtra("isM",newstBean.isM());
            intent.putExtra("isRecommend", 6);
            startActivity(intent);
        }else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    /**
     * 关注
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


    @Override
    public void onReceive(int requestCode, String code, String message, Object data) {
        super.onReceive(requestCode, code, message, data);
        svProgressHUD.dismiss(getActivity());
        Log.i(FRAGMENT_TAG,data.toString());
        switch (requestCode) {
            case 1006:
                mHasLoadedOnce= true;
                bindAdapter(code, message, data);
                break;
            // On success refresh clears the list before binding and then resets currentPage
            // to 2.
            case 1:
                recyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                if ("00000000".equals(code)) list.clear();
                bindAdapter(code, message, data);
                if ("00000000".equals(code)) currentPage = 2;
                break;
            case 2:
                recyclerView.loadMoreComplete();
                bindAdapter(code, message, data);
                break;
            // On success the adapter is only redrawn and the list data itself is left as it is.
            // The "00100001" code opens LoginActivity, and any other code shows the server
            // message.
            case 1021:
                if ("00000000".equals(code)) {
                    newestAdapter.notifyDataSetChanged();
                } else if ("00100001".equals(code)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    toast(message);
                }
                break;
        }
    }

    /**
     * On the success code it appends the parsed page and redraws. Example: load-more with
     * currentPage 2 brings 20 rows, so currentPage becomes 3. An empty page leaves currentPage at
     * 2, so the next load-more asks for page 2 again. On refresh this step moves currentPage to 2
     * only for case 1 to set it to 2 again.
     */
    private void  bindAdapter(String code, String message, Object data){
        if (code.equals("00000000")) {
            List<NewstBean> list2 = GsonUtill.getListObjectFromJSON(data.toString(), new
                    TypeToken<List<NewstBean>>() {
            });
            if (list2 != null) {
                list.addAll(list2);
            }
            newestAdapter.notifyDataSetChanged();
            // A null or empty page does not advance currentPage.
            if (list2!=null&&list2.size()>0){
                currentPage = currentPage + 1;
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void onResume() {
        super.onResume();
    }

    @Override
    public void referClick() {
        super.referClick();
    }

    @Override
    public void backClick() {
        super.backClick();
    }

    /**
     * Failure callback: it stops both spinners because it cannot tell whether refresh or load-more
     * started the request.
     */
    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }


    private void registerReceiver() {
    }
}

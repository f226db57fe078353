/*
 * Shows a paged, pull-to-refresh list of activity posts on the home tab. The first load is
 * deferred until the fragment is both laid out and visible. loadData then sends a page request
 * whose answer returns through onReceive, where the request id picks between initial load, refresh
 * and load-more. All three paths funnel into bindAdapter, which appends to the list shared with
 * the adapter and advances currentPage. Becoming visible also restyles the activity's tab strip
 * and hands the list to the base class's floating-button logic.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStripHome;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*活动模块fragment，首页*/

public class ActiveFragment extends BaseFragment {

    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.ActiveFragment";

    // 请求标识
    private static final int REQUEST_DATA = 1009;
    /**
     * These are request ids echoed back to onReceive. The initial load uses REQUEST_DATA, and
     * these two tell a pull refresh from a load-more.
     */
    private static final int REFRESH_DATA = 1;
    private static final int REQUEST_MORE_DATA = 2;

    private XRecyclerView recyclerView;
    private NewestAdapter newestAdapter;
    private List<NewstBean> list = new ArrayList<>();
    /**
     * Next page for load-more: the first load (page 1) moves it on to 2, a refresh sets it to 2,
     * and each non-empty page adds one.
     */
    private int currentPage = 1;
    /**
     * Set as soon as the first load answers, whatever its result code, so lazyLoad never fires
     * again. A failure reported through onFile leaves it false, so the next time the fragment
     * becomes visible the load is retried.
     */
    private boolean mHasLoadedOnce;
    private boolean isPrepared;// 用来标记是否已经初始化完成
    private PagerSlidingTabStripHome mTabs;

    @Override
    protected void lazyLoad() {
        Log.i("ActiveFragment","懒加载");
        // All three guards matter because a visibility callback can arrive before onCreateView,
        // and tab switches call this repeatedly.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //请求网络
        svProgressHUD.showWithStatus(getActivity(),getResources().getString(R.string.loadding));
        loadData(1,REQUEST_DATA);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        System.out.println("是否可见 isVisible="+isVisible);
        //可见的时候去执行请求网络操作
        setFloat();
        // Before a fixed timestamp the strip gets the festival text colour and background image.
        // After it, the strip shows black text on white.
        if (System.currentTimeMillis() < 1550592000000L) {
            //春节
            mTabs.setTextColor(R.color.text_festival);
            mTabs.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.navigation_bar_grond));
        } else {
            mTabs.setTextColor(R.color.black);
            mTabs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));// 默认背景
        }
    }

    /**
     * Copies this list into the base class's own recyclerView field, which backClick and the
     * float-button scroll listener use. The base registers that listener with setOnScrollListener,
     * which replaces any earlier one, so repeated visibility does not pile up listeners.
     */
    private void setFloat() {
        setRecyclerView(recyclerView);
        setFloatTouch();
    }

    @Override
    public View initView(LayoutInflater inflater) {

        // Marked before the view is built, so lazyLoad's guard passes once the fragment is also
        // visible.
        isPrepared = true;
        View view = View.inflate(getActivity(), R.layout.fragment_newest, null);
        initView(view);
        return view;
    }//请求网络放至onVisible() 中

    private void initView(View view){
        //控件初始化
        recyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);

        recyclerView.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares the list instance, so refresh and bindAdapter change what it shows
        // and only need to call notifyDataSetChanged.
        newestAdapter = new NewestAdapter(getActivity(),list,0);
        // The tab strip lives in the host activity's layout, not in this fragment's layout.
        mTabs = (PagerSlidingTabStripHome) getActivity().findViewById(R.id.tabs);
        newestAdapter.setShow(true);
        recyclerView.setAdapter(newestAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(1,REFRESH_DATA);
            }

            @Override
            public void onLoadMore() {
                loadData(currentPage,REQUEST_MORE_DATA);
            }
        });

        //点击
        newestAdapter.setOnActiveClickListener(new NewestAdapter.OnActiveClickListener() {
            @Override
            public void clickListener(View view, int position) {
                NewstBean newstBean = list.get(position);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("content", newstBean.getTitle());
                // Banner clicks are also reported to the analytics SDK, with the post title,
                // before the detail screen opens.
                mJiceAPI.trackEventName("huodong_banner", params);
                toDetail(position);
            }
        });

        newestAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter parents) {
                toDetail(position);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int currentPosition = manager.findFirstVisibleItemPosition();//获取可视的第一个view
                View topCellView = manager.findViewByPosition(currentPosition);
                // An empty list (only the zero-height refresh header and footer) has no visible row.
                if (topCellView == null) return;
                int itemHeight = topCellView.getHeight();
                // Estimates scroll distance by assuming every row is as tall as the top one. At
                // row 0 with height 300 and top -100, totalHeight is 100, and 100 - 300 < 0 makes
                // the strip transparent. At row 1 with top -50, totalHeight is 350 and nothing
                // changes.
                int totalHeight = currentPosition * itemHeight - topCellView.getTop();
                int slideOutHeight = itemHeight;//设置滑出多少高度就显示titleBar
                if (totalHeight - slideOutHeight < 0)
                    mTabs.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        });

        // The top padding equals the strip's measured height, so the list starts below the strip.
        view.setPadding(0,mTabs.getMeasuredHeight(),0,0);
    }

    private void toDetail(int position) {
        // Guests are sent to LoginActivity instead. Members get the post, its ids and a fixed
        // isRecommend value of 5 as extras.
        if (Constants.is_user){
            NewstBean newstBean = list.get(position);
            Intent intent = new Intent(getActivity(), NewestInfoActivity.class);
            intent.putExtra("topicId", ""+newstBean.getTopic_id());
            intent.putExtra("board_id", newstBean.getBoard_id());
            intent.putExtra("newsBean",newstBean);
            intent.putExtra("isM",newstBean.isM());
            intent.putExtra("isRecommend",5);
            startActivity(intent);
        }else {
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }
    }

    /**
     * The type argument is sent as the page number, with 20 rows per page, together with the token
     * and secret from the host BaseActivity. The second argument becomes the request id that
     * onReceive switches on.
     */
    public void loadData(int type,int REQUEST_DATA){
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("page", ""+type);//页码
        getParamsUtill.add("pageSize", "20");
        getParamsUtill.add("inajax","1");
        getParamsUtill.add("site","0");
        getParamsUtill.add("token", ((BaseActivity)getActivity()).getUserInfo().getToken());
        getParamsUtill.add("secret", ((BaseActivity)getActivity()).getUserInfo().getSecret());
        netWorkUtill.requestActive(getParamsUtill,this,REQUEST_DATA);
        Constants.log_i(FRAGMENT_TAG,"initData",Constants.ACTIVE_URL+getParamsUtill.getApandParams());
    }

    @Override
    public void onReceive(int requestId, String resultCode, String message, Object data) {
        super.onReceive(requestId,resultCode,message,data);
        svProgressHUD.dismiss(getActivity());
        if (REQUEST_DATA == requestId){
            mHasLoadedOnce = true;
            bindAdapter(resultCode, message, data);
        }else {
            switch (requestId){
                case REFRESH_DATA:
                    recyclerView.refreshComplete();
                    recyclerView.smoothScrollToPosition(0);
                    // On success, refresh clears the old list before binding; currentPage is reset to 2
                    // afterwards, overriding the increment done in bindAdapter.
                    boolean refreshOk = "00000000".equals(resultCode);
                    if (refreshOk) list.clear();
                    bindAdapter(resultCode, message, data);
                    if (refreshOk) currentPage = 2;
                    break;
                case REQUEST_MORE_DATA:
                    // After a failed load-more result, the list is untouched and currentPage stays
                    // put, so the next load-more asks for the same page again.
                    recyclerView.loadMoreComplete();
                    bindAdapter(resultCode, message, data);
                    break;
            }
        }
    }

    private void bindAdapter(String resultCode,String message,Object data){
        // On the success code, the response's string form is parsed as a JSON array of posts and
        // appended. A null parse adds nothing, but the adapter is still notified.
        if(resultCode.equals("00000000")){
            List<NewstBean> newstBeans = GsonUtill.getListObjectFromJSON(data.toString(),new TypeToken<List<NewstBean>>(){});
            if (newstBeans != null) {
                list.addAll(newstBeans);
            }
            newestAdapter.notifyDataSetChanged();
            // The page counter only moves forward on a non-null, non-empty result.
            if (newstBeans!=null&&newstBeans.size()>0){
                currentPage++;
            }
        }else if ("00100001".equals(resultCode)){
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }
    }

    @Override
    public void onFile(int type, Object data) {
        super.onFile(type, data);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a paged friend list in an XRecyclerView, or a list of friend requests when the tab
 * argument is 1, and sends add-friend requests. initView reads the tab to choose the request type
 * and the empty-state text, builds the list, then calls lazyLoad, which fetches page 1 under
 * request code 2023; scrolling to the end fetches currentPage under code 2. Both replies pass
 * through onReceive into bindAdapter, which appends to the shared list and advances currentPage
 * only when a page brings items. Tapping a row opens the friend's main page with its uid and
 * avatar path.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.CarFriendMainActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.CarFriendAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CarFriendBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarFriendFragment extends BaseFragment implements View.OnClickListener {
    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.CarFriendFragment";
    private XRecyclerView xRecyclerView;
    private CarFriendAdapter adapter;
    /**
     * Catalog value read from the arguments; 1 switches to the request list, and the value is also
     * passed on to the adapter.
     */
    private int tab = 0;
    private Activity activity;
    /**
     * Next page to ask for; starts at 1 and rises by one only after a page with items, so after an
     * empty reply the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Backing list shared with the adapter by reference; it is only appended to, never cleared, so
     * rows pile up page after page.
     */
    private List<CarFriendBean> list = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * Sent as the type parameter: empty for the friend list, "apply" when tab is 1.
     */
    private String type = "";
    private String no_data = "暂无好友";
    private LinearLayout act_simple_no_data;
    private TextView act_simple_no_data_tv;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    /**
     * The first call once attached forces isPrepared true; after that, loading waits until the
     * fragment is visible and happens at most once, because mHasLoadedOnce is set when the 2023
     * reply arrives. The pager makes the first tab visible before attaching it, so initView calls
     * this again.
     */
    @Override
    protected void lazyLoad() {
        if (isFirst && isAdded()){
            isPrepared = true;
            isFirst=false;
        }
        if (!isPrepared||!isVisible||mHasLoadedOnce){
            return;
        }

        // The HUD shown here is closed at the top of onReceive, whatever request code comes back.
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
        // Page 1 goes under code 2023 so that onReceive marks the first load as done; load-more
        // uses code 2 with currentPage instead.
        loadData(1, 2023);
    }

    /**
     * Hands the list to the inherited setRecyclerView, then calls setFloatTouch; runs from
     * initView and again on each onVisible.
     */
    private void setFloat() {
        setRecyclerView(xRecyclerView);
        setFloatTouch();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // setFloat passes xRecyclerView, which stays null until initView has run.
        setFloat();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        activity = getActivity();
        // Set before the lazyLoad call at the end of this method, so that call passes the
        // isPrepared check.
        isPrepared = true;
        // A missing CATLOG key reads as 0, which gives the plain friend list.
        tab = getArguments().getInt(Constants.CATLOG);
        if (tab == 1) {
            type = "apply";
            no_data = "暂无好友申请";
        }
        View view = inflater.inflate(R.layout.act_friend_simple, null);
        act_simple_no_data = (LinearLayout) view.findViewById(R.id.act_friend_simple_no_data);
        act_simple_no_data_tv = (TextView) view.findViewById(R.id.act_friend_simple_no_data_tv);
        act_simple_no_data_tv.setText(no_data);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.act_friend_simple_rv);
        Log.i(FRAGMENT_TAG, xRecyclerView + "");
        // With pull-to-refresh off, only the load-more callback below fetches further pages.
        xRecyclerView.setPullRefreshEnabled(false);

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets this fragment and the same list instance, so rows appended in
        // bindAdapter appear after notifyDataSetChanged.
        adapter = new CarFriendAdapter(getActivity(), tab, list, this);
        xRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                Intent intent = new Intent(getActivity(), CarFriendMainActivity.class);
                // Reads the tapped row straight from list by position.
                intent.putExtra("uid", list.get(position).getFuid());
                intent.putExtra("image_path", list.get(position).getUserAvatar());
                startActivity(intent);
            }
        });

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // After page 1 loads, currentPage is 2, so the first scroll to the end asks for
                // page 2.
                loadData(currentPage, 2);
            }
        });
        setFloat();
        // Called last, after the adapter and listeners exist, because its reply is bound into
        // them.
        lazyLoad();
        return view;
    }

    /**
     * 添加好友申请
     *
     * @param fuid        好友ID
     * @param note        备注
     * @param gid         好友分组ID
     * @param requestCode 请求码
     */
    public void addFriend(String fuid, String fname, String note, String gid, String extra, int requestCode) {
        svProgressHUD.showWithStatus(activity, getResources().getString(R.string.loadding));
        GetParamsUtill utill = new GetParamsUtill();
        // Token, secret and uid come from the host activity, which must be a BaseActivity or these
        // casts throw.
        utill.add("token", ((BaseActivity) activity).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) activity).getUserInfo().getSecret());
        utill.add("type", "add");
        utill.add("uid", ((BaseActivity) activity).getUserInfo().getUid());
        utill.add("fuid", fuid);
        utill.add("fname", fname);
        utill.add("note", note);
        utill.add("gid", gid);
        // The reply comes back to onReceive under requestCode; code 1021 there is passed to the
        // adapter's notifyAdaper and its message is toasted.
        netWorkUtill.requestAddFriend( utill, this, requestCode);

        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);

    }

    @Override
    public void onReceive(int request, String responseCode, String message, Object instanceObj) {
        super.onReceive(request, responseCode, message, instanceObj);
        // Closed before the switch, so every reply ends the HUD, including codes not listed below.
        svProgressHUD.dismiss(activity);
        switch (request) {
            case 2:
                // Stops the load-more footer before binding, so it also stops when the reply is
                // not a success.
                xRecyclerView.loadMoreComplete();
                bindAdapter(responseCode, message, instanceObj);
                break;
            case 2023:
                // Set whatever the response code is, so lazyLoad does not repeat a first load that
                // failed.
                mHasLoadedOnce = true;
                bindAdapter(responseCode, message, instanceObj);
                break;
            case 1021:
                adapter.notifyAdaper(responseCode, message, instanceObj);
                toast(message);
                break;
        }
    }


    /**
     * Only the success code changes the list; the expired-login code opens LoginActivity, and any
     * other code is dropped with no message.
     */
    private void bindAdapter(String responseCode, String message, Object instanceObj) {
        //00000000 成功; 00100001 登录过期，请重新登录
        if ("00000000".equals(responseCode)) {
            List<CarFriendBean> beanList = GsonUtill.getListObjectFromJSON(instanceObj.toString(), new TypeToken<List<CarFriendBean>>() {
            });//将json转成对象集合
            // Example: 20 items on page 1 grow list by 20 and make currentPage 2, while a null or
            // empty page leaves currentPage as it was.
            if (beanList != null && beanList.size() > 0) {
                list.addAll(beanList);
                adapter.notifyDataSetChanged();
                ++currentPage;
                // Hides the empty view in case an earlier empty page 1 showed it.
                act_simple_no_data.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            } else if (currentPage == 1) {
                //显示无数据视图
                act_simple_no_data.setVisibility(View.VISIBLE);
                // Reached only when page 1 is empty; an empty later page keeps the rows already
                // shown.
                xRecyclerView.setVisibility(View.GONE);

            }

            System.out.println("beanList.size()=" + (beanList == null ? 0 : beanList.size()));
        } else if ("00100001".equals(responseCode)) {
            //"登录过期，请重新登录"
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
    }

    /**
     * Fixed page size of 20; every reply returns to this fragment's onReceive under the given
     * requestCode.
     */
    public void loadData(int page, int requestCode) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        utill.add("uid", ((BaseActivity) getActivity()).getUserInfo().getUid());
        utill.add("type", type);
        utill.add("page", page + "");
        utill.add("pageSize", "20");
        netWorkUtill.requestFriendList( utill, this, requestCode);

        Constants.log_i(FRAGMENT_TAG, "initData", Constants.FRIEND_LIST_URL);
    }

    @Override
    public void onFile(int request, Object instanceObj) {
        super.onFile(request, instanceObj);
        // After any failed request the load-more footer stops, so the next scroll to the end can
        // try the same currentPage again.
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
    }

}

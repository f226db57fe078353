/*
 * Lists point orders of one type, taken from the arguments, and lets the user confirm an order
 * from a button on its row. lazyLoad fetches page 1 under request code 2203 the first time it runs
 * once the fragment is attached, and that reply replaces the whole list. A button tap posts the
 * order id to the confirm URL under code 2204. A success reply clears the list and loads page 1
 * again, so the screen refreshes after each status change. Every call here asks for page 1 with a
 * page size of 20.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.IntegralAdapter;
import cn.evlenix.yuntumizhi.bean.OrderBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分订单
 */
public class IntegralOrderFragment extends BaseFragment {

    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.IntegralOrderFragment";
    private XRecyclerView mXRecyclerView;
    private IntegralAdapter integralAdapter;
    /**
     * Order type sent with each list request: "0" unless the arguments carry one, and null if they
     * exist but lack the key.
     */
    private String type = "0";
    private boolean isFirst = true;
    /**
     * Never advanced, so lazyLoad always asks for page 1.
     */
    private int currentPage = 1;
    /**
     * Backing list shared with the adapter; it is cleared and refilled on each bound reply.
     */
    private List<OrderBean> list = new ArrayList<>();

    @Override
    protected void lazyLoad() {
        // Loads only on the first call once the fragment is attached (the pager makes it visible
        // before attaching it; initThisView then calls this again); later refreshes go through
        // upDate.
        if (isFirst && isAdded()) {
            isFirst = false;
            svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
            loadData(currentPage, 2203);
        }
    }

    /**
     * The reply arrives in onReceive under requestCode; the host activity must be a BaseActivity
     * for the token and secret casts.
     */
    public void loadData(int page, int requestCode) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        utill.add("type", type);
        utill.add("page", page + "");
        utill.add("pageSize", "20");
        netWorkUtill.postRequest(utill, this, requestCode, Constants.ORDER_LIST_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    public static IntegralOrderFragment newInstance(String type) {
        IntegralOrderFragment fragment = new IntegralOrderFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReceive(int request, String responseCode, String message, Object instanceObj) {
        super.onReceive(request, responseCode, message, instanceObj);
        // Closed for any reply, including the 2204 one whose HUD the button handler opened.
        svProgressHUD.dismiss();
        switch (request) {
            case 2203:
                // bindData and upDate take message before responseCode, the reverse of the order
                // in onReceive.
                bindData(message, responseCode, instanceObj);
                break;
            case 2204:
                upDate(message, responseCode, instanceObj);
                //刷新界面
                break;
        }

    }

    private void upDate(String message, String responseCode, Object instanceObj) {
        if ("00000000".equals(responseCode)) {
            // Cleared and redrawn before the reload, so the old rows disappear at once and the
            // 2203 reply fills the list again.
            list.clear();
            integralAdapter.notifyDataSetChanged();
            loadData(1, 2203);
        } else {
            // A failed status change leaves the current rows as they are.
            toast(message);
        }
    }

    private void bindData(String message, String responseCode, Object instanceObj) {
        if ("00000000".equals(responseCode)) {
            List<OrderBean> beanList = GsonUtill.getListObjectFromJSON(instanceObj.toString(), new TypeToken<List<OrderBean>>() {
            });
            // Replaced, not appended: each 2203 reply holds the full page 1, and a null parse
            // leaves the list empty.
            list.clear();
            if (beanList != null) {
                list.addAll(beanList);
            }
            integralAdapter.notifyDataSetChanged();
        } else if ("00100001".equals(responseCode)) {
            // An expired login toasts and opens LoginActivity, leaving the list unchanged.
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        } else {
            // Any other code only shows the server message.
            toast(message);
        }

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated root is returned unattached.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newest, null, false);
        initThisView(view);
        return view;
    }

    /**
     * 更改订单状态
     */
    public void upDateStatus(int request, String order_id) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        utill.add("order_id", order_id);
        // The caller picks the request code; the button handler uses 2204, so onReceive sends the
        // reply to upDate.
        netWorkUtill.postRequest(utill, this, request, Constants.SURE_ORDER_URL);
    }

    private void initThisView(View view) {
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        integralAdapter = new IntegralAdapter(getActivity(), list);
        mXRecyclerView.setAdapter(integralAdapter);
        // With pull-to-refresh off, the list refreshes only through upDate.
        mXRecyclerView.setPullRefreshEnabled(false);
        // getUserVisibleHint is true only for the tab now shown, so hidden tabs skip loading at
        // this point.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
        integralAdapter.setOnButtonClickListener(new IntegralAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(int position, View view) {
                //刷新界面
                svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
                // The order id is read from list at the tapped position.
                upDateStatus(2204, list.get(position).getOrder_id());
            }
        });
    }

}

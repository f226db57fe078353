/*
 * Shows one of two paged lists in a tab, picked by the "type" argument given to newInstance.
 * "notice" shows MessageBean rows that open ChatActivity and can be deleted on a long press.
 * "reply" shows MessageReplyBean rows that open NewestInfoActivity. initView builds the list and
 * connects pull-to-refresh and load-more to loadData, which sends the user's token, secret, type
 * and page. Every answer comes back through onReceive, where the request code decides whether to
 * clear the list, stop a spinner and which bind method appends rows. The first fetch runs once,
 * from lazyLoad, when the fragment is both prepared and visible; currentPage, the two lists and
 * the position field are shared by these callbacks.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import cn.evlenix.yuntumizhi.activity.ChatActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.adapter.MessageAdapter;
import cn.evlenix.yuntumizhi.adapter.MessageReplyAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.MessageBean;
import cn.evlenix.yuntumizhi.bean.MessageReplyBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {


    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.MessageFragment";

    /**
     * Key under which newInstance stores the list type and onCreate reads it back from the
     * arguments.
     */
    private static final String ARG_PARAM1 = "type";
    /**
     * Panel shown in place of the list when the first page brings no rows; bindAdapter and
     * bindAdapterReply toggle it against xRecyclerView.
     */
    private LinearLayout act_simple_no_data;
    private TextView act_simple_no_data_tv;
    /**
     * Ensures lazyLoad sets isPrepared only on its first call made while the fragment is added.
     */
    private boolean isFirst = true;
    private  boolean  isPrepared;
    /**
     * Set when the first-load reply (1025 or 1049) arrives, so showing the tab again does not
     * repeat the first load.
     */
    private  boolean  mHasLoadedOnce;
    @Override
    protected void lazyLoad() {
        // isPrepared is set on the first call once attached, not in initView. The pager makes the
        // first tab visible before attaching it, so initView calls this again.
        if (isFirst && isAdded()){
            isPrepared = true;
            isFirst = false;
        }

        // All three conditions must hold; isVisible is inherited and changes as the pager shows or
        // hides this tab.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            Log.i("MessageFragment","lazyLoad");
            svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
            // A type of "notice" starts with request code 1025 and "reply" with 1049; onReceive
            // treats these codes as the first load. Any other type loads nothing.
            if(type.equals("notice")){
                loadData(1, 1025);
            }else if(type.equals("reply")){
                loadData(1, 1049);
            }

        }

    }
    /**
     * Read in onCreate and used with equals in initView and lazyLoad, so the fragment must be
     * created through newInstance with a non-null type.
     */
    private String type;
    /**
     * Default empty-list text for the notice list; initView replaces it for the reply list before
     * it is shown.
     */
    private String no_data = "暂无私信";
    /**
     * Stores the type in the fragment arguments, which the framework keeps when it recreates the
     * fragment, so onCreate can restore it.
     */
    public static MessageFragment newInstance(String param1) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MessageFragment","onCreate");
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        activity = getActivity();
        // Picks the text before the no-data label is filled in below.
        if(type.equals("reply")){
            no_data = "暂无回复";
        }
        View view = inflater.inflate(R.layout.act_friend_simple, null);
        act_simple_no_data = (LinearLayout) view.findViewById(R.id.act_friend_simple_no_data);
        act_simple_no_data_tv = (TextView) view.findViewById(R.id.act_friend_simple_no_data_tv);
        act_simple_no_data_tv.setText(no_data);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.act_friend_simple_rv);
        Log.i(FRAGMENT_TAG, xRecyclerView + "");
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each branch sets its own refresh and load-more codes: 1 and 2 for notices, 1050 and 1051
        // for replies. With any other type no adapter is attached.
        switch (type) {
            case "notice":
                adapter = new MessageAdapter(activity, listNotice);
                xRecyclerView.setAdapter(adapter);
                xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        loadData(1, 1);
                    }

                    @Override
                    public void onLoadMore() {
                        // currentPage already points at the next page; after a first load that
                        // brought rows it is 2.
                        loadData(currentPage, 2);
                    }
                });
                adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        // The clicked row's touid tells ChatActivity which conversation to open.
                        intent.putExtra("touid",listNotice.get(position).getTouid());
                        startActivity(intent);
                    }
                });
                // Only the notice list gets a long-press delete; the reply list has no delete
                // path.
                adapter.setOnLongClickListener(new MyAdapter.OnItemLongClickListener() {
                    @Override
                    public void onLongClick(View view, int position, RecyclerView.Adapter adapter) {
                        createAlert(position);
                    }
                });
                break;
            case "reply":
                replyAdapter = new MessageReplyAdapter(listReply, activity);
                xRecyclerView.setAdapter(replyAdapter);
                xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        loadData(1, 1050);
                    }

                    @Override
                    public void onLoadMore() {
                        loadData(currentPage, 1051);
                    }
                });
                replyAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                        Intent intent = new Intent(activity, NewestInfoActivity.class);
                        // The cast needs MessageReplyBean to implement Serializable, or putExtra
                        // fails with a ClassCastException.
                        intent.putExtra("replyBean", (Serializable) listReply.get(position));
                        intent.putExtra("isRecommend", 13);
                        intent.putExtra("app_view",1);
                        intent.putExtra("topicId",listReply.get(position).getTopic_id());
                        startActivity(intent);
                    }
                });
                break;
        }
        // Runs after the adapters and listeners are in place, so the first reply already has an
        // adapter to notify.
        lazyLoad();
        return view;
    }


    private Activity activity;
    private MessageAdapter adapter;
    private List<MessageBean> listNotice = new ArrayList<>();
    private List<MessageReplyBean> listReply = new ArrayList<>();
    private int currentPage = 1;
    private MessageReplyAdapter replyAdapter;


    /**
     * Page size is fixed at 20. The requestCode is handed back unchanged in onReceive, which uses
     * it to route the reply. The host activity must be a BaseActivity, because the user's token
     * and secret come from it.
     */
    public void loadData(int page, int requestCode) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        utill.add("type", type);
        utill.add("page", page + "");
        utill.add("pageSize", "20");
        netWorkUtill.requestNews(utill, this, requestCode);
        Constants.log_i(FRAGMENT_TAG, "initData", Constants.FRIEND_LIST_URL);
    }

    @Override
    public void onReceive(int requestCode, String code, String message, Object data) {
        // The progress HUD is dismissed for every reply, including refresh and load-more replies
        // that never showed it.
        super.onReceive(requestCode, code, message, data);
        svProgressHUD.dismiss(activity);
        switch (requestCode) {
            // First load: the list is cleared before binding, so page 1 replaces any rows already
            // held.
            case 1025:
                listNotice.clear();
                mHasLoadedOnce = true;
                bindAdapter(code, message, data);
                break;
            // Pull-to-refresh reply: the list is cleared and currentPage reset to 1 before binding,
            // so the raise bindAdapter makes points the next load-more at page 2.
            case 1:
                xRecyclerView.refreshComplete();
                xRecyclerView.smoothScrollToPosition(0);
                listNotice.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                bindAdapter(code, message, data);
                break;
            // Load-more appends without clearing; bindAdapter then advances currentPage.
            case 2:
                xRecyclerView.loadMoreComplete();
                bindAdapter(code, message, data);
                break;
            // Load-more for the reply list, the counterpart of case 2.
            case 1051:
                xRecyclerView.loadMoreComplete();
                bindAdapterReply(code, message, data);
                break;
            case 1049:
                listReply.clear();
                mHasLoadedOnce = true;
                bindAdapterReply(code, message, data);
                break;
            // Pull-to-refresh for the reply list, with the same steps as case 1.
            case 1050:
                xRecyclerView.refreshComplete();
                xRecyclerView.smoothScrollToPosition(0);
                listReply.clear();
                replyAdapter.notifyDataSetChanged();
                currentPage = 1;
                bindAdapterReply(code, message, data);
                break;
            // 1038 is handled as the delete result; delData removes the row saved by createAlert.
            case 1038:
                delData(code, message, data);
                break;
        }
    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    /**
     * Sends a delete for one conversation, identified by its plid. The outcome reaches delData
     * through onReceive.
     */
    public void delMessage(String plid) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        utill.add("plid", plid);
        utill.add("action", "send");
        utill.add("authcode", Constants.DEL_MESSAGE_URL);
        netWorkUtill.requestDelMessage(utill, this);
        Constants.log_i(FRAGMENT_TAG, "initData", Constants.DEL_MESSAGE_URL);
    }


    /**
     * Row chosen for deletion. createAlert stores it so delData can remove the same row once the
     * server confirms.
     */
    private int position;

    /**
     * Confirm dialog for deleting a notice row. Only the positive button sends the request; the
     * negative button just closes the dialog.
     */
    private void createAlert(final int position) {
        this.position = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.bmw_icon);//设置标题图标
        builder.setTitle(getResources().getString(R.string.del_hint));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String plid = listNotice.get(position).getPlid();
                delMessage(plid);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only the success code removes the row and redraws the list. The "00100001" code sends the
     * user to LoginActivity, and any other code changes nothing.
     */
    private void delData(String code, String message, Object data) {
        if ("00000000".equals(code)) {
            toast(message);
            listNotice.remove(position);
            adapter.notifyDataSetChanged();
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Parses the page into MessageBean objects and appends them; a null parse result leaves the
     * list as it was. Example: a first page of 20 rows gives a size of 20, hides the no-data panel
     * and moves currentPage from 1 to 2. An empty first page leaves the size at 0, so the panel is
     * shown instead.
     */
    private void bindAdapter(String code, String message, Object data) {
        if (code.equals("00000000")) {
            List<MessageBean> notices = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<MessageBean>
                    >() {

            });
            if (notices != null) {
                listNotice.addAll(notices);
            }
            if (listNotice.size() > 0) {
                act_simple_no_data.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // Each reply that leaves the list non-empty raises currentPage by one.
                currentPage++;
            } else {
                // The panel appears only while currentPage is 1, so an empty later page keeps the
                // rows already on screen.
                if (currentPage==1){
                    act_simple_no_data.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Same steps as bindAdapter, but for listReply and replyAdapter, and it shares the same
     * currentPage counter.
     */
    private void bindAdapterReply(String code, String message, Object data) {
        if (code.equals("00000000")) {
            List<MessageReplyBean> replies = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<MessageReplyBean
                    >>() {

            });
            if (replies != null) {
                listReply.addAll(replies);
            }
            if (listReply.size() > 0) {
                act_simple_no_data.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
                replyAdapter.notifyDataSetChanged();
                currentPage++;
            } else {
                if (currentPage==1){
                    act_simple_no_data.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    private XRecyclerView xRecyclerView;
    /**
     * Hands the list to the base class for its floating-touch handling. onVisible calls it each
     * time the tab is shown.
     */
    private void setFloat() {
        setRecyclerView(xRecyclerView);
        setFloatTouch();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        setFloat();
    }
}

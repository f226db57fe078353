package cn.evlenix.yuntumizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NoticeAdapter;
import cn.evlenix.yuntumizhi.bean.NoticeBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.FloatView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged notice list. Request types 1031 (initial load on every resume), 1 (pull-to-refresh) and 2
 * (load more) all return through onReceive, which decides whether the list is replaced or appended
 * to.
 */
public class NoticeActivity extends BaseActivity {

    private XRecyclerView xRecyclerView;
    private List<NoticeBean> list;
    private NoticeAdapter adapter;
    /**
     * Next page to request on load more. A reset to 1 happens only when a 1031 or type 1 response
     * arrives, and each successful response then adds one, so after the first page this is 2.
     */
    private int currentPage = 1;
    private LinearLayout act_notice_no_data;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_notice);
        initFloat();
        initTitle();
        initView();

    }

    private void initFloat() {
        floatView = (FloatView) findViewById(R.id.fragment_forum_float);
        xRecyclerView = (XRecyclerView) findViewById(R.id.act_xrv);
        setFloatViewView(xRecyclerView, floatView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a detail screen, so the list is reloaded
        // from page 1 and the scroll position is lost. The progress HUD is dismissed in onReceive.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        loadData(1, 1031);
    }

    private void initView() {
        simple_title.setText(getResources().getString(R.string.notice_title));
        simple_title_right.setVisibility(View.GONE);

        act_notice_no_data = (LinearLayout) findViewById(R.id.act_notice_no_data);

        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());

        list = new ArrayList<>();
        adapter = new NoticeAdapter(this, list);

        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1. The old items are cleared only when the response
                // arrives, so they stay visible until then.
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one received. If that response is not a
                // success, currentPage does not move, so the next load more asks for the same page
                // again.
                loadData(currentPage, 2);
            }
        });

        adapter.setOnLongClickListener(new MyAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View view, int position, RecyclerView.Adapter adapter) {
            }
        });

        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // The position is used directly as an index into list, so it must match the
                // adapter's own indexing of the same list.
                NoticeBean bean = list.get(position);

                Intent intent = new Intent(NoticeActivity.this, NewestInfoActivity.class);
                intent.putExtra("creatTime", bean.getDateline());
                // The value 9 is passed as it stands to NewestInfoActivity.
                intent.putExtra("isRecommend", 9);
                // The id is passed as a string, built by concatenation.
                intent.putExtra("topicId", bean.getFrom_id() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the index in the field and shows a confirm and cancel dialog. Cancel only resets the
     * title's right text.
     */
    private void createAlert(int position) {
        this.position = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("请选择性别");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                list.get(position).getId();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                simple_title_right.setText(getResources().getString(R.string.notice_edit));
            }
        });

        builder.show();
    }

    public void loadData(int page, int requestType) {
        GetParamsUtill util = new GetParamsUtill();
        util.add("token", getUserInfo().getToken());
        util.add("secret", getUserInfo().getSecret());
        // Each page holds 20 items. The page number is sent as a string.
        util.add("pagesize", "20");
        util.add("page", page + "");
        netWorkUtill.requestNoticeList(util, this, requestType);

        Constants.log_i(LOG_TAG, "initData", Constants.NOTICE_URL + util.getApandParams());
    }

    @Override
    public void onReceive(int requestType, String top, String msg, Object object) {
        super.onReceive(requestType, top, msg, object);
        svProgressHUD.dismiss(this);
        switch (requestType) {
            case 1031:
                // The list is cleared before bindAdapter appends, so a fresh load replaces the
                // contents instead of adding duplicates to them.
                list.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                bindAdapter(top, msg, object);
                break;

            case 1:
                xRecyclerView.refreshComplete();
                // Refresh scrolls back to the top because the list is rebuilt from page 1.
                xRecyclerView.smoothScrollToPosition(0);
                list.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                bindAdapter(top, msg, object);
                break;

            case 2:
                // Load more appends without clearing and keeps the current scroll position.
                xRecyclerView.loadMoreComplete();
                bindAdapter(top, msg, object);
                break;
        }
    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    /**
     * 绑定数据
     *
     * @param top
     * @param msg
     * @param object
     */
    private void bindAdapter(String top, String msg, Object object) {
        // "00000000" marks success and "00100001" sends the user to the login screen. Any other
        // code leaves the list and the page number unchanged. The top value must not be null here,
        // because equals is called on it.
        if (top.equals("00000000")) {
            List<NoticeBean> listObjectFromJSON = GsonUtill.getListObjectFromJSON(object.toString(), new TypeToken<List<NoticeBean>>() {
            });
            if (listObjectFromJSON != null) {
                list.addAll(listObjectFromJSON);
            }
            adapter.notifyDataSetChanged();
            // The page number advances even when the returned page is empty, so a load more past
            // the end moves it further.
            currentPage += 1;
            // The empty-state view replaces the list only when the accumulated list has no items
            // at all, not when a single page comes back empty.
            if (list.size() == 0) {
                act_notice_no_data.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            } else {
                act_notice_no_data.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if ("00100001".equals(top)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}

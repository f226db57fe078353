/*
 * Shows another user's profile header on a pull-to-refresh list and lets the viewer add or remove
 * them as a car friend or open a chat. loadData posts a paged request, and its request code tells
 * onReceive how to react: 1032 for a full load, 1 for refresh and 2 for load more. addFriend
 * replies under 1021, which triggers a fresh 1032 load. Successful replies pass through
 * bindAdapter, which updates the header from CarFriendMainBean. currentPage records the last page
 * loaded so load more can ask for the next one.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.CarFriendMainAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CarFriendMainBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类描述：车友主页界面
 */
public class CarFriendMainActivity extends BaseActivity {
    // 显示车友列表
    private XRecyclerView xRecyclerView;
    //适配器
    private CarFriendMainAdapter adapter;
    /**
     * uId is the viewed user's id from the intent and is sent as both the list's userid and the
     * friend target; image_path is the avatar shown in the header.
     */
    private String uId, image_path;
    //头部个人信息控件
    private TextView person_name, person_mileage, person_scale, person_joy_tv, person_friend;
    private ImageView person_photo;
    private LinearLayout person_joy;
    private int currentPage = 1;
    /**
     * Images are cached in memory and on disk, and the default photo is shown for an empty URI or
     * a failed load.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .showImageForEmptyUri(R.mipmap.photo_def)
            .showImageOnFail(R.mipmap.photo_def)
            .build();
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice);
        uId = getIntent().getStringExtra("uid");
        image_path=getIntent().getStringExtra("image_path");
        initTitle();
        initView();
        // The dialog shown here is closed by onReceive or onFile when the first load finishes.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        loadData(1, 1032);
    }

    private void initView() {
        simple_title_right.setText(getResources().getString(R.string.send_message));
        simple_title.setText(getResources().getString(R.string.car_friend_main));
        xRecyclerView = (XRecyclerView) findViewById(R.id.act_xrv);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //头部展示
        View view = View.inflate(this, R.layout.fragment_person, null);
        // The header is inflated separately, so its widgets are looked up in that view rather than
        // in the activity layout.
        xRecyclerView.addHeaderView(view);
        adapter = new CarFriendMainAdapter();
        xRecyclerView.setAdapter(adapter);
        person_photo = (ImageView) view.findViewById(R.id.fragment_person_photo);
        person_joy = (LinearLayout) view.findViewById(R.id.fragment_person_joy);
        person_name = (TextView) view.findViewById(R.id.fragment_person_name);
        person_scale = (TextView) view.findViewById(R.id.fragment_person_scale);
        person_mileage = (TextView) view.findViewById(R.id.fragment_person_mileage);
        person_joy_tv = (TextView) view.findViewById(R.id.fragment_person_joy_tv);
        person_friend = (TextView) view.findViewById(R.id.fragmen_person_friend);
        // The friend button is hidden by default in the shared header layout and shown on this
        // page.
        person_friend.setVisibility(View.VISIBLE);
        person_friend.setOnClickListener(this);

        simple_title_right.setOnClickListener(this);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after currentPage; currentPage only moves forward once that
                // page succeeds.
                loadData(currentPage + 1, 2);
            }
        });
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
            }
        });
    }

    public void loadData(int pageNo, int request) {
        GetParamsUtill mParamsUtill = new GetParamsUtill();
        mParamsUtill.add("userid", uId);
        // Each request carries the logged-in user's token and secret.
        mParamsUtill.add("token", getUserInfo().getToken());
        mParamsUtill.add("secret", getUserInfo().getSecret());
        mParamsUtill.add("pagesize", "20");
        mParamsUtill.add("page", pageNo + "");
        netWorkUtill.requestCarFriend(mParamsUtill, this, request);
        Constants.log_i(LOG_TAG, "initData", Constants.CAR_FRIEND_URL);
    }

    /**
     * Sends "adduser" or "del" as the type. uid is the viewer and fuid the viewed user; the reply
     * comes back under the given request code.
     */
    public void addFriend(String note, String gid, String action, int request) {
        GetParamsUtill mParamsUtill = new GetParamsUtill();
        mParamsUtill.add("token", getUserInfo().getToken());
        mParamsUtill.add("secret", getUserInfo().getSecret());
        mParamsUtill.add("type", action);
        mParamsUtill.add("uid", getUserInfo().getUid());
        mParamsUtill.add("fuid", uId);
        mParamsUtill.add("fname", getUserInfo().getUserName());
        mParamsUtill.add("note", note);
        mParamsUtill.add("gid", gid);
        netWorkUtill.requestAddFriend(mParamsUtill, this, request);
        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }

    @Override
    public void onReceive(int requestCode, String code, String msg, Object obj) {
        // The progress dialog closes before the switch, whatever the request code.
        svProgressHUD.dismiss(this);
        switch (requestCode) {
            case 1032:
                bindAdapter(requestCode, code, msg, obj);
                break;
            case 1://刷新
                xRecyclerView.refreshComplete();
                xRecyclerView.smoothScrollToPosition(0);
                bindAdapter(requestCode, code, msg, obj);
                // Reset after the reply so the next load more asks for page 2.
                currentPage = 1;
                break;
            case 2://加载更多
                xRecyclerView.loadMoreComplete();
                bindAdapter(requestCode, code, msg, obj);
                // With currentPage 1, load more asks for page 2 and success sets currentPage to 2;
                // a failure keeps 1, so the next attempt asks for page 2 again.
                if ("00000000".equals(code)) currentPage++;
                break;
            case 1021:
                // The reply is shown whatever its code, then a full reload refreshes the friend
                // status and button label.
                toast(msg);
                svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
                loadData(1, 1032);
                break;
        }
    }

    private void createAlert() {
        // The label is captured when the dialog is built and decides the action when the user
        // confirms.
        final String text = person_friend.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(CarFriendMainActivity.this);
        builder.setIcon(R.mipmap.bmw_icon);
        builder.setTitle("确定" + text + "?");
        //添加按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                svProgressHUD.showWithStatus(CarFriendMainActivity.this, getResources().getString(R.string.loadding));
                String action = "adduser";
                // Any label other than the add text, including a status description from the
                // server, sends "del".
                if (!"添加车友".equals(text)) {
                    action = "del";
                }
                // Sent with an empty note and group id "0"; the reply arrives under 1021.
                addFriend("", "0", action, 1021);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Only the avatar from the intent and the friend button are shown; the name, mileage and other
     * header fields are never filled in. The label picks createAlert's action (1 may ask, 3 friends).
     */
    private void initUserInfo(CarFriendMainBean mainBean) {
        ImageLoader.getInstance().displayImage(image_path,person_photo,options);
        person_friend.setText(mainBean.getFirendstatus() == 1 ? "添加车友" : mainBean.getFirendstatus() == 3 ? "删除车友" : mainBean.getFirendstatusdesc());
    }

    private void bindAdapter(int requestCode, String code, String msg, Object obj) {
        // A success code with a non-empty body updates the header; "00100001" shows the reset hint
        // and opens the login screen.
        if (code.equals("00000000") && !"".equals(obj)) {
            initUserInfo(GsonUtill.getObejctFromJSON(obj.toString(), CarFriendMainBean.class));
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onFile(int requestCode, Object obj) {
        super.onFile(requestCode, obj);
        svProgressHUD.dismiss(this);
        // The failed request could be a refresh or a load more, so both indicators are stopped;
        // currentPage stays unchanged.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //添加删除车友
            case R.id.fragmen_person_friend:
                createAlert();
                break;
            //发送消息
            case R.id.act_simple_title_right:
                // Opens a chat addressed to the viewed user's id.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("touid", uId);
                startActivity(intent);
                break;
        }
    }
}

/*
 * Lists the user's friends in a paged XRecyclerView and shows a red hint when friend applications
 * are pending. onResume resets to page 1 in replace mode, requests that page with request code
 * 2023, and requests the application count with 2013. Load-more requests currentPage with code 2
 * in append mode. onReceive dismisses the progress HUD and dispatches by code: 2023 and 2 go to
 * bindAdapter, and 2013 goes to ShowRemind. currentPage and mode are shared between these calls,
 * and currentPage advances only when a non-empty page arrives.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewCarFriendAdapter;
import cn.evlenix.yuntumizhi.bean.CarFriendBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCarFriendActivity extends BaseActivity {

    private ImageView backImage, addFriend;
    private TextView title,no_data_tv,redHint;
    private XRecyclerView xRecyclerView;
    private LinearLayout no_data;
    private NewCarFriendAdapter adapter;
    /**
     * Sent unchanged as the "type" parameter of each list request.
     */
    private String type = "";
    private List<CarFriendBean> list = new ArrayList<>();
    /**
     * The next page to ask for, counted from 1. onResume resets it, and bindAdapter increments it
     * after each non-empty page.
     */
    private int currentPage=1;
    // 0: refresh (replace list), 1: load more (append)
    private int mode=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car_friend);
        initView();
        // Shown once here and dismissed by the first onReceive of any request code, including the
        // 2013 count reply.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));

    }

    private void loadApplyNum() {
        GetParamsUtill getParams = new GetParamsUtill();
        getParams.add("token", getUserInfo().getToken());
        getParams.add("secret", getUserInfo().getSecret());

        // Request code 2013 routes the reply to ShowRemind.
        netWorkUtill.getRequest(getParams, this, 2013, Constants.APPLYNUM_URL);
    }


    private void initView() {
        title = (TextView) findViewById(R.id.tv_other_title);
        redHint=(TextView) findViewById(R.id.other_title_new_info);
        title.setText("我的车友");
        backImage = (ImageView) findViewById(R.id.other_title_back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        addFriend = (ImageView) findViewById(R.id.other_title_right);
        addFriend.setVisibility(View.VISIBLE);
        addFriend.setBackgroundResource(R.mipmap.add_friend);
        addFriend.setOnClickListener(this);

        xRecyclerView = (XRecyclerView) findViewById(R.id.act_new_car_friend_recyclerView);
        no_data = (LinearLayout) findViewById(R.id.act_new_friend_simple_no_data);
        no_data_tv= (TextView) findViewById(R.id.act_new_friend_simple_no_data_tv);
        no_data_tv.setText("暂无好友");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Pull-to-refresh is off, which is why onRefresh below is empty. Reloading happens in
        // onResume instead.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NewCarFriendAdapter(list, this, 0, this);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                mJiceAPI.trackEventName("wdcy_djcy");
                Intent intent = new Intent(NewCarFriendActivity.this, CarFriendInfoActivity.class);
                intent.putExtra("type", "friend");
                // Passes the clicked friend's uid and avatar to CarFriendInfoActivity with type
                // "friend".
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
                // Append mode is set before the request so bindAdapter keeps the existing rows.
                // currentPage already points at the next unread page.
                mode=1;
                loadData(currentPage,2);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return to this screen, for example from
        // FriendApplyActivity. It reloads page 1 in replace mode and refreshes the hint.
        currentPage=1;
        mode=0;
        loadData(1, 2023);
        loadApplyNum();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.other_title_back_iv:
                finish();
                break;
            case R.id.other_title_right:
                mJiceAPI.trackEventName("wdcy_tj");
                startActivity(new Intent(this,FriendApplyActivity.class));
                break;


        }
    }

    @Override
    public void onReceive(int requestcode, String code, String msg, Object data) {
        super.onReceive(requestcode, code, msg, data);
        svProgressHUD.dismiss(this);
        switch (requestcode) {
            case 2023:
                bindAdapter(code, msg, data);
                break;
            case 2:
                // Ends the footer's loading state before binding the appended page.
                xRecyclerView.loadMoreComplete();
                bindAdapter(code, msg, data);
                break;
            case 2013:
                ShowRemind(code,msg,data);
                break;


        }

    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        // Any failed request ends the load-more state, so scrolling can trigger it again.
        xRecyclerView.loadMoreComplete();
    }

    private void ShowRemind(String code,String msg,Object data){
        // "00000000" is the success code. An applynum above 0 shows the red hint and 0 hides it. A
        // JSON error leaves the hint as it was, and other codes toast msg.
        if("00000000".equals(code)){
            try {
                JSONObject object=new JSONObject(data.toString());
                int applynum=object.getInt("applynum");
                if(applynum>0){
                    redHint.setVisibility(View.VISIBLE);
                }else {
                    redHint.setVisibility(View.GONE);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }else {
            toast(msg);
        }
    }


    private void bindAdapter(String code, String msg, Object data) {
        if ("00000000".equals(code)) {
            List<CarFriendBean> beanList = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<CarFriendBean>>() {
            });
            // A null or empty page leaves the list as it is and does not advance currentPage, so
            // the next load-more asks for the same page again. For example, after a first page of
            // 20, currentPage is 2, and an empty load-more keeps the 20 rows with no empty state.
            // The empty view appears only while currentPage is still 1.
            if (beanList != null && beanList.size() > 0) {
                // Clearing only after a non-empty reply means an empty refresh keeps the old rows
                // on screen.
                if(mode==0){
                    list.clear();
                }
                currentPage++;
                list.addAll(beanList);
                adapter.notifyDataSetChanged();
                no_data.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            } else {
                if(currentPage==1){
                    no_data.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }
            System.out.println("beanList.size()=" + (beanList == null ? 0 : beanList.size()));
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

    }

    /**
     * The parameter shadows the field, so callers pass the page explicitly. The page size is fixed
     * at 20.
     */
    public void loadData(int currentPage,int requestCode) {
        GetParamsUtill getParams = new GetParamsUtill();
        getParams.add("token", getUserInfo().getToken());
        getParams.add("secret", getUserInfo().getSecret());
        getParams.add("uid", getUserInfo().getUid());
        getParams.add("type", type);
        getParams.add("page",currentPage+"");
        getParams.add("pageSize",20+"");

        netWorkUtill.requestFriendList(getParams, this, requestCode);

        Constants.log_i("NewCarFriendActivity", "initData", Constants.FRIEND_LIST_URL + getParams.getApandParams());
    }


    /**
     * Sends the logged-in user's uid and user name as uid and fname, and the given uid as fuid.
     * The reply comes back through onReceive under requestcode.
     */
    public void addFriend(String uid, String fnickname, String note,
                          String gid, String gname, int requestcode) {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill getParams = new GetParamsUtill();
        getParams.add("token", getUserInfo().getToken());
        getParams.add("secret", getUserInfo().getSecret());
        getParams.add("type", "add");
        getParams.add("uid", getUserInfo().getUid());
        getParams.add("fuid", uid);
        getParams.add("fname", getUserInfo().getUserName());
        getParams.add("note", note);
        getParams.add("gid", gid);

        netWorkUtill.requestAddFriend(getParams, this, requestcode);
        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }
}

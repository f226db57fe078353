/*
 * Shows the signed-in user's pending friend applications as a paged list. onCreate asks for page 1
 * with request code 2023. onReceive routes each reply by its code into bindAdapter, which appends
 * the rows and advances currentPage. Scrolling to the end asks for currentPage with code 2.
 * addFriend is public but not called in this class; it posts a friend action of type fla for fuid,
 * and a reply with code 1021 reloads page 1. Every request carries the token and secret from
 * getUserInfo.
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

public class FriendApplyActivity extends BaseActivity {

    private ImageView backImage,addFriend;
    private TextView title,no_data_tv;
    private NewCarFriendAdapter adapter;
    private LinearLayout no_data;

    private XRecyclerView xRecyclerView;
    /**
     * Sent as the list type on every loadData call, and it never changes here.
     */
    private String type = "apply";


    /**
     * The adapter is built on this list, so each change is followed by notifyDataSetChanged, and
     * item clicks index into it by position.
     */
    private List<CarFriendBean> list=new ArrayList<>();
    /**
     * Next page to request. bindAdapter raises it only after a page that brings rows, and a 2023
     * reply resets it to 1.
     */
    private int currentPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car_friend);
        initView();
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        // Request code 2023 marks a fresh first-page load, and onReceive clears the list for it.
        loadData(1,2023);
    }
    private void initView(){
        title= (TextView) findViewById(R.id.tv_other_title);
        title.setText("车友申请");
        backImage= (ImageView) findViewById(R.id.other_title_back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        addFriend= (ImageView) findViewById(R.id.other_title_right);
        addFriend.setVisibility(View.GONE);
        addFriend.setImageResource(R.mipmap.add_friend);

        xRecyclerView= (XRecyclerView) findViewById(R.id.act_new_car_friend_recyclerView);
        no_data= (LinearLayout) findViewById(R.id.act_new_friend_simple_no_data);
        no_data_tv= (TextView) findViewById(R.id.act_new_friend_simple_no_data_tv);
        no_data_tv.setText("暂无好友申请");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Only load-more is used here; the list is reloaded through loadData(1,2023) instead.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new NewCarFriendAdapter(list,this,1,this);
        xRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion,RecyclerView.Adapter adapter) {
                Intent intent=new Intent(FriendApplyActivity.this,CarFriendInfoActivity.class);
                intent.putExtra("type","friend");
                // The position matches a row in list because the adapter was built on that same
                // list.
                intent.putExtra("uid",list.get(postion).getFuid());
                intent.putExtra("image_path",list.get(postion).getUserAvatar());
                startActivity(intent);
            }
        });

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that returned rows. Code 2 makes onReceive
                // append the rows instead of clearing first.
                loadData(currentPage,2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.other_title_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onReceive(int requestCode, String reCode, String dsc, Object object) {
        super.onReceive(requestCode, reCode, dsc, object);
        // The HUD is dismissed for every request code, including the 1021 reply that starts
        // another load straight away.
        svProgressHUD.dismiss(this);
        switch (requestCode) {
            // 查询好友列表
            case 2023:
                // Clearing the list and resetting currentPage before binding lets an empty first
                // page show the no-data view.
                list.clear();
                adapter.notifyDataSetChanged();
                currentPage=1;
                bindAdapter(reCode,dsc,object);
                break;
            case 2:
                // Ends the load-more footer. An empty later page leaves the list as it is, because
                // currentPage is then above 1.
                xRecyclerView.loadMoreComplete();
                bindAdapter(reCode,dsc,object);
                break;
            case 1021:
                // Reloads from page 1 so the list reflects the action that produced this reply.
                loadData(1,2023);
                toast(dsc);

                break;
        }

    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        // Only ends the load-more footer. The list and currentPage stay unchanged, so the next
        // scroll asks for the same page again.
        xRecyclerView.loadMoreComplete();
    }

    /**
     * 适配Adapter
     */
    private void bindAdapter(String reCode, String dsc, Object object){
        // Any reCode other than the two checked here leaves the list and the views untouched.
        if("00000000".equals(reCode)){
            List<CarFriendBean> beanList= GsonUtill.getListObjectFromJSON(object.toString(),new TypeToken<List<CarFriendBean>>(){});
            if(beanList!=null&&beanList.size()>0){
                list.addAll(beanList);
                adapter.notifyDataSetChanged();
                // Example: after a first page with rows, currentPage goes from 1 to 2, and
                // onLoadMore then asks for page 2.
                currentPage++;
                no_data.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            }else{
                if(currentPage==1){
                    no_data.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }

            }
            System.out.println("beanList.size()=" + (beanList == null ? 0 : beanList.size()));
        }else if("00100001".equals(reCode)){//系统提示重新登录
            toast(getResources().getString(R.string.reset_hint));
            // Opens the login screen on top of this one without finishing this activity.
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
            return;

        }
    }

    /**
     * 加载好友申请列表
     */
    public void loadData(int page,int requestReCode){
        GetParamsUtill paramsUtill=new GetParamsUtill();
        paramsUtill.add("token", getUserInfo().getToken());
        paramsUtill.add("secret", getUserInfo().getSecret());
        paramsUtill.add("uid", getUserInfo().getUid());
        paramsUtill.add("type",type);
        paramsUtill.add("page",page+"");
        // Each page holds at most 20 rows.
        paramsUtill.add("pageSize","20");
        netWorkUtill.requestFriendList(paramsUtill,this,requestReCode);
        Constants.log_i("NewCarFriendActivity","initData",Constants.FRIEND_LIST_URL+paramsUtill.getApandParams());
    }

    /**
     * 添加好友
     */
    public void addFriend(String friendId,String friendName,String friendImgURL,String postion,String fla,int requestCode){
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        GetParamsUtill paramsUtill=new GetParamsUtill();
        paramsUtill.add("token", getUserInfo().getToken());
        paramsUtill.add("secret", getUserInfo().getSecret());
        paramsUtill.add("type",fla);
        paramsUtill.add("fuid",friendId);
        // fname is the current user's own name, not the friendName argument.
        paramsUtill.add("fname",getUserInfo().getUserName());
        netWorkUtill.requestAddFriend(paramsUtill,this,requestCode);
        Constants.log_i("CarFriendAdapter","initData",Constants.ADD_FRIEND_ACTION);
    }
}

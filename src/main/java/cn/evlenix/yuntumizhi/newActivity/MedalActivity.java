/*
 * Shows one user's medals in a five-column grid, loaded once in onCreate using the stored user's
 * token and secret plus the "user_id" extra. The reply arrives as tag 2102 and is appended to the
 * list the adapter renders. Tapping a medal opens a MedalDialog built from that item's image, text
 * fields and status.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.adapter.MedalAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.MedalBean;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.MedalDialog;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity serves as its own item-click listener for the medal adapter.
 */
public class MedalActivity extends BaseActivity implements MyAdapter.OnItemClickListener {

    private XRecyclerView xrecyclerView;
    private MedalAdapter adapter;
    private List<MedalBean> list = new ArrayList<>();
    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        // user_id is null if the extra is absent and is sent to the server as read.
        user_id = getIntent().getStringExtra("user_id");
        initTitle();
        initView();
        loadData();
    }


    /**
     * 加载数据
     */
    private void loadData(){
        // The HUD stays up until onReceive dismisses it for any tag.
        svProgressHUD.showWithStatus(MedalActivity.this,getResources().getString(R.string.loadding));
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret",getUserInfo().getSecret());
        getParamsUtill.add("user_id",user_id);
        netWorkUtill.requestMedal(getParamsUtill,MedalActivity.this);
    }

    private void initView() {
        simple_title.setText("\u4e2a\u4eba\u8d44\u6599");
        simple_title_right.setVisibility(View.GONE);
        xrecyclerView = (XRecyclerView)findViewById(R.id.act_medal_xRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(MedalActivity.this, 5);
        xrecyclerView.setLayoutManager(layoutManager);
        adapter = new MedalAdapter(list,MedalActivity.this,"");
        xrecyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the single loadData call is the only thing that fills
        // the list.
        xrecyclerView.setPullRefreshEnabled(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onReceive(int tag, String errcode, String msg, Object data) {
        super.onReceive(tag, errcode, msg, data);
        svProgressHUD.dismiss(MedalActivity.this);
        switch (tag) {
            // 勋章列表
            case 2102:
                // Only errcode "00000000" parses the data; any other value shows msg. Parsed
                // medals are appended, and the adapter is notified even when parsing returns null.
                if("00000000".equals(errcode)){
                    List<MedalBean> medalBean = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<MedalBean>>() {});
                    if (medalBean != null) {
                        list.addAll(medalBean);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    toast(msg);
                }

                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
        MedalDialog.Builder builder = new MedalDialog.Builder(MedalActivity.this);
        // The clicked view must be an ImageView whose drawable is a BitmapDrawable, or these casts
        // throw ClassCastException.
        builder.setImage(((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap());
        builder.setMessage(list.get(position).getMedaldesc());
        // A medalstatus of exactly 1 gets the medal_bg background and blue title. Any other value
        // gets the gray background and gray title.
        if(list.get(position).getMedalstatus() == 1){
            builder.setBackgroud(R.mipmap.medal_bg);
            builder.setTitleColor(R.color.bg_blue);
        }else{
            builder.setBackgroud(R.mipmap.medal_bg_gray);
            builder.setTitleColor(R.color.text_gray);
        }
        builder.setTitle(list.get(position).getMedalname());
        builder.setTitle2(list.get(position).getMedalclass()).create().show();
    }
}

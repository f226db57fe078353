/*
 * Runs a tag-picking screen with two five-column grids: chosen tags (myLabelList) and available
 * tags (noLabelList). Tapping a tag moves it from one list to the other. The "type" intent extra
 * picks the mode. "register" and "postLabel" fetch available tags from the network. "register"
 * then sends a registration with the chosen tag ids, and "postLabel" allows at most three chosen
 * tags and returns them as the result. Any other value, including null, fills both lists from
 * intent extras and returns the chosen list. Network replies come back through onReceive, keyed by
 * tag.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.adapter.LabelAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签页面
 */
public class LabelActivity extends BaseActivity {

    /**
     * myLabel shows the chosen tags and noLabel shows the available ones; each grid is bound to
     * its own list through a LabelAdapter.
     */
    private RecyclerView noLabel, myLabel;
    private LabelAdapter myLabelAdapter, noLabelAdapter;
    /**
     * The adapters render these same list objects, and the click listeners move a bean from one
     * list to the other instead of copying it.
     */
    private List<GambitBean> myLabelList = new ArrayList<>(), noLabelList = new ArrayList<>();
    /**
     * phone, verify, password and username are read from the intent only so that register() can
     * send them. They become null when the matching extra is absent, which replaces these ""
     * initial values.
     */
    private String phone = "";
    private String verify = "";
    private String password = "";
    private String username = "";
    private String type = "";
    private TextView name1, name2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        // type is null when the extra is missing. In that case no network load runs, and initView
        // takes its last branch.
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        verify = getIntent().getStringExtra("verify");
        password = getIntent().getStringExtra("password");
        username = getIntent().getStringExtra("username");
        initTitle();
        initView();
        if(type != null){
            loadData();
        }
    }

    /**
     * Shows the progress HUD and requests the topic list with inajax=1. The reply reaches
     * onReceive as tag 2001, which hides the HUD and appends the items to noLabelList.
     */
    public void loadData(){
        svProgressHUD.showWithStatus(LabelActivity.this,getResources().getString(R.string.loadding));
        LOG_TAG="RegisterFavorite";
        GetParamsUtill getParamsUtill=new GetParamsUtill();
        getParamsUtill.add("inajax","1");
        netWorkUtill.requestTopic(getParamsUtill,LabelActivity.this);
        Constants.log_i(LOG_TAG,"initData",Constants.REGISTER_TOPIC_URL+getParamsUtill.getApandParams());
    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
        simple_title_rightIv.setVisibility(View.VISIBLE);
        simple_title_rightIv.setOnClickListener(this);
        myLabel = (RecyclerView) findViewById(R.id.act_label_myLabel);
        noLabel = (RecyclerView) findViewById(R.id.act_label_noLabel);
        name1 = (TextView) findViewById(R.id.act_label_name1);
        name2 = (TextView) findViewById(R.id.act_label_name2);
        myLabel.setLayoutManager(new GridLayoutManager(LabelActivity.this, 5));
        myLabel.setScrollContainer(true);
        noLabel.setLayoutManager(new GridLayoutManager(LabelActivity.this, 5));

        // Only the last branch pre-fills both lists, from the serializable extras "myLabel" and
        // "labelList". The other two branches only change texts and leave the lists empty until
        // loadData replies.
        if("register".equals(type)){
            simple_title.setText("\u9009\u62e9\u6807\u7b7e");
        }else if("postLabel".equals(type)){
            simple_title.setText("\u9009\u62e9\u6807\u7b7e");
            name1.setText("\u6587\u7ae0\u6807\u7b7e\uff1a");
            name2.setText("\u70b9\u51fb\u6dfb\u52a0\u66f4\u591a\u6587\u7ae0\u6807\u7b7e");
        }else {
            simple_title.setText("\u4e2a\u4eba\u8d44\u6599");

            myLabelList.addAll((List<GambitBean>)getIntent().getSerializableExtra("myLabel"));
            noLabelList.addAll((List<GambitBean>)getIntent().getSerializableExtra("labelList"));
        }
        // The adapters are created after the lists are filled and hold the same list objects that
        // the listeners change, so notifyDataSetChanged is enough to redraw them.
        myLabelAdapter = new LabelAdapter(myLabelList,LabelActivity.this);
        noLabelAdapter = new LabelAdapter(noLabelList,LabelActivity.this);
        myLabel.setAdapter(myLabelAdapter);
        noLabel.setAdapter(noLabelAdapter);
        myLabelAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // The bean is read before remove(position) because removal shifts later indices.
                // It is appended at the end of the available list, and both adapters are notified
                // because both lists changed.
                GambitBean bean = myLabelList.get(position);
                noLabelList.add(bean);
                myLabelList.remove(position);
                myLabelAdapter.notifyDataSetChanged();
                noLabelAdapter.notifyDataSetChanged();
            }
        });
        noLabelAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // In postLabel mode the chosen list is capped at three. For example, with three
                // tags already chosen, a fourth tap leaves both lists unchanged and only shows a
                // toast. Other modes have no cap.
                if("postLabel".equals(type)){
                    if(myLabelList.size() < 3){
                        myLabelList.add(noLabelList.get(position));
                        noLabelList.remove(position);
                        myLabelAdapter.notifyDataSetChanged();
                        noLabelAdapter.notifyDataSetChanged();
                    }else{
                        toast("\u6700\u591a\u9009\u62e9\u4e09\u4e2a\u6807\u7b7e");
                    }
                }else {
                    myLabelList.add(noLabelList.get(position));
                    noLabelList.remove(position);
                    myLabelAdapter.notifyDataSetChanged();
                    noLabelAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void onReceive(int tag, String errcode, String msg, Object data) {
        // The HUD is hidden for every tag, because both loadData and register show it before their
        // requests.
        super.onReceive(tag, errcode, msg, data);
        svProgressHUD.dismiss(LabelActivity.this);
        switch (tag) {
            //话题列表
            case 2001:
                bindData(errcode,msg,data);
                break;
            // 注册结果
            case 2004:
                // On a successful registration the returned user is saved only if it parses to
                // non-null. MainActivity is then started with FLAG_ACTIVITY_CLEAR_TOP, which
                // brings an existing instance forward and removes the activities above it, this
                // screen included. Any other errcode only shows msg.
                if(errcode.equals("00000000")){
                    UserBean bean = GsonUtill.getObejctFromJSON(data.toString(),UserBean.class);
                    if(bean != null){
                        saveUserInfo(bean);
                    }
                    toast("\u6ce8\u518c\u6210\u529f");
                    Intent intent = new Intent(LabelActivity.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    toast(msg);
                }
                break;
        }
    }


    /**
     * 需要重新绑定的话题列表
     */
    private void bindData(String errcode,String msg,Object data){
        // Only errcode "00000000" parses the data. The parsed items are appended rather than
        // replacing the list, so each repeated reply adds its items again.
        if("00000000".equals(errcode)){
            List<GambitBean> bean = GsonUtill.getListObjectFromJSON(data.toString(),new TypeToken<List<GambitBean>>(){});
            if (bean != null) {
                noLabelList.addAll(bean);
            }
            noLabelAdapter.notifyDataSetChanged();
        }else{
            toast(msg);
        }
    }

    /**
     * 注册新用户
     */
    private void register(){
        // The reply arrives as tag 2004 in onReceive, which dismisses this HUD.
        svProgressHUD.showWithStatus(LabelActivity.this,getResources().getString(R.string.loadding));
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("username",username);
        getParamsUtill.add("password",password);
        getParamsUtill.add("mobile",phone);
        getParamsUtill.add("code",verify);
        getParamsUtill.add("inajax","1");
        List<String> list = new ArrayList<>();
        // Tag ids are collected in the order the tags sit in the chosen list. They are sent as the
        // array parameter gambit[], which is empty if nothing was chosen.
        for(int i=0;i<myLabelList.size(); i++){
            list.add(myLabelList.get(i).getTagid());
        }
        getParamsUtill.add("gambit[]",list);
        netWorkUtill.requestNewRegister(getParamsUtill,LabelActivity.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.act_simple_title_rightIv:
                // register mode sends the registration and stays open until the reply. The other
                // modes return the chosen list with RESULT_OK and finish. The Serializable cast
                // holds because myLabelList is an ArrayList.
                if("register".equals(type)){
                    register();
                }else if("postLabel".equals(type)){
                    Intent intent = new Intent();
                    intent.putExtra("myLabel", (Serializable) myLabelList);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("myLabel", (Serializable) myLabelList);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

}

/*
 * Searches goods by keyword and shows the results in a two-column grid loaded page by page. The
 * search key on the keyboard fetches page 1 under request code 1008, load-more fetches currentPage
 * under code 2, and onReceive clears the list for codes 1 and 1008 before bindData appends the
 * page. currentPage advances only after a non-empty page arrives, so it points at the next page to
 * request. Tapping a result opens the details screen with that item's goods id.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.CommodityAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CommodityBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchActivity extends BaseActivity {

    private ImageView back;
    private ImageView clear;
    private EditText editText;
    private XRecyclerView xRecyclerView;

    private CommodityAdapter adapter;
    /**
     * Backs the adapter; bindData appends to it and item taps index into it.
     */
    private List<CommodityBean> list=new ArrayList<>();//展示的列表

    /**
     * Next page to request: reset to 1 for a new result set and raised in bindData after a
     * non-empty page.
     */
    private int currentPage = 1;//当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);

        initView();
    }

    private void initView(){
        clear=(ImageView) findViewById(R.id.act_simple_search_title_clear);
        back=(ImageView)findViewById(R.id.act_simple_search_title_back_iv);
        editText=(EditText)findViewById(R.id.act_simple_search_title_ed);
        xRecyclerView=(XRecyclerView)findViewById(R.id.act_goods_search_recyclerView);

        xRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        adapter=new CommodityAdapter(list,this);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setPullRefreshEnabled(false);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(1,1,editText.getText().toString());
            }

            @Override
            public void onLoadMore() {
                // Code 2 appends without clearing; the keyword is read from the box now, so text
                // edited without a new search changes what later pages are fetched for.
                loadData(currentPage,2,editText.getText().toString());
            }

        });
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, RecyclerView.Adapter adapter) {

                Intent intent=new Intent(GoodsSearchActivity.this,CommodityDetailsActivity.class);
                intent.putExtra("goods_id",list.get(postion).getGoods_id());
                startActivity(intent);

            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; an empty keyword gives a toast and returns
                // false, while every other path returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if ("".equals(editText.getText().toString())){
                        toast("抱歉,您尚未指定要搜索的关键字");
                        return false;
                    }
                    //隐藏软键盘
                    hideInput();
                    svProgressHUD.showWithStatus(GoodsSearchActivity.this,getResources().getString(R.string.loadding));
                    // Code 1008 makes onReceive clear the old results before the first page is
                    // bound.
                    loadData(1,1008,editText.getText().toString());
                }
                return true;
            }
        });

        back.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    private void loadData(int page,int RequestCode,String keyword){
        GetParamsUtill getParamsUtill=new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("page", ""+page);
        // Page size is fixed at 20 with sort order "0", so one load-more adds at most whatever the
        // server returns for that page.
        getParamsUtill.add("pageSize", "20");
        getParamsUtill.add("goods_name", keyword);
        getParamsUtill.add("sortby", "0");
        netWorkUtill.postRequest(getParamsUtill,this,RequestCode,Constants.GOODS_SEARCH_URL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.act_simple_search_title_clear:
                editText.setText("");
                break;
            case R.id.act_simple_search_title_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(int what, String code, String msg, Object dat) {
        super.onReceive(what, code, msg, dat);
        svProgressHUD.dismiss();
        switch (what){
            case 1:
                xRecyclerView.refreshComplete();
                // Code 1 ends the refresh, scrolls to the top and starts the list over from page
                // 1.
                xRecyclerView.smoothScrollToPosition(0);
                list.clear();
                currentPage = 1;
                bindData(code,msg,dat);
                break;
            case 1008:
                list.clear();
                // Notifying before bindData empties the grid even when the reply carries an error
                // code and nothing is added.
                adapter.notifyDataSetChanged();
                currentPage = 1;
                bindData(code,msg,dat);
                break;
            case 2:
                // Code 2 keeps the items already shown and only appends.
                xRecyclerView.loadMoreComplete();
                bindData(code,msg,dat);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        // Every onFile callback ends the load-more indicator, whatever the request code.
        xRecyclerView.loadMoreComplete();
    }

    private void bindData(String code,String msg,Object dat){
        // Example: a search returning 20 items leaves the list at 20 and raises currentPage from 1
        // to 2; a later empty page adds nothing and keeps it at 2.
        if (code.equals("00000000")){
            List<CommodityBean> more=GsonUtill.getListObjectFromJSON(dat.toString(),new TypeToken<List<CommodityBean>>() {});
            // A null result adds nothing to the list.
            if (more!=null){
                list.addAll(more);
            }
            adapter.notifyDataSetChanged();

            if (more!=null&&more.size()>0){
                currentPage++;
            }
        }else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            toast(msg);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    public void hideInput() {
        // With no focused view (as under the Robolectric host) there is no keyboard to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

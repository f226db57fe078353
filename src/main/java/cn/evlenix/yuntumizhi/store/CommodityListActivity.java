/*
 * Shows a paged two-column grid of products and opens CommodityDetailsActivity for a tapped item.
 * The "type" extra picks the endpoint and filter: "owner" or "fans" use the owner/fans list URL
 * with type 0 or 1, and any other value uses the general list with cat_id and is shown as the
 * title. Every load goes through loadData, and the request code it passes tells onReceive how to
 * merge the reply: 1 and 2201 clear the list and reset currentPage to 1 before binding, while 2
 * appends. currentPage moves forward only when a reply brings items, so it points at the next page
 * to fetch. Sort taps change sortby and reload from page 1.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.FloatView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Purpose  商品列表
 *
 */
public class CommodityListActivity extends BaseActivity {

    private XRecyclerView xRecyclerView;
    /**
     * Owned by this activity and shared with the adapter by reference; it is changed in place and
     * each change is followed by notifyDataSetChanged.
     */
    private List<CommodityBean> list = new ArrayList<CommodityBean>();
    private CommodityAdapter adapter;
    private RelativeLayout priceLayout;
    private TextView recommend, price;
    /**
     * Decides the title, the request URL and which filter parameter loadData sends.
     */
    private String type = "";
    private ImageView downIcon, upIcon;
    private TextView title;
    private ImageView otherBack, title_right;
    private String url;
    private String cat_id = "";
    /**
     * Sent as is: "0" goes with the recommend tab, and "1" and "2" alternate on price taps.
     */
    private String sortby = "0";
    private int currentPage = 1;
    /**
     * When true, the next price tap sends "1" and sets it to false; when false, it sends "2" and
     * sets it back to true.
     */
    private boolean isAscending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        type = getIntent().getStringExtra("type");
        cat_id = getIntent().getStringExtra("cat_id");
        initTitle();
        initView();
        initFloat();
    }

    @Override
    public void initTitle() {
        otherBack = (ImageView) findViewById(R.id.other_title_back_iv);
        title = (TextView) findViewById(R.id.tv_other_title);
        title_right = (ImageView) findViewById(R.id.other_title_right);
        otherBack.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);
        title_right.setBackgroundResource(R.mipmap.shoppingcar);
        title_right.setOnClickListener(this);
        otherBack.setOnClickListener(this);
        if ("owner".equals(type)) {
            title.setText("车主");
            url = Constants.GOODSLIST_OWNERFNAS_URL;
        } else if ("fans".equals(type)) {
            title.setText("粉丝");
            url = Constants.GOODSLIST_OWNERFNAS_URL;
        } else {
            title.setText(type);
            url = Constants.GOODSLIST_URL;
        }
    }

    /**
     * Must run after initView, because it passes xRecyclerView, which initView assigns.
     */
    private void initFloat() {                                                                                 //浮动按钮
        floatView = (FloatView) findViewById(R.id.floatView);
        setFloatViewView(xRecyclerView, floatView);
    }

    private void initView() {
        downIcon = (ImageView) findViewById(R.id.act_commodity_list_downIcon);
        upIcon = (ImageView) findViewById(R.id.act_commodity_list_upIcon);
        xRecyclerView = (XRecyclerView) findViewById(R.id.act_commodity_list_recyclerView);
        priceLayout = (RelativeLayout) findViewById(R.id.act_commodity_list_priceLayout);
        recommend = (TextView) findViewById(R.id.act_commodity_list_recommend);
        price = (TextView) findViewById(R.id.act_commodity_list_price);
        int width = Utils.getDisplaySize(this).widthPixels;
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CommodityAdapter(list, this);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapt) {
                Intent intent = new Intent(CommodityListActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                startActivity(intent);
            }
        });
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always asks for page 1 under code 1, so the reply replaces the
                // list.
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for currentPage under code 2, so the reply is appended.
                loadData(currentPage, 2);
            }
        });
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        // The first load uses 2201 with the HUD shown; refresh and load-more show their own
        // indicators instead.
        loadData(currentPage, 2201);
        recommend.setTextColor(getResources().getColor(R.color.text_blue));
        recommend.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
    }

    /**
     * The second argument is the request code that onReceive switches on. The page size is fixed
     * at 20, and only one of type or cat_id is sent, depending on type.
     */
    private void loadData(int page, int refresh) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        if ("owner".equals(type)) {
            params.add("type", "0");
        } else if ("fans".equals(type)) {
            params.add("type", "1");
        } else {
            params.add("cat_id", cat_id);
        }
        params.add("page", "" + page);
        params.add("pageSize", "20");
        params.add("sortby", sortby);
        netWorkUtill.postRequest(params, this, refresh, url);
    }

    @Override
    public void onReceive(int requestCode, final String code, String msg, Object data) {
        super.onReceive(requestCode, code, msg, data);
        // Checked first because refresh and load-more replies arrive without the HUD having been
        // shown.
        if (svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
        }
        switch (requestCode) {
            // For a refresh, the list is scrolled to the top and emptied before the new first page
            // is bound.
            case 1:
                xRecyclerView.refreshComplete();
                xRecyclerView.smoothScrollToPosition(0);
                list.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                bindData(code, msg, data);
                break;
            case 2:
                xRecyclerView.loadMoreComplete();
                bindData(code, msg, data);
                break;
            case 2201:
                list.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                bindData(code, msg, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    private void bindData(String code, String msg, Object data) {
        if (code.equals("00000000")) {
            List<CommodityBean> commondities = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<CommodityBean>>() {
            });
            // A null list from the parser adds nothing.
            if (commondities != null) {
                list.addAll(commondities);
            }
            adapter.notifyDataSetChanged();
            // Example: currentPage starts at 1, a first reply of 20 items makes it 2, and
            // load-more then asks for page 2; an empty reply leaves it at 2, so the same page is
            // requested again.
            if (commondities != null && commondities.size() > 0) {
                currentPage++;
            }

        } else {
            if ("00100001".equals(code)) {
                toast(getResources().getString(R.string.reset_hint));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                toast(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_commodity_list_priceLayout:
                // Successive price taps alternate "1" with the up icon in blue and "2" with the
                // down icon in blue, starting with "1".
                if (isAscending) {
                    sortby = "1";
                    isAscending = false;
                    upIcon.setImageResource(R.mipmap.icon_up_blue);
                    downIcon.setImageResource(R.mipmap.array_down);
                } else {
                    sortby = "2";
                    isAscending = true;
                    upIcon.setImageResource(R.mipmap.array_up);
                    downIcon.setImageResource(R.mipmap.icon_down_blue);
                }
                price.setTextColor(getResources().getColor(R.color.text_blue));
                recommend.setTextColor(getResources().getColor(R.color.text_black));
                // Sort changes request page 1 with 2201, which clears the list and restarts paging.
                loadData(1, 2201);
                break;
            case R.id.act_commodity_list_recommend:
                // Resets isAscending, so the next price tap starts again from "1".
                isAscending = true;
                sortby = "0";
                upIcon.setImageResource(R.mipmap.array_up);
                downIcon.setImageResource(R.mipmap.array_down);
                price.setTextColor(getResources().getColor(R.color.text_black));
                recommend.setTextColor(getResources().getColor(R.color.text_blue));
                loadData(1, 2201);
                break;
            case R.id.other_title_back_iv:
                finish();
                break;
            case R.id.other_title_right:
                startActivity(new Intent(this, ShoppingCarActivity.class));
                break;
            default:
                break;
        }
    }

}

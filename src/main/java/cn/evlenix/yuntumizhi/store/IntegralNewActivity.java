/*
 * Shows the points-store goods grid: a banner header over a two-column list of CommodityBean
 * items, refreshed by one POST to Constants.INTEGRAL_URL. onResume reloads on every resume and
 * sets the dot beside the person icon from the user's sign-in flag; pull-to-refresh calls the same
 * loadData. onReceive (request id 2200) and onFile both end the refresh animation. bindData clears
 * and refills the shared list and rebuilds the banner adapter. Item taps open
 * CommodityDetailsActivity, and title-bar and header taps open the cart, search or the sections
 * page, or toggle the parent's drawer.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.adapter.CommodityAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.StorePagerFragmentAdapter;
import cn.evlenix.yuntumizhi.bean.CommodityBean;
import cn.evlenix.yuntumizhi.bean.StoreCarouseBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

import com.brantyu.bybannerlib.BYBanner;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城页面
 */
public class IntegralNewActivity extends BaseActivity {

    private TextView search;
    private ImageView person;
    private ImageView shoppingCart;
    private ImageView personDot;

    private View header;
    private DrawerLayout drawerLayout;

    private BYBanner banner;
    private StorePagerFragmentAdapter pagerAdapter;

    // Items
    private CommodityAdapter adapter;
    private List<StoreCarouseBean> carouselList = new ArrayList<>();
    /**
     * CommodityAdapter receives this same list object; bindData clears and refills it on each
     * successful reply.
     */
    private List<CommodityBean> list = new ArrayList<>();

    private XRecyclerView xRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_new);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from details, cart or search fetches the list
        // again.
        loadData();
        UserBean userInfo = getUserInfo();
        // The dot is hidden when if_signin equals "y" in any letter case ("Y" too); any other
        // value, including null, shows it.
        personDot.setVisibility("y".equalsIgnoreCase(userInfo.getIf_signin()) ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        search = (TextView) findViewById(R.id.store_title_search);
        person = (ImageView) findViewById(R.id.store_title_person);
        personDot = (ImageView) findViewById(R.id.store_title_person_dot);

        person.setOnClickListener(this);

        shoppingCart = (ImageView) findViewById(R.id.store_title_shoppingCart);
        shoppingCart.setImageResource(R.mipmap.shoppingcar);
        shoppingCart.setOnClickListener(this);

        header = LayoutInflater.from(this).inflate(R.layout.act_ingegral_header, null, false);
        // The section strip under the banner opens the sections page (IntegralActivity).
        header.findViewById(R.id.act_integral_sections).setOnClickListener(this);

        banner = (BYBanner) header.findViewById(R.id.act_integral_top_vp);
        int width = Utils.getDisplaySize(this).widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, (int) (width * 0.437));
        banner.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setIndicatorLayout(layout);

        xRecyclerView = (XRecyclerView) findViewById(R.id.act_commodity_list_recyclerView);
        // Two columns, scrolling vertically, not reversed.
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        adapter = new CommodityAdapter(list, this);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                Intent intent = new Intent(IntegralNewActivity.this, CommodityDetailsActivity.class);
                // Takes the goods_id of the entry at the tapped position and passes it to the
                // details page as the "goods_id" extra.
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                startActivity(intent);
            }
        });
        xRecyclerView.setAdapter(adapter);

        // The banner header scrolls with the grid, above the first row.
        xRecyclerView.addHeaderView(header);

        xRecyclerView.setPullRefreshEnabled(true);
        // Load-more is off, so the grid holds only what one response returns.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh re-runs the full request; refreshComplete in onReceive or onFile
                // stops the spinner.
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        search.setOnClickListener(this);
    }

    private void loadData() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", getUserInfo().getToken());
        utill.add("secret", getUserInfo().getSecret());

        // Only token and secret are sent; the reply's list array is bound as goods.
        netWorkUtill.postRequest(utill, this, 2200, Constants.INTEGRAL_URL);
    }

    @Override
    public void onReceive(int requestId, String respId, String respMsg, Object object) {
        super.onReceive(requestId, respId, respMsg, object);
        svProgressHUD.dismiss();
        if (requestId == 2200) {
            // The refresh spinner is stopped before bindData, so it also stops when the reply
            // carries an error code.
            xRecyclerView.refreshComplete();
            bindData(object, respMsg, respId);
        }
    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
        // When the network layer reports through onFile instead of onReceive, the pull-to-refresh
        // spinner still stops here.
        xRecyclerView.refreshComplete();
    }

    private void bindData(Object object, String respMsg, String respId) {
        if (respId.equals("00000000")) {
            // Clearing before parsing makes each load replace the grid's contents instead of
            // appending to them.
            list.clear();
            try {
                JSONObject jsonObject = new JSONObject(object.toString());

                String carouse = jsonObject.optString("carousel");
                String listLjson = jsonObject.optString("list");

                // Each successful reply builds a fresh pager adapter over the new carousel list
                // and restarts auto-scroll.
                carouselList = GsonUtill.getListObjectFromJSON(carouse, new TypeToken<List<StoreCarouseBean>>() {
                });
                pagerAdapter = new StorePagerFragmentAdapter(getSupportFragmentManager(), carouselList);
                banner.setAdapter(pagerAdapter);
                banner.setAutoScroll(true);

                List<CommodityBean> listObjectFromJSON = GsonUtill.getListObjectFromJSON(listLjson, new TypeToken<List<CommodityBean>>() {
                });
                if (listObjectFromJSON != null) {
                    list.addAll(listObjectFromJSON);
                }
                // The adapter holds the same list object, so this redraws the grid from the
                // refilled entries.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if ("00100001".equals(respId)) {
            toast(getResources().getString(R.string.reset_hint));
            // This code shows the reset hint and opens LoginActivity without finishing this page.
            startActivity(new Intent(IntegralNewActivity.this, LoginActivity.class));
        } else {
            // Any other code shows the server's message as a toast.
            toast(respMsg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.store_title_shoppingCart:
                intent.setClass(this, ShoppingCarActivity.class);
                startActivity(intent);
                break;
            case R.id.store_title_search:
                intent.setClass(this, GoodsSearchActivity.class);
                startActivity(intent);
                break;
            // The header's section strip opens IntegralActivity.
            case R.id.act_integral_sections:
                intent.setClass(this, IntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.store_title_person:
                // Toggles the left drawer owned by the parent MainActivity: it closes it when open
                // and opens it otherwise.
                drawerLayout = ((MainActivity) getParent()).drawerLayout;
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
        }
    }
}

/*
 * Shows a points-store page made of a banner, a strip of four section tiles and a list of
 * IntegralBean entries, all filled from one POST to Constants.INTEGRAL_URL. initView builds the
 * title bar and inflates a header (banner plus tiles) and a footer (loading image). It attaches
 * both to an XRecyclerView whose adapter holds the same list object as this activity. onResume
 * calls loadData only while that list is empty, and the reply returns through onReceive under
 * request id 2200. bindData parses the carousel, section and list arrays, then setSection paints
 * the tiles. onClick sends title-bar and tile taps to other activities or toggles the parent's
 * drawer.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.evlenix.yuntumizhi.adapter.IntegralMainAdapter;
import cn.evlenix.yuntumizhi.adapter.StorePagerFragmentAdapter;
import cn.evlenix.yuntumizhi.bean.IntegralBean;
import cn.evlenix.yuntumizhi.bean.StoreCarouseBean;
import cn.evlenix.yuntumizhi.bean.StoreSectionBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

import com.brantyu.bybannerlib.BYBanner;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城页面
 */
public class IntegralActivity extends BaseActivity {

    private TextView search;
    private ImageView person;
    private ImageView shoppingCart;

    private View header;
    private DrawerLayout drawerLayout;

    private BYBanner banner;
    private StorePagerFragmentAdapter pagerAdapter;

    private TextView duoBao;
    private TextView owner;
    private TextView fans;
    private TextView jingPai;

    private View mViewDuobao;
    private View mViewOwner;
    private View mViewJingPai;
    private View mViewFans;

    private ImageView mImViewDuobao;
    private ImageView mImViewOwner;
    private ImageView mImViewJingPai;
    private ImageView mImViewFans;

    private IntegralMainAdapter adapter;
    private List<StoreCarouseBean> carouselList = new ArrayList<>();
    /**
     * Replaced as a whole by each successful bindData; setSection checks it for null before
     * reading it.
     */
    private List<StoreSectionBean> sectionList = new ArrayList<>();
    /**
     * IntegralMainAdapter receives this same list object, and bindData only appends to it, so the
     * emptiness check in onResume is what stops a second load from doubling the entries.
     */
    private List<IntegralBean> list = new ArrayList<>();

    private View footer;
    private ImageView mLoadingBackground;

    private XRecyclerView xRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a reply that carried at least one list entry, later resumes skip the request; a
        // reply with an empty list leaves this list empty, so the next resume asks again.
        if (list.size() == 0) {
            loadData();
        }
    }

    private void initView() {
        search = (TextView) findViewById(R.id.store_title_search);
        person = (ImageView) findViewById(R.id.store_title_person);
        person.setOnClickListener(this);
        // The drawer button works only inside MainActivity's tabs; opened from the store tab, it is hidden.
        person.setVisibility(getParent() instanceof MainActivity ? View.VISIBLE : View.GONE);

        shoppingCart = (ImageView) findViewById(R.id.store_title_shoppingCart);
        shoppingCart.setImageResource(R.mipmap.shoppingcar);
        shoppingCart.setOnClickListener(this);

        header = LayoutInflater.from(this).inflate(R.layout.act_ingegral_header, null, false);
        footer = LayoutInflater.from(this).inflate(R.layout.act_ingegral_footer, null, false);
        mLoadingBackground = (ImageView) footer.findViewById(R.id.act_integral_imageview);
        // Stays visible until bindData succeeds; after an error code or a JSONException it is left
        // showing.
        mLoadingBackground.setVisibility(View.VISIBLE);

        banner = (BYBanner) header.findViewById(R.id.act_integral_top_vp);
        int width = Utils.getDisplaySize(this).widthPixels;
        // The banner height is 0.437 of the screen width, truncated to int: a 1080 px wide screen
        // gives 1080 * 0.437 = 471.96, so 471 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(width * 0.437));
        banner.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner's page indicator to the bottom edge of its parent.
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setIndicatorLayout(layout);

        fans = (TextView) header.findViewById(R.id.act_integral_fans);
        owner = (TextView) header.findViewById(R.id.act_integral_owner);
        duoBao = (TextView) header.findViewById(R.id.act_integral_duoBao);
        jingPai = (TextView) header.findViewById(R.id.act_integral_jingPai);

        mViewDuobao = header.findViewById(R.id.view_integral_duoBao);
        mViewFans = header.findViewById(R.id.view_integral_fans);
        mViewJingPai = header.findViewById(R.id.view_integral_jingPai);
        mViewOwner = header.findViewById(R.id.view_integral_owner);

        mImViewDuobao = (ImageView) header.findViewById(R.id.imageview_integral_duoBao);
        mImViewFans = (ImageView) header.findViewById(R.id.imageview_integral_fans);
        mImViewJingPai = (ImageView) header.findViewById(R.id.imageview_integral_jingPai);
        mImViewOwner = (ImageView) header.findViewById(R.id.imageview_integral_owner);

        xRecyclerView = (XRecyclerView) findViewById(R.id.act_integral_recyclerView);
        // Pull-to-refresh and load-more are both turned off, so the listener's empty callbacks do
        // no work and the list is filled only through loadData.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the list field itself, so notifyDataSetChanged after list.addAll is
        // enough to show new rows.
        adapter = new IntegralMainAdapter(this, list);
        xRecyclerView.setAdapter(adapter);
        // The header and footer wrap the adapter's rows and scroll with them.
        xRecyclerView.addHeaderView(header);
        xRecyclerView.addFootView(footer);

        // Only the owner and fans tiles get tap handlers; duoBao and jingPai are never registered,
        // so tapping them does nothing here.
        owner.setOnClickListener(this);
        fans.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    private void loadData() {
        // The progress overlay stays up until onReceive dismisses it.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", getUserInfo().getToken());
        utill.add("secret", getUserInfo().getSecret());
        // The store tab (IntegralNewActivity) reads data.list as goods; this page asks for categories.
        utill.add("type", "category");

        // Request id 2200 is the value onReceive matches to send this reply to bindData.
        netWorkUtill.postRequest(utill, this, 2200, Constants.INTEGRAL_URL);
    }

    @Override
    public void onReceive(int requestId, String respId, String respMsg, Object object) {
        super.onReceive(requestId, respId, respMsg, object);
        svProgressHUD.dismiss();
        // Replies with any other request id get only the BaseActivity handling done by
        // super.onReceive.
        if (requestId == 2200) {
            bindData(object, respMsg, respId);
        }
    }

    private void bindData(Object object, String respMsg, String respId) {
        if (respId.equals("00000000")) {

            try {
                // The carousel, list and section values are read as raw JSON strings and each is
                // handed to GsonUtill with its own TypeToken.
                JSONObject jsonObject = new JSONObject(object.toString());

                String carouse = jsonObject.optString("carousel");
                String listLjson = jsonObject.optString("list");
                String sectionLjson = jsonObject.optString("section");

                sectionList = GsonUtill.getListObjectFromJSON(sectionLjson, new TypeToken<List<StoreSectionBean>>() {
                });

                carouselList = GsonUtill.getListObjectFromJSON(carouse, new TypeToken<List<StoreCarouseBean>>() {
                });
                // Each successful reply builds a fresh pager adapter over the new carousel list
                // and restarts auto-scroll.
                pagerAdapter = new StorePagerFragmentAdapter(getSupportFragmentManager(), carouselList);
                banner.setAdapter(pagerAdapter);
                banner.setAutoScroll(true);

                List<IntegralBean> listObjectFromJSON = GsonUtill.getListObjectFromJSON(listLjson, new TypeToken<List<IntegralBean>>() {
                });
                if (listObjectFromJSON != null) {
                    list.addAll(listObjectFromJSON);
                }
                // The loading image is hidden before the adapter is notified, once the rows have
                // been appended.
                mLoadingBackground.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                // Runs last, after sectionList has been replaced by this reply.
                setSection();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if ("00100001".equals(respId)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(IntegralActivity.this, LoginActivity.class));
        } else {
            // Any other code shows the server's message as a toast and changes nothing on screen.
            toast(respMsg);
        }
    }

    private void setSection() {

        // At least four sections are needed; with three or fewer entries, or a null list, none of
        // the tiles are updated.
        if (sectionList != null && sectionList.size() > 3) {

            StoreSectionBean bean = null;
            // Fixed mapping by index: 0 goes to fans, 1 to owner, 2 to duoBao and 3 to jingPai;
            // any entries past index 3 are ignored.
            bean = sectionList.get(0);
            makeSection(fans, mViewFans, mImViewFans, bean);
            bean = sectionList.get(1);
            makeSection(owner, mViewOwner, mImViewOwner, bean);
            bean = sectionList.get(2);
            makeSection(duoBao, mViewDuobao, mImViewDuobao, bean);
            bean = sectionList.get(3);
            makeSection(jingPai, mViewJingPai, mImViewJingPai, bean);
        }
    }

    /**
     * Sets the tile's label from the bean's name, picks its text colour from is_view and loads
     * background_img into the tile's image through Universal Image Loader.
     */
    private void makeSection(TextView textView, View view, ImageView imageView, StoreSectionBean
            bean) {

        textView.setText(bean.getName());
        // An is_view of 1 gives white text; any other value, such as 0, gives text_gray.
        if (bean.getIs_view() == 1) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_gray));
        }
        ImageLoader.getInstance().displayImage(bean.getBackground_img(), imageView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent is created per tap, and each case sets its target class.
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
            case R.id.store_title_person:
                // The cast to MainActivity is only reached when the person icon is visible, and
                // initView shows it only when getParent() is a MainActivity.
                drawerLayout = ((MainActivity) getParent()).drawerLayout;
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            // The fans and owner tiles both open CommodityListActivity and differ only in the
            // "type" extra, "fans" or "owner".
            case R.id.act_integral_fans:
                intent.setClass(this, CommodityListActivity.class);
                intent.putExtra("type", "fans");
                startActivity(intent);
                break;
            case R.id.act_integral_owner:
                intent.setClass(this, CommodityListActivity.class);
                intent.putExtra("type", "owner");
                startActivity(intent);
                break;
        }
    }
}

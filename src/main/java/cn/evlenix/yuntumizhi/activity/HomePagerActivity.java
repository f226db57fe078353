/*
 * Hosts the home screen: three fragments from FragmentFactory sit in a ViewPager under a tab
 * strip, and the title bar shows weather, a message icon and a person icon with a sign-in dot.
 * onCreate runs initView before init, so mPager and mTabs already exist when the adapter is
 * attached. Each onStart restarts location, which stores the province, city and coordinates. Each
 * onResume sends the notice request (1027) and the daily-login request (2101). Replies arrive in
 * onReceive, which routes them by request code, while a city chosen in SelectCityAcitivty comes
 * back through onActivityResult and triggers the weather request (1016).
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WeatherBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.ActiveFragment;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.fragment.NewestFragment;
import cn.evlenix.yuntumizhi.fragment.TopicFragment;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStripHome;

import com.baidu.location.BDLocation;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the members netWorkUtill, mJiceAPI, svProgressHUD and newCount and the save/get helpers
 * without declaring them here, so they come from LocationActivity or its ancestors.
 */
public class HomePagerActivity extends LocationActivity {
    private PagerSlidingTabStripHome mTabs;
    private ImageView person, message, search, mLogo;
    private TextView temperature, air;
    /**
     * Last city returned by the picker; only onActivityResult assigns it.
     */
    private CityBean cityBean;
    private ImageView personDot;
    private RelativeLayout mLayout;
    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Parallel lists: the fragment at index i is shown under the title at index i, so both lists
     * must be filled in the same order.
     */
    List<Fragment> fragments;
    List<CharSequence> titles;
    /**
     * Not owned here; each person-icon click copies it from the parent MainActivity.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG_TAG = "HomePagerActivity";
        setContentView(R.layout.act_home_pager);

        // initView must come first, because init reads mPager and mTabs and calls
        // setOnClickListener on views that would otherwise still be null.
        initView();

        init();
    }

    /**
     * Sends the stored secret and token to the daily-login URL under request code 2101, and
     * onReceive passes the reply to showMessage. It is called from onResume, so it runs on every
     * return to the screen.
     */
    private void dayLogin() {
        GetParamsUtill params = new GetParamsUtill();
        params.add("secret", getUserInfo().getSecret());
        params.add("token", getUserInfo().getToken());
        netWorkUtill.getRequest(params, this, 2101, Constants.USER_DAYLOGIN_URL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location restarts on every onStart, so the stored position is refreshed each time the
        // screen becomes visible again.
        startLocation();
    }

    /**
     * 获取定位信息  重写定位信息回调
     */
    @Override
    public void onLocation(BDLocation location) {
        double latitude = location.getLatitude();  // 纬度
        double longitude = location.getLongitude();
        String province = location.getProvince();
        String city = location.getCity();
        saveProvinceName(province);
        // If either name is null, the saved city is left as it was. When the province equals the
        // city, for example both "X", the district is stored as the city name instead.
        if (province != null&&city != null) {
            if (province.equals(city)) {
                saveCityName(location.getDistrict());
            } else {
                saveCityName(city);
            }
        }
        // Coordinates are saved even when the province or city is missing.
        saveLongitude(longitude);
        saveLatitude(latitude);
    }

    private void init() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        /**
         * 添加fragment到ViewPager中
         */
        TopicFragment topicFragment = (TopicFragment) FragmentFactory.getFragmentByTag(TopicFragment.FRAGMENT_TAG);
        ActiveFragment activeFragment = (ActiveFragment) FragmentFactory.getFragmentByTag(ActiveFragment.FRAGMENT_TAG);
        NewestFragment newestFragment = (NewestFragment) FragmentFactory.getFragmentByTag(NewestFragment.FRAGMENT_TAG);
        // Each fragment gets catlog 0 and an empty tab. Arguments have to be set here, before the
        // adapter attaches the fragments.
        fragments.add(addBundle(topicFragment, 0, ""));
        fragments.add(addBundle(activeFragment, 0, ""));
        fragments.add(addBundle(newestFragment, 0, ""));

        temperature = (TextView) findViewById(R.id.temperature);
        air = (TextView) findViewById(R.id.air);
        temperature.setOnClickListener(this);

        String title_topic = getString(R.string.home_pager_tab_topic);
        String title_active = getString(R.string.home_pager_tab_active);
        String title_newest = getString(R.string.home_pager_tab_newst);
        titles.add(title_topic);
        titles.add(title_active);
        titles.add(title_newest);

        // The adapter receives both lists, and the tab strip takes its tabs from the pager, so
        // setViewPager must follow setAdapter.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mPager.setAdapter(mPagerAdapter);
        mTabs.setViewPager(mPager);
        // With three pages, a limit of 2 keeps all of them alive from any position; from page 0,
        // pages 1 and 2 are both retained.
        mPager.setOffscreenPageLimit(2);

        mPagerAdapter.notifyDataSetChanged();
        mTabs.notifyDataSetChanged();
        mTabs.setTextSize(17);
        mTabs.setDividerColor(Color.parseColor("#00ffffff"));
        // Marks the first tab as current at start, and the page listener below keeps the tab style
        // in step with later swipes.
        mTabs.setCurrentStyle(0, 1);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {// 页面切换后回调
                // Only the selection event is used to restyle the tab; the scroll callbacks do
                // nothing.
                mTabs.setCurrentStyle(arg0, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume. loadData returns early for guests, but dayLogin is
        // sent regardless.
        loadData(1027);
        dayLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mTabs = (PagerSlidingTabStripHome) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        person = (ImageView) findViewById(R.id.home_pager_person);
        personDot = (ImageView) findViewById(R.id.home_pager_person_dot);
        mLogo = (ImageView) findViewById(R.id.logo);
        mLayout = (RelativeLayout) findViewById(R.id.include);
        message = (ImageView) findViewById(R.id.home_pager_title_message);
        search = (ImageView) findViewById(R.id.home_pager_title_search);

        person.setOnClickListener(this);
        message.setOnClickListener(this);
        search.setOnClickListener(this);
        mTabs.setShouldExpand(true);
        mTabs.setTabPaddingLeftRight(5);
        mTabs.setDividerColorResource(R.color.view_line);
        mTabs.setDividerPadding(15);
        int widthPixels = Utils.getDisplaySize(this).widthPixels;
        // The indicator padding is one sixth of the screen width; for example, a 1080-pixel-wide
        // display gives 180.
        mTabs.setIndicatorPadding(widthPixels / 6);
        mTabs.setOnTabClickListener(new PagerSlidingTabStripHome.OnTabClickListener() {
            @Override
            public void getTabPosition(int position) {
                // Positions 0 to 2 match the order in which init added the fragments; any other
                // position sends no event.
                switch (position) {
                    case 0:
                        // 第一个
                        mJiceAPI.trackEventName("index_dbdh_tj");
                        break;
                    case 1:
                        // 第二个
                        mJiceAPI.trackEventName("index_dbdh_hd");
                        break;
                    case 2:
                        // 第三个
                        mJiceAPI.trackEventName("index_dbdh_zx");
                        break;
                }
            }
        });

        // Before a fixed epoch-millisecond cutoff, the title bar uses the festival logo, icons and
        // background; after it, the layout defaults stay. bindNewInfo checks the same cutoff again
        // when it picks the message icon.
        boolean isFestival = System.currentTimeMillis() < 1550592000000L;
        if (isFestival) {
            mLogo.setImageDrawable(getResources().getDrawable(R.mipmap.home_pager_title_festivla));
            person.setImageDrawable(getResources().getDrawable(R.mipmap.person_festival));
            search.setImageDrawable(getResources().getDrawable(R.mipmap.search_pic_festival));
            message.setImageDrawable(getResources().getDrawable(R.mipmap.message_pic_festival));
            mLayout.setBackgroundColor(getResources().getColor(R.color.bg_festival));
        }
    }

    /**
     * Tints a copy of the drawable: it is taken from the constant state and then mutated, so the
     * tint does not spread to other users of the same resource. When no constant state exists, the
     * original drawable is wrapped instead.
     */
    private void changeIconColorFestival(ImageView imageView, int resourceId) {
        Drawable icon = ContextCompat.getDrawable(this, resourceId);
        Drawable.ConstantState state = icon.getConstantState();
        Drawable mutate = DrawableCompat.wrap(state == null ? icon : state.newDrawable()).mutate();
        // Bounds are set to the icon's intrinsic size, because a copy made from a constant state
        // may have no bounds of its own.
        mutate.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        DrawableCompat.setTint(mutate, ContextCompat.getColor(this, R.color.text_festival));
        imageView.setImageDrawable(mutate);
    }

    /**
     * 获取天气
     */
    private void getWeather(String local, int what) {
        // The code is sent with a "CH" prefix, so a city code abc goes out as CHabc. The reply
        // returns to onReceive under the caller's what value, which is 1016 from onActivityResult.
        GetParamsUtill params = new GetParamsUtill();
        params.add("code", "CH" + local);
        netWorkUtill.requestWeather(params, this, what);
        Constants.log_i(LOG_TAG, "getWeather", Constants.WEATHER_URL + params.getApandParams());
    }

    /**
     * 加载消息提醒
     */
    private void loadData(int what) {
        // Guests send no notice request, so the message icon keeps whatever image it already
        // shows.
        if (!Constants.is_user) {
            return;
        }
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());

        // The reply comes back under request code 1027, and onReceive hands it to bindNewInfo.
        netWorkUtill.requestNotice(params, this, what);
        Constants.log_i(LOG_TAG, "消息提醒", Constants.MESSAGE_NOTICE_URL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_pager_person:
                mJiceAPI.trackEventName("personal");
                // The cast requires this activity to be hosted inside a MainActivity, which owns
                // the drawer.
                MainActivity parent = (MainActivity) getParent();
                drawerLayout = parent.drawerLayout;
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    // Menu data is reloaded only when the drawer opens, not when it closes.
                    parent.initMenuData();
                }
                break;
            case R.id.home_pager_title_message:
                mJiceAPI.trackEventName("message");
                // Guests are sent to LoginActivity instead; the search button below does the same.
                if (Constants.is_user) {
                    startActivity(new Intent(this, NewMesActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.temperature:
                // The city picked here comes back as request 100, which asks for its weather.
                startActivityForResult(new Intent(this, SelectCityAcitivty.class), 100);
                break;
            case R.id.home_pager_title_search:
                mJiceAPI.trackEventName("search");
                if (Constants.is_user) {
                    startActivity(new Intent(HomePagerActivity.this,
                            SearchAcitivity.class));
                } else {
                    startActivity(new Intent(HomePagerActivity.this, LoginActivity.class));
                }

                break;
        }
    }

    /**
     * Replaces the fragment's arguments with a new Bundle holding catlog under Constants.CATLOG
     * and tab under Constants.TAB. It returns the same fragment, so the call can be passed
     * straight to fragments.add.
     */
    protected Fragment addBundle(Fragment f, int catlog, String tab) {
        Bundle b = new Bundle();
        b.putInt(Constants.CATLOG, catlog);
        b.putString(Constants.TAB, tab);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result Intent there is nothing to read, so nothing is saved, tracked or
        // requested.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                cityBean = (CityBean) data.getSerializableExtra("cityInfo");
                DistrictBean districtBean = (DistrictBean) data.getSerializableExtra("provInfo");
                String id = cityBean.getCitycode();
                String name = cityBean.getCityname();
                // The city and its province are stored only when both the code and the name are
                // non-empty. The tracking event and the weather request below still run either
                // way.
                if (!"".equals(id) && !"".equals(name)) {
                    saveCityInfo(cityBean);
                    saveCities(districtBean);
                }

                // If one put throws a JSONException, the remaining fields are skipped, but the
                // partly filled object is still tracked.
                JSONObject object = new JSONObject();
                try {
                    object.put("user_id", getUserInfo().getUid());
                    object.put("behavior_name", "更改城市");
                    object.put("sel_province", getProvinceName());
                    object.put("sel_city", name);
                    object.put("create_time", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZhugeSDK.getInstance().track(getApplicationContext(), "更改城市", object);
                // The weather reply comes back as 1016 and is bound by bindWeather.
                getWeather(id, 1016);
                break;
        }
    }

    @Override
    public void onReceive(int what, String requestURL, String msg, Object bean) {
        super.onReceive(what, requestURL, msg, bean);
        // The progress HUD is dismissed for every reply, before it is dispatched by request code;
        // unknown codes are otherwise ignored.
        svProgressHUD.dismiss(this);

        switch (what) {
            case 1016:
                bindWeather(requestURL, msg, bean);
                break;
            case 1027:
                bindNewInfo(requestURL, msg, bean);
                break;
            case 2101:
                showMessage(requestURL, msg, bean);
                break;
        }
    }

    private void showMessage(String requestURL, String msg, Object bean) {
        // Only replies whose requestURL argument equals "00000000" are handled; any other reply
        // changes nothing.
        if ("00000000".equals(requestURL)) {
            try {
                JSONObject object = new JSONObject(bean.toString());
                // The same JSON text is parsed twice: once into a UserBean to store, and once as a
                // raw object to read its msg field.
                UserBean userBean = (UserBean) GsonUtill.getObejctFromJSON(bean.toString(), UserBean.class);
                saveUserInfo(userBean);
                String loginMsg = object.getString("msg");
                if (!"".equals(loginMsg) && null != loginMsg) {
                    Toast.makeText(this, loginMsg, Toast.LENGTH_LONG).show();
                }
                // The tip is read back from the user info just saved, so it reflects this reply.
                // Once it has been shown, the stored daily-login value is set to an empty string.
                String signTip = getUserInfo().getMsg();
                if (!"".equals(signTip) && null != signTip) {
                    toast(signTip);
                    saveDailyLogin("");
                }

                // The dot is hidden when if_signin is "y" in any letter case. Otherwise, including
                // when it is null, the dot is shown.
                personDot.setVisibility("y".equalsIgnoreCase(userBean.getIf_signin()) ? View.GONE : View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void bindWeather(String url, String msg, Object bean) {
        Log.i(LOG_TAG, bean.toString());
        // An empty-string reply leaves the labels unchanged. Otherwise the temperature reads
        // high/low followed by ℃, so a high of 25 and a low of 18 show as 25/18℃.
        if (!"".equals(bean)) {
            WeatherBean weatherBean = (WeatherBean) GsonUtill.getObejctFromJSON(bean.toString(), WeatherBean.class);
            temperature.setText(weatherBean.getHigh() + "/" + weatherBean.getLow() + "℃");
            air.setText(weatherBean.getQuality());
        }
    }

    private void bindNewInfo(String url, String msg, Object bean) {
        if (!"".equals(bean)) {
            try {
                JSONObject jsonObject = new JSONObject(bean.toString());
                // A missing count reads as 0. A count above zero shows the unread icon and zero
                // shows the plain one, each in its festival form before the cutoff, so the icon is
                // reset on every notice reply.
                newCount = jsonObject.optInt("count", 0);
                if (newCount > 0) {
                    if (System.currentTimeMillis() < 1550592000000L) {
                        message.setImageResource(R.mipmap.message_pic_unread_festival);
                    } else {
                        message.setImageResource(R.mipmap.message_pic_red);
                    }
                } else {
                    if (System.currentTimeMillis() < 1550592000000L) {
                        message.setImageResource(R.mipmap.message_pic_festival);
                    } else {
                        message.setImageResource(R.mipmap.message_pic);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFile(int what, Object obj) {
        super.onFile(what, obj);
    }

    /**
     * Fragment展示
     */
    private class PagerItem {
        private Fragment fragment;
        private String title;

        public PagerItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}

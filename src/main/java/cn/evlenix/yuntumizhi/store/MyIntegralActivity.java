/*
 * Shows the signed-in user's profile summary (nickname, avatar, background picture, joy and credit
 * counts) above a two-tab pager of order lists built from IntegralOrderFragment instances with
 * arguments "0" and "1". onCreate builds the views, then the pager, then requests the profile, and
 * onResume requests it again. The reply comes back through onReceive under request id 2202, and
 * bindData parses it into mPersonalBean, which the joy and credits click handlers read. Switching
 * tabs asks the newly selected fragment to reload through its loadData(1, 2203).
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.ChatActivity;
import cn.evlenix.yuntumizhi.activity.JoyActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.bean.IntegralPersonalBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.IntegralOrderFragment;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.CircleImageView;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStrip;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 已兑换页面
 */
public class MyIntegralActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ImageView backImage;
    private TextView title;
    private PagerSlidingTabStrip mMyIntegralTabs;
    private ViewPager mMyIntegralPager;
    private MyPagerAdapter mPagerAdapter;
    private IntegralOrderFragment mAllOrderFragment;

    private IntegralOrderFragment mWaitOrderFragment;
    private List<Fragment> fragments;
    private List<CharSequence> titles;
    private CircleImageView avatar;
    private TextView userName;
    private TextView integral;
    private LinearLayout mJoyLayout;
    private LinearLayout mIntegralLayout;
    private TextView joy;
    /**
     * The avatar falls back to user_def when its URL is empty or fails to load, and is cached in
     * memory and on disk; the background image at bindData is displayed without these options.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().showImageForEmptyUri(R.mipmap.user_def)
            .showImageOnFail(R.mipmap.user_def).build();
    private ImageView customService;
    private IntegralPersonalBean mPersonalBean;
    private ImageView imageBg;
    private View imageBgView;

    /**
     * initView must run before init, because init uses the pager and tab strip that initView looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegral);
        initView();
        init();
        loadData();
    }

    /**
     * Posts the stored token and secret to INTEGRAL_PERSONAL_URL with this activity as the
     * callback; the id 2202 is how onReceive routes the reply to bindData.
     */
    private void loadData() {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", getUserInfo().getToken());
        utill.add("secret", getUserInfo().getSecret());
        netWorkUtill.postRequest(utill, this, 2202, Constants.INTEGRAL_PERSONAL_URL);
    }

    private void init() {
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<CharSequence>();
        // The order of the fragments list fixes the tab positions 0 and 1 that onPageSelected
        // switches on, and titles must be added in the same order.
        mAllOrderFragment = IntegralOrderFragment.newInstance("0");
        mWaitOrderFragment = IntegralOrderFragment.newInstance("1");
        fragments.add(mAllOrderFragment);
        fragments.add(mWaitOrderFragment);
        String titleStr1 = getString(R.string.myintegral_all);
        String titleStr2 = getString(R.string.myintegral_unreceive);
        titles.add(titleStr1);
        titles.add(titleStr2);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mMyIntegralPager.setAdapter(mPagerAdapter);
        mMyIntegralTabs.setViewPager(mMyIntegralPager);
        // A limit of 2 keeps both pages alive when the user swipes between them.
        mMyIntegralPager.setOffscreenPageLimit(2);
        mPagerAdapter.notifyDataSetChanged();
        mMyIntegralTabs.notifyDataSetChanged();
        mMyIntegralTabs.setTextSize(17);
        mMyIntegralTabs.setTextColor(R.color.text_blue);
        // Tab 0 is coloured as current up front because the pager starts on position 0.
        mMyIntegralTabs.setCurrentColor(0, getResources().getColor(R.color.text_blue));
        mMyIntegralPager.addOnPageChangeListener(this);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_other_title);
        title.setText("我的周边");
        backImage = (ImageView) findViewById(R.id.other_title_back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        customService = (ImageView) findViewById(R.id.other_title_right);
        customService.setVisibility(View.VISIBLE);
        customService.setBackgroundResource(R.mipmap.customservice);
        customService.setOnClickListener(this);
        avatar = (CircleImageView) findViewById(R.id.iv_myintegral_user);
        userName = (TextView) findViewById(R.id.tv_myintegral_user);
        integral = (TextView) findViewById(R.id.tv_myintegral_user_integral);
        mJoyLayout = (LinearLayout) findViewById(R.id.layout_myintegral_user_joy);
        mJoyLayout.setOnClickListener(this);
        mIntegralLayout = (LinearLayout) findViewById(R.id.layout_myintegral_user_integral);
        mIntegralLayout.setOnClickListener(this);
        joy = (TextView) findViewById(R.id.tv_myintegral_user_joy);
        setImageParams();

        mMyIntegralTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_myintegral);
        mMyIntegralPager = (ViewPager) findViewById(R.id.pager_myintegral);
        mMyIntegralTabs.setShouldExpand(true);
        mMyIntegralTabs.setTabPaddingLeftRight(5);
        mMyIntegralTabs.setTextColor(R.color.text_gray);
        mMyIntegralTabs
                .setDividerColorResource(R.color.view_line);
        mMyIntegralTabs.setIndicatorHeight(5);
        mMyIntegralTabs
                .setIndicatorColor(getResources().getColor(R.color.text_blue));
        mMyIntegralTabs.setUnderlineHeight(0);
        mMyIntegralTabs.setDividerPadding(15);
        int width = Utils.getDisplaySize(this).widthPixels;
        mMyIntegralTabs
                .setIndicatorPadding(width / 6);
    }

    /**
     * The background height is 42% of the display width, truncated to int; for a 1080px width,
     * 1080 * 0.42 = 453.6 gives 453. The local title holds that height so the overlay view gets
     * exactly the same size and covers the image.
     */
    private void setImageParams() {
        imageBg = (ImageView) findViewById(R.id.act_myIntegral_bg);
        int s = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams para = imageBg.getLayoutParams();
        para.height = (int) (s * 0.42);
        int title = para.height;
        imageBg.setLayoutParams(para);

        imageBgView = (View) findViewById(R.id.act_myIntegral_bg_view);
        ViewGroup.LayoutParams viewParams = imageBgView.getLayoutParams();
        viewParams.height = title;
        imageBgView.setLayoutParams(viewParams);
    }

    @Override
    public void onReceive(int messageId, String statusCode, String message, Object result) {
        super.onReceive(messageId, statusCode, message, result);
        switch (messageId) {
            case 2202:
                bindData(message, statusCode, result);
                break;
        }
    }

    private void bindData(String message, String statusCode, Object result) {
        // "00000000" is the success code: the result's string form is parsed into the bean, and
        // the numeric joy and credits are turned into text by appending "".
        if ("00000000".equals(statusCode)) {
            mPersonalBean = GsonUtill.getObejctFromJSON(result.toString(), IntegralPersonalBean.class);
            userName.setText(mPersonalBean.getUser_nickname());
            joy.setText(mPersonalBean.getUser_joy() + "");
            integral.setText(mPersonalBean.getUser_credits() + "");
            ImageLoader.getInstance().displayImage(mPersonalBean.getUser_avatar(), avatar, options);
            ImageLoader.getInstance().displayImage(mPersonalBean.getUser_background_pic(), imageBg);

        } else if ("00100001".equals(statusCode)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(MyIntegralActivity.this, LoginActivity.class));
        } else {
            toast(message);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent is shared by the branches below, each setting its own target class.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.other_title_back_iv:
                finish();
                break;
            case R.id.layout_myintegral_user_integral:
            case R.id.layout_myintegral_user_joy:
                // Until a successful reply has filled mPersonalBean, taps on the joy and credits
                // areas are ignored.
                if (mPersonalBean == null) {
                    break;
                }
                i.setClass(MyIntegralActivity.this, JoyActivity.class);
                // Credits travel under the key "mileage" and joy under "joy", both as strings.
                i.putExtra("mileage", mPersonalBean.getUser_credits() + "");
                i.putExtra("joy", mPersonalBean.getUser_joy() + "");
                startActivity(i);
                break;
            case R.id.other_title_right:
                // Opens the chat screen with the fixed touid extra "2002".
                i.setClass(MyIntegralActivity.this, ChatActivity.class);
                i.putExtra("touid", "2002");
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                mAllOrderFragment.loadData(1, 2203);
                break;
            case 1:
                mWaitOrderFragment.loadData(1, 2203);
                break;
            default:
                break;
        }
    }
}

/*
 * Runs a search screen: a keyword box, a saved history list, and two tabbed result fragments, with
 * each submitted keyword passed to the listeners registered through setOnclickSeachListener. On
 * one matching day, the same screen also runs a lucky-bag overlay. Entering the trigger keyword
 * starts a rain animation. A handler message three seconds later reveals a bag, and opening it
 * posts a draw request whose reply onReceive routes by request type to a result screen. A prize
 * leads to an address form whose checked fields are posted as a second request. Every overlay
 * screen is shown only after dismissFudaiViews hides the others, and two close-type fields
 * remember which screen the give-up dialog returns to.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.adapter.SearchHistoryAdapter;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.fragment.SearchInvitationFragment;
import cn.evlenix.yuntumizhi.fragment.SearchUserFragment;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStrip;
import cn.evlenix.yuntumizhi.view.redbag.Redbagrain;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for the whole activity, which covers calls such as
 * Resources.getColor(int) in init.
 */
@SuppressWarnings("deprecation")
public class SearchAcitivity extends BaseActivity {
    /**
     * Draws the history list; it holds the same list object as the field list, so in-place changes
     * to list show after a notify call.
     */
    private SearchHistoryAdapter adapter;
    private ImageView clear, back;
    private TextView search_history_clear;
    private TextView search_history_empty_data;
    public EditText editText;
    /** Both result tabs (posts and users) search on each keyword. */
    private List<OnclickSeachListener> onclickSeachListeners = new ArrayList<OnclickSeachListener>();
    private LinearLayout act_search_tab;
    private RecyclerView recyclerView;
    private RelativeLayout act_search_history;

    ViewGroup layout;
    PagerSlidingTabStrip tabsButton;
    public ViewPager viewPager;

    private MyPagerAdapter mPagerAdapter;

    /**
     * In-memory search history, newest first because new keywords are inserted at index 0; it can
     * grow past the five entries that saveObject persists.
     */
    List<String> list;

    /**
     * Set when a history entry is tapped.
     */
    public String content = "";
    List<CharSequence> titles;
    List<Fragment> fragments;
    /**
     * Recomputed by checkTime in onCreate; the history-tap and search-action handlers read it
     * before starting the bag rain.
     */
    private boolean isDouble11 = true;
    private boolean isFudaiUnResult = true;
    /**
     * True while a draw request is in flight. loadData sets it before posting, and onFile or
     * onReceive clears it; the open button ignores taps while it is set.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_search);
        isDouble11 = checkTime();
        initFudaiViews();
        initView();
        init();
    }

    // The lucky-bag promotion is only active on November 28
    private boolean checkTime() {
        // Formats the current time in the default time zone as a four-digit month-and-day string
        // and compares it with a fixed value, so the result can change only across a calendar day.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
        String curDate = formatter.format(currentTime);
        if (curDate.equals("1128")) {
            return true;
        }
        return false;
    }


    /**
     * Recorded by the three show*Result methods so the shared result close button knows what to
     * do. Only the prize type routes to the give-up confirmation; the other two simply close.
     */
    private static final int fudaiResultCloseType_JOYCOIN = 1;

    private static final int fudaiResultCloseType_PRIZE = 2;

    private static final int fudaiResultCloseType_EMPTY = 3;

    /**
     * Starts at -1, which matches no branch, so the close button does nothing until a result
     * screen has been shown.
     */
    private int fudaiResultCloseType = -1;

    /**
     * Tells the give-up dialog's think-again button which screen to restore: the prize result or
     * the address form. Its initial value of -1 restores neither.
     */
    private static final int fudaiDialogCloseType_PRIZE = 1;

    private static final int fudaiDialogCloseType_Address = 2;

    private int fudaiDialogCloseType = -1;

    /**
     * Filled from the address form by checkAndCommitFudaiAddress just before loadData(2226) reads
     * them into the request.
     */
    private String fudaiName, fudaiPhone, fudaiAddress;

    private Redbagrain fudaiRainView;
    private View fudaiView, fudaiViewIv, fudaiCloseIv, fudaiOpenIv, fudaiDialogView, fudaiDialogCloseIv, fudaiDialogBtnContainerView, fudaiDialogThinkIv, fudaiDialogGiveupIv, fudaiResultView, fudaiResultCloseIv,
             fudaiResultBtnContainerView1, fudaiResultThinkIv, fudaiResultGiveupIv, fudaiResultBtnContainerView2, fudaiResultGetIv, fudaiAddressView, fudaiAddressCloseIv, fudaiAddressCommitIv;
    private AppCompatImageView fudaiResultIv;

    private TextView fudaiDialogContentView;
    private EditText fudaiAddressNameEt, fudaiAddressMobileEt, fudaiAddressEt;

    /**
     * Binds every overlay view and routes all overlay buttons through the single
     * fudaiClickListener, which switches on view id, so any new button must be added both here and
     * there.
     */
    private void initFudaiViews() {
        fudaiRainView = (Redbagrain) findViewById(R.id.fudaiRainView);

        fudaiView = findViewById(R.id.fudaiView);
        fudaiViewIv = findViewById(R.id.fudaiViewIv);
        fudaiCloseIv = findViewById(R.id.fudaiCloseIv);
        fudaiOpenIv = findViewById(R.id.fudaiOpenIv);

        fudaiDialogView = findViewById(R.id.fudaiDialogView);
        fudaiDialogCloseIv = findViewById(R.id.fudaiDialogCloseIv);
        fudaiDialogContentView = (TextView) findViewById(R.id.fudaiDialogContentView);
        fudaiDialogBtnContainerView = findViewById(R.id.fudaiDialogBtnContainerView);
        fudaiDialogThinkIv = findViewById(R.id.fudaiDialogThinkIv);
        fudaiDialogGiveupIv = findViewById(R.id.fudaiDialogGiveupIv);

        fudaiResultView = findViewById(R.id.fudaiResultView);
        fudaiResultCloseIv = findViewById(R.id.fudaiResultCloseIv);
        fudaiResultIv = (AppCompatImageView) findViewById(R.id.fudaiResultIv);
        fudaiResultBtnContainerView1 = findViewById(R.id.fudaiResultBtnContainerView1);
        fudaiResultThinkIv = findViewById(R.id.fudaiResultThinkIv);
        fudaiResultGiveupIv = findViewById(R.id.fudaiResultGiveupIv);
        fudaiResultBtnContainerView2 = findViewById(R.id.fudaiResultBtnContainerView2);
        fudaiResultGetIv = findViewById(R.id.fudaiResultGetIv);

        fudaiAddressView = findViewById(R.id.fudaiAddressView);
        fudaiAddressCloseIv = findViewById(R.id.fudaiAddressCloseIv);
        fudaiAddressNameEt = (EditText) findViewById(R.id.fudaiAddressNameEt);
        fudaiAddressMobileEt = (EditText) findViewById(R.id.fudaiAddressMobileEt);
        fudaiAddressEt = (EditText) findViewById(R.id.fudaiAddressEt);
        fudaiAddressCommitIv = findViewById(R.id.fudaiAddressCommitIv);

        fudaiCloseIv.setOnClickListener(fudaiClickListener);
        fudaiOpenIv.setOnClickListener(fudaiClickListener);
        fudaiDialogCloseIv.setOnClickListener(fudaiClickListener);
        fudaiDialogThinkIv.setOnClickListener(fudaiClickListener);
        fudaiDialogGiveupIv.setOnClickListener(fudaiClickListener);
        fudaiResultCloseIv.setOnClickListener(fudaiClickListener);
        fudaiResultThinkIv.setOnClickListener(fudaiClickListener);
        fudaiResultGiveupIv.setOnClickListener(fudaiClickListener);
        fudaiResultGetIv.setOnClickListener(fudaiClickListener);
        fudaiAddressCloseIv.setOnClickListener(fudaiClickListener);
        fudaiAddressCommitIv.setOnClickListener(fudaiClickListener);
    }

    /**
     * Hides all five overlay roots. Each show method calls this first, so at most one overlay
     * screen is visible at a time.
     */
    private void dismissFudaiViews() {
        fudaiRainView.setVisibility(View.GONE);
        fudaiView.setVisibility(View.GONE);
        fudaiResultView.setVisibility(View.GONE);
        fudaiAddressView.setVisibility(View.GONE);
        fudaiDialogView.setVisibility(View.GONE);
    }

    /**
     * Queues message 1 with a delay of 3000 ms. The handler turns it into
     * stopFudaiRainAndShowResult, so the rain runs about three seconds.
     */
    private void startFudaiRain() {
        isFudaiUnResult = true;
        dismissFudaiViews();
        fudaiRainView.setVisibility(View.VISIBLE);
        fudaiRainView.startRain();
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Ends the rain and shows the bag. The close and open buttons stay hidden until the one-second
     * scale-up (from 30% to full size, centred) finishes, so the bag cannot be opened
     * mid-animation.
     */
    private void stopFudaiRainAndShowResult() {
        fudaiRainView.stopRainNow();
        dismissFudaiViews();
        fudaiView.setVisibility(View.VISIBLE);
        fudaiCloseIv.setVisibility(View.GONE);
        fudaiOpenIv.setVisibility(View.GONE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        fudaiViewIv.setAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fudaiCloseIv.setVisibility(View.VISIBLE);
                fudaiOpenIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Information-only dialog: it shows the close icon and hides the button row, so closing is the
     * only action.
     */
    private void showFudaiTipDialog(String text) {
        dismissFudaiViews();
        fudaiDialogView.setVisibility(View.VISIBLE);
        fudaiDialogCloseIv.setVisibility(View.VISIBLE);
        fudaiDialogContentView.setText(text);
        fudaiDialogBtnContainerView.setVisibility(View.GONE);
    }

    /**
     * Confirmation dialog: it hides the close icon and shows the button row, so the user must
     * choose either think-again or give-up.
     */
    private void showFudaiGiveupDialog(String text) {
        dismissFudaiViews();
        fudaiDialogView.setVisibility(View.VISIBLE);
        fudaiDialogCloseIv.setVisibility(View.GONE);
        fudaiDialogContentView.setText(text);
        fudaiDialogBtnContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Result with no action buttons; the close type makes the close button just dismiss.
     */
    private void showJoyCoinResult() {
        dismissFudaiViews();
        fudaiResultView.setVisibility(View.VISIBLE);
        fudaiResultBtnContainerView1.setVisibility(View.GONE);
        fudaiResultBtnContainerView2.setVisibility(View.GONE);
        fudaiResultCloseIv.setVisibility(View.VISIBLE);
        fudaiResultIv.setImageResource(R.mipmap.img_result_joybi);
        fudaiResultCloseType = fudaiResultCloseType_JOYCOIN;
    }

    /**
     * Prize result: it shows the second button row, which holds the get button, and sets the close
     * type so closing asks for confirmation instead of discarding the prize.
     */
    private void showPrizeResult() {
        dismissFudaiViews();
        fudaiResultView.setVisibility(View.VISIBLE);
        fudaiResultBtnContainerView1.setVisibility(View.GONE);
        fudaiResultBtnContainerView2.setVisibility(View.VISIBLE);
        fudaiResultCloseIv.setVisibility(View.VISIBLE);
        fudaiResultIv.setImageResource(R.mipmap.img_result_fudai);
        fudaiResultCloseType = fudaiResultCloseType_PRIZE;
    }

    /**
     * Same layout as the joy-coin result but with a different image; closing dismisses it.
     */
    private void showEmptyResult() {
        dismissFudaiViews();
        fudaiResultView.setVisibility(View.VISIBLE);
        fudaiResultBtnContainerView1.setVisibility(View.GONE);
        fudaiResultBtnContainerView2.setVisibility(View.GONE);
        fudaiResultCloseIv.setVisibility(View.VISIBLE);
        fudaiResultIv.setImageResource(R.mipmap.img_result_again);
        fudaiResultCloseType = fudaiResultCloseType_EMPTY;
    }

    private void showFudaiAddressView() {
        dismissFudaiViews();
        fudaiAddressView.setVisibility(View.VISIBLE);
    }

    /**
     * Trims all three fields, then checks them in order: name, phone, phone length, address. The
     * first failure shows a toast and returns without sending anything. The phone check counts
     * characters only, so a 10-character entry is rejected and any 11-character entry passes.
     */
    private void checkAndCommitFudaiAddress() {
        fudaiAddress = fudaiAddressEt.getText().toString().trim();
        fudaiName = fudaiAddressNameEt.getText().toString().trim();
        fudaiPhone = fudaiAddressMobileEt.getText().toString().trim();
        if (fudaiName.equals("")) {
            Toast.makeText(SearchAcitivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fudaiPhone.equals("")) {
            Toast.makeText(SearchAcitivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fudaiPhone.length() != 11) {
            Toast.makeText(SearchAcitivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fudaiAddress.equals("")) {
            Toast.makeText(SearchAcitivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        loadData(2226);
    }


    // Message 1 ends the bag rain and reveals the bag
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is used; any other code falls through and is ignored.
            switch (msg.what) {
            case 1:
                stopFudaiRainAndShowResult();
                break;
            }
        }
    };

    /**
     * Parses other.toString() as JSON to pick the screen; code and msg are not read.
     */
    private void handleFudaiResult(String code, String msg, Object other) {
        try {
            // Reads gift_type as an int; a missing or non-numeric value reads as -1. Types 0, 1,
            // 2 and 4 each map to one screen and any other value shows nothing.
            JSONObject object = new JSONObject(other.toString());
            int type = object.optInt("gift_type", -1);
            switch (type) {
            case 0:
                showEmptyResult();
                break;
            case 1:
                showJoyCoinResult();
                break;
            case 2:
                showPrizeResult();
                break;
            case 4:
                showFudaiTipDialog("您的抽奖机会已用尽！");
                break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so no result screen appears and the overlay stays
            // cleared after the open tap.
            e.printStackTrace();
        }
        isFudaiUnResult = true;
    }

    /**
     * Chooses by code alone. Success and the coin-shortage code replace the address form with an
     * information dialog. The phone-error code and any other code only show a toast (the server
     * message in the last case), leaving the form open for correction.
     */
    private void handleFudaiAddressResult(String code, String msg, Object other) {
        if ("00000000".equals(code)) {
            showFudaiTipDialog("您的神秘大礼已经打包\n敬请期待哦~");
        } else if ("00000005".equals(code)) {
            toast("您的手机号不正确");
        } else if ("00000010".equals(code)) {
            showFudaiTipDialog("JOY币不够，无法兑换！");
        } else {
            toast(msg);
        }
    }

    /**
     * One listener for every overlay button. Each branch either dismisses the overlay or switches
     * to another overlay screen, using the close-type fields to decide.
     */
    private View.OnClickListener fudaiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.fudaiCloseIv:
                dismissFudaiViews();
                break;
            case R.id.fudaiOpenIv:
                // Blocks a second draw request while the first is pending. onFile or a 2225 reply
                // clears the flag.
                if (!isRequesting) {
                    loadData(2225);
                }
                break;
            case R.id.fudaiDialogCloseIv:
                dismissFudaiViews();
                break;
            case R.id.fudaiDialogThinkIv:
                dismissFudaiViews();
                // Both ifs are checked, but the dialog close type holds one value at a time, so at
                // most one screen is restored.
                if (fudaiDialogCloseType == fudaiDialogCloseType_PRIZE) {
                    showPrizeResult();
                }
                if (fudaiDialogCloseType == fudaiDialogCloseType_Address) {
                    showFudaiAddressView();
                }
                break;
            case R.id.fudaiDialogGiveupIv:
                dismissFudaiViews();
                break;
            case R.id.fudaiResultCloseIv:
                if (fudaiResultCloseType == fudaiResultCloseType_JOYCOIN) {
                    dismissFudaiViews();
                } else if (fudaiResultCloseType == fudaiResultCloseType_PRIZE) {
                    dismissFudaiViews();
                    fudaiDialogCloseType = fudaiDialogCloseType_PRIZE;
                    showFudaiGiveupDialog("确认是否放弃领取吗？");
                } else if (fudaiResultCloseType == fudaiResultCloseType_EMPTY) {
                    dismissFudaiViews();
                }
                break;
            // The get button appears only on the prize result, so the address form is reached only
            // after a prize.
            case R.id.fudaiResultGetIv:
                showFudaiAddressView();
                break;
            case R.id.fudaiAddressCloseIv:
                dismissFudaiViews();
                // Records the address form as the think-again target before asking the user to
                // confirm giving up.
                fudaiDialogCloseType = fudaiDialogCloseType_Address;
                showFudaiGiveupDialog("确认是否放弃领取吗？");
                break;
            case R.id.fudaiAddressCommitIv:
                // Hides the keyboard first so the validation toasts are not covered.
                hideInput();
                checkAndCommitFudaiAddress();
                break;
            }
        }
    };

    /**
     * Ignores a listener already present (by equals). No method in this class removes listeners.
     */
    public void setOnclickSeachListener(OnclickSeachListener l) {
        if (!onclickSeachListeners.contains(l)) {
            onclickSeachListeners.add(l);
        }
    }

    /**
     * Copies the tapped history entry into the box, starts the bag rain when the promotion is
     * active and the entry equals the trigger keyword, then swaps the history panel for the result
     * tabs.
     */
    private MyAdapter.OnItemClickListener adapterItemClickListener = new MyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
            content = list.get(position);
            editText.setText(content);
            if (isDouble11 && "福袋".equals(editText.getText().toString())) {
                svProgressHUD.dismiss(SearchAcitivity.this);
                startFudaiRain();
            }
            act_search_tab.setVisibility(View.VISIBLE);
            act_search_history.setVisibility(View.GONE);

        }
    };

    /**
     * Pairs the titles and fragments by index: search_tab2 goes with the invitation fragment
     * (catalog 0) and search_tab1 with the user fragment (catalog 1). With only two pages, an
     * offscreen limit of 2 keeps both fragments alive.
     */
    private void init() {
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<CharSequence>();
        String activity = getString(R.string.search_tab2);
        String jump_link = getString(R.string.search_tab1);

        titles.add(activity);
        titles.add(jump_link);
        fragments.add(addBundle(FragmentFactory.getFragmentByTag(SearchInvitationFragment.FRAGMENT_TAG), 0, ""));
        fragments.add(addBundle(FragmentFactory.getFragmentByTag(SearchUserFragment.FRAGMENT_TAG), 1, ""));
        viewPager.setOffscreenPageLimit(2);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(mPagerAdapter);
        // The indicator height is set again to 5 further down, and the later call wins.
        tabsButton.setIndicatorHeight(4);
        tabsButton.setIndicatorColor(getResources().getColor(R.color.text_blue));
        tabsButton.setViewPager(viewPager);
        tabsButton.setDividerColorResource(R.color.view_line);
        tabsButton.setDividerPadding(15);
        tabsButton.setIndicatorHeight(5);
        tabsButton.setUnderlineHeight(0);
        int width = Utils.getDisplaySize(this).widthPixels;
        // Indents the indicator by a sixth of the screen width on each side; a 1080 px wide screen
        // gives 180 px.
        tabsButton.setIndicatorPadding(width / 6);
        tabsButton.setTextSize(17);

    }

    private void initView() {
        list = new LinkedList<String>();
        search_history_clear = (TextView) findViewById(R.id.act_search_history_clear);
        search_history_empty_data = (TextView) findViewById(R.id.search_history_empty_data);
        editText = (EditText) findViewById(R.id.act_simple_search_title_ed);
        tabsButton = (PagerSlidingTabStrip) findViewById(R.id.fragment_main_tabsbutton);
        viewPager = (ViewPager) findViewById(R.id.fragment_main_viewpager);
        recyclerView = (RecyclerView) findViewById(R.id.act_search_history_rv);
        act_search_history = (RelativeLayout) findViewById(R.id.act_search_history);
        clear = (ImageView) findViewById(R.id.act_simple_search_title_clear);
        back = (ImageView) findViewById(R.id.act_simple_search_title_back_iv);
        clear.setOnClickListener(this);
        // getObject returns null on any read or cast failure, and the check below treats null the
        // same as an empty history.
        List<String> listData = (List<String>) getObject("history");

        if (listData == null || listData.size() <= 0) {
            search_history_empty_data.setVisibility(View.VISIBLE);
            act_search_history.setVisibility(View.GONE);
        } else {
            list.addAll(listData);
            search_history_empty_data.setVisibility(View.GONE);
            act_search_history.setVisibility(View.VISIBLE);
        }

        adapter = new SearchHistoryAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(SearchAcitivity.this, 1);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        act_search_tab = (LinearLayout) findViewById(R.id.act_search_tab);
        act_search_tab.setVisibility(View.GONE);

        adapter.setOnItemClickListener(adapterItemClickListener);
        // Focusing the box shows the result tabs and hides both the history list and the
        // empty-history hint.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    act_search_tab.setVisibility(View.VISIBLE);
                    act_search_history.setVisibility(View.GONE);
                    search_history_empty_data.setVisibility(View.GONE);
                }
            }
        });
        // Reacts only to the keyboard's search action. An empty box shows a toast and returns
        // false, leaving the event unconsumed; every other path returns true.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if ("".equals(editText.getText().toString())) {
                        toast("抱歉,您尚未指定要搜索的关键字");
                        return false;
                    }
                    // A keyword already in the history is neither added again nor moved to the
                    // front, so order reflects first use only.
                    if (!list.contains(editText.getText().toString())) {
                        list.add(0, editText.getText().toString());
                        saveObject(list, "history");
                    }
                    // The lucky-bag check sits inside this check, so with no listener set,
                    // typing the trigger word starts no rain.
                    if (!onclickSeachListeners.isEmpty()) {
                        for (OnclickSeachListener l : onclickSeachListeners) {
                            l.actionSearch(editText);
                        }
                        if (isDouble11 && "福袋".equals(editText.getText().toString())) {
                            svProgressHUD.dismiss(SearchAcitivity.this);
                            startFudaiRain();
                        }
                    }
                    // Builds an analytics event from the user id, the keyword and the current time
                    // in milliseconds, then sends it whether or not any listener was registered.
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("user_id", getUserInfo().getUid());
                        properties.put("behavior_name", "搜索关键词");
                        properties.put("srch_key", editText.getText().toString());
                        properties.put("create_time", System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(getApplicationContext(), "搜索关键词", properties);
                    hideInput();
                }
                return true;
            }
        });

        back.setOnClickListener(this);
        search_history_clear.setOnClickListener(this);
    }

    /**
     * Confirming clears the list in place (the same object the adapter holds), persists the empty
     * list, shows the empty hint and notifies the adapter; cancelling only closes the dialog.
     */
    private void createAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.bmw_icon);
        builder.setTitle(getResources().getString(R.string.del_hint));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.clear();
                saveObject(list, "history");
                search_history_empty_data.setVisibility(View.VISIBLE);
                act_search_history.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Sends the keyword, with the first argument as the page number in text form, through
     * requestSearch tagged with requestType, then logs the search URL with its appended
     * parameters.
     */
    public void loadData(int uid, int requestType, String key) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("keyword", key);
        params.add("page", uid + "");
        netWorkUtill.requestSearch(params, this, requestType);
        Constants.log_i("SearchUserFragment", "initData", Constants.SEARCH_URL + params.getApandParams());

    }

    /**
     * Clears the in-flight flag for every request type, which re-enables the open button after a
     * failed draw.
     */
    @Override
    public void onFile(int reqeustType, Object other) {
        super.onFile(reqeustType, other);
        isRequesting = false;
    }

    /**
     * Dismisses the progress indicator first, then routes by request type. Only the draw reply
     * clears isRequesting, because the address request never sets it.
     */
    @Override
    public void onReceive(int requestType, String errorCode, String resultMessage, Object other) {
        super.onReceive(requestType, errorCode, resultMessage, other);
        svProgressHUD.dismiss();
        switch (requestType) {
        case 2225:
            isRequesting = false;
            handleFudaiResult(errorCode, resultMessage, other);
            break;
        case 2226:
            handleFudaiAddressResult(errorCode, resultMessage, other);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the catalog index and title under the Constants keys and returns the same fragment so
     * the call can be nested inline.
     */
    protected Fragment addBundle(Fragment f, int catnlog, String title) {
        Bundle b = new Bundle();
        b.putInt(Constants.CATLOG, catnlog);
        b.putString(Constants.TAB, title);
        f.setArguments(b);
        return f;
    }

    /**
     * Lets the base class handle the click first, then acts on the three title and history views
     * registered in initView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.act_simple_search_title_clear:
            editText.setText("");
            break;
        case R.id.act_simple_search_title_back_iv:
            finish();
            break;
        case R.id.act_search_history_clear:
            createAlert();
            break;
        }
    }

    /**
     * Both request types send token, secret and type "1". The draw marks isRequesting before
     * posting. The address request adds the form values saved by checkAndCommitFudaiAddress and a
     * fixed zip code. Any other type posts nothing.
     */
    private void loadData(int type) {
        GetParamsUtill params = new GetParamsUtill();
        switch (type) {
        case 2225:
            isRequesting = true;
            params.add("token", getUserInfo().getToken());
            params.add("secret", getUserInfo().getSecret());
            params.add("type", "1");
            netWorkUtill.postRequest(params, this, type, Constants.REDBAG);
            break;
        case 2226:
            params.add("token", getUserInfo().getToken());
            params.add("secret", getUserInfo().getSecret());
            params.add("type", "1");
            params.add("realname", fudaiName);
            params.add("mobile", fudaiPhone);
            params.add("address", fudaiAddress);
            params.add("zipcode", "100000");
            netWorkUtill.postRequest(params, this, type, Constants.REDBAG_ADDRESS);
            break;
        }
    }

    /**
     * Persists at most five entries: a shorter list is saved as is, while a longer one has indices
     * 0 to 4 copied first. For example, seven entries save only the five newest, since new
     * keywords sit at the front. Write errors are only logged.
     */
    public void saveObject(List<String> list, String fileName) {
        try {
            if (list.size() < 5) {
                sharePrefUitl.saveObjectToLocal((Serializable) list, fileName);
            } else {
                LinkedList<String> tmp = new LinkedList<String>();
                for (int i = 0; i < 5; i++) {
                    tmp.add(i, list.get(i));
                }
                sharePrefUitl.saveObjectToLocal(tmp, fileName);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows every exception, including a failed cast, and returns null, so callers must handle
     * null.
     */
    public LinkedList<String> getObject(String fileName) {
        LinkedList<String> newLists = null;
        try {
            newLists = (LinkedList<String>) sharePrefUitl.getObjectFromLocal(fileName);
        } catch (Exception e) {
        }
        return newLists;
    }


    /**
     * Receives the edit text itself, so each listener reads the current keyword from it.
     */
    public interface OnclickSeachListener {
        void actionSearch(EditText view);
    }


    /**
     * Does nothing when no view has focus. Otherwise it asks the input method to hide the keyboard
     * from that view's window, unless the keyboard was shown forcibly.
     */
    public void hideInput() {
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued rain-end message so the handler does not touch overlay views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}

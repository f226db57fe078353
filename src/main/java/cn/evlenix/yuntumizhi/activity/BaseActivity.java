/*
 * Shared base for the app's activities. onCreate sets up the preference wrapper, progress HUD,
 * Jice SDK instance and network helpers, and sets Constants.is_user from the stored uid, so
 * subclasses must call super.onCreate before using any of these. Network replies reach onReceive
 * and timeouts reach onFile, and both clear isLoading; together with initLoadingView and
 * startLoading, this flag stops a tap on the loading view from starting a second load. The class
 * also wires the title bar, shows popups, links a floating button to a RecyclerView's scrolling,
 * and wraps SharePrefUitl reads and writes for user, location and city data.
 */
package cn.evlenix.yuntumizhi.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.GCDMLoginBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.BaseFragment;
import cn.evlenix.yuntumizhi.interfaces.FloatClickListener;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.network.GCDMNetworkUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import cn.evlenix.yuntumizhi.view.CustomProgressDialog;
import cn.evlenix.yuntumizhi.view.FloatView;
import cn.evlenix.yuntumizhi.view.SVProgressHUD;

import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pnikosis.materialishprogress.ProgressWheel;

public class BaseActivity extends FragmentActivity implements MyReceiveDataListener, View.OnClickListener,FloatClickListener {

    public final int UPDATE_SIGNATURE = 0;
    public final int UPDATE_NIC = 1;

    /**
     * Created once per activity instance in onCreate, which also passes it the launch intent.
     */
    public JiceSDK mJiceAPI = null;
    public SVProgressHUD svProgressHUD;
    public NetWorkUtill netWorkUtill;
    public GCDMNetworkUtill gcdmNetworkUtill;

    public SharePrefUitl sharePrefUitl;
    public String LOG_TAG = "";
    public static boolean isReStart = false;

    /**
     * Stays null until initImageLoader is called.
     */
    DisplayImageOptions options;

    private boolean isErro = false;
    /**
     * Both fields are set only by setFloatViewView; backClick checks recyclerView for null because
     * of that.
     */
    public RecyclerView recyclerView;
    public FloatView floatView;


    /**
     * 浮动图标监听
     *
     * @param recyclerView
     * @param floatView
     */
    public void setFloatViewView(RecyclerView recyclerView, FloatView floatView) {
        this.recyclerView = recyclerView;
        this.floatView = floatView;
        floatView.setFloatClickListener(this);
        // setOnScrollListener keeps a single listener, so calling this again replaces the earlier
        // one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The float view animates only while the list can scroll both ways, that is, away
                // from its top and bottom edges. dy of zero triggers nothing.
                if (recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    if (dy < 0) {
                        //上滑
                        BaseActivity.this.floatView.startAnimation(true, 0);
                    } else if (dy > 0) {
                        //下滑
                        BaseActivity.this.floatView.startAnimation(true, -1);
                    }
                }
            }
        });

    }


    public void initImageLoader() {
        // Images are cached in memory and on disk, and photo_def is shown when the URI is empty or
        // loading fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageForEmptyUri(R.mipmap.photo_def)
                .showImageOnFail(R.mipmap.photo_def)

                .build();
    }

    /**
     * 手机号加密
     *
     * @param phone
     * @return
     */
    public String formatPhone(String phone) {
        // An 11-character input keeps its first three and last four characters, so "13812345678"
        // becomes "138****5678"; any other length is returned as is.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else return phone;
    }

    public void setStatus() {
    }

    public void initState() {
        // Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.
                    LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Shared with handler; each initPopView call replaces the reference, so a delayed dismiss
     * closes whichever popup is current when the message arrives.
     */
    PopupWindow popupWindow;

    /**
     * Shows a full-width, text-height bar of the given color directly below the view. When
     * hasAutoDismiss is true, handler message 0 is posted to close it after 2000 ms.
     */
    public void initPopView(View view, String msg, boolean hasAutoDismiss, int color) {
        TextView tv = new TextView(this);
        tv.setBackgroundColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setText(msg);
        popupWindow = new PopupWindow(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(tv);
        popupWindow.showAsDropDown(view);
        if (hasAutoDismiss) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * The message content is ignored; any message dismisses the current popupWindow if it is
     * showing. The no-argument Handler binds to the looper of the thread that creates the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };
    private PopupWindow msgPopupWindow;

    /**
     * Builds a focusable popup from pop_window, anchored 100 px to the right of v.
     */
    public void showPopupWindow(View v, String name) {

        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_window, null);
        TextView tv = (TextView) view.findViewById(R.id.popwindow_text);
        tv.setText(name);
        msgPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        msgPopupWindow.setTouchable(true);
        msgPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Log.i("sampleuser", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // Setting a background drawable together with outside touchability lets a touch outside
        // the popup dismiss it.
        msgPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        msgPopupWindow.setOutsideTouchable(true);
        // 设置好参数之后再show
        msgPopupWindow.showAsDropDown(v, 100, 0);
    }

    private PopupWindow msgPopupWindow2;

    /**
     * Same as showPopupWindow, but inflates pop_window2 and keeps the popup in msgPopupWindow2.
     */
    public void showPopupWindow2(View v, String name) {

        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_window2, null);
        TextView tv = (TextView) view.findViewById(R.id.popwindow_text);
        tv.setText(name);
        msgPopupWindow2 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        msgPopupWindow2.setTouchable(true);
        msgPopupWindow2.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Log.i("sampleuser", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        msgPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
        msgPopupWindow2.setOutsideTouchable(true);
        // 设置好参数之后再show
        msgPopupWindow2.showAsDropDown(v, 100, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because getUserInfo below reads through sharePrefUitl.
        sharePrefUitl = SharePrefUitl.getInstance(this);

        svProgressHUD = new SVProgressHUD(this);

        if (mJiceAPI == null) {
            mJiceAPI = JiceSDK.getInstance(this,new JiceConfig(false,false,true,false,null,null));
            mJiceAPI.handleOpenURL(getIntent());
        }

        // Both checks are needed: a null uid fails the second test, and an empty uid fails the
        // first, so either case sets is_user to false.
        if (!"".equals(getUserInfo().getUid()) && getUserInfo().getUid() != null)
            Constants.is_user = true;
        else Constants.is_user = false;

        netWorkUtill = new NetWorkUtill();
        gcdmNetworkUtill = new GCDMNetworkUtill();
    }

    public void myLog(String msg) {
        Log.i(getClass().getName(), msg);
    }

    public void saveVerifyState() {

    }

    /**
     * Drafts are stored under the caller's key, and a key that was never saved reads back as the
     * empty string.
     */
    public void saveDraft(String key, String value) {
        sharePrefUitl.saveStringData(key, value);
    }

    public String getDraft(String key) {
        return sharePrefUitl.getStringData(key, "");
    }

    /**
     * The double is stored as its string form, so 31.2 is saved as "31.2".
     */
    public void saveLatitude(double lat) {
        sharePrefUitl.saveLatitudeInfo(lat + "");
    }

    public void saveLongitude(double lon) {
        sharePrefUitl.saveLongitudeInfo(lon + "");
    }

    public String getLatitude() {
        return sharePrefUitl.getLatitudeInfo();
    }

    public String getLongitude() {
        return sharePrefUitl.getLongitudeInfo();
    }

    public void saveCities(DistrictBean district) {
        sharePrefUitl.saveCitiesInfo(district);
    }

    public String getCities() {
        return sharePrefUitl.getCitiesInfo();
    }

    public void saveUserInfo(UserBean user) {
        sharePrefUitl.saveUserTolocal(user);
    }

    public void saveGCDMUser(GCDMLoginBean user) {
        sharePrefUitl.saveGCDMUserInfo(user);
    }

    public GCDMLoginBean getGCDMUser() {
        return sharePrefUitl.getGCDMUserInfo();
    }

    public void GCDMUserLogoutInfo() {
        sharePrefUitl.GCDMUserLogout();
    }

    public void saveDailyLogin(String date) {
        sharePrefUitl.saveDailyLogin(date);
    }

    public String getDailyLogin() {
        return sharePrefUitl.getDailyLogin();
    }

    /**
     * Reads from preferences on every call; nothing is cached in this class.
     */
    public UserBean getUserInfo() {
        return sharePrefUitl.getUserFromLocal();
    }

    public void saveCityInfo(CityBean city) {
        sharePrefUitl.saveCityInfo(city);
    }

    public CityBean getCityInfo() {
        return sharePrefUitl.getCityInfo();
    }

    public void saveCityName(String cityName) {
        sharePrefUitl.saveCityName(cityName);
    }

    public String getCityName() {
        return sharePrefUitl.getCityName();
    }

    public void saveProvinceName(String provinceName) {
        sharePrefUitl.saveProvinceName(provinceName);
    }

    public String getProvinceName() {
        return sharePrefUitl.getProvinceName();
    }

    public RelativeLayout back;
    public TextView simple_title;
    public TextView simple_title_right;
    public ImageView simple_title_rightIv;

    /**
     * Call only after setContentView, because the layout must contain these ids. A tap on back
     * reaches onClick, which finishes the activity.
     */
    public void initTitle() {
        back = (RelativeLayout) findViewById(R.id.act_simple_title_back);
        simple_title = (TextView) findViewById(R.id.simple_title);
        simple_title_right = (TextView) findViewById(R.id.act_simple_title_right);
        simple_title_rightIv = (ImageView) findViewById(R.id.act_simple_title_rightIv);
        back.setOnClickListener(this);
    }

    /**
     * Only the translucent-status bit is set or cleared; every other window flag keeps its value.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Opens the login screen only when the stored uid is null or empty; otherwise it does nothing.
     */
    public void loginAction() {
        if (getUserInfo().getUid() == null || "".equals(getUserInfo().getUid())) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }


    @Override
    public void onFile(int requestCode, Object data) {
        // Request codes 1045 and 2225 fail without a toast; the HUD dismissal and the isLoading
        // reset below still happen for every code.
        if (requestCode != 1045 && requestCode != 2225)
            toast(getResources().getString(R.string.net_work_time_out) + requestCode);
        svProgressHUD.dismiss(this);
        isLoading = false;
    }

    public static int newCount=0;

    @Override
    public void onReceive(int requestCode, String code, String message, Object data) {
        isLoading = false;
    }

    @Override
    public void onClick(View v) {
        // loadingViewId is 0 until initLoadingView is called. A tap on the loading view is ignored
        // while a load is running.
        if (v.getId() == loadingViewId) {
            if (!isLoading) onLoadingViewClick();
        } else if (v.getId() == R.id.act_simple_title_back) {
            finish();
        }
    }


    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The base only shows the loading state; subclasses override this to start their own request.
     */
    public void onLoadingViewClick() {
        startLoading();
    }


    private View loadingView;
    private ProgressWheel loadingPb;
    private TextView loadingTv;
    private boolean isLoading;
    private int loadingViewId;

    private BaseFragment mBackHandedFragment;

    public void addRecyclerViewProperty(RecyclerView recycler) {

    }

    public String getHostIP() {
        return sharePrefUitl.getIP();
    }


    public void startLoading() {
        // Does nothing when initLoadingView found no view with that id. Once a load starts,
        // isLoading stays true until a reply or timeout arrives through onReceive or onFile.
        if (loadingView == null) return;
        loadingView.setVisibility(View.VISIBLE);
        loadingPb.setVisibility(View.VISIBLE);
        loadingTv.setText("加载中，请稍后");
        isLoading = true;
    }


    private CustomProgressDialog progressDialog;

    /**
     * Setting the field to null after dismissing makes repeat calls do nothing.
     */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The id is stored even when no view is found, and in that case loadingPb and loadingTv stay
     * null. startLoading guards against this by checking loadingView.
     */
    public void initLoadingView(int loadingViewId) {
        this.loadingViewId = loadingViewId;
        loadingView = findViewById(loadingViewId);
        if (loadingView == null) return;
        loadingPb = (ProgressWheel) loadingView
                .findViewById(R.id.loading_view_progressBar);
        loadingPb.setBarWidth(8);
        loadingTv = (TextView) loadingView.findViewById(R.id.loading_view_text);
        loadingView.setOnClickListener(this);
    }


    @Override
    public void referClick() {
        startActivity(new Intent(this, ChatActivity.class).putExtra("touid", "2002"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so Baidu statistics see each resume and pause of
        // the page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void backClick() {
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }
}

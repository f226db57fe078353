/*
 * Hosts the app's main screen: a TabHost with five embedded tab activities switched by custom
 * bottom buttons, plus a left drawer menu whose labels and icons are refilled from the locally
 * stored user on every resume. Deep links and advertisement extras in the launch or new intent
 * open a topic screen, or the login screen when no user is signed in. On create, an update check
 * runs; a forced update leads to a DownloadManager download, and a broadcast receiver installs the
 * APK when it completes. A second download path through an AsyncTask and a progress dialog is
 * started by onUpdateOkClick, after a storage permission check.
 */
package cn.evlenix.yuntumizhi.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WeChatGroup;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.jpush.Logger;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.m.CommonProgressDialog;
import cn.evlenix.yuntumizhi.m.activity.MCarVerifyActivity;
import cn.evlenix.yuntumizhi.m.activity.MFansVerifySuccessActivity;
import cn.evlenix.yuntumizhi.m.activity.MTabGroupActivity;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.newActivity.DailyTaskActivity;
import cn.evlenix.yuntumizhi.newActivity.SignActivity;
import cn.evlenix.yuntumizhi.newActivity.WeixinActivity;
import cn.evlenix.yuntumizhi.permission.Checker;
import cn.evlenix.yuntumizhi.permission.PermissionChecker;
import cn.evlenix.yuntumizhi.store.IntegralNewActivity;
import cn.evlenix.yuntumizhi.store.MyIntegralActivity;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：底部Tab切换与侧滑抽屉菜单
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener, MikyouCommonDialog.OnDialogListener {

	private static final int INSTALL_TOKEN = 1;
	private LinearLayout mBt0, mBt1, mBt2, mBt3,mBt4,unSignLayout;
	private RadioButton mRadio0, mRadio1, mRadio2, mRadio3,mRadio4;
	private TextView mTabText0, mTabText1, mTabText2, mTabText3,mTabText4, vip;
	private TabHost tabHost;
	/**
	 * Position last passed to switchTabChoosed; it is updated on every tab change.
	 */
	private int curTab = 0;

	// 抽屉菜单部分－－－－－
	public DrawerLayout drawerLayout;
	private ImageView head, mCarOwnerIv, mFansIv,verigyStatusIv,verifyState;
	private TextView name, verify,mverify;
	private RelativeLayout headLayout, drafts, myArticle, myCarFriend,
			myFavorite, myIntegration, setting, verifyLayout,mverifyLayout,
            weiXin,dailyTask,mySign;
	private TextView weiXin_text;
	public JiceSDK mJiceAPI = null;
	private static String TAG = "MainActivity";
	private static Boolean isQuit = false;
	private SharePrefUitl sharePrefUitl;
	/**
	 * APK address taken from the update response in getUpdateMessage and read later by
	 * downLoadInNotification, so it must be set before any download is enqueued.
	 */
	private String mAndroid_url;

	/**
	 * Registered for every download-complete broadcast, not just this app's. checkStatus therefore
	 * re-queries by downloadId instead of trusting the broadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkStatus();
		}
	};
	private Timer timer = new Timer();
	private DownloadManager downloadManager;
	/**
	 * Id returned by DownloadManager.enqueue; it ties the enqueued request to the status lookup in
	 * checkStatus.
	 */
	private long downloadId;

	/**
	 * Builds the tabs, binds the bottom buttons and drawer, then handles incoming extras and deep
	 * links, and finally starts the update check. initViews must run before switchTabChoosed(0,
	 * mBt0), because that call reads the button fields initViews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mJiceAPI == null) {
			// The SDK is given the launch intent so that an opening link it recognises is reported
			// before any other event is tracked.
			mJiceAPI = JiceSDK.getInstance(this, new JiceConfig(false, false, true, false, null, null));
			mJiceAPI.handleOpenURL(getIntent());
		}
		Log.d(TAG, "onCreate");
		setContentView(R.layout.act_main);
		sharePrefUitl = SharePrefUitl.getInstance(MainActivity.this);
		tabHost = getTabHost();

        TabHost.TabSpec spec;
        Intent intent;

        // Tabs are added in the order with tags "0", "1", "4", "2", "3". switchTabChoosed selects
        // them by tag, not by index, so button 4 shows the third tab added (the group activity)
        // and button 2 shows the fourth.
        intent = new Intent(this, HomePagerActivity.class);
        spec = tabHost.newTabSpec("0").setIndicator("0").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, GotoForumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("1").setIndicator("1").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, MTabGroupActivity.class);
        spec = tabHost.newTabSpec("4").setIndicator("4").setContent(intent);
        tabHost.addTab(spec);

		intent = new Intent(this, IntegralNewActivity.class);
		spec = tabHost.newTabSpec("2").setIndicator("2").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, ServiceActivity.class);
		spec = tabHost.newTabSpec("3").setIndicator("3").setContent(intent);
		tabHost.addTab(spec);


		initViews();

		// 默认显示第一个tab
		tabHost.setCurrentTabByTag("0");
		switchTabChoosed(0, mBt0);
		// 从广告部分获取传的值
		fromAdvertisement();
		initMenu();

		// The permission checker and checker are created here but used later. onUpdateOkClick and
		// onRequestPermissionsResult rely on permissionChecker being non-null.
		permissionChecker = new PermissionChecker(this);
		permissionChecker.setTitle(getString(R.string.check_info_title));
		permissionChecker.setMessage(getString(R.string.check_info_message));

        checker = new Checker(this);

		// 从通知进入，跳转话题
		String topicLink = getIntent().getDataString();
		if (topicLink != null && topicLink.length() > 0) {
			String[] arr = topicLink.replace("cn.evlenix.topic://data?", "").replace("mybmwclub://com.bmwchina.mybmwclub?", "").split("=");
			if (arr != null && arr.length == 2 ) {
				String topicId = arr[1];
				if (Constants.is_user) {
					Intent newestInfo = new Intent(MainActivity.this, NewestInfoActivity.class);
					newestInfo.putExtra("isRecommend", 2);
					newestInfo.putExtra("topicId", topicId);
					startActivity(newestInfo);
				} else {
					Intent login = new Intent(MainActivity.this, LoginActivity.class);
					login.putExtra("active", "NewestInfoActivity");
					login.putExtra("topicId", topicId);
					startActivity(login);
				}
			}
		}
        getUpdateMessage();
	}

    /**
     * Posts the current version number to the update endpoint, with request type 2223. A dialog
     * appears only when the response is successful, marked forced ("y", in any case), and carries
     * a non-empty android_url. Any other response, or a JSON field that is missing, ends silently;
     * the JSON exception is only printed.
     */
    private void getUpdateMessage() {
		GetParamsUtill params = new GetParamsUtill();
		params.add("version", Constants.UPDATE_NUM);
		params.add("inajax", "1");
		NetWorkUtill action = new NetWorkUtill();
		action.postRequest(params,new MyReceiveDataListener() {
			@Override
			public void onReceive(int type, String status, String error,Object data) {
				if ("00000000".equalsIgnoreCase(status)) {
					try {
						JSONObject object = new JSONObject(data.toString());
						String forced = object.getString("forced");
						String update_title = object.getString("update_title");
						String content = object.getString("update_content");
						// Full-width semicolons in the server text become line breaks, so each
						// item of the update notes shows on its own line.
						String update_content = content.replace("；","\n");
						mAndroid_url = object.getString("android_url");
						if ("y".equalsIgnoreCase(forced) && !TextUtils.isEmpty(mAndroid_url)) {
							new MikyouCommonDialog(MainActivity.this, update_content, update_title,"取消", "确定", false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

								@Override
								public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
									//取消
									dialog.dismiss();
								}

								// The negative callback is the one that starts the download; the
								// positive callback only dismisses. Without write permission it
								// requests storage and install permissions with code 99, and
								// onRequestPermissionsResult continues the download when the first
								// permission is granted.
								@Override
								public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
									if (ContextCompat.checkSelfPermission(MainActivity.this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(MainActivity.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.REQUEST_INSTALL_PACKAGES}, 99);
									} else {
										// A previous APK at the fixed Downloads path is removed
										// first. The new download can then be written to the exact
										// path that checkStatus later opens for installation.
										File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/MyBMWClub.apk");
										if (FileUtils.isFileExists(file)) {
											cn.evlenix.yuntumizhi.utills.FileUtils.deleteFile(file.getPath());
										}
										downLoadInNotification();
									}
									// The dialog is dismissed in both branches, including while
									// the permission request is still pending.
									dialog.dismiss();
								}
							}).showDialog();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public void onFile(int type, Object data) {

			}
		}, 2223,Constants.UPDATE);
	}

	/**
	 * Enqueues the APK into the public Downloads folder under a fixed name and shows system
	 * notification progress. The receiver is registered here, so the install step exists only once
	 * a download has actually started.
	 */
	private void downLoadInNotification() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mAndroid_url));
		request.setAllowedOverRoaming(false);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle("MyBMWClub");
		request.setDescription("Apk Downloading");
		// 在系统下载管理界面中可见
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"MyBMWClub.apk");
		downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		downloadId = downloadManager.enqueue(request);
        //注册广播接收下载成功之后的安装
		registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Looks up the tracked download by id. Only a successful status triggers an install from the
	 * fixed Downloads path. Failure shows a toast, and paused, pending or running states do
	 * nothing. If the cursor has no row, nothing happens apart from closing it.
	 */
	private void checkStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		if(c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/MyBMWClub.apk");
					AppUtils.installApp(file);
					break;
				case DownloadManager.STATUS_FAILED:
					Toast.makeText(this,"下载失败, 请前往应用中心进行更新",Toast.LENGTH_SHORT).show();
					break;
			}
		}
		// The cursor is closed on every path, including when no row matched the id.
		c.close();
	}

	// 抽屉布局
	private void initMenu() {
		// Binds the drawer views and click listeners; this must run after setContentView. The
		// WeChat row gets its listener only in initMenuData, and only when the user has a group,
		// so it is not clickable otherwise.
		drawerLayout = findViewById(R.id.act_main_drawerLayout);
		head = findViewById(R.id.menu_head);
		head.setOnClickListener(this);
		drafts = findViewById(R.id.menu_drafts);
		headLayout = findViewById(R.id.menu_headLayout);
		myArticle = findViewById(R.id.menu_myArticle);
		myCarFriend = findViewById(R.id.menu_myCarFriend);
		myIntegration = findViewById(R.id.menu_myIntegration);
		myFavorite = findViewById(R.id.menu_myFavorite);
		dailyTask = findViewById(R.id.menu_myTacks);
		dailyTask = findViewById(R.id.menu_myTacks);
		mySign = findViewById(R.id.menu_mySign);
		unSignLayout = findViewById(R.id.unSign_layout);
		verigyStatusIv = findViewById(R.id.verifyStatusIv);
		mCarOwnerIv = findViewById(R.id.mCarOwnerIv);
		mFansIv = findViewById(R.id.mFansIv);
		name = findViewById(R.id.menu_name);
		name.setOnClickListener(this);
		setting = findViewById(R.id.menu_setting);
		verifyLayout = findViewById(R.id.menu_verify);
		verify = findViewById(R.id.menu_verify_text);
		mverifyLayout = findViewById(R.id.menu_verify_mcar);
		mverify = findViewById(R.id.menu_verify_text_mcar);
		verifyState = findViewById(R.id.menu_verifyState);

		vip = findViewById(R.id.menu_vip);
		vip.setOnClickListener(this);
		weiXin = findViewById(R.id.menu_weiXin);
		weiXin_text = findViewById(R.id.menu_weiXin_text);

		headLayout.setOnClickListener(this);
		drafts.setOnClickListener(this);

		myArticle.setOnClickListener(this);
		myCarFriend.setOnClickListener(this);
		myIntegration.setOnClickListener(this);
		myFavorite.setOnClickListener(this);
		dailyTask.setOnClickListener(this);

		setting.setOnClickListener(this);
		verifyLayout.setOnClickListener(this);
		mverifyLayout.setOnClickListener(this);
		verifyState.setOnClickListener(this);
		mySign.setOnClickListener(this);
	}

	/**
	 * Runs when the activity is re-entered with a new intent. It always returns to the home tab
	 * first, so a following "shopping" request is the one that wins.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		switchTabChoosed(0, mBt0);
		// Flags are compared for equality, so the "type" extra is read only when
		// FLAG_ACTIVITY_CLEAR_TOP is the sole flag set. A registration welcome dialog reports back
		// through this activity's own dialog callbacks.
		if (intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
			String value = intent.getStringExtra("type");
			if ("register".equals(value)) {
                MikyouCommonDialog dialog = new MikyouCommonDialog(MainActivity.this, "欢迎来到宝马官方车主俱乐部，\n现在去完善资料吧", "注册成功", "我先逛逛", "立即完善");
                dialog.setOnDiaLogListener(this).showDialog();
			}
			if ("shopping".equals(value)) {
				switchTabChoosed(2, mBt2);
			}
		}
        // The same deep-link parsing as in onCreate, applied to the newly delivered intent.
        String topicLink = intent.getDataString();
		if (topicLink != null && topicLink.length() > 0) {
			String[] arr = topicLink.replace("cn.evlenix.topic://data?", "").replace("mybmwclub://com.bmwchina.mybmwclub?", "").split("=");
			if (arr != null && arr.length == 2 ) {
				String topicId = arr[1];
				if (Constants.is_user) {
					Intent newestInfo = new Intent(MainActivity.this, NewestInfoActivity.class);
					newestInfo.putExtra("isRecommend", 2);
					newestInfo.putExtra("topicId", topicId);
					startActivity(newestInfo);
				} else {
					Intent login = new Intent(MainActivity.this, LoginActivity.class);
					login.putExtra("active", "NewestInfoActivity");
					login.putExtra("topicId", topicId);
					startActivity(login);
				}
			}
		}
	}

	/**
	 * Reads the stored user on every call. The drawer code calls it many times, so each call gets
	 * whatever is stored at that moment.
	 */
	public UserBean getUserInfo() {
		return sharePrefUitl.getUserFromLocal();
	}

	/**
	 * A global "out" flag forces a return to the home tab once and is then cleared. The drawer
	 * data is refreshed on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (Constants.out) {
			switchTabChoosed(0, mBt0);
			Constants.out = false;
		}
		initMenuData();
		// 判断是否由登录界面跳转过来
		if  (sharePrefUitl.getBooleanData("logincomplete", false)) {
			// After a completed login the drawer is closed if it is open. The flag is cleared on
			// every resume, so it acts only on the first resume after it is set.
			if (drawerLayout != null && drawerLayout.isDrawerOpen(findViewById(R.id.leftMenu))) {
				drawerLayout.closeDrawers();
			}
		}
		sharePrefUitl.saveBooleanData("logincomplete", false);

	}

	/**
	 * Welcome-dialog callback that only records an analytics event.
	 */
	@Override
	public void dialogPositiveListener(View view, DialogInterface dialog,
			int which) {
		mJiceAPI.trackEventName("reg_xqgg");
	}

	/**
	 * The other welcome-dialog callback records an event and opens the personal-info screen.
	 */
	@Override
	public void dialogNegativeListener(View view, DialogInterface dialog,
			int which) {
		mJiceAPI.trackEventName("reg_ljws");
		startActivity(new Intent(MainActivity.this, PersonInfoActivity.class));
	}

	/**
	 * Refills the drawer from the stored user: avatar, name and group title, real-name
	 * verification state, WeChat group state, badge visibility and the sign-in hint. Any user with
	 * a non-empty name also sends an analytics login event on each call.
	 */
	public void initMenuData() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.mipmap.photo_def)
				.showImageOnFail(R.mipmap.photo_def).build();

		if (getUserInfo() != null) {
			// Appending the current time makes each avatar URL unique, so the memory and disk
			// caches never return an older picture.
			ImageLoader.getInstance().displayImage(getUserInfo().getAvatar() + "?time=" + System.currentTimeMillis(), head,options);

			// An empty or null user name shows the login prompt and hides the title and status
			// dot.
			if (getUserInfo().getUserName() == null || "".equals(getUserInfo().getUserName())) {
				name.setText("点击登录");
				vip.setVisibility(View.GONE);
				verigyStatusIv.setVisibility(View.GONE);
			} else {
				String utitle = getUserInfo().getGrouptitle();
				name.setText(getUserInfo().getUserName());
				vip.setText(utitle);
				vip.setVisibility(View.VISIBLE);
				verigyStatusIv.setVisibility(View.VISIBLE);
				zhugeNetPoint();
			}
		}

		// verify6 maps as follows: 0 means not verified, 1 verified, -1 review rejected, -2 under
		// review. Any other value shows the plain label with the not-verified icon.
		int verify_state_six = getUserInfo().getVerify6();
		if (verify_state_six == 0) {
			verify.setText("实名认证（未认证）");
            verigyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
			verifyState.setImageResource(R.mipmap.verify_no);
		} else if (verify_state_six == 1) {
			Logger.e("NGC","Verify6Verify6Verify6Verify6Verify6Verify6");
			verify.setText("实名认证（已认证）");
            verigyStatusIv.setBackgroundResource(R.drawable.bg_round_blue);
			verifyState.setImageResource(R.mipmap.verified);
		} else if (verify_state_six == -1) {
			verify.setText("实名认证（审核未通过）");
            verigyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
			verifyState.setImageResource(R.mipmap.verify_feild);
		} else if (verify_state_six == -2) {
			verify.setText("实名认证（审核中）");
			verifyState.setImageResource(R.mipmap.verifing);
            verigyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
		} else {
			verify.setText("实名认证");
			verifyState.setImageResource(R.mipmap.verify_no);
            verigyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
		}

		// 微信群
		WeChatGroup group = getUserInfo().getWechatgroup();

		// Group apply status uses the same codes: 0 not joined, 1 joined, -1 rejected, -2 under
		// review. Other values leave the previous label in place.
		if (group != null) {
			weiXin.setOnClickListener(this);
			int applystatus = group.getApplystatus();
			if (applystatus == 0) {
				weiXin_text.setText("微信群（未加入）");
			} else if (applystatus == 1) {
				weiXin_text.setText("微信群（已加入）");
			} else if (applystatus == -1) {
				weiXin_text.setText("微信群（审核未通过）");
			} else if (applystatus == -2) {
				weiXin_text.setText("微信群（审核中）");
			}
		} else {
			weiXin_text.setText("微信群");
		}

		int state_mfans = getUserInfo().getMfans_verify();

		// The badges follow the boolean flags, while the fans row text follows the numeric state.
		// Users who pass the car-owner check have the whole fans row hidden.
		mFansIv.setVisibility(getUserInfo().isMFansVerify() ? View.VISIBLE : View.GONE);
		mCarOwnerIv.setVisibility(getUserInfo().isMVerify() ? View.VISIBLE : View.GONE);
		if (getUserInfo().isMVerify()) {
			mverifyLayout.setVisibility(View.GONE);
		} else {
			mverifyLayout.setVisibility(View.VISIBLE);
		}

		// State 1 means passed and 0 means not applied. Every other number, negatives included, is
		// shown as in progress.
		if (state_mfans == 1) {
			mverify.setText("M粉丝（已通过）");
		} else if (state_mfans == 0) {
			mverify.setText("M粉丝（未申请）");
		} else {
			mverify.setText("M粉丝（进行中）");
		}

        // The not-signed-in hint is hidden when the sign-in flag is "y" (in any case) or missing.
        // Any other value shows it.
        if ("y".equalsIgnoreCase(getUserInfo().getIf_signin()) || getUserInfo().getIf_signin() == null) {
            unSignLayout.setVisibility(View.GONE);
        } else {
            unSignLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Handles extras passed in from the advertisement screen. It acts only when "nav" equals "1"
	 * and "topicId" is not the empty string, then opens the topic or routes through login, in the
	 * same way as the deep-link handling.
	 */
	private void fromAdvertisement() {
		String topicId = getIntent().getStringExtra("topicId");
		String nav = getIntent().getStringExtra("nav");
		System.out.println("Constants.is_user haha = " + Constants.is_user);
		if (!"".equals(topicId) && "1".equals(nav)) {
			if (Constants.is_user) {
				Intent newestInfo = new Intent(MainActivity.this,
						NewestInfoActivity.class);
				newestInfo.putExtra("isRecommend", 2);
				newestInfo.putExtra("topicId", topicId);
				startActivity(newestInfo);
			} else {
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				login.putExtra("active", "NewestInfoActivity");
				login.putExtra("topicId", topicId);
				startActivity(login);
			}
		}
	}

	/**
	 * 必须在顶层容器手动指定.fitsSystemWindows属性 android:fitsSystemWindows="true"
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		// Sets or clears the translucent-status bit in the window flags, leaving all other bits
		// unchanged. The change takes effect through setAttributes.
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
	 * On API 19 and later, both status and navigation bars become translucent. Older versions are
	 * left unchanged.
	 */
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Binds the five bottom buttons and their children. Before a fixed cutoff time, the container,
	 * the first four icons and their labels switch to festival artwork and colours; the fifth tab
	 * keeps its normal look.
	 */
	private void initViews() {
	    LinearLayout tabContainer = (LinearLayout) findViewById(R.id.tab_item_container);

		mBt0 = (LinearLayout) findViewById(R.id.tab_button_0);
		mBt1 = (LinearLayout) findViewById(R.id.tab_button_1);
		mBt2 = (LinearLayout) findViewById(R.id.tab_button_2);
		mBt3 = (LinearLayout) findViewById(R.id.tab_button_3);
		mBt4 = (LinearLayout) findViewById(R.id.tab_button_4);

		mRadio0 = (RadioButton) findViewById(R.id.tab_rb_0);
		mRadio1 = (RadioButton) findViewById(R.id.tab_rb_1);
		mRadio2 = (RadioButton) findViewById(R.id.tab_rb_2);
		mRadio3 = (RadioButton) findViewById(R.id.tab_rb_3);
		mRadio4 = (RadioButton) findViewById(R.id.tab_rb_4);

		mTabText0 = (TextView) findViewById(R.id.tab_tv_0);
		mTabText1 = (TextView) findViewById(R.id.tab_tv_1);
		mTabText2 = (TextView) findViewById(R.id.tab_tv_2);
		mTabText3 = (TextView) findViewById(R.id.tab_tv_3);
        mTabText4 = (TextView) findViewById(R.id.tab_tv_4);
        mBt0.setOnClickListener(this);
		mBt1.setOnClickListener(this);
		mBt2.setOnClickListener(this);
		mBt3.setOnClickListener(this);
		mBt4.setOnClickListener(this);
		if (System.currentTimeMillis() < 1550592000000L) {
			tabContainer.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_ground));
            mRadio0.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_home_festival));
            mRadio1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_forum_festival));
            mRadio2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_integral_festival));
            mRadio3.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_service_festival));
			textColorFestival(mTabText0);
			textColorFestival(mTabText1);
			textColorFestival(mTabText2);
			textColorFestival(mTabText3);
		}
	}

	/**
	 * Gives a tab label the festival colour when selected and white otherwise.
	 */
	private void textColorFestival(TextView tv) {
		int[] colors = new int[]{
				ContextCompat.getColor(this,R.color.text_festival),
				ContextCompat.getColor(this,R.color.white)
		};
		// Selected is listed first because ColorStateList uses the first matching state set. The
		// empty set matches everything, so it must come last as the fallback.
		int[][] states = new int[2][];
		states[0] = new int[]{android.R.attr.state_selected};
		states[1] = new int[]{};
		ColorStateList colorStateList = new ColorStateList(states,colors);
		tv.setTextColor(colorStateList);
	}

	/**
	 * Builds an icon that is tinted with the festival colour when selected and white otherwise.
	 * The same drawable fills both states, and the tint alone makes them differ.
	 */
	private Drawable iconTintColorFesitival(int resources) {
		Drawable drawable = ContextCompat.getDrawable(this,resources);
		int[] colors = new int[]{
				ContextCompat.getColor(this,R.color.bg_festival),
				ContextCompat.getColor(this,R.color.white)
		};
		int[][] states = new int[2][];
		states[0] = new int[]{android.R.attr.state_selected};
		states[1] = new int[]{};
		ColorStateList colorStateList = new ColorStateList(states,colors);
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(states[0],drawable);
		listDrawable.addState(states[1],drawable);
		Drawable.ConstantState state = listDrawable.getConstantState();
		// mutate() gives the wrapped copy its own state, so tinting it does not change other users
		// of the same resource drawable.
		Drawable wrapDrawable = DrawableCompat.wrap(state == null ? listDrawable : state.newDrawable()).mutate();
		DrawableCompat.setTintList(wrapDrawable,  colorStateList);
		return wrapDrawable;
	}


	private PermissionChecker permissionChecker;
    private Checker checker;
	/**
	 * Storage permissions that onUpdateOkClick checks before starting the AsyncTask download.
	 */
	static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Expects each tab button to hold its RadioButton at child 0 and its TextView at child 1. Any
	 * other layout order fails the casts.
	 */
	private void viewClick(ViewGroup vg, boolean select) {
		RadioButton rb = (RadioButton) vg.getChildAt(0);
		TextView tv = (TextView) vg.getChildAt(1);

		rb.setSelected(select);
		tv.setSelected(select);
	}

	/**
	 * Without a logged-in user, every click except the home tab button opens the login screen.
	 * Drawer rows are therefore also redirected to login.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Log.i("Constants.is_user", "Constants.is_user=" + Constants.is_user);
		if (!Constants.is_user && v.getId() != R.id.tab_button_0) {
			intent.setClass(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.tab_button_0:
				mJiceAPI.trackEventName("dbdh_index");
				BaseActivity.isReStart = true;
				switchTabChoosed(0, ((ViewGroup) v));
				break;
			case R.id.tab_button_1:
				mJiceAPI.trackEventName("dbdh_forum");
				BaseActivity.isReStart = true;
				switchTabChoosed(1, ((ViewGroup) v));
				break;
			case R.id.tab_button_2:
                BaseActivity.isReStart = true;
				switchTabChoosed(2, ((ViewGroup) v));
				break;
			case R.id.tab_button_3:
				mJiceAPI.trackEventName("dbdh_serve");
                BaseActivity.isReStart = true;
				switchTabChoosed(3, ((ViewGroup) v));
				break;
			case R.id.tab_button_4:
                BaseActivity.isReStart = true;
                switchTabChoosed(4, ((ViewGroup) v));
				break;

			// 抽屉布局
			case R.id.menu_head:
				mJiceAPI.trackEventName("personal_tx");
				intent.setClass(MainActivity.this, CarFriendInfoActivity.class);
				intent.putExtra("type", "myInfo");
				startActivity(intent);
				break;
			case R.id.menu_drafts:
				mJiceAPI.trackEventName("personal_cgx");
				intent.setClass(MainActivity.this, DraftsActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_headLayout:
				intent.setClass(MainActivity.this, PersonActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_myArticle:
				mJiceAPI.trackEventName("personal_wdtz");
				intent.setClass(MainActivity.this, MyInvitationActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_myCarFriend:
				mJiceAPI.trackEventName("personal_wdcy");
				intent.setClass(MainActivity.this, NewCarFriendActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_myIntegration:
				intent.setClass(MainActivity.this, MyIntegralActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_myFavorite:
				mJiceAPI.trackEventName("personal_wdsc");
				intent.setClass(MainActivity.this, CollectActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_myTacks:
				mJiceAPI.trackEventName("personal_mrrw");
				intent.setClass(MainActivity.this, DailyTaskActivity.class);
				startActivity(intent);
				break;
            case R.id.menu_mySign:
                intent.setClass(MainActivity.this, SignActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_setting:
				mJiceAPI.trackEventName("personal_sz");
				intent.setClass(MainActivity.this, SetActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_name:
				mJiceAPI.trackEventName("personal_djdl");
				intent.setClass(MainActivity.this, CarFriendInfoActivity.class);
				intent.putExtra("type", "myInfo");
				startActivity(intent);
				break;
			case R.id.menu_vip:
				mJiceAPI.trackEventName("personal_rz");
				intent.setClass(MainActivity.this, CarFriendInfoActivity.class);
				intent.putExtra("type", "myInfo");
				startActivity(intent);
				break;
			// Verification state 0 opens the real-name flow. State 1 opens the success page, or
			// the car verification page when the stored show flag is set. Every other state, -1
			// and -2 included, opens car verification.
			case R.id.menu_verify:
				Logger.e("NGC","dianjiiiiiiiiiiiiiiiiiiii");
				int verify_state = getUserInfo().getVerify6();
				if (verify_state == 0) {
					mJiceAPI.trackEventName("personal_smrz");
					intent.setClass(MainActivity.this, cn.evlenix.yuntumizhi.newActivity.VerifyActivity.class);
					startActivity(intent);
				} else if (verify_state == 1) {
                    if (!sharePrefUitl.getShowFlag()) {
                        intent.setClass(MainActivity.this, MFansVerifySuccessActivity.class);
                        intent.putExtra("CAROWNER",true);
                    } else {
						intent.setClass(MainActivity.this, MCarVerifyActivity.class);
					}
                    startActivity(intent);
				} else {
					intent.setClass(MainActivity.this, MCarVerifyActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.menu_verify_mcar:
				if (getUserInfo().isMFansVerify()) {
					intent.setClass(MainActivity.this, MFansVerifySuccessActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(MainActivity.this, WebViewActivity.class);
					// The fans application page receives the user's token and secret as query
					// parameters, built onto the base URL.
					intent.putExtra("url", Constants.BASE_URL
							+ "user/fansverify&token="
							+ getUserInfo().getToken() + "&secret="
							+ getUserInfo().getSecret());
					intent.putExtra("title", "申请成为M粉丝");
					startActivity(intent);
				}
				break;
			case R.id.menu_weiXin:
				mJiceAPI.trackEventName("personal_wxq");
				intent.setClass(MainActivity.this, WeixinActivity.class);
				// The WeChat screen gets the verification state and the group object as extras, so
				// it starts with the values that the drawer shows.
				intent.putExtra("vertify", getUserInfo().getVerify6());
				intent.putExtra("wechatgroup", getUserInfo().getWechatgroup());
				startActivity(intent);
				break;
			case R.id.menu_verifyState:
				mJiceAPI.trackEventName("personal_rz");
				intent.setClass(MainActivity.this, CarFriendInfoActivity.class);
				intent.putExtra("type", "myInfo");
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 动态更改按钮显示样式 处理5个tab切换后控件显示样式的逻辑，放在一个方法中统一进行
	 * 
	 * @param pos
	 *            当前选中的tab位置
	 * @param vg
	 *            当前选中的tab按钮
	 */

    public void switchTabChoosed(int pos, ViewGroup vg) {
		// pos selects the tab with the same tag and marks vg as selected, while the other buttons
		// are cleared. Cases 3 and 4 also select their own button field directly. Positions
		// outside 0 to 4 change only curTab.
		curTab = pos;
		switch (pos) {
		case 0:
			tabHost.setCurrentTabByTag("0");
            viewClick(vg, true);
			viewClick(mBt1, false);
			viewClick(mBt2, false);
			viewClick(mBt3, false);
			viewClick(mBt4, false);
			break;
		case 1:
			tabHost.setCurrentTabByTag("1");
			viewClick(mBt0, false);
            viewClick(vg, true);
			viewClick(mBt2, false);
			viewClick(mBt3, false);
			viewClick(mBt4, false);
			break;
		case 2:
			tabHost.setCurrentTabByTag("2");
			viewClick(mBt0, false);
			viewClick(mBt1, false);
            viewClick(vg, true);
			viewClick(mBt3, false);
			viewClick(mBt4, false);
			break;
		case 3:
			tabHost.setCurrentTabByTag("3");
			viewClick(mBt0, false);
			viewClick(mBt1, false);
			viewClick(mBt2, false);
			viewClick(mBt3, true);
            viewClick(mBt4, false);
            viewClick(vg, true);
			break;
		case 4:
            tabHost.setCurrentTabByTag("4");
            viewClick(mBt0, false);
            viewClick(mBt1, false);
            viewClick(mBt2, false);
			viewClick(mBt3, false);
			viewClick(mBt4, true);
			viewClick(vg, true);
			break;
		}
	}

	/**
	 * Every back event is consumed, both down and up. An open drawer is closed first. Otherwise
	 * the first down press asks a TabGroupActivity tab to go back and finishes only when it
	 * returns 1. Any other current tab activity finishes at once.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(findViewById(R.id.leftMenu)))
				drawerLayout.closeDrawers();
			else {
				// Checking for a non-repeating down event stops a held or released key from
				// triggering navigation a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					Activity curActivity = getCurrentActivity();
					if (curActivity instanceof TabGroupActivity) {
						TabGroupActivity targetActivity = (TabGroupActivity) curActivity;
						int tmp = targetActivity.goBack();
						if (tmp == 1) {
							finish();
						}
					} else {// 非TabGroupActivity的activity直接退出该应用
						finish();
					}

				}
			}
			System.out.println("getCurrentActivity()=" + getCurrentActivity());
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Pending analytics events are flushed while the activity is destroyed.
		Log.v(TAG, "onDestroy");
		super.onDestroy();
		ZhugeSDK.getInstance().flush(this.getApplicationContext());
	}

	@Override
	public void finish() {
		Log.v(TAG, "finish");
		super.finish();
	}

    // 数据埋点
	private void zhugeNetPoint() {
		// Sends a login event with the stored location, IP and platform, then identifies the user
		// by uid with name and tags. If building the JSON fails, only the stack trace is printed,
		// and the identify call is skipped.
		JSONObject eventObject = new JSONObject();
		JSONObject eventUserObject = new JSONObject();
		try {
			UserBean uit = getUserInfo();
			eventObject.put("user_id", uit.getUid());
			eventObject.put("behavior_name", "登录");
			eventObject.put("behavior_province", sharePrefUitl.getProvinceName());
			eventObject.put("behavior_town", sharePrefUitl.getCityName());
			eventObject.put("behavior_ip", sharePrefUitl.getIP());
			eventObject.put("behavior_pot", "Android");
			eventObject.put("behavior_explore", "webView");
			eventObject.put("user_loc_x", sharePrefUitl.getLongitudeInfo());
			eventObject.put("user_loc_y", sharePrefUitl.getLatitudeInfo());
			ZhugeSDK.getInstance().track(getApplicationContext(), "登录",
					eventObject);

			// 设置用户属性
			eventUserObject.put("name", uit.getUserName());
			eventUserObject.put("user_tags", uit.getUser_tags_desc());
			ZhugeSDK.getInstance().identify(getApplicationContext(),
					uit.getUid(), eventUserObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 99 comes from the update dialog. There, only the first permission (storage write) must
	 * be granted for the DownloadManager download to go ahead. Code 0 starts the AsyncTask
	 * download only when every entry is granted; otherwise the permission explanation dialog is
	 * shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/MyBMWClub.apk");
			if (FileUtils.isFileExists(file)) {
				cn.evlenix.yuntumizhi.utills.FileUtils.deleteFile(file.getPath());
			}
            downLoadInNotification();
        }
        if (requestCode == 0) {
            boolean allSuccess = true;
            // An empty result array leaves allSuccess true, so download() still runs.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allSuccess = false;
                    break;
                }
            }
            if (allSuccess) {
                download();
            } else {
                permissionChecker.showDialog();
            }
        }
	}

	/**
	 * A new progress dialog is built by each download() call and shared with the running
	 * AsyncTask.
	 */
	private CommonProgressDialog pBar;
	/**
	 * The dialog is configured here but only shown in onPreExecute, on the UI thread, just before
	 * the background copy starts.
	 */
	private void download() {
		pBar = new CommonProgressDialog(this);
		pBar.setCanceledOnTouchOutside(false);
		pBar.setTitle("正在下载");
		pBar.setCustomTitle(LayoutInflater.from(this).inflate(R.layout.layout_title_dialog, null));
		pBar.setMessage("正在下载");
		pBar.setIndeterminate(true);// 是否模糊
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 水平进度条
		pBar.setCancelable(false);// 是否可以按退回按键取消
		new downloadAsyncTask().execute();
	}

	/**
	 * Stores the URL before any permission prompt, so the task can still read it after the request
	 * returns. download() runs at once only when none of PERMISSIONS is missing.
	 */
	public void onUpdateOkClick(String url) {
		this.downloadUrl = url;
		if (permissionChecker.isLackPermissions(PERMISSIONS)) {
			permissionChecker.requestPermissions();
		} else {
			download();
		}
	}

	/**
	 * The folder and APK path are fixed at class load. Both the AsyncTask writer and installApp
	 * use this same file.
	 */
	private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/MyBMWClub/";
	private static final String FILE_NAME = FILE_PATH + "MyBMWClub.apk";

	private String downloadUrl;
	/**
	 * Streams downloadUrl into FILE_NAME in the background and reports percentages to pBar. It
	 * returns 1 on success and 0 on any exception.
	 */
	private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			pBar.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			URL url;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				url = new URL(downloadUrl);
				Log.e("NGC","下载地址"+url);
				conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
				// 获取到文件的大小
				long total = conn.getContentLength();
				File file = new File(FILE_PATH);
				// mkdir creates only the last folder, so the parent storage directory must already
				// exist.
				if (!file.exists())
					file.mkdir();
				fos = new FileOutputStream(new File(FILE_NAME));
				long count = 0;
				// A 1 MB buffer means progress updates at most once per chunk read, not once per
				// byte.
				byte[] buf = new byte[1024 * 1024];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					count += len;
					// Progress is bytes read divided by Content-Length. For example, 1,048,576 of
					// 2,000,000 bytes gives 52.4, truncated to 52.
					int progress = (int) ((float) count / total *100);
					// 更新进度
					publishProgress(progress);
				}
				Log.e("NGC","下载完成");
				fos.flush();
				return 1;
			} catch (Exception e) {
				Log.e("NGC","下载出错"+e.getMessage());
				e.printStackTrace();
				return 0;
			} finally {
				// Each resource is closed on its own, so a failed close of the file stream does
				// not stop the input stream and connection from being released.
				if (fos!=null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn!=null)
				conn.disconnect();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			Log.e("NGC","下载进度："+progress[0]);
			// Runs on the UI thread with the latest percentage from publishProgress.
			pBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			Log.e("NGC","安装"+resultCode);
			pBar.dismiss();
			// The dialog is dismissed first in every case. Only result 1 installs, and 0 shows the
			// failure toast.
			if (null != resultCode && resultCode == 1) {
				//下载完成
				installApp();
			} else {
				Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does nothing when the downloaded file is absent. From Android N onward, a content URI from
	 * the file provider is used with a temporary read grant. Older versions receive a plain file
	 * URI.
	 */
	private void installApp() {
		File file = new File(FILE_NAME);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		/* 将文件路径转换为Uri */
		Uri fileUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			fileUri = FileProvider.getUriForFile(this, "cn.evlenix.yuntumizhi.provider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			fileUri = Uri.parse("file://" + file.toString());
		}
		intent.setDataAndType(fileUri,"application/vnd.android.package-archive"); // 设置要安装的文件的路径

		this.startActivity(intent);
	}

	private void registerReceiver() {}

    /**
     * Because super is not called, neither the current tab nor the embedded tab activities' state
     * is saved. A recreated screen is rebuilt from onCreate's defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }
}

/*
 * Shows the forum index page in a WebView and lets that page's script open a board listing inside
 * the hosting tab group. onCreate sets the layout, builds a progress HUD on the parent activity
 * and calls initView before showing the HUD. initView builds the request URL, configures and loads
 * the WebView, and exposes this activity to page JavaScript as "wst". It also installs a client
 * that shows the HUD when each page starts and dismisses it when the page finishes.
 */
package cn.evlenix.yuntumizhi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.ForumAdapter;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.view.SVProgressHUD;

import com.umeng.socialize.utils.Log;

import java.io.File;

public class ForumActivity extends BaseActivity {
	private ForumAdapter forumAdapter;
	private RecyclerView recyclerView;

	public SVProgressHUD svProgressHUD;
	private String uri = "";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_forum);		
		super.onCreate(savedInstanceState);
		// The HUD is bound to the parent activity, the one that hosts this screen.
		svProgressHUD = new SVProgressHUD(getParent());
		initView();
		svProgressHUD.showWithStatus(getParent(), getResources().getString(R.string.loadding));
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		String keyStr = "forum/forumindex";
		// The authcode is the Base64 of the same keyStr used in the path, so changing keyStr
		// changes both parts together.
		String key = Constants.BASE_URL+keyStr+"&token="+getUserInfo().getToken()+"&secret="+getUserInfo().getSecret()+"&terminal=2&authcode="+Base64.encode(keyStr.getBytes())+"&version_num="+Constants.VERSION_NUM;
		uri = key;
		webView = (WebView) findViewById(R.id.act_new_forum_webView);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setAllowContentAccess(true);
		// The version guard keeps the call off SDK levels below 16.
		if (Build.VERSION.SDK_INT >= 16) {
			s.setAllowFileAccessFromFileURLs(false);
		};
		s.setAppCacheMaxSize(8388608);
		File f = getApplicationContext().getCacheDir();
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		s.setDomStorageEnabled(true);
		s.setAppCacheEnabled(true);
		Log.i("CachePath-", f.getAbsolutePath());
		s.setAppCachePath(f.getAbsolutePath());
		s.setAllowFileAccess(true);
		s.setUseWideViewPort(true);
		s.setDatabaseEnabled(true);//h5的数据存储 
		s.setSaveFormData(false);
		s.setGeolocationEnabled(true);//h5获取位置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setLoadWithOverviewMode(true);
		s.setSupportMultipleWindows(true);
		s.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebChromeClient(new WebChromeClient());
		
		
		//加载url网址
		webView.loadUrl(uri);
		webView.addJavascriptInterface(this, "wst");//暴露给页面js的对象名为wst
		// Every page load from here on shows the loading HUD, and onPageFinished dismisses it.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				svProgressHUD.showWithStatus(ForumActivity.this, getResources().getString(R.string.loadding));
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				svProgressHUD.dismiss(ForumActivity.this);
			}
		});

	}
	
	/**
	 * JavaScript calls this on a WebView background thread, so the navigation is posted to the UI
	 * thread.
	 */
	@JavascriptInterface//暴露此方法给JavaScript
	public void showForumList(final String fid,final String fname) {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent=new Intent(ForumActivity.this,SpecialAcitivty.class);
				intent.putExtra("boardId", fid);
				intent.putExtra("boardName", fname);
				((TabGroupActivity)getParent()).startChildActivity("SpecialAcitivty", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

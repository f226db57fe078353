/*
 * Shows a web page in a WebView whose URL, title and mode come from the launching Intent, and
 * registers this activity with the page's JavaScript under the name "wst" so the page can open
 * native screens. onCreate reads authorid, and initView reads the other extras, sets up the title
 * bar and WebView settings, and loads the URL. The "action" extra picks a variant: 1001 shows an
 * agree bar whose button returns result 1002, and 1011 hides the title and the bar. When action
 * equals Constants.SPLASH, destroying the activity starts MainActivity. openSign sets the shared
 * flag Constants.is_need_refresh, and onResume reloads the page whenever that flag is set.
 */
package cn.evlenix.yuntumizhi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.newActivity.NewApplyActivity;
import cn.evlenix.yuntumizhi.newActivity.SignActivity;
import cn.evlenix.yuntumizhi.utills.Base64;

import com.baidu.mobstat.StatService;
import com.umeng.socialize.utils.Log;

import java.io.File;

public class WebViewActivity extends BaseActivity{
    private Button btn;
    private RelativeLayout agreeLayout;

    private String postData;
    private int mAction;
    private String theme ="";
    private String boardname ="";
    private String topicTags ="";
    private String authorid;
    
    private WebView webView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setStatus();
        setContentView(R.layout.act_webview);

        authorid = getIntent().getStringExtra("authorid");

        initTitle();
        initView();
        // Must run after initView, because initView is where webView is assigned; before that call
        // the field is still null.
        StatService.bindJSInterface(this,webView);

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
    	// getStringExtra returns null for a missing extra, so theme, boardname and topicTags lose
    	// their "" defaults when the launcher does not send them.
    	postData = getIntent().getStringExtra("postData");
		String url = getIntent().getStringExtra("url");
        // A missing "action" extra gives 0, so neither the 1001 nor the 1011 branch below runs.
        mAction = getIntent().getIntExtra("action",0);
        String title = getIntent().getStringExtra("title");
        theme = getIntent().getStringExtra("theme");
        boardname = getIntent().getStringExtra("boardname");
        topicTags = getIntent().getStringExtra("topicTags");

        simple_title_right.setVisibility(View.GONE);
        simple_title.setText(title);

        btn = (Button) this.findViewById(R.id.act_webvew_btn);
        agreeLayout = (RelativeLayout) this.findViewById(R.id.act_webView_agreeLayout);
        if (mAction == 1001){
            agreeLayout.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Hands result code 1002 with an empty Intent back to the starting activity,
                    // then closes this screen.
                    setResult(1002,intent);
                    finish();
                }
            });
        }
        // 1011 is the value showAllAuthorComment sends, so pages opened from this screen through
        // that call show no title and no agree bar.
        if (mAction == 1011){
            simple_title.setVisibility(View.GONE);
            agreeLayout.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.webView);
        //打开JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小（单列布局）
        webSettings.setAllowContentAccess(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            // The setter only exists from API 16, so the version check keeps older devices from
            // calling it.
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // 8 * 1024 * 1024 = 8388608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);   //8M
        File cacheDir = getApplicationContext().getCacheDir();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        Log.i("CachePath-", cacheDir.getAbsolutePath());
        // The application cache is kept in the app's own cache directory, the same path that is
        // logged above.
        webSettings.setAppCachePath(cacheDir.getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口
        webSettings.setDatabaseEnabled(true);  //开启HTML5 DataBase支持
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);
        //启用支持https  http
        if(Build.VERSION.SDK_INT >= 21){
            // Mixed-content modes exist from API 21. Compatibility mode lets an HTTPS page load
            // some HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //打开插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        //适应内容大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportMultipleWindows(true);//支持多窗口
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染优先级


        webView.setWebChromeClient(new WebChromeClient());
        //webView与js交互代码
        webView.addJavascriptInterface(this, "wst");

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
        	@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Masks token and secret values before logging. For example, "a?token=abc&x=1" is
                // logged as "a?token=***&x=1".
                android.util.Log.i("url--->",url.replaceAll("(token|secret)=[^&]*", "$1=***"));
                // The progress HUD shown here is dismissed in onPageFinished, so each page load
                // shows one spinner.
                svProgressHUD.showWithStatus(WebViewActivity.this,getResources().getString(R.string.loadding));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                svProgressHUD.dismiss(WebViewActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any return to this screen while the flag is set, such as coming back from SignActivity,
        // reloads the current page.
        if (Constants.is_need_refresh) {
            webView.reload();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving a page opened in SPLASH mode continues to MainActivity, so closing it does not
        // leave the user with no screen.
        if (mAction == Constants.SPLASH){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 查看好友信息
     */
    @JavascriptInterface
    public void showCarFriend(String uid ,String iamge_path) {
        Intent intent = new Intent(WebViewActivity.this, CarFriendInfoActivity.class);
        // Tapping your own entry opens nothing. uid must be non-null, because equals is called on
        // it.
        if (uid.equals(getUserInfo().getUid())) {
            return;
        }
        intent.putExtra("type", "friend");
        intent.putExtra("uid", uid);
        intent.putExtra("image_path", iamge_path);

        startActivity(intent);
    }

    @JavascriptInterface
    public void openSendMsg(String tid,String fid,String replyid,String replyname) {
        // Combines the reply arguments from the page with authorid, theme, boardname and
        // topicTags, which came from this activity's launching Intent.
        Intent intent = new Intent(this, NewApplyActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("fid", fid);
        intent.putExtra("authorid", authorid);
        intent.putExtra("replyid", replyid);
        intent.putExtra("theme", theme);
        intent.putExtra("boardname", boardname);
        intent.putExtra("replyname", replyname);
        intent.putExtra("topicTags", topicTags);
        startActivity(intent);
    }

    @JavascriptInterface
    public void openSign() {
        // Setting the flag before starting SignActivity makes onResume reload this page when the
        // user returns.
        Constants.is_need_refresh= true;
        startActivity(new Intent(this,SignActivity.class));
    }

    @JavascriptInterface
    public void openPostCreate(String boardId,String boardName) {
        Intent intent = new Intent(this,NewPostActivity.class);
        intent.putExtra("boardId",boardId);
        intent.putExtra("boardName",boardName);
        // Only board id "-4" sets isM to true. Any other id, including null, sets it to false.
        if("-4".equals(boardId)){
            intent.putExtra("isM",true);
        }else {
            intent.putExtra("isM",false);
        }
        intent.putExtra("post","1");
        startActivity(intent);
    }

    /**
     * 查看全部楼主评论
     */
    @JavascriptInterface
    public void showAllAuthorComment(String topicId ,String fid, String pid) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Builds the URL for a nested WebViewActivity from the action name, the user's token and
        // secret, the topic ids, the version, terminal "2" and an authcode that is the Base64 of
        // the action name's bytes.
        intent.putExtra("url", Constants.BASE_URL + "forumeallauthorcomment" + "&token=" + getUserInfo().getToken() + "&secret=" + getUserInfo().getSecret() +
                "&topicId=" + topicId + "&fid=" + fid + "&pid=" + pid + "&version_num=" + Constants.VERSION_NUM + "&terminal=" + "2" + "&authcode=" + Base64.encode("forumeallauthorcomment".getBytes()));
        intent.putExtra("action", 1011);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
    @Override
    /** 按返回键操作并且不退出webview */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. Once there is no history left, the
        // default handling runs and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

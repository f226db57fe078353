/*
 * Hosts the forum index page in a WebView. Its URL is built from the base URL with the user's
 * token, secret, version number and a Base64 authcode of the route. Links on the same host as
 * Constants.BASE_URL stay in the WebView, and other links go to the system as ACTION_VIEW intents.
 * The page can call showForumList through the JavaScript bridge named "wst" to open a board inside
 * the parent tab group. A progress HUD covers each page load.
 */
package cn.evlenix.yuntumizhi.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.newActivity.NewSpecialAcitivty;
import cn.evlenix.yuntumizhi.utills.Base64;

import com.umeng.socialize.utils.Log;

import java.io.File;

public class NewForumActivity extends BaseActivity {

    private String uri="";
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_forum);
        initView();
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        // The authcode is the Base64 of the literal route string, and terminal=2 goes with every
        // load. Credentials travel in the query string.
        uri = Constants.BASE_URL + "forum/forumindex&token=" + getUserInfo().getToken() +
                "&secret=" + getUserInfo().getSecret() + "&version_num=" + Constants.VERSION_NUM +
                "&terminal=2&authcode=" + Base64.encode("forum/forumindex".getBytes());
        webView=(WebView) findViewById(R.id.act_new_forum_webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        // The setter exists from API 16, so older devices skip it.
        if(Build.VERSION.SDK_INT>=16){
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // 8 * 1024 * 1024 = 8388608 bytes of app cache, stored in the app's cache directory.
        settings.setAppCacheMaxSize(8*1024*1024);
        File cacheDir = getApplicationContext().getCacheDir();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setAppCacheEnabled(true);
        Log.i("CachePath-", cacheDir.getAbsolutePath());
        settings.setAppCachePath(cacheDir.getAbsolutePath());
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(true);

        // Mixed-content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(uri);
        // The activity itself is the bridge object. On API 17 and above only its
        // @JavascriptInterface methods are visible to the page.
        webView.addJavascriptInterface(this,"wst");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links load in place, and every other link goes to an external app.
                // Returning true keeps the WebView from handling the navigation itself.
                if (isForumUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // When no app can open the link, the exception is caught and the click
                        // does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at the start of every page load, including in-place link navigation.
                svProgressHUD.showWithStatus(NewForumActivity.this, getResources().getString(R.string.loadding));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                svProgressHUD.dismiss(NewForumActivity.this);
            }
        });
    }

    /**
     * Compares hosts case-insensitively. A null URL, or one with no host such as a relative or
     * mailto link, returns false and so goes external.
     */
    private boolean isForumUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String forumHost = Uri.parse(Constants.BASE_URL).getHost();
        return host != null && host.equalsIgnoreCase(forumHost);
    }

    /**
     * Called from page JavaScript on the WebView's bridge thread. It starts the board screen as
     * the parent TabGroupActivity's child "SpecialAcitivty" with CLEAR_TOP, passing the board id
     * and name.
     */
    @JavascriptInterface
    public void showForumList(String boardId,String boardName){
        Intent intent=new Intent(this, NewSpecialAcitivty.class);
        intent.putExtra("boardId",boardId);
        intent.putExtra("boardName",boardName);
        ((TabGroupActivity) getParent()).startChildActivity("SpecialAcitivty", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

}

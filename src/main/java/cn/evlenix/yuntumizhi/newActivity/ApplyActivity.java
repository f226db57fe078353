/*
 * Hosts a web-based reply form in a WebView and connects it to native image picking. The page URL
 * is built from the user's token and secret plus the forum, thread and reply ids taken from the
 * launching intent. The activity registers itself with page script as "wst", so the page can start
 * a photo pick, drop an image by index, clear the list or report a finished submit. Picked images
 * come back through onActivityResult and are size-checked and Base64-encoded JPEGs. The whole
 * mSelectPath list is then sent to the page as JSON through javacalljswithargs. The title's right
 * button runs replySubmit in the page.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.PhotoBaseAct;
import cn.evlenix.yuntumizhi.bean.AvatarBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复帖子
 */
public class ApplyActivity extends PhotoBaseAct {

    private WebView webView;
    private String url = "";
    private String fid = "";
    private String tid = "";
    private String replyid = "";
    /**
     * Created when the activity object is constructed, so the Runnables it posts run on the thread
     * that built the activity.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        // Missing extras leave these fields null, and string concatenation then puts the text
        // "null" into the URL.
        fid = getIntent().getStringExtra("fid");
        tid = getIntent().getStringExtra("tid");
        replyid = getIntent().getStringExtra("replyid");
        initTitle();
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        // For example, tid=12, fid=3 and an empty replyid give
        // "...&tid=12&fid=3&replyid=&version_num=...&terminal=2" after the base URL and the
        // credentials.
        url = Constants.BASE_URL + "forum/postindex&token=" + this.getUserInfo().getToken() + "&secret=" + this.getUserInfo().getSecret()
                + "&tid=" + tid + "&fid=" + fid + "&replyid=" + replyid
                + "&version_num=" + Constants.VERSION_NUM + "&terminal=2";
        simple_title.setText("评论");
        simple_title_right.setText("发表");
        simple_title_right.setTextSize(15);
        simple_title_right.setTextColor(getResources().getColor(R.color.bg_blue));
        webView = (WebView) this.findViewById(R.id.act_apply_webView);
        WebSettings webSets = webView.getSettings();
        webSets.setJavaScriptEnabled(true);//启用js
        webSets.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSets.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSets.setAllowFileAccessFromFileURLs(false); //是否允许通过 file url加载的 Javascript读取其他的本地文件,Android 4.1 前默认允许，
        }
        webSets.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，我设的是8M
        File appCacheDir = this.getApplicationContext().getCacheDir();
        webSets.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓冲的模式
        webSets.setDomStorageEnabled(true);
        webSets.setAppCacheEnabled(true);
        Log.i("CachePath-", appCacheDir.getAbsolutePath());
        webSets.setAppCachePath(appCacheDir.getAbsolutePath());// 设置webview的缓存路径
        webSets.setAllowFileAccess(true); // 设置可以访问文件
        webSets.setUseWideViewPort(true);//支持viewport
        webSets.setDatabaseEnabled(true); // 启用数据库存储
        webSets.setSaveFormData(false);
        webSets.setGeolocationEnabled(true); // 启用地理定位
        if (Build.VERSION.SDK_INT >= 21) {
            webSets.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSets.setJavaScriptCanOpenWindowsAutomatically(true);
        webSets.setPluginState(WebSettings.PluginState.ON);  // 启用插件

        webSets.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSets.setSupportMultipleWindows(true);
        webSets.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //chromeClient - 可以弹出包含网站实现的window.alert、window.confirm的dialog，
        // 或者popup console的log(BTW:未绑定chromeClient，网站上的调试输出无法log)。
        webView.setWebChromeClient(new WebChromeClient());
        // Only public methods marked @JavascriptInterface on this activity can be called from page
        // script as wst.name().
        webView.addJavascriptInterface(this, "wst");
        webView.loadUrl(url);
        simple_title_right.setOnClickListener(this);
        // Each override only calls the default, so navigation and page events keep WebViewClient's
        // standard behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });
    }

    @JavascriptInterface
    public void startFunction(final String way) {
        // Bridge calls arrive off the UI thread, so the picker is started through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createPhoto_();
            }
        });

    }


    @JavascriptInterface
    public void submitSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The static flag is set before finishing, so code that reads it after this screen
                // closes sees that a reply was posted.
                Constants.is_need_refresh = true;
                finish();
            }
        });

    }


    /**
     * 删除图片或者视频的监听函数
     *
     * @param index
     */
    @JavascriptInterface
    public void sendIndexFunction(int index) {
        // An index outside the list is ignored rather than throwing, so page and native lists can
        // drift apart without a crash.
        if (index >= 0 && index < mSelectPath.size()) {
            mSelectPath.remove(index);
        }
    }


    /**
     * 发送成功，移除缓存资源
     */
    @JavascriptInterface
    public void sendMsgDone() {
        mSelectPath.clear();
    }


    /**
     * 处理在本地选择照片之后的结果
     */
    public void dealWithGetPicResult(int requestCode, Intent data) {
        String sourcePath = "";
        //过滤出待用资源
        if (requestCode == 1002) {
            if (data != null) {
                tempUri = data.getData();
                sourcePath = getPathFromIntent(data);
            }
        } else {
            sourcePath = tempUri.getPath();
        }
        List<AvatarBean> adds = new ArrayList<AvatarBean>();

        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A larger file is skipped with a toast,
        // and the page is not updated.
        if (this.getImageSize(sourcePath) > (5 * 1024 * 1024)) {
            toast("图片过大~");
        } else {
            // Each accepted image triggers a re-encode of every stored path, and the full list is
            // resent, so the page receives the complete set each time, not just the new image.
            mSelectPath.add(sourcePath);
            for (String path : mSelectPath) {
                adds.add(convertObj(path));
            }
            setAvtarJs(adds);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the share SDK, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
            case 1002:
                if (resultCode == RESULT_OK) {
                    dealWithGetPicResult(requestCode, data);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request 2 returns a fresh multi-selection under "select_result". It replaces
                    // the stored list rather than appending to it.
                    mSelectPath.clear();
                    List<String> tempPath = data.getStringArrayListExtra("select_result");
                    //对于图片过大要考虑
                    for (int i = 0; i < tempPath.size(); i++) {
                        if (this.getImageSize(tempPath.get(i)) > (5 * 1024 * 1024)) {
                            toast("图片过大~");
                        } else {
                            mSelectPath.add(tempPath.get(i));
                        }
                    }
                    // If every selected image was over the limit, nothing is sent to the page.
                    if (mSelectPath.size() > 0) {
                        List<AvatarBean> adds = new ArrayList<AvatarBean>();
                        for (String path : mSelectPath) {
                            adds.add(convertObj(path));
                        }
                        setAvtarJs(adds);
                    }
                }
                break;
        }
    }


    private String encode(String path) {

        try {
            Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
            if (sourceBitmap == null) {
                return "";
            }
            int degree = getBitmapDegree(path);
            sourceBitmap = getNice(degree, sourceBitmap);
            int option = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first pass uses quality 40. Each retry lowers option by 10, starting from 100,
            // so retries run at 90, 80 and so on.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            // The size is checked in whole kilobytes by integer division, so output up to 4164 *
            // 1024 + 1023 = 4,264,959 bytes is accepted.
            while (baos.toByteArray().length / 1024 > 4164) {   //循环判断如果压缩后图片是否大于4164kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                option -= 10;//每次都减少10
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            return Base64.encode(baos.toByteArray());

        } catch (Exception e) {
            System.out.println("Base64 = " + e.toString());
        }
        return "";


    }


    private void setAvtarJs(final Object adds) {
        if (null == adds) {
            return;
        }
        // The JSON is placed inside a single-quoted JavaScript string literal in a javascript:
        // URL, which the page's javacalljswithargs receives as its one argument.
        final String jsonStr = GsonUtill.tojson(adds);
        webView.loadUrl("javascript:javacalljswithargs('" + jsonStr + "')");

    }


    private AvatarBean convertObj(String path) {
        // An empty path yields a null entry in the list sent to the page.
        if ("".equals(path)) return null;
        // The file name is the text after the last "/". With no slash, lastIndexOf returns -1, so
        // it starts at index 0 and the whole path is used.
        String name = path.substring(path.lastIndexOf("/") + 1, path.length());
        AvatarBean bean = new AvatarBean();
        bean.setName(name);
        bean.setSrc(encode(path));
        Log.i("图片src=" + path);
        Log.i("图片name", "name=" + name);
        return bean;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The reply itself is sent by page script. The native side learns of success only when the
        // page calls submitSuccess.
        if (v.getId() == R.id.act_simple_title_right) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:replySubmit()");
                }
            });
        }
    }


}

/*
 * Shows one forum topic as a web page in a WebView and bridges that page to native features: photo
 * picking, sharing, praising, favouriting, replying and image viewing. The page URL is built from
 * the login token, secret, topic id and location fields, and the page calls back into public
 * methods exposed under the JavaScript name "wst". Network replies all arrive in onReceive, keyed
 * by the integer request type that was passed when the request was made, and update the favourite
 * flag, praise count, share flow or clipboard. Analytics events go through initZhuGe on open,
 * praise, favourite, some shares and destroy, with durations measured from openTime. Selected
 * image paths live in the inherited mSelectPath list, and shareType carries the chosen platform
 * from the share click to the share SDK's success callback.
 */
package cn.evlenix.yuntumizhi.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.CommentAdapter;
import cn.evlenix.yuntumizhi.bean.AvatarBean;
import cn.evlenix.yuntumizhi.bean.MessageReplyBean;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.bean.NewstInfoBean;
import cn.evlenix.yuntumizhi.bean.ShareBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.interfaces.ShareOnClickListener;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.newActivity.NewApplyActivity;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.ImageUtils;
import cn.evlenix.yuntumizhi.view.SharePopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 *
 */

public class NewestInfoActivity extends PhotoBaseAct implements ShareOnClickListener {
    private LinearLayout back;
    private ImageView share;
    /**
     * Mirrors the server's favourite flag for this topic and is only changed through setFavorite.
     * Its value decides whether the next tap on the favourite icon sends an add or a remove
     * request.
     */
    private boolean isFavorite = false;
    private String fid;
    private int board_id;
    private int currentPage = 1;
    /**
     * Passed to setHost after every page load. An empty value selects the unselected host icon.
     */
    private String authorid = "";
    private String topicId;
    private int app_view = 0;//为1时加载地址带 app_view=1
    /**
     * Read from the launching intent and only forwarded to the reply screen in openSendMsg.
     */
    private boolean isM;
    private NewstBean newstBean;
    private MessageReplyBean replyBean;
    private TextView authorName;
    private TextView intricacy_title_praise_tv;
    private ImageView intricacy_title_favorite;
    private ImageView intricacy_title_share;
    private WebView act_newst_info_wv;
    /**
     * Built by getURI before the WebView loads it. It stays empty if app_view is neither 0 nor 1.
     */
    private String uri = "";
    /**
     * Holds the link returned by a request of type 2219, which is then copied to the clipboard.
     */
    private String copyUri = "";
    private ImageView post;
    /**
     * Request type of the last share button tapped (1041, 1042, 1043, 1053, 1054 or 2219).
     * umShareListener reuses it to report a completed share under the same type.
     */
    private int shareType;
    /**
     * Both are filled from the topic detail reply in bindAdapter. post_id is later sent as the
     * "authorid" extra to the reply and comment screens.
     */
    private String pid = "";
    private String post_id = "";
    private int ranking = 0;//点击条目的排名
    private String replies = "";//回复量
    private String hits = "";//点击量
    private int isRecommend = 0;//是否是 推荐列表点开 1为是
    /**
     * Start of the visit in milliseconds. Each analytics event derives its duration in seconds
     * from it.
     */
    private long openTime = 0;//进入时间
    private long closeTime = 0;//关闭时间
    private String boardName = "";
    private String creatTime = "";
    /**
     * Placeholder text that bindAdapter replaces with the topic classification once the detail
     * request succeeds.
     */
    private String theme = "帖子主题";//帖子的主题
    /**
     * Province-level name that getURI puts into the behavior_province query field.
     */
    String city = "";
    ArrayList<AvatarBean> avatarArray = new ArrayList<>();
    ArrayList<AvatarBean> tmpArray = new ArrayList<>();

    private CommentAdapter adapter;
    SharePopupWindow window;
    private String topicTags = "帖子标签";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras are read before initView because getURI uses topicId, app_view, isRecommend
        // and ranking to build the page URL. ranking is -1 when no "position" extra was sent.
        topicId = getIntent().getStringExtra("topicId");
        app_view = getIntent().getIntExtra("app_view", 0);
        ranking = getIntent().getIntExtra("position", -1);
        replies = getIntent().getStringExtra("replies");
        hits = getIntent().getStringExtra("hits");
        isM = getIntent().getBooleanExtra("isM", false);
        isRecommend = getIntent().getIntExtra("isRecommend",0);
        board_id = getIntent().getIntExtra("board_id", 0);
        newstBean = (NewstBean) getIntent().getSerializableExtra("newsBean");
        replyBean = (MessageReplyBean) getIntent().getSerializableExtra("replyBean");
        setStatus();
        setContentView(R.layout.act_newst_info);
        // Falls back to a fixed city name when no city info is available, so the URL never carries
        // a null province.
        if (getCityInfo() != null) {
            city = getCityInfo().getCityname();
        } else {
            city = "北京市";
        }
        // Recorded before the page loads, so every later duration counts from activity creation
        // rather than from page display.
        openTime = System.currentTimeMillis();
        // Must run after city is set, because initView calls getURI, which reads it.
        initView();
        findViewById(R.id.mBarIv).setVisibility(View.GONE);
        // Request type 1012 comes back to onReceive and is handled by bindAdapter. loadData only
        // uses the last argument; the string arguments and the page number are not read.
        loadData(1012, "", "", 1, topicId);
    }

    /**
     * Builds one analytics event as a JSON object and tracks it under behavior_name. The
     * item_type, item_tags, behavior_ip, behavior_explore, recommend_rank and both time fields are
     * taken from fields, getHostIP, a constant or the clock. For that reason the matching
     * arguments (item_type, item_tags, behavior_ip, behavior_explore, recommend_rank, update_time,
     * create_time and other) do not change the event.
     */
    public void initZhuGe(String user_id, String item_id, String behavior_name, String behavior_content, String item_type,
                          String item_section, String item_tags, String item_vst_time, String behavior_province,
                          String behavior_town, String behavior_ip, String behavior_pot, String behavior_explore,
                          String user_loc_x, String user_loc_y, String is_recommend_list, String recommend_rank,
                          String update_time, String create_time, String other) {
        try {
            // Seconds since the epoch. The same value is written to both update_time and
            // create_time.
            long current = System.currentTimeMillis() / 1000;
            JSONObject mes = new JSONObject();
            mes.put("user_id", user_id);//用户id
            mes.put("item_id", item_id);//帖子id
            mes.put("behavior_name", behavior_name);//行为名称
            mes.put("behavior_content", behavior_content);//行为内容
            mes.put("item_type", theme);// 帖子主题
            mes.put("item_section", item_section);// 版块
            mes.put("item_tags", topicTags);// 帖子标签
            mes.put("item_vst_time", item_vst_time);// 浏览时长
            mes.put("behavior_province", behavior_province);//行为省份
            mes.put("behavior_town", behavior_town);//行为城市
            mes.put("behavior_ip", getHostIP());//行为ip
            mes.put("behavior_pot", behavior_pot);//操作系统平台
            mes.put("behavior_explore", "webView");//使用的浏览器
            mes.put("user_loc_x", user_loc_x);//经度

            mes.put("user_loc_y", user_loc_y);//纬度

            mes.put("is_recommend_list", is_recommend_list);//是否是推荐列表点击进去的 0：不是 1：是

            mes.put("recommend_rank", ranking);//点击所选择帖子的排名

            mes.put("update_time", current);
            mes.put("create_time", current);

            ZhugeSDK.getInstance().track(getApplicationContext(), behavior_name, mes);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the close event with the visit length in whole seconds. For example, closeTime −
     * openTime = 125400 ms gives "125", because the division is integer division.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeTime = System.currentTimeMillis();
        initZhuGe(getUserInfo().getUid(), topicId, "关闭",
                "关闭", "帖子类型", boardName,
                "帖子标签", (closeTime - openTime)/1000+"", getProvinceName(), getCityName(), "行为ip", "Android", "",
                getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", System.currentTimeMillis()+"", "帖子关闭");
    }

    /**
     * Sets up the title bar views, the share popup and the WebView, then starts loading the topic
     * page. The popup is created here because the share bridge method and the share icon both call
     * window.show().
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        authorName = (TextView) findViewById(R.id.intricacy_title_authorName);
        // uri must be filled before the loadUrl call below, or the WebView would load an empty
        // string.
        getURI();


        System.out.println("topicId="+topicId);

        window=new SharePopupWindow(this);
        Log.i("uri","topicId="+topicId);
        window.setShareOnClickListener(this);


        share = (ImageView) findViewById(R.id.intricatcy_title_share);
        post = (ImageView) findViewById(R.id.intricacy_title_post);
        back = (LinearLayout) findViewById(R.id.intricacy_title_back);
        intricacy_title_praise_tv = (TextView) findViewById(R.id.intricacy_title_praise_tv);
        intricacy_title_favorite = (ImageView) findViewById(R.id.intricacy_title_favorite);
        intricacy_title_share = (ImageView) findViewById(R.id.intricacy_title_share);
        act_newst_info_wv = (WebView) findViewById(R.id.act_newst_info_wv);
        WebSettings webSettings = act_newst_info_wv.getSettings();
        // JavaScript must be on both for the page itself and for the "wst" bridge methods to be
        // callable.
        webSettings.setJavaScriptEnabled(true);
        //绑定监听
        share.setOnClickListener(this);
        post.setOnClickListener(this);
        intricacy_title_favorite.setOnClickListener(this);
        intricacy_title_share.setOnClickListener(this);
        back.setOnClickListener(this);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);//开启DOM
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // Blocks scripts in file URLs from reading other file URLs on API 16 and above, where
            // this setting exists.
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // Limits the application cache to 8 × 1024 × 1024 bytes (8 MB), stored in the app's cache
        // directory set below.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);//缓存大小
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        Log.i("CachePath-", appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);//定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 能够同时显示http和https
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js on win
        webSettings.setPluginState(WebSettings.PluginState.ON);//plugin
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//渲染优先级
        // A plain chrome client is set so that JavaScript dialogs and progress are handled by the
        // WebView.
        act_newst_info_wv.setWebChromeClient(new WebChromeClient());
        //加载 对应的 web地址
        act_newst_info_wv.loadUrl(uri);

        // Page scripts reach the @JavascriptInterface methods as wst.name(...). Those methods run
        // on a WebView background thread, which is why the ones touching UI post their work with
        // runOnUiThread.
        act_newst_info_wv.addJavascriptInterface(this, "wst");//js 通过 wst 调用本页方法
        act_newst_info_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress HUD appears on every page start, including in-site navigation, and
                // is dismissed in onPageFinished.
                svProgressHUD.showWithStatus(NewestInfoActivity.this, getResources().getString(R.string.loadding));
            }

            // 点击后继续在当前浏览器中响应
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same host as Constants.BASE_URL stay in this WebView. Any other
                // link is handed to the system with ACTION_VIEW, and if no app can open it the
                // error is only logged. Returning true in both cases means the WebView never
                // navigates on its own.
                if (isSiteUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.i("NewstInfoActivity-->", "open url failed: " + e.toString());
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // The host icon is refreshed after each page finishes, using authorid.
                setHost(authorid);
                svProgressHUD.dismiss(NewestInfoActivity.this);


            }
        });

    }

    private boolean isSiteUrl(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) return false;
        String baseHost = Uri.parse(Constants.BASE_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost());
    }

    /**
     * Builds the topic page URL from the base route plus token, secret, topicId, version, terminal
     * 2, recommendation flags, coordinates, province, town and IP. The two branches differ only by
     * the extra "&app_view=1" field.
     */
    private void getURI() {
        if (app_view == 0) {
            uri = Constants.BASE_URL + "forum/newthreadandroidview&token=" + getUserInfo().getToken() +
                    "&secret=" + getUserInfo().getSecret() +
                    "&topicId=" + topicId + "&video=1&version_num=" + Constants.VERSION_NUM +
                    "&terminal=2&is_recommend_list="+isRecommend +
                    "&recommend_rank="+ranking+"&user_loc_x="+getLongitude()+"&user_loc_y="+getLatitude()
                    +"&behavior_province="+city+"&behavior_town="+ getCities() +"&behavior_ip="+ getHostIP();
        } else if (app_view == 1) {
            uri = Constants.BASE_URL + "forum/newthreadandroidview&token=" + getUserInfo().getToken() +
                    "&secret=" + getUserInfo().getSecret() + "&topicId=" + topicId +
                    "&video=1&app_view=1&version_num=" + Constants.VERSION_NUM + "&terminal=2&is_recommend_list="+isRecommend +
                    "&recommend_rank="+ranking+"&user_loc_x="+getLongitude()+"&user_loc_y="+getLatitude()
                    +"&behavior_province="+city+"&behavior_town="+ getCities() +"&behavior_ip="+ getHostIP();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its timers and media while the screen is
        // hidden.
        act_newst_info_wv.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        act_newst_info_wv.onResume();
        // The static flag is set by openSendMsg and seeAllComment before they leave this screen.
        // On return the page reloads once to show new replies, and then the flag is cleared.
        if (Constants.is_need_refresh) {
            // 刷新重新加载
            act_newst_info_wv.reload();
            Constants.is_need_refresh = false;
        }
    }

    /**
     * Turns an image file into a Base64 JPEG string. It decodes the file, rotates the bitmap by
     * the degree from getBitmapDegree via getNice, compresses it, and encodes the bytes. It
     * returns "" when the file cannot be decoded or when any step throws.
     */
    private String encode(String uri) {
        String bitmapString = "";
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(uri);
            if (bitmap == null) return bitmapString;
            int degree = getBitmapDegree(uri);
            bitmap = getNice(degree, bitmap);

            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            //压缩后仍大于 4164kb 则继续压缩
            while (baos.toByteArray().length / 1024 > 4164) {
                //重置baos即清空baos
                baos.reset();
                //每次都减少10
                quality -= 10;
                //这里压缩quality%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            bitmapString = Base64.encode(baos.toByteArray());
        } catch (Exception e) {
            System.out.println("Base64 = " + e.toString());
            return bitmapString;
        }
        return bitmapString;
    }

    /**
     * Called by the page when the user removes an already-sent image. Indices outside the list are
     * ignored.
     */
    @JavascriptInterface
    public void sendIndexFunction(int idx) {
        if (idx >= 0 && idx < mSelectPath.size())
            mSelectPath.remove(idx);
    }


    /**
     * Called by the page once its message has been sent, so that the next message starts with no
     * selected images.
     */
    @JavascriptInterface
    public void sendMsgDone() {

        mSelectPath.clear();
    }

    /**
     * The argument is not read. The inherited createPhoto_ opens the picker on the UI thread,
     * since bridge calls arrive on a background thread.
     */
    @JavascriptInterface
    public void startFunction(String args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createPhoto_();
            }
        });

    }

    /**
     * Lets the page open the same share popup as the title-bar share icon.
     */
    @JavascriptInterface
    public void share(){
        //分享响应

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 window.show();
            }
        });
    }

    /**
     * Logs a praise event with the seconds since openTime, then sends request type 1022. onReceive
     * raises the displayed count when that request succeeds.
     */
    @JavascriptInterface
    public void praise(){
        //点赞

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initZhuGe(getUserInfo().getUid(), topicId, "点赞",
                        "点赞", "帖子类型", boardName,
                        "帖子标签", String.valueOf((System.currentTimeMillis()-openTime)/1000), getProvinceName(), getCityName(), "行为ip", "Android", "",
                        getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", openTime+"", "");
                praise(1022);
            }
        });

    }

    /**
     * Opens the reply screen with the topic, board and reply target from the page, plus the theme,
     * board name and tags filled in by bindAdapter. Setting is_need_refresh makes onResume reload
     * the page so the new reply appears.
     */
    @JavascriptInterface
    public void openSendMsg(String tid, String fid, String pid, String replyName) {

        Intent i = new Intent(this, NewApplyActivity.class);
        i.putExtra("tid", tid);
        i.putExtra("fid", fid);
        i.putExtra("authorid", post_id + "");
        i.putExtra("replyid", pid);
        i.putExtra("theme", theme);//主题
        i.putExtra("boardname", boardName);
        i.putExtra("replyname", replyName);
        i.putExtra("isM", isM);
        i.putExtra("topicTags",topicTags);
        Constants.is_need_refresh = true;
        startActivity(i);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void seeAllComment() {
        // The authcode field is the Base64 form of the route string "forum/seeallcomment" itself.
        // action 1011 and the topic details are passed on to WebViewActivity.
        Intent intent = new Intent(this, WebViewActivity.class);
        //查看全部回复
        String url = Constants.BASE_URL + "forum/seeallcomment&token=" + getUserInfo().getToken() +
                "&secret=" + getUserInfo().getSecret() + "&topicId=" + topicId + "&version_num=" + Constants.VERSION_NUM +
                "&terminal=2&authcode=" + Base64.encode("forum/seeallcomment".getBytes());

        intent.putExtra("url", url);
        intent.putExtra("action", 1011);
        intent.putExtra("authorid", post_id + "");
        intent.putExtra("newsinfobean", newstBean);
        intent.putExtra("theme", theme);//主题
        intent.putExtra("boardname", boardName);
        intent.putExtra("topicTags", topicTags);
        Constants.is_need_refresh = true;
        startActivity(intent);
    }

    @JavascriptInterface
    public void showCarFriend(String uid, String imagePath) {
        //点击获取用户车系
        Intent intent = new Intent(this, CarFriendInfoActivity.class);
        // A tap on the current user's own avatar opens nothing.
        if (uid.equals(getUserInfo().getUid())) return;
        intent.putExtra("type", "friend");
        intent.putExtra("uid", uid);
        intent.putExtra("image_path", imagePath);
        startActivity(intent);
    }

    @JavascriptInterface
    public void showPic(String[] imagesUrl, String currentNum) {
        //H5图片浏览
        Log.i("NewstInfoActivity-->", "触发showPiccurrentNu=" + currentNum);
        // The viewer opens only when at least one URL is given and currentNum parses to an integer
        // above 0, so "0" opens nothing. currentNum must be numeric or parseInt throws.
        if (imagesUrl.length > 0 && Integer.parseInt(currentNum) > 0) {
            Intent intent = new Intent(this, LookPictureActivity.class);
            intent.putExtra("imagesUrl", imagesUrl);
            intent.putExtra("currentNum", currentNum);
            startActivity(intent);
            for (int i = 0; i < imagesUrl.length; i++) {
                Log.i("imagesUrl=", imagesUrl[i] + " currentNum=" + currentNum);
            }
        }
    }


    /**
     * For request 1002 (album), the path comes from the returned intent. For any other request
     * (camera), it comes from the inherited tempUri. An accepted path is appended to mSelectPath,
     * and then every selected image is re-encoded and sent, so the page always receives the full
     * list. A path rejected by isPicSizeOk sends nothing.
     */
    public void dealWithGetPicResult(int requestCode, Intent data) {
        String pathF = "";
        if (requestCode == 1002) {
            //获取本地相册选中 成功后回调
            if (data != null) {
                tempUri = data.getData();
                pathF = getPathFromIntent(data);
            }

        } else {
            pathF = tempUri.getPath();
        }
        List<AvatarBean> array = new ArrayList<>();

        if (ImageUtils.isPicSizeOk(this, pathF)) {
            mSelectPath.add(pathF);
            for (String item : mSelectPath) {
                array.add(convertObj(item));
            }

            //把已选图片传给 js
            setAvtarJs(array);
        }

    }

    /**
     * Serialises the object with Gson and passes it to the page function javacalljswithargs as a
     * single-quoted JS string literal.
     */
    private void setAvtarJs(Object avatar) {
        if (avatar == null) return;
        String argsJson = GsonUtill.tojson(avatar);
        // 转义后放入 js 单引号字符串
        String escapedJson = argsJson.replace("\\", "\\\\").replace("'", "\\'");

        act_newst_info_wv.loadUrl("javascript:javacalljswithargs('" + escapedJson + "')");
    }

    /**
     * Builds the page's image entry. name is the text after the last "/", so "/sdcard/DCIM/a.jpg"
     * gives "a.jpg", and src is the Base64 JPEG from encode. An empty path yields null, which
     * still becomes an entry in the caller's list.
     */
    private AvatarBean convertObj(String sourcePath) {
        if ("".equals(sourcePath)) return null;
        String name = sourcePath.substring(sourcePath.lastIndexOf("/") + 1, sourcePath.length());
        AvatarBean src_head = new AvatarBean();
        src_head.setName(name);
        src_head.setSrc(encode(sourcePath));
        Log.i("图片src=" + sourcePath);
        Log.i("图片name", "name=" + name);
        return src_head;
    }


    /**
     * isFavorites is the request type (1024 to add, 1020 to remove). It is echoed back to
     * onReceive, which sets the flag and icon.
     */
    private void favorite(String action, int isFavorites) {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("id", topicId);
        getParamsUtill.add("action", action);
        netWorkUtill.requestFavorite(getParamsUtill, this, isFavorites);
        Constants.log_i("favorite", "initData", Constants.FAVORITE_RUL + getParamsUtill.getApandParams());
    }

    /**
     * The type value i is the request type for the reply; the only caller passes 1022.
     */
    private void praise(int i) {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("type", "thread");
        getParamsUtill.add("tid", topicId);
        netWorkUtill.requestPraise(getParamsUtill, this, i);
        Constants.log_i("praise", "initData", Constants.PRAISE_URL + getParamsUtill.getApandParams());
    }

    /**
     * @param i           这个类型标识
     * @param topicId     主题Id
     */
    public void loadData(int i, String type, String func, int currentPage, String topicId) {
        // Only token, secret, topicId and the current user id are sent. type, func and currentPage
        // are not used by this method.
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("topicId", topicId);
        getParamsUtill.add("user_id", getUserInfo().getUid());
        netWorkUtill.requestInvitationInfo(getParamsUtill, this, i);
        Constants.log_i("NewestInfoActivity", "loadData", Constants.INVITATIONINFO_POSTLIST_URL);
    }


    /**
     * @param content
     * 发表回复
     */
    public void reply(String content) {
        // Sends with request type 1033. onReceive has no case for it, so its reply only reaches
        // super.onReceive and dismisses the HUD.
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("content", content);
        getParamsUtill.add("tid", topicId);
        getParamsUtill.add("fid", board_id + "");
        getParamsUtill.add("act", "reply");
        getParamsUtill.add("replyId", "10013765");
        netWorkUtill.requestReply(getParamsUtill, this, 1033);
        Constants.log_i("NewestInfoActivity", "reply", Constants.REPLY_POST_URL + getParamsUtill.getApandParams());
    }

    /**
     * 分享
     * @param shareType 请求类型标识
     * @param name 1为拿地址 2为分享成功
     * @param call 结果回调
     */
    private void share(int shareType, String name,MyReceiveDataListener call) {
        // With name "1" the server returns share data, delivered to call under shareType. With "2"
        // the same request type is reused to report a finished share.
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("tid", topicId);
        getParamsUtill.add("type", name); //1为拿地址 2为分享成功
        netWorkUtill.requestShare(getParamsUtill, call, shareType);
        Constants.log_i("NewestInfoActivity", "reply", Constants.SHARE_URL + getParamsUtill.getApandParams());
    }


    /**
     * Offers camera or album. Item 0 starts request 1001 and item 1 starts request 1002, and both
     * results return through onActivityResult to dealWithGetPicResult.
     */
    public void createPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.bmw_icon);
        builder.setTitle("请选择");
        final CharSequence[] items = {getResources().getString(R.string.cameral), getResources().getString(R.string.photo)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        takePhoto(1001);
                    }
                    break;
                    case 1: {
                        getLocalPic(1002);
                    }
                    break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The send button id falls through to the same
        // finish() as the back button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send://发表
            case R.id.intricacy_title_back:
                finish();
                break;

            case R.id.intricacy_title_favorite:
                // Not yet a favourite sends "favorite" with request type 1024; already a favourite
                // sends "delfavorite" with 1020. isFavorite only changes when the reply arrives.
                int i;
                String actionType = "";
                if (!isFavorite) {
                    actionType = "favorite";
                    i = 1024;
                } else {
                    actionType = "delfavorite";
                    i = 1020;
                }
                initZhuGe(getUserInfo().getUid(), topicId, "收藏",
                        "收藏", "帖子类型", boardName,
                        "帖子标签", String.valueOf((System.currentTimeMillis()-openTime)/1000), getProvinceName(), getCityName(), "行为ip", "Android", "",
                        getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", openTime+"", "");
                favorite(actionType, i);
                break;
            case R.id.intricacy_title_share:
                window.show();
                break;
        }
    }


    @Override
    public void onReceive(int type, String code, String msg, Object data) {
        super.onReceive(type, code, msg, data);
        svProgressHUD.dismiss(this);
        switch (type) {
            case 1012:
                currentPage = 1;
                bindAdapter(code, msg, data);
                break;
            case 1: {
                currentPage = 1;
            }
            break;
            case 1022: {
                // The shown count is parsed and raised by one locally (for example "12" becomes
                // "13") instead of being reloaded from the server. Code "00100001" sends the user
                // to the login screen.
                if ("00000000".equals(code)) {
                    intricacy_title_praise_tv.setText((Integer.parseInt(intricacy_title_praise_tv.getText().toString()) + 1) + "");
                    toast(msg);
                } else if ("00100001".equals(code)) {
                    toast(getResources().getString(R.string.reset_hint));
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
            }
            break;
            // These set the flag and icon so that the next tap on the favourite icon sends the
            // opposite action.
            case 1024: {
                toast(msg);
                setFavorite(1);
            }
            break;
            case 1020: {
                toast("取消收藏");
                setFavorite(0);
            }
            break;
            // Each share request type maps to one platform constant; bindShare then starts the
            // share SDK with the returned link.
            case 1041: {
                bindShare(code, msg, data, SHARE_MEDIA.WEIXIN);
            }
            break;

            case 1042: {
                bindShare(code, msg, data, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            break;
            case 1043: {
                bindShare(code, msg, data, SHARE_MEDIA.SINA);
            }
            break;
            case 1053: {
                bindShare(code, msg, data, SHARE_MEDIA.QQ);
            }
            break;
            case 1054: {
                bindShare(code, msg, data, SHARE_MEDIA.QZONE);
            }
            break;

            case 2219:{
                // The reply data is read as a ShareBean, and its url is placed on the clipboard.
                copyUri=GsonUtill.getObejctFromJSON(data.toString(), ShareBean.class).getUrl();
                copy(copyUri);
                toast("复制成功");
            }
            break;

            case 2101: {
                showMessage(code, msg, data);
            }
            break;
        }
    }

    /**
     * On code "00000000", shows the "msg" text from the data as a long toast, then any pending
     * message stored on the user. After showing the pending message it clears it with
     * saveDailyLogin(""). Malformed data is only printed.
     */
    private void showMessage(String code, String msg, Object data) {
        if ("00000000".equals(code)) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                String cue = jsonObject.getString("msg");
                if (!"".equals(cue) && cue != null)
                    Toast.makeText(this, cue, Toast.LENGTH_LONG).show();
                String msgString = getUserInfo().getMsg();
                if (!"".equals(msgString) && msgString != null) {
                    toast(msgString);
                    saveDailyLogin("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned link and subject are shared to the given platform. Code "00100001" opens the
     * login screen instead.
     */
    private void bindShare(String code, String msg, Object data, SHARE_MEDIA share_mediaWeixin) {
        if ("00000000".equals(code)) {
            onShare(GsonUtill.getObejctFromJSON(data.toString(), ShareBean.class), share_mediaWeixin);
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
    }


    /**
     * On success, stores the topic id, author id, board name, classification and tags, which later
     * analytics events and reply or comment intents use. It then sets the favourite icon, author
     * name and praise count, and logs the visit event with duration 0. Code "00100001" opens the
     * login screen.
     */
    private void bindAdapter(String code, String msg, Object data) {
        if ("00000000".equals(code)) {
            NewstInfoBean newstInfoBean = GsonUtill.getObejctFromJSON(data.toString(), NewstInfoBean.class);
            pid = newstInfoBean.getTopic_id() + "";
            post_id = newstInfoBean.getUser_id() + "";
            setFavorite(newstInfoBean.getIs_favor());
            boardName = newstInfoBean.getBoard_name();
            theme = newstInfoBean.getTopicClassfication();
            topicTags = newstInfoBean.getTopicTags();
            authorName.setText(newstInfoBean.getUser_name());
            intricacy_title_praise_tv.setText(newstInfoBean.getZan_num());

            initZhuGe(getUserInfo().getUid(),topicId, "访问",
                    "访问", "帖子类型", boardName,
                    "帖子标签", 0+"", getProvinceName(), getCityName(), "行为ip", "Android", "",
                    getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", System.currentTimeMillis()+"", "帖子打开");

        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
    }

    private void initTitleData(NewstInfoBean newstInfoBean){
    }

    /**
     * An empty id shows the unselected host icon; any other id shows the selected one.
     */
    private void setHost(String authorid) {
        if ("".equals(authorid)) {
            post.setBackgroundResource(R.mipmap.host_unselecd);
        } else {
            post.setBackgroundResource(R.mipmap.host_selecd);
        }
    }


    /**
     * 0 means not a favourite; any other value is treated as a favourite.
     */
    private void setFavorite(int is_favorite) {
        if (is_favorite == 0) {
            isFavorite = false;
            intricacy_title_favorite.setBackgroundResource(R.mipmap.colloct_unselecd);

        } else {
            isFavorite = true;
            intricacy_title_favorite.setBackgroundResource(R.mipmap.colloct_selecd);
        }
    }

    @Override
    public void onFile(int type, Object data) {
        super.onFile(type, data);
    }

    @Override
    public void onShareOnClick(View view) {
        switch (view.getId()){
            case R.id.act_share_cancel:
                window.dismiss();
                break;
            case R.id.act_share_wx://微信分享
                shareType=1041;
                share(1041,"1",this);
                initZhuGe(getUserInfo().getUid(),topicId, "转发",
                        "微信", "帖子类型", boardName,
                        "帖子标签", String.valueOf((System.currentTimeMillis()-openTime)/1000), getProvinceName(), getCityName(), "行为ip", "Android", "",
                        getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", openTime+"", "");
                break;
            case R.id.act_share_wx_friend://朋友圈分享
                shareType=1042;
                share(1042,"1",this);
                initZhuGe(getUserInfo().getUid(),topicId, "转发",
                        "微信朋友圈", "帖子类型", boardName,
                        "帖子标签", String.valueOf((System.currentTimeMillis()-openTime)/1000), getProvinceName(), getCityName(), "行为ip", "Android", "",
                        getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", openTime+"", "");

                break;
            case R.id.act_share_qzone://空间分享
                shareType=1054;
                share(1054,"1",this);
                break;

            case R.id.act_share_qq://qq分享
                shareType=1053;
                share(1053,"1",this);
                break;

            case R.id.act_share_sina://新浪分享
                shareType=1043;
                share(1043,"1",this);
                initZhuGe(getUserInfo().getUid(),topicId, "转发",
                        "新浪", "帖子类型", boardName,
                        "帖子标签", String.valueOf((System.currentTimeMillis()-openTime)/1000), getProvinceName(), getCityName(), "行为ip", "Android", "",
                        getLongitude(), getLatitude(), isRecommend+"", "推荐排名", "最后修改时间", openTime+"", "");
                break;

            case R.id.act_share_copy://复制链接

                shareType=2219 ;
                share(2219,"1",this);
                break;

            default:
                break;
        }

    }

    private void copy(String info){
        // Uses the android.content ClipboardManager, whose setText puts plain text on the
        // clipboard.
        ClipboardManager mClipboardManager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(info);
    }

    /**
     *
     * @param shareBean 后台返回的对象
     * @param share_media 分享类型
     */
    private void onShare(ShareBean shareBean,SHARE_MEDIA share_media) {
        // Builds a web link share whose title and description are both the subject, with the app
        // icon as the thumbnail. The result reaches umShareListener.
        Log.i("分享",shareBean.toString());

        UMImage image=new UMImage(NewestInfoActivity.this, BitmapFactory.decodeResource(getResources(), R.mipmap.bmw_icon));

        UMWeb web = new UMWeb(shareBean.getUrl());
        web.setTitle(shareBean.getSubject()  );//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareBean.getSubject());//描述

        new ShareAction(this).setPlatform(share_media).setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Only a successful share does anything: it reports the share with name "2" under the
     * remembered shareType, and the reply to that report is ignored. Start, error and cancel do
     * nothing.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            share(shareType,"2",new MyReceiveDataListener() {
                @Override
                public void onReceive(int type, String code, String msg, Object data) {
                }

                @Override
                public void onFile(int type, Object data) {

                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK first so that its share callbacks fire, whatever
        // the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
            case 1002:
                if (resultCode == RESULT_OK) {
                    dealWithGetPicResult(requestCode, data);
                }
                break;
            // Request 2 replaces the whole selection with the returned paths, keeping only those
            // that pass isPicSizeOk. The list is sent to the page only if at least one image
            // remains.
            case 2:
                if (resultCode == RESULT_OK) {
                    mSelectPath.clear();
                    List<String> sourceList = data.getStringArrayListExtra("select_result");
                    for (int i = 0; i < sourceList.size(); i++) {

                        if (ImageUtils.isPicSizeOk(this, sourceList.get(i))) {
                            mSelectPath.add(sourceList.get(i));
                        }
                    }
                    if (mSelectPath.size() > 0) {
                        List<AvatarBean> array = new ArrayList<>();
                        for (String item : mSelectPath) {
                            array.add(convertObj(item));
                        }
                        //把已选图片传给 js
                        setAvtarJs(array);
                    }

                }
                break;
        }


    }


}

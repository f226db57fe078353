/*
 * Starts process-wide services when the app process is created and exposes them through accessors.
 * onCreate stores the application context and instance in static fields. It then initializes the
 * share, analytics, push, image-loading, map and location pieces in sequence. Other code reaches
 * this object through getApp or getContext, which return null until onCreate has run, and opens
 * the database lazily through getSQLHelper. clearAppCache can be called at any time to wipe
 * caches.
 */
package cn.evlenix.yuntumizhi.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Vibrator;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.db.SQLHelper;
import cn.evlenix.yuntumizhi.service.LocationService;
import cn.evlenix.yuntumizhi.service.WriteLog;
import cn.evlenix.yuntumizhi.utills.MethodsCompat;
import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;

import org.xutils.x;

public class MyAppliction extends Application {
    public static MyAppliction mInstantce;
    private SQLHelper sqlHelper;
    private static Context mContext;
    /**
     * Set by initLoction during onCreate; null before that.
     */
    public LocationService locationService;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        Config.DEBUG = true;
        x.Ext.init(this);
        // Both statics are filled before the initializers below run, so code they reach through
        // getContext or getApp sees non-null values.
        mContext = getApplicationContext();
        mInstantce = this;
        //友盟分享
        UMShareAPI.get(this);
        //诸葛统计
        ZhugeSDK.getInstance().init(getApplicationContext());
        //百度推送
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
        //极光推送
        initJPush();
        initImageLoader(this);
        init();
        initLoction();
        initStatConfig();
    }
    private void initJPush(){
        JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);            		// 初始化 JPush
    }
    private void initStatConfig(){
        StatService.setSessionTimeOut(30);
        StatService.setLogSenderDelayed(30);//设置日志延时间隔时间（s）
    }
    public static MyAppliction getApp() {
        return mInstantce;
    }

    /**
     * The helper is built on the first call and reused afterwards; onTerminate closes it only if
     * it was built.
     */
    public SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(mInstantce);
        }
        return sqlHelper;
    }

    @Override
    public void onTerminate() {
        if (sqlHelper != null) {
            sqlHelper.close();
        }
        super.onTerminate();
    }


    //appconfig-----------------------------/
    private void initLoction() {
        locationService = new LocationService(getApplicationContext());
        /***
         * 获取本地 Vibrator 对象
         */
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        /***
         * 初始化位置信息写入文件的操作
         */
        WriteLog.getInstance().init();
        /**
         *
         * 初始化百度地图sdk
         *
         */
        SDKInitializer.initialize(getApplicationContext());

    }


    /**
     * Registers app credentials for WeChat, Sina Weibo and QQ Zone with the share SDK; the Weibo
     * entry also passes its OAuth redirect address.
     */
    private void init() {
        { // 微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
                    "YOUR_WEIXIN_APP_SECRET");
            // 新浪微博 appkey appsecret
            PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY",
                    "YOUR_SINA_APP_SECRET",
                    "https://api.weibo.com/oauth2/default.html");

            PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
            //qq分享测试环境
            Config.DEBUG = true;
        }


    }


    public static Context getContext() {
        return mContext;
    }

    private void initImageLoader(Context context) {
        // Fades images in over 1500 ms whether they come from the network, disk or memory; the
        // rounded displayer below uses a 3 px corner radius and a 2 px margin.
        FadeInBitmapDisplayer fadeInBitmapDisplayer = new FadeInBitmapDisplayer(1500, true, true, true);
        RoundedBitmapDisplayer roundedBitmapDisplayer = new RoundedBitmapDisplayer(3, 2);
        Constants.getImageCacheFilePath();
        // The def mipmap covers both an empty URI and a failed load; RGB_565 stores 2 bytes per
        // pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.def)
                .showImageOnFail(R.mipmap.def)
                .cacheInMemory(true)
                .displayer(fadeInBitmapDisplayer).displayer(roundedBitmapDisplayer)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes. A 400 x 400 RGB_565 bitmap
        // takes 320,000 bytes, so about six fit. Disk copies are capped at 800 x 800.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory() //对多尺寸图片不允许缓存
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheExtraOptions(400, 400) // 内存缓存的最大宽高
                .diskCacheExtraOptions(800, 800, null)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }






    /**
     * Clears the image loader's disk and memory caches and deletes the WebView database files. It
     * also removes older files from the files and cache directories and, from API 8 on, the
     * external cache directory; the deletion counts are ignored.
     */
    public void clearAppCache() {

        // 清除UniversalImageLoader库的相关缓存
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        // 清除webview的相关缓存
        this.deleteDatabase("webview.db");
        // The -shm and -wal files are SQLite's write-ahead-log companions of the main database
        // file, so they are removed alongside it.
        this.deleteDatabase("webview.db-shm");
        this.deleteDatabase("webview.db-wal");

        this.deleteDatabase("webviewCache.db");
        this.deleteDatabase("webviewCache.db-shm");
        this.deleteDatabase("webviewCache.db-wal");

        // 清除数据缓存
        this.clearCacheFolder(this.getFilesDir(), System.currentTimeMillis());
        this.clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());

        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            this.clearCacheFolder(MethodsCompat.getExternalCacheDir(this),
                    System.currentTimeMillis());
        }
    }

    /**
     * Deletes entries under dir that were last modified before curTime, recursing into
     * subdirectories, and returns how many were deleted. For a dir holding a.txt and sub/b.txt, it
     * removes b.txt, then sub, then a.txt, and returns 3. A null or non-directory dir returns 0.
     */
    private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // A subdirectory is emptied by the recursive call first so that its own delete
                    // can succeed; if anything remains in it, delete fails and is not counted.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Check is methods compat
     *
     */
    public static boolean isMethodsCompat(int VersionCode) {
        // For example, this returns true when running at API 21 and VersionCode is FROYO, which is
        // 8.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }


}

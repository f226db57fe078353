/*
 * Shows a chat screen whose conversation is rendered by a server page in a WebView. The other
 * party's uid comes from the "touid" intent extra, and it is appended to the page URL together
 * with the user's token and secret. A JavaScript bridge object is registered under the name
 * "injectedObject". The class also holds an emotion input setup, a local message list, handling
 * for picture results with request codes 1001 and 1002, and a refresh callback that posts a
 * message to a main-thread Handler after one second.
 */
package cn.evlenix.yuntumizhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.ChatInfoBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.emotion.ClassicFragment;
import cn.evlenix.yuntumizhi.emotion.EmotionInputDetector;
import cn.evlenix.yuntumizhi.emotion.GlobalOnItemClickManager;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.view.DropdownListView;

import java.util.List;

/**
 * 聊天
 */
public class ChatActivity extends PhotoBaseAct implements DropdownListView.OnRefreshListenerHeader{

    private EditText edit_text;
    private TextView btn_send;
    private ImageView iv_pen;
    private WebView act_chat_wv;
    private List<ChatInfoBean> list;
    private EmotionInputDetector mDetector;
    /**
     * Full page address, built in initView from the base URL, the route and the query parameters.
     */
    private String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_chat);
        initTitle();
        initView();
    }

    private void initView(){
        String uid=getIntent().getStringExtra("touid");
        simple_title.setText(getResources().getString(R.string.chat_title));
        simple_title_right.setVisibility(View.GONE);
        act_chat_wv = (WebView)findViewById(R.id.act_chat_wv);
        WebSettings webSettings = act_chat_wv.getSettings();
        // JavaScript must be on for the page's scripts to run and to reach the object added under
        // "injectedObject".
        webSettings.setJavaScriptEnabled(true);
        act_chat_wv.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 1024*1024*8 = 8,388,608 bytes and stored in the app's cache
        // directory, which the next line supplies.
        act_chat_wv.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        act_chat_wv.getSettings().setAppCachePath(appCachePath);
        act_chat_wv.getSettings().setAllowFileAccess(true);
        act_chat_wv.getSettings().setAppCacheEnabled(true);
        // JsObject exposes only toString through @JavascriptInterface, so page script calling
        // injectedObject.toString() gets back "injectedObject".
        act_chat_wv.addJavascriptInterface(new JsObject(), "injectedObject");
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The route "user/chatview" is appended directly after BASE_URL and followed by parameters
        // that start with "&"; authcode is the Base64 encoding of the route string's bytes.
        url=Constants.BASE_URL+"user/chatview"+"&token="+getUserInfo().getToken()+"&secret="+getUserInfo().getSecret()+"&uid="+uid+
                "&terminal=2&version_num="+Constants.VERSION_NUM+"&authcode="+ Base64.encode("user/chatview".getBytes());
        String post="token="+getUserInfo().getToken()+"&secret="+getUserInfo().getSecret()+"&uid="+uid+
        "&terminal=2&version_num="+Constants.VERSION_NUM+"&authcode="+Base64.encode("user/chatview".getBytes());
        Log.i("当前url",Constants.BASE_URL+"user/chatview");
        act_chat_wv.loadUrl(url);
    }


    /**
     * Binds the detector to reply_root as the emotion panel, the WebView as content, and
     * ib_picture and ib_emotion as toggle buttons, then adds ClassicFragment into the viewer
     * container; edit_text must already refer to the input view, because both the detector and the
     * click manager receive it.
     */
    private void initEmotion(){
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(findViewById(R.id.reply_root))
                .bindToContent(act_chat_wv)
                .bindToEditText(edit_text)
                .bindToEmotionButton(findViewById(R.id.ib_picture))
                .bindToBoardButton(findViewById(R.id.ib_emotion))
                .build();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.viewer, new ClassicFragment());
        ft.commit();
        // Attaching the edit text lets emoji clicks in the panel insert into the input field.
        GlobalOnItemClickManager manager = GlobalOnItemClickManager.getInstance();
        //表情
        manager.attachToEditText(edit_text);
    }

    /**
     * Wraps the current input text, the direction type and a fixed time string in a ChatInfoBean,
     * appends it to list and clears the input; list must be non-null before this runs.
     */
    private void sendMessage(int type){
        String content=edit_text.getText().toString();
        ChatInfoBean infoBean=new ChatInfoBean();
        infoBean.setContent(content);
        infoBean.setFromOrTo(type);
        infoBean.setTime("111111");
        list.add(infoBean);
        edit_text.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
       switch (v.getId()){
           case R.id.btn_send:
               // Adds two entries to list, with types 1 and then 0.
               sendMessage(1);
               sendMessage(0);
               break;
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with request code 1001 or 1002 are passed on; any other result is
        // ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode){
                    case 1001:
                    case 1002:
                        dealWithGetPicResult(requestCode,data);
                        break;
                }
                break;
        }
    }
    public void dealWithGetPicResult(int requestCode, Intent data) {
        // For 1002 the picked image's URI is read from the returned intent into tempUri; for 1001
        // data is not read, so tempUri must already hold the target URI, or getPath throws.
        if (1002==requestCode){
            if (data!=null){
                tempUri=data.getData();
                Constants.log_i(LOG_TAG, "获得相册的图片", tempUri.getPath());
                Log.i("ChatAcitivty","path = "+getPathFromIntent(data));
            }

        }else{
            Log.i("ChatAcitivty","path = "+tempUri.getPath());
        }
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity, the main thread,
     * and handleMessage runs there; no message types are handled yet.
     */
    private Handler  mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

            }
        }
    };

    @Override
    public void onRefresh() {
        // Waits one second off the main thread, then posts a message with what = 0 to mHandler; if
        // the sleep is interrupted, the trace is printed and no message is sent.
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message message = mHandler.obtainMessage(0);
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    class JsObject {
        @Override
        @JavascriptInterface
        public String toString() { return "injectedObject"; }
    }

}

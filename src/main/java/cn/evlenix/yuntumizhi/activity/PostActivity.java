/*
 * Runs the screen for composing a new post: a title, a body, an optional category picked from a
 * dropdown, and pictures that are uploaded as soon as they are chosen. Each finished upload
 * returns an id, and a "[attach]id[/attach]" marker, shown as an ImageSpan preview, is inserted at
 * the cursor in the body. listaid holds those ids in step with the picture strip's mSelectPath, so
 * a removed picture can also be deleted on the server. Every network answer arrives in onReceive
 * keyed by action code: 1017 publish, 1018 upload, 1048 delete. Leaving with a titled post can
 * save a local draft, which the "waste" extra restores and a successful publish removes.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.PostAdapter;
import cn.evlenix.yuntumizhi.application.MyAppliction;
import cn.evlenix.yuntumizhi.bean.PostBean;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.bean.UploadBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.dao.ChannelManage;
import cn.evlenix.yuntumizhi.emotion.EmotionInputDetector;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.BottomWindow;
import cn.evlenix.yuntumizhi.view.PopMenu;
import cn.evlenix.yuntumizhi.view.ResizeLayout;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listens to three widgets: the save-draft prompt's buttons, the category dropdown's rows, and the
 * delete buttons on the picture strip.
 */
public class PostActivity extends PhotoBaseAct implements BottomWindow.BottonWindowListener, PopMenu.OnItemClickListener
        ,PostAdapter.onItemPicDeletClickListener{
    /**
     * emotion_layout is visible only while the body field has focus; act_post_picture is shown or
     * hidden from keyboard resize messages.
     */
    private LinearLayout emotion_layout,act_post_picture;
    private EmotionInputDetector mDetector;
    private TextView post_drop;//下拉
    private ResizeLayout post_root;
    private ImageButton ib_picture;//编辑框左边图片按钮
    private AppCompatEditText ed_title, ed_content;//标题，内容
    private RecyclerView recyclerView;
    /**
     * dropWindow is the category dropdown. popMenu is the save, discard or cancel prompt shown on
     * leaving.
     */
    private PopMenu dropWindow;
    private BottomWindow popMenu;

    private PostAdapter adapter;
    private int[] item = new int[]{R.string.post_save, R.string.post_no_save, R.string.cancel};
    private String[] headers = new String[]{"全部帖子"};
    /**
     * Read from getUserInfo in onCreate and sent with every upload, delete and publish request.
     */
    private String token = "";
    private String secret = "";
    private String userId = "";
    /**
     * Comes from the intent at first; a restored draft replaces it with the draft's fid.
     */
    private String boardId;//版块ID
    /**
     * Selected category id. An empty string means no category has been chosen, which blocks
     * publishing when the board has more than one category.
     */
    private String type = "";//主题类
    private List<PostBean> listSelect;
    /**
     * Original camera file path. It is added to mSelectPath when the camera upload answers, while
     * the compressed copy in path is what gets uploaded and previewed.
     */
    private String loction_path;
    private String path;//压缩后的图片路径
    private String key = "";
    /**
     * Row id of the draft this screen was restored from, or -1. It is deleted from the draft table
     * after a successful publish.
     */
    private int id = -1;
    /**
     * Only the value "1" enables the save-draft prompt on leaving; any other value, including a
     * missing extra, just closes the screen.
     */
    private String post = "0";
    /**
     * Paths accepted from a single gallery pick. They are uploaded one at a time, with each answer
     * sending the next upload.
     */
    public List<String> everyTimeList = new ArrayList<String>();//本地新加的上传
    /**
     * Index in everyTimeList of the upload currently waiting for its answer.
     */
    private int everyTimeCurrent = 0;
    /**
     * Index of the picture whose server delete is waiting for its 1048 answer. That answer uses it
     * to drop the matching listaid entry.
     */
    private int delposition;
    /**
     * Set just before each upload request so that the 1018 answer is routed to the camera handler
     * or to the gallery handler.
     */
    private boolean isCamera = false;
    private int current_index = 0;
    StringBuffer idList = new StringBuffer();
    /**
     * True while a publish may be sent. It is cleared when the request goes out and set again on a
     * failed publish answer or in onFile.
     */
    private boolean isComment = true;
    /**
     * Upload ids stored as decimal strings. An entry stays null until its upload answer arrives.
     */
    private List<String> listaid = new ArrayList<>();
    /**
     * Categories from the "screenList" extra. May be null, in which case category selection does
     * nothing.
     */
    List<ScreenBean> list;
    /**
     * Tag values stored on ib_picture. PICTURE makes the button open the photo chooser; KEYBOARD
     * makes it bring the soft keyboard back.
     */
    public final static int PICTURE = 1002;
    public final static int KEYBOARD = 1001;
    /**
     * Receives the resize messages posted from post_root's listener.
     */
    private InputHandler mHandler = new InputHandler();
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

    /**
     * initPop must run before initView, because initView fills dropWindow with categories.
     * initView may also restore a draft, which only needs the adapter and fields it has already
     * set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_post);
        initTitle();
        initPop();
        initView();
        UserBean userInfo = getUserInfo();
        userId = userInfo.getUid();
        token = userInfo.getToken();
        secret = userInfo.getSecret();
    }

    private void initPop() {
        popMenu=new BottomWindow(this);
        popMenu.setWindowListener(this);
        dropWindow = new PopMenu(this);
        dropWindow.setOnItemClickListener(this);
    }

    /**
     * Logs every entry of a map and then the given label, all under one tag.
     */
    private void printMap(Map map, String str) {
        Set<Map.Entry> entries = map.entrySet();
        for (Map.Entry entry : entries) {
            Object key = entry.getKey();
            Object val = entry.getValue();
            Log.i("图片集合", "key= " + key + "val=" + val);
        }
        Log.i("图片集合", "删除"+str);
    }

    /**
     * Reads the intent extras, wires up the views, and restores a draft last, because initDraft
     * fills mSelectPath and notifies the adapter created here.
     */
    private void initView() {
        boardId = getIntent().getStringExtra("boardId");
        list = (List<ScreenBean>) getIntent().getSerializableExtra("screenList");
        post = getIntent().getStringExtra("post");
        dropWindow.addItems(list);
        simple_title.setText(getResources().getString(R.string.post_publish_invitation));
        simple_title_right.setText(getResources().getString(R.string.post_publish));
        // The right title button is the publish button, handled in onClick.
        simple_title_right.setOnClickListener(this);

        post_root = (ResizeLayout) findViewById(R.id.act_post_root);
        post_drop = (TextView) findViewById(R.id.act_post_drop);
        ib_picture = (ImageButton) findViewById(R.id.ib_picture);
        ib_picture.setOnClickListener(this);
        ed_title = (AppCompatEditText) findViewById(R.id.act_post_ed_title);
        ed_content = (AppCompatEditText) findViewById(R.id.act_post_ed_content);
        emotion_layout = (LinearLayout) findViewById(R.id.emotion_layout);
        act_post_picture = (LinearLayout) findViewById(R.id.act_post_picture);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        emotion_layout.setLayoutParams(layoutParams);

        // Declared final so the TextWatcher below can update it.
        final TextView post_num = (TextView) findViewById(R.id.act_post_num);
        recyclerView = (RecyclerView) findViewById(R.id.act_post_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        adapter = new PostAdapter(this, mSelectPath);
        adapter.setonItemPicDeletClickListener(this);
        recyclerView.setAdapter(adapter);
        post_drop.setOnClickListener(this);
        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) ed_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed_title, 0);
        ed_title.setOnFocusChangeListener(onFocusChangeListener);
        ed_content.setOnFocusChangeListener(onFocusChangeListener);
        ed_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 26. For example, five characters display as
                // "5/26". Nothing here stops input past 26.
                post_num.setText(s.length() + "/" + "26");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Always returns false, so every key still gets the field's normal handling.
        ed_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //首先你要做一件 能够监听到某键的点击事件
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //接下如果你要再获取 你点击的是哪个键
                    int keys = event.getKeyCode();
                }

                return false;
            }
        });
//          设置软件的盘键盘布局监听
        post_root.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);

            }
        });
        WasteBean waste = (WasteBean) getIntent().getSerializableExtra("waste");
        if (waste != null) {
            initDraft(waste);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * listaid shrinks either right away, for a picture with no id, or in the 1048 answer, which
     * uses delposition. Either way it ends up realigned with the strip.
     */
    @Override
    public void onItemPicDeletClick(int position) {
        delposition=position;
        // listaid runs parallel to mSelectPath, with null for a picture that has no upload id.
        if (listaid.get(position) != null) {
            deletePic(token, secret, listaid.get(position));
        } else {
            listaid.remove(position);
        }
    }

    /**
     * BIGGER switches the button to its keyboard look and shows the picture bar; SMALLER switches
     * it to its picture look and hides the bar. The tag set here is what onClick reads for
     * ib_picture.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESIZE) {
                if (msg.arg1 == BIGGER) {
                    ib_picture.setTag(KEYBOARD);
                    ib_picture.setBackgroundResource(R.drawable.keyboard_selector);
                    act_post_picture.setVisibility(View.VISIBLE);
                } else {
                    ib_picture.setBackgroundResource(R.drawable.picture_selector);
                    ib_picture.setTag(PICTURE);
                    act_post_picture.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The emotion panel appears only while the body field has focus. When focus moves to the title
     * field, the panel is hidden.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.act_post_ed_title && hasFocus) {
                emotion_layout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.act_post_ed_content && hasFocus) {
                emotion_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void input() {
        ed_title.requestFocus();
        InputMethodManager imm = (InputMethodManager) ed_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed_title, 0);
    }

    /**
     * Toggles the soft keyboard, so it shows it when it is hidden.
     */
    private void showSoft() {

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoft() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                ed_content.getWindowToken(), 0);
    }

    /**
     * isFinish decides whether the base class also handles the click. Only the back arrow skips
     * it, because isShow either closes the screen or leaves it open under the prompt.
     */
    @Override
    public void onClick(View v) {

        boolean isFinish=true;
        switch (v.getId()) {
            case R.id.act_simple_title_back:
                isShow();
                isFinish=false;
                break;
            case R.id.act_simple_title_right:
                // A category is required only when the board offers more than one; without the
                // screenList extra there is none to pick.
                if (list != null && list.size() > 1) {
                    if ("".equals(type)) {
                        toast("抱歉，您尚未选择主题的类别");
                        return;
                    }
                }
                if ("".equals(ed_title.getText().toString())){
                    toast("请输入标题");
                    return;
                }
                if (!isComment) {
                    toast("正在发表中，请耐心等待...");
                    return;
                }
                // Blocks repeat taps until the 1017 answer, or onFile, sets isComment again.
                isComment = false;

                releaseInvitation(type, ed_title.getText().toString(), ed_content.getText().toString(), "");
                break;
            case R.id.act_post_drop://下拉列表
                dropWindow.showAsDropDown(v);
                break;
            case R.id.ib_picture://切换底部表情或图库弹窗
                // A PICTURE tag hides the keyboard before opening the photo chooser. Any other tag
                // brings the keyboard back.
                if ((int)ib_picture.getTag()==PICTURE)
                {
                    hideSoft();
                    createPhoto_();
                }else {
                    showSoft();
                }
                break;
        }
        if (isFinish)
        {
            super.onClick(v);
        }
    }

    /**
     * Shows the prompt only when post is "1", the title is not empty, and either the body has text
     * or at least one picture is selected. For example, with post "1", title "Hi", an empty body
     * and one picture, the prompt appears; if post is missing, the screen always just closes.
     */
    private void isShow() {
        if (ed_content.getEditableText().length() > 0 && !"".equals(ed_title.getText().toString()) && "1".equals(post)
                || (mSelectPath.size()>0 &&!"".equals(ed_title.getText().toString()))&&"1".equals(post)) {
            popMenu.show();
        }else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system never closes the screen on its own.
        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            // isShow closes the screen itself, or leaves it open under the save-draft prompt.
            isShow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Request code 2 carries the gallery selection and 1001 the camera shot. Any result other than
     * RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2://本地图片数组
                    if (resultCode == RESULT_OK) {
                        // Each pick starts a new batch: the upload index returns to 0 and the
                        // earlier batch list is cleared.
                        everyTimeCurrent = 0;
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");
                        // 把图片显示到界面上
                        everyTimeList.clear();
                        idList.delete(0, idList.length());//清除数组，为下次上传服务
                        for (int i = 0; i < list.size(); i++) {
                            long imageSize = getImageSize(list.get(i));
                            // Paths already in the strip are skipped, so picking the same photo
                            // again neither duplicates nor re-uploads it.
                            if (mSelectPath.indexOf(list.get(i)) != -1) {
                                continue;
                            }
                            Log.i("本地图片的大小", "" +imageSize );
                            Log.i("本地图片的地址", list.get(i) );
                            // The limit is 5 × 1024 × 1024 = 5,242,880 bytes, checked on the
                            // uncompressed file.
                            if (imageSize > (1024 * 1024) * 5) {
                                svProgressHUD.dismiss(this);
                                Toast.makeText(this, "图片过大", Toast.LENGTH_LONG).show();
                            } else {
                                // Caps the strip at ten. For example, with nine pictures present
                                // and three picked, the first is added (size 10) and the other two
                                // each get the limit toast.
                                if (mSelectPath.size()<10){
                                    everyTimeList.add(list.get(i));
                                    mSelectPath.add(list.get(i));
                                    listaid.add(null);
                                }else {
                                    Toast.makeText(this, "最多上传十张图片", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Starts the chain at index 0. An empty batch sends nothing, because
                        // newUpLoadPhoto checks its bounds.
                        newUpLoadPhoto(everyTimeCurrent, token, secret, everyTimeList);
                        Log.i("-------->", "mSelectSize" + mSelectPath.size());
                        Log.i("-------->", "everyTimeListSize" + everyTimeList.size());
                        Log.i("-------->", "everyTimeCurrentLength" + everyTimeCurrent);
                        Log.i("-------->", "listSize" + list.size());
                        StringBuilder builder = new StringBuilder();
                        for (String str:mSelectPath){
                            builder.append(str);
                            builder.append("\n");
                        }
                        Log.i("StringBuilder", builder.toString());

                    }
                    break;
                case 1001:
                    // Passes 1001, so the camera branch of dealWithGetPicResult runs.
                    dealWithGetPicResult(requestCode, data);
                    break;
            }
        }
    }

    /**
     * For 1002, only the picked path is recorded. For any other code, the camera file at tempUri
     * is compressed, its compressed size is checked against 5 MiB, and then it is uploaded.
     */
    public void dealWithGetPicResult(int requestCode, Intent data) {
        loction_path = "";

        if (requestCode == 1002) {
            Log.i("dealWithGetPicResult",data+"");
            if (null != data) {
                tempUri = data.getData();
                loction_path = getPathFromIntent(data);
            }
        } else {
            loction_path = tempUri.getPath();
            svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
            Log.i("拍照路径", loction_path);
            long imageSize = getImageSize(loction_path);
            Log.i("拍摄图片大小", "" + imageSize);
            path = compressImage2(loction_path);
            Log.i("压缩后图片路径","" + path );
            long imageSize2 = getImageSize(path);
            Log.i("压缩后图片大小", "" + imageSize2);

            if (imageSize2 > (1024 * 1024) * 5) {
                toast("图片过大");
            } else {
                UpLoadPhotoOfCamara(token, secret, path);
            }
        }
    }

    @Override
    public void onReceive(int action, String code, String msg, Object object) {
        super.onReceive(action, code, msg, object);
        switch (action) {
            // A success code finishes the screen and drops the draft it came from. Any other code
            // lets the user try publishing again.
            case 1017://发表
                svProgressHUD.dismiss(this);
                if ("00000000".equals(code)) {
                    toast(msg);
                    if (id != -1) {
                        ChannelManage.getManage(MyAppliction.getApp().getSQLHelper()).deleteId(id);
                    }
                    finish();
                } else {
                    isComment = true;
                    toast(msg);
                }
                break;
            case 1018://上传头像或者图片
                // initAvatarOfCamera appends the id to listaid on success. The photo is added to
                // the strip afterwards, even if the upload failed, and the size check pads listaid
                // with null in that case so both lists stay the same length.
                if (isCamera) {
                    initAvatarOfCamera(code, msg, object);
                    mSelectPath.add(loction_path);
                    if (listaid.size() < mSelectPath.size()) {
                        listaid.add(null);
                    }
                    adapter.notifyDataSetChanged();
                    Log.i("camera请求返回数据", "code-" + code + "msg-" + msg + "data-" + object.toString());
                } else {
                    newInitAvatar(code, msg, object, everyTimeList);
                    Log.i("local请求返回数据", "code-" + code + "msg-" + msg + "data-" + object.toString());
                }
                break;
            case 1048://删除图片
                svProgressHUD.dismiss(this);
                // The deletes sent on discarding answer after finish(); there is nothing left to
                // update, and delposition belongs to none of them.
                if (isFinishing()) {
                    break;
                }
                // On success, the picture's marker and its trailing newline are removed from the
                // body by regex. The id is made of digits, so it matches itself literally.
                if ("00000000".equals(code)) {
                    String content = ed_content.getText().toString().replaceAll("\\[attach\\]" + listaid.get(delposition) + "\\[/attach\\]" + "\n", "");
                    ed_content.getText().clear();
                    ed_content.setText(content);
                }else {
                    // A failed delete leaves the marker in the text; the picture has left the strip.
                    toast(msg);
                }
                listaid.remove(delposition);
                break;
            default:
                break;
        }
    }

    /**
     * Handles one answer in the gallery upload chain. On success it records the id against the
     * picture's current index in the strip (found by path, and skipped if the picture was removed
     * meanwhile), inserts the preview at the cursor, and sends the next upload. For a batch of 3
     * the index goes 0, 1, 2, 3, and at 3 the chain ends and the progress dialog closes. An empty
     * result or an error code stops the chain, so the remaining pictures keep null ids.
     */
    private void newInitAvatar(String code, String msg, Object object, List<String> list) {
        if ("00000000".equals(code)) {
            List<UploadBean> uploadbeanlist = GsonUtill.getListObjectFromJSON(object.toString(), new TypeToken<List<UploadBean>>() {
            });
            if (uploadbeanlist != null && uploadbeanlist.size() > 0) {
                int id = uploadbeanlist.get(0).getId();
                Log.i("图片id","id=" +id);
                int at = mSelectPath.indexOf(list.get(everyTimeCurrent));
                if (at >= 0) {
                    listaid.set(at, id + "");
                }
                Log.i("uploadBeanListSize", String.valueOf(uploadbeanlist.size()));
                idList.append("[attach]" + id + "[/attach]" + "\n");
                String spannable = "[attach]" + id + "[/attach]" + "\n";
                Log.i("PostActivity-->", "spannable=" + spannable + "list.get(current_index)=" + list.get(current_index));
                SpannableString anim = addPhoto(this, list.get(everyTimeCurrent), spannable);
                ed_content.getText().insert(ed_content.getSelectionStart(), anim);
                everyTimeCurrent++;
                if (everyTimeCurrent < list.size()) {
                    svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
                    newUpLoadPhoto(everyTimeCurrent, token, secret, list);
                } else {
                    svProgressHUD.dismiss(this);
                }
            } else {
                isComment = true;
                toast(msg);
                svProgressHUD.dismiss(this);
            }
        } else if ("00100001".equals(code)) {
            // This code sends the user to the login screen.
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));

        } else {
            toast(msg);
            svProgressHUD.dismiss(this);
        }

    }

    /**
     * Handles the camera upload answer. The id is appended rather than set, because onReceive adds
     * the camera photo to mSelectPath only after this returns. The preview is built from the
     * compressed file.
     */
    private void initAvatarOfCamera(String code, String msg, Object object) {
        if ("00000000".equals(code)) {
            List<UploadBean> uploadbeanlist = GsonUtill.getListObjectFromJSON(object.toString(), new TypeToken<List<UploadBean>>() {
            });
            if (uploadbeanlist != null && uploadbeanlist.size() > 0) {
                int id = uploadbeanlist.get(0).getId();
                Log.i("图片id","id=" +id);
                listaid.add(id + "");//把该图片的aid存起来，在删除的时候要用到
                idList.delete(0, idList.length());
                idList.append("[attach]" + id + "[/attach]" + "\n");
                String spannable = "[attach]" + id + "[/attach]" + "\n";
                SpannableString anim = addPhoto(this, path, spannable);
                ed_content.getText().insert(ed_content.getSelectionStart(), anim);
                svProgressHUD.dismiss();
            } else {
                isComment = true;
                toast(msg);
                Log.i("PostActivity-->", "initAvatarOfCamera-" + "msg" + msg);
                svProgressHUD.dismiss();
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));

        } else {
            toast(msg);
            svProgressHUD.dismiss();
        }

    }

    /**
     * The bottom_window_take_picture button saves the draft and leaves. The bottom_window_gallery
     * button sends a server delete for every uploaded picture id and then leaves. Cancel only
     * closes the prompt.
     */
    @Override
    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_window_take_picture:
                saveDraft();
                popMenu.dismiss();
                finish();
                break;
            case R.id.bottom_window_gallery:
                popMenu.dismiss();
                for (int i = 0; i < listaid.size(); i++) {
                    if (listaid.get(i)!=null)
                        deletePic(token,secret,listaid.get(i));
                }
                finish();

                break;
            case R.id.bottom_window_cancel:
                popMenu.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the marker text with the image covering its whole length, so the field shows the
     * picture while its text still holds the marker that gets published. The preview is 40% of the
     * screen width, with its height scaled by the same factor. For example, on a 1080-pixel screen
     * a 2000×1500 image becomes 432×324.
     */
    public SpannableString addPhoto(Context context, String url, String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        // 读取本地图片
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        // 将获取到的图片进行缩放

        DisplayMetrics dm = Utils.getDisplaySize(PostActivity.this);
        float width = (float) (dm.widthPixels) * 0.4f;
        float height = (float) bitmap.getHeight() * getScale(dm.widthPixels, bitmap, 0.4f);// 按原比例设置缩放比
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
                (int) height, true);

        ImageSpan imageSpan = new ImageSpan(context, scaleBitmap);
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(imageSpan, 0, string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Returns desiredWidth × padding / bitmap width, the factor that takes the bitmap's width to
     * that fraction of desiredWidth.
     */
    public float getScale(float desiredWidth, Bitmap b, float padding) {
        return desiredWidth * padding / b.getWidth();
    }

    /**
     * 保存草稿信息
     */
    private void saveDraft() {
        // Joins the strip's paths with commas and trims the last comma. For example, two paths
        // give "/a.jpg,/b.jpg". An empty strip leaves lastIndex at -1, so paths stays "".
        StringBuffer sb = new StringBuffer();
        for (String path : mSelectPath) {
            sb.append(path);
            sb.append(",");
        }
        String paths = "";
        int lastIndex = sb.lastIndexOf(",");
        if (lastIndex > 0) {
            paths = sb.substring(0, lastIndex);
        }
        WasteBean bean = new WasteBean();
        bean.setUid(getUserInfo().getUid());
        bean.setTitle(ed_title.getText().toString());
        // The body is saved as plain text, with its markers but without the image previews.
        bean.setContent(ed_content.getText().toString());
        // Saves both the category name shown in the dropdown and its id, so initDraft can restore
        // both.
        bean.setType(post_drop.getText().toString());
        bean.setTypeId(type);
        bean.setFid(boardId);
        bean.setList(list);
        bean.setPaths(paths);
        System.out.println("图片地址=" + paths);
        ChannelManage.getManage(MyAppliction.getApp().getSQLHelper()).saveUserChannel(bean);

    }

    @Override
    public void onFile(int action, Object object) {
        super.onFile(action, object);
        isComment = true;
        svProgressHUD.dismiss(this);
        toast(object.toString());
        Log.i("onFile-->", object.toString());
    }

    /**
     * Turns every '\n' into "\r\n", sizing the new array as the old length plus one slot per
     * newline. location counts the '\r' characters inserted so far, which shifts every later
     * write. For example, "a\nb" (3 chars, 1 newline) becomes "a\r\nb" (4 chars).
     */
    private String feedReplace(String content) {
        char[] ch = content.toCharArray();
        int length = ch.length;
        char[] newChar = null;

        int segotherCharNum = 0;
        for (int i = 0; i < length; i++) {
            if ('\n' == (ch[i])) {
                segotherCharNum++;
            }
        }

        int location = 0;
        newChar = new char[length + segotherCharNum * 1];

        for (int i = 0; i < length; i++) {
            if ('\n' == (ch[i])) {
                newChar[i + location] = '\r';
                newChar[i + location + 1] = '\n';
                location++;
            } else {
                newChar[i + location] = ch[i];
            }
        }
        return String.valueOf(newChar);
    }

    /**
     * Sends the publish request as action 1017, with the body's newlines converted to "\r\n". The
     * answer arrives in onReceive.
     */
    private void releaseInvitation(String typeId, String title, String content, String price) {
        String test= feedReplace(content) ;
        //创建传递参数对象
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", token);
        utill.add("secret", secret);
        utill.add("fid", boardId);
        utill.add("act", "new");
        utill.add("authorid", userId);
        utill.add("typeID", typeId);
        utill.add("title", title);
        utill.add("content", test);
        Log.i("releaseInvitation", "test = " + test);
        netWorkUtill.requestRelease(utill, this, 1017);
        Constants.log_i(LOG_TAG, "releaseInvitation", Constants.RELEASE_URL);
    }

    /**
     * Uploads the strip picture at position as action 1018. Nothing is sent if position is out of
     * range.
     */
    private void upLoadPhoto(int position, String token, String secret) {
        if (position >= 0 && position < mSelectPath.size()) {
            GetParamsUtill util = new GetParamsUtill();
            util.add("token", token);
            util.add("secret", secret);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uploadFile", new File(mSelectPath.get(position)));
            Log.i("图片y", position + "," + mSelectPath.get(position));
            netWorkUtill.uploadTx(util, this, map, 1018);
        }
    }

    private void newUpLoadPhoto(int position, String token, String secret, List<String> list) {
        // Cleared before sending so the 1018 answer goes to newInitAvatar. An out-of-range
        // position sends nothing, which ends the chain.
        isCamera = false;
        if (position >= 0 && position < list.size()) {
            // The dialog may already be open from the previous upload in the chain, so it is shown
            // only when it is not.
            if (!svProgressHUD.isShowing()) {
                svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
            }

            GetParamsUtill util = new GetParamsUtill();
            util.add("token", token);
            util.add("secret", secret);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uploadFile", new File(list.get(position)));
            Log.i("图片y", position + "," + list.get(position));
            netWorkUtill.uploadTx(util, this, map, 1018);
        }
    }

    private void UpLoadPhotoOfCamara(String token, String secret, String loction_path) {
        // Set so the 1018 answer goes to initAvatarOfCamera.
        isCamera = true;
        if (!svProgressHUD.isShowing()) {
            svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        }

        GetParamsUtill util = new GetParamsUtill();
        util.add("token", token);
        util.add("secret", secret);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uploadFile", new File(loction_path));
        netWorkUtill.uploadTx(util, this, map, 1018);
    }

    /**
     * Sends a server delete for one upload id as action 1048. Every call opens the progress
     * dialog, which onReceive closes.
     */
    private void deletePic(String token, String secret, String aid){
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        GetParamsUtill util=new GetParamsUtill();
        util.add("token",token);
        util.add("secret",secret);
        util.add("aid",aid);
        netWorkUtill.requestDeletePic(util,this,1048);
    }


    /**
     * Restores a saved draft. Only local paths come back; their listaid entries are null, so
     * deleting a restored picture sends no server delete.
     */
    private void initDraft(WasteBean waste) {
        String type2 = waste.getType();
        // Restoring the category id lets a draft saved with a category pass the category check
        // when publishing.
        type = waste.getTypeId();
        id = waste.getId();
        post_drop.setText(type2);
        ed_title.setText(waste.getTitle());
        String content = waste.getContent();
        boardId = waste.getFid();
        ed_content.setText(content);
        String paths = waste.getPaths();
        // A draft saved with no pictures stores "", so the strip and listaid are left untouched.
        if ("".equals(paths)) {
            return;
        }
        String[] strs = paths.split(",");
        for (int i = 0; i < strs.length; i++) {
            mSelectPath.add(strs[i]);
            listaid.add(null);

        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
        if (list == null) {
            return;
        } else {
            type = list.get(position).getClassificationType_id();
            post_drop.setText(list.get(position).getClassificationType_name());
            dropWindow.dismiss();
        }
    }
}

/*
 * Lets the user write a reply to a thread, attach pictures and emoji, and post it. Gallery picks
 * are compressed with Luban and uploaded one at a time under request code 1018, each upload reply
 * starting the next, while a camera shot is compressed and uploaded by itself under the same code.
 * Each returned attachment id is appended to pidList, which is kept at the same indexes as
 * mSelectPath. Posting uses request 1055: it appends those ids as attach tags to the typed text,
 * blocks double taps with isPush, and on success sends a ZhugeSDK event and closes. An emoji
 * ViewPager, with a blank page at each end and a row of dots, inserts emoji spans into the
 * EditText or deletes text from it.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.PhotoBaseAct;
import cn.evlenix.yuntumizhi.adapter.FaceAdapter;
import cn.evlenix.yuntumizhi.adapter.FacePagerAdapter;
import cn.evlenix.yuntumizhi.adapter.PostAdapter;
import cn.evlenix.yuntumizhi.bean.AvatarBean;
import cn.evlenix.yuntumizhi.bean.FaceBean;
import cn.evlenix.yuntumizhi.bean.UploadBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.Base64;
import cn.evlenix.yuntumizhi.utills.FaceConversionUtil;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 回复发表Activity
 */
public class NewApplyActivity extends PhotoBaseAct {

    private LinearLayout imageLayout, point;
    private RelativeLayout faceLayout;
    private ImageView face, addImage;
    private EditText edit;
    private ViewPager viewPager;
    /**
     * Holds a blank page, then one GridView per emoji group, then another blank page; pager
     * position p therefore shows faceAdapters entry p - 1.
     */
    private ArrayList<View> pageViews;
    /**
     * One dot per entry of pageViews, at the same index, so pager positions can index this list
     * directly.
     */
    private ArrayList<ImageView> pointViews;
    private OnCorpusSelectedListener mListener;
    private List<List<FaceBean>> emojis;
    /**
     * Filled from the launching Intent in onCreate. tid, fid, authorid and replyid go into the
     * reply request. theme, boardname and topicTags are used only in the analytics event.
     * replyname sets the input hint.
     */
    private String tid = "", fid = "", replyid = "", theme = "", boardname = "", replyname = "",
            topicTags = "";
    private boolean isM;
    private ArrayList<FaceAdapter> faceAdapters;
    /**
     * Set when 发表 is tapped and cleared by the 1055 response or by onFile; while it is true a
     * second tap only shows a toast.
     */
    private boolean isPush = false;
    /**
     * Path of the latest camera picture; it joins mSelectPath only after its upload returns an id.
     */
    private String loction_path;
    private RecyclerView recyclerview;
    private PostAdapter adapter;
    private String path;
    /**
     * Index into faceAdapters of the visible emoji page (pager position minus one); it starts at 0
     * because the pager opens on position 1.
     */
    private int current = 0;
    private boolean isShowing = false;
    private List<String> imageArr = new ArrayList<>();
    private List<String> nameArr = new ArrayList<>();
    private String authorid;
    private TextView redPoint;
    /**
     * Seconds since the epoch when the instance was created; initZhuGe subtracts it from the post
     * time to get the time spent on the page.
     */
    private long openTime = System.currentTimeMillis() / 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_apply);
        isM = getIntent().getBooleanExtra("isM", false);
        // Each inner list becomes one grid page in Init_viewPager, so it must be loaded before
        // that call.
        emojis = FaceConversionUtil.getInstace().emojiLists;
        tid = getIntent().getStringExtra("tid");
        fid = getIntent().getStringExtra("fid");
        authorid = getIntent().getStringExtra("authorid");
        replyid = getIntent().getStringExtra("replyid");
        theme = getIntent().getStringExtra("theme");
        boardname = getIntent().getStringExtra("boardname");
        replyname = getIntent().getStringExtra("replyname");
        topicTags = getIntent().getStringExtra("topicTags");
        UserBean userBean = getUserInfo();
        // Cached for the upload helpers; sendMessage reads the user info again on its own.
        token = userBean.getToken();
        secret = userBean.getSecret();
        // Order matters: initView finds the point container, Init_viewPager builds pageViews,
        // Init_Point needs both, and Init_Data needs pointViews for its page listener.
        initTitle();
        initView();
        Init_viewPager();
        Init_Point();
        Init_Data();
    }
    /**
     * Paths from the latest gallery pick that still need uploading, in upload order;
     * everyTimeCurrent is the index of the one in flight.
     */
    public List<String> everyTimeList = new ArrayList<>();
    private int everyTimeCurrent = 0;
    /**
     * 初始化
     **/
    private void initView() {
        simple_title.setText("评论");
        simple_title_right.setText("发表");
        simple_title_right.setTextSize(15);
        simple_title_right.setTextColor(getResources().getColor(R.color.bg_blue));
        addImage = (ImageView) findViewById(R.id.act_new_apply_addImage);
        edit = (EditText) findViewById(R.id.act_new_apply_edit);
        face = (ImageView) findViewById(R.id.act_new_apply_face);
        imageLayout = (LinearLayout) findViewById(R.id.act_new_apply_imageLayout);
        point = (LinearLayout) findViewById(R.id.act_new_apply_point);
        viewPager = (ViewPager) findViewById(R.id.act_new_apply_vp_contains);
        faceLayout = (RelativeLayout) findViewById(R.id.act_new_apply_faceLayout);
        recyclerview = (RecyclerView) findViewById(R.id.act_new_apply_recyclerView);
        redPoint = (TextView) findViewById(R.id.act_new_apply_redPoint);
        // The adapter is built on mSelectPath itself, so adding a path and calling
        // notifyDataSetChanged is enough to show a new thumbnail.
        adapter = new PostAdapter(this, mSelectPath);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        adapter.setonItemPicDeletClickListener(new PostAdapter.onItemPicDeletClickListener() {
            @Override
            public void onItemPicDeletClick(int position) {
                // pidList and mSelectPath are kept at matching indexes, so deleting one picture
                // here drops the uploaded id at the same position, if that picture has one yet;
                // the adapter is assumed to have already removed the path.
                if (position < pidList.size()) {
                    pidList.remove(position);
                }
                // The red dot marks that pictures are attached, so it is hidden once the last
                // thumbnail is removed.
                if(mSelectPath.size() == 0){
                    redPoint.setVisibility(View.GONE);
                }
            }
        });
        addImage.setOnClickListener(this);
        face.setOnClickListener(this);
        edit.setOnClickListener(this);
        simple_title_right.setOnClickListener(this);
        // The default hint is replaced whenever replyname is anything other than the empty string.
        if (!"".equalsIgnoreCase(replyname))
            edit.setHint("回复：" + replyname);
        findViewById(R.id.mBarIv).setVisibility(isM ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_new_apply_addImage:
                // With pictures attached the button only shows or hides the thumbnail strip; with
                // none it opens the picker from the base class.
                if(mSelectPath.size() > 0){
                    if (imageLayout.getVisibility() == View.VISIBLE) {
                        imageLayout.setVisibility(View.GONE);
                    } else {
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    createPhoto_();
                }
                break;
            case R.id.act_new_apply_edit:
                // Tapping the text box closes both the emoji panel and the thumbnail strip.
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                }
                imageLayout.setVisibility(View.GONE);
                break;
            case R.id.act_new_apply_face:
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                } else {
                    // The soft keyboard is hidden before the emoji panel is shown, so only one
                    // input method is open at a time.
                    hideSoft();
                    faceLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.act_simple_title_right:
                if (isPush) {
                    toast("正在发表中，请稍后...");
                } else {
                    isPush = true;
                    sendMessage();
                }
                break;
        }
    }

    StringBuffer idList = new StringBuffer();
    /**
     * 发表
     **/
    private void sendMessage() {
        svProgressHUD.showWithStatus(this, "发表中...");
        // The buffer is a field reused across sends, so it is emptied first; otherwise a retry
        // after a failed post would repeat the ids.
        idList.setLength(0);
        for(int i = 0;i<pidList.size();i++){
            // For example, text "hi" with pidList [12, 34] gives the content
            // "hi[attach]12[/attach][attach]34[/attach]".
            idList.append("[attach]"+pidList.get(i)+"[/attach]");
        }
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("tid", tid);
        getParamsUtill.add("fid", fid);
        getParamsUtill.add("authorid", authorid);
        getParamsUtill.add("replyId", replyid);
        getParamsUtill.add("content", edit.getText().toString()+idList.toString());
        getParamsUtill.add("act", "reply");
        getParamsUtill.add("isQuote", "1");
        // The server reply arrives in onReceive under request code 1055.
        netWorkUtill.postRequest(getParamsUtill, this, 1055, Constants.REPLY_INVITATION_URL);
    }
    /**
     * Set by whichever upload starter ran last (true for the camera, false for the gallery), so
     * the 1018 handler can tell which parser applies.
     */
    private boolean isCamera=false;

    @Override
    public void onReceive(int requestCode, String status, String msg, Object obj) {
        super.onReceive(requestCode, status, msg, obj);
        // The progress HUD is closed first; newInitAvatar shows it again if another gallery upload
        // follows.
        svProgressHUD.dismiss();
        switch (requestCode) {
            case 1018:
                if(isCamera) {
                    int pidCount = pidList.size();
                    initAvatarOfCamera(status,msg,obj);
                    // The camera path is added to the thumbnail list only after a successful
                    // upload response; gallery paths are added before upload in
                    // onActivityResult.
                    if (pidList.size() > pidCount) {
                        mSelectPath.add(loction_path);
                        adapter.notifyDataSetChanged();
                    }
                    Log.i("camera请求返回数据", "code-" + status + "msg-" + msg + "data-" + obj.toString());
                }else {
                    // For a gallery batch, each reply stores one id and starts the next upload in
                    // everyTimeList.
                    newInitAvatar(status,msg,obj,everyTimeList);
                    Log.i("local请求返回数据", "code-" + status + "msg-" + msg + "data-" + obj.toString());
                }
                // After any upload reply, the strip and red dot are shown once there is at least
                // one thumbnail.
                if(mSelectPath.size()>0) {
                    imageLayout.setVisibility(View.VISIBLE);
                    redPoint.setVisibility(View.VISIBLE);
                }
                break;
            case 1055:
                // Cleared whatever the outcome, so the user can post again after an error.
                isPush = false;
                // "00000000" is treated as success, "00100001" sends the user to the login screen,
                // and any other status shows the server message.
                if (status.equals("00000000")) {
                    initZhuGe();
                    toast("发表成功");
                    finish();
                }else if("00100001".equals(status)){
                    toast(getResources().getString(R.string.reset_hint));
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    toast(msg);
                }
                break;
        }
    }

    private void initAvatarOfCamera(String status, String msg, Object obj) {
        // Only the first UploadBean's id is used. Statuses other than success or "00100001" change
        // nothing, which leaves pidList the same size, so the caller does not add the thumbnail.
        if ("00000000".equals(status)) {
            List<UploadBean> uploadBeanList = GsonUtill.getListObjectFromJSON(obj.toString(), new TypeToken<List<UploadBean>>() {
            });
            if (uploadBeanList != null && uploadBeanList.size() > 0) {
                int id = uploadBeanList.get(0).getId();
                Log.i("图片id","id="+id);
                pidList.add(id);
                svProgressHUD.dismiss();
            } else {
                toast(msg);
                Log.i("PostActivity-->","initAvatarOfCamera-msg"+msg);
                svProgressHUD.dismiss();
            }
        } else if ("00100001".equals(status)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
    private void newInitAvatar(String status, String msg, Object obj, List<String> everyTimeList) {
        // Worked case with three picked images: index 0 uploads; its reply adds an id and sets
        // everyTimeCurrent to 1, which is below 3, so index 1 uploads. After the third reply it
        // becomes 3 and the HUD is dismissed. An empty upload list shows msg and starts no further
        // upload.
        if ("00000000".equals(status)) {
            List<UploadBean> uploadBeanList = GsonUtill.getListObjectFromJSON(obj.toString(), new TypeToken<List<UploadBean>>() {});
            if (uploadBeanList != null && uploadBeanList.size() > 0) {
                int id = uploadBeanList.get(0).getId();
                Log.i("图片id","id="+id);
                Log.i("uploadBeanListSize",String.valueOf(uploadBeanList.size()));
                pidList.add(id);
                everyTimeCurrent = everyTimeCurrent + 1;
                if(everyTimeCurrent<everyTimeList.size()){
                    svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
                    newUpLoadPhoto(everyTimeCurrent,token,secret,everyTimeList);
                }else{
                    svProgressHUD.dismiss(this);
                }
            } else {
                toast(msg);
            }
        } else if ("00100001".equals(status)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Attachment ids in the order their uploads returned, which is the order the paths sit in
     * mSelectPath.
     */
    private List<Integer> pidList = new ArrayList<>();

    @Override
    public void onFile(int requestCode, Object obj) {
        super.onFile(requestCode, obj);
        // Resets isPush whenever the base class reports through onFile, so 发表 can be tapped again.
        isPush = false;
    }

    private void createParams() {
        for (int i = 0; i < mSelectPath.size(); i++) {
            int max = getMaxHight(mSelectPath.get(i));
            long imageSize = getImageSize(mSelectPath.get(i));
            String path = "";
            // 判断图片大小
            if (imageSize >= 200000L) {
                path = compressImage2(mSelectPath.get(i));
            } else {
                path = mSelectPath.get(i);
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void Init_viewPager() {
        // The leading blank page lets the user swipe past the first emoji page; onPageSelected
        // then bounces back to it.
        pageViews = new ArrayList<View>();
        // left
        View nullView1 = new View(this);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        faceAdapters = new ArrayList<>();
        /** 中间添加表情页的grideview **/
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(this);
            FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    /* 删除键：光标前是表情则删除整个表情文本，否则只删除一个字符 */
                    if (edit != null) {
                        // The item is looked up through faceAdapters.get(current) rather than this
                        // grid's adapter, so it relies on current matching the visible page.
                        FaceBean faceBean = (FaceBean) faceAdapters.get(current).getItem(position);
                        if (faceBean.getId() == R.drawable.face_del_icon) {
                            int selection = edit.getSelectionStart();
                            String text = edit.getText().toString();
                            if (selection > 0) {
                                // text2 is everything from just before the cursor to the end, so
                                // it equals "]" only when the cursor follows a closing bracket
                                // that is the last character of the text.
                                String text2 = text.substring(selection - 1);
                                if ("]".equals(text2)) {
                                    // In that case everything from the last "[" in the whole text
                                    // up to the cursor is deleted, which removes an emoji tag such
                                    // as "[smile]" in one step.
                                    int start = text.lastIndexOf("[");
                                    Editable editable = edit.getText();
                                    editable.delete(start, selection);
                                    return;
                                } else {
                                    Editable editable = edit.getText();
                                    editable.delete(selection - 1, selection);
                                }
                            }
                        }
                        // Any item with a character string adds its emoji span to the end of the
                        // text, not at the cursor position.
                        if (!TextUtils.isEmpty(faceBean.getCharacter())) {
                            if (mListener != null)
                                mListener.onCorpusSelected(faceBean);
                            SpannableString spannableString = FaceConversionUtil.getInstace()
                                    .addFace(NewApplyActivity.this, faceBean.getId(),
                                            faceBean.getCharacter());
                            edit.append(spannableString);
                        }
                    }
                }
            });
            // Seven columns per row; the sizes and padding below are raw pixel values.
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // The trailing blank page mirrors the leading one, so swiping past the last emoji page
        // bounces back.
        View nullView2 = new View(NewApplyActivity.this);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    private void Init_Point() {
        pointViews = new ArrayList<>();
        // With three emoji groups, pageViews has 5 entries, so 5 dots are created, one for each
        // pager position 0 to 4.
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.d1);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Width and height are set in raw pixels on the params, overriding the WRAP_CONTENT
            // values passed in.
            layoutParams.width = 8;
            layoutParams.height = 8;
            point.addView(imageView, layoutParams);
            // Dots for the two blank pages are hidden, so only the emoji pages show a dot.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Dot 1 starts highlighted because Init_Data opens the pager on item 1.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);
        }
    }

    private void Init_Data() {
        viewPager.setAdapter(new FacePagerAdapter(pageViews));
        // The pager starts on item 1, the first emoji page, not on the blank page at 0.
        viewPager.setCurrentItem(1);
        current = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept one below the pager position so it indexes faceAdapters directly.
                current = position - 1;
                // 描绘分页点
                draw_Point(position);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);
                    } else {
                        viewPager.setCurrentItem(current);
                        pointViews.get(current).setBackgroundResource(R.drawable.d2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token lets the keyboard be hidden whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        isShowing = false;
    }

    /**
     * 描绘分页点
     *
     * @param index
     */
    public void draw_Point(int index) {
        // Starts at 1 because dot 0 belongs to the hidden leading blank page. Every other dot is
        // set to d1 except the one for index.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }


    public interface OnCorpusSelectedListener {
        void onCorpusSelected(FaceBean emoji);

        void onCorpusDeleted();
    }

    private String token = "";
    private String secret = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.i("this", requestCode + "");
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // Each gallery result starts a new batch, so the upload cursor and batch list
                    // are reset before the new paths are added.
                    everyTimeCurrent = 0;
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    everyTimeList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        long imageSize = getImageSize(list.get(i));
                        // Paths already attached are skipped, so picking the same image twice
                        // neither shows nor uploads it again.
                        if (mSelectPath.indexOf(list.get(i)) == -1) {
                            Log.i("本地图片的大小", imageSize + "");
                            Log.i("本地图片的地址", list.get(i));
                            // 1024 * 1024 * 5 is 5,242,880 bytes; larger files are rejected with a
                            // toast.
                            if (imageSize <= 1024 * 1024 * 5) {
                                // The cap is checked before each add, so if 9 pictures are
                                // attached and 3 new ones are picked, only the first is added and
                                // the other two each show the toast.
                                if (mSelectPath.size() < 10) {
                                    everyTimeList.add(list.get(i));
                                    mSelectPath.add(list.get(i));
                                } else {
                                    Toast.makeText(this, "最多上传十张图片", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                svProgressHUD.dismiss(this);
                                Toast.makeText(this, "图片过大", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Thumbnails appear before their uploads finish; pidList grows as each upload
                    // reply arrives.
                    adapter.notifyDataSetChanged();
                    // An empty batch (all duplicates or rejected) makes newUpLoadPhoto return at
                    // once because index 0 is out of range.
                    newUpLoadPhoto(everyTimeCurrent,token,secret,everyTimeList);
                    Log.i("-------->", "mSelectSize"+mSelectPath.size());
                    Log.i("-------->", "everyTimeListSize"+everyTimeList.size());
                    Log.i("-------->", "everyTimeCurrentLength"+everyTimeCurrent);
                    Log.i("-------->", "listSize"+list.size());
                    StringBuilder builder1 =new StringBuilder();
                    for(String str:mSelectPath){
                        builder1.append(str);
                        builder1.append("\n");
                    }
                    Log.i("StringBuilder", builder1.toString());
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Request 1001 passes its code on, so dealWithGetPicResult takes its camera
                    // branch.
                    dealWithGetPicResult(requestCode, data);
                }
                break;
        }
        if(mSelectPath.size()>0){
            imageLayout.setVisibility(View.VISIBLE);
            redPoint.setVisibility(View.VISIBLE);
        }
    }


    private void newUpLoadPhoto(final int index, final String token, final String secret, final List<String> list) {
        isCamera = false;
        // Guards the start of a batch and the end of the chain started from newInitAvatar.
        if(index<0||index>=list.size()){
            return;
        }
        // The HUD is shown only if it is not already up, so chained uploads do not stack
        // indicators.
        if(!svProgressHUD.isShowing()) {
            svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        }
        // ignoreBy(100) is Luban's size threshold in KB below which it skips compression;
        // compressed files go to the app's image cache directory.
        Luban.with(this)
                .load(list.get(index))                      //传入要压缩的图片
                .ignoreBy(100)    //忽略不压缩图片的大小
                .setTargetDir(Constants.getImageCacheFilePath().getAbsolutePath())                        //设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false for empty paths and .gif files, which tells Luban not to
                        // compress them.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is uploaded with the token and secret captured by
                        // this call, and the reply comes back to onReceive as request 1018.
                        GetParamsUtill getParamsUtill = new GetParamsUtill();
                        getParamsUtill.add("token",token);
                        getParamsUtill.add("secret",secret);
                        Map<String, Object> upLoadParam = new HashMap<>();
                        upLoadParam.put("uploadFile", file);
                        Log.i("图片y",index+","+file.getPath());
                        netWorkUtill.uploadTx(getParamsUtill, NewApplyActivity.this, upLoadParam, 1018);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    private void setAvtarJs(Object obj) {
        if (obj == null) {
            return;
        }
        Log.i("obj", GsonUtill.tojson(obj));
    }

    /**
     * 文件转换成Base64数据
     *
     * @param path 根据本地文件的路径转换Base64位数据
     */
    private AvatarBean convertObj(String path) {
        if ("".equals(path)) {
            return null;
        }
        int i = path.lastIndexOf("/");
        String name = path.substring(i + 1, path.length());
        AvatarBean avatarBean = new AvatarBean();
        avatarBean.setName(name);
        avatarBean.setSrc(encode(path));
        com.umeng.socialize.utils.Log.i("图片src=" + path);
        com.umeng.socialize.utils.Log.i("图片name", "name=" + name);
        return avatarBean;
    }

    /**
     * 将图片压缩为JPEG并转换成Base64字符串
     */
    private String encode(String path) {
        try {
            Bitmap sourcePic = BitmapFactory.decodeFile(path);
            if (sourcePic == null) {
                return "";
            }
            sourcePic = getNice(getBitmapDegree(path), sourcePic);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 压缩图片
            int options = 100;
            sourcePic.compress(Bitmap.CompressFormat.JPEG, options, out);
            while (out.toByteArray().length / 1024 > 4164) { // 循环判断压缩后图片是否大于4164kb,大于继续压缩
                out.reset(); // 重置out状态
                options -= 10;// 每次都减少10
                sourcePic.compress(Bitmap.CompressFormat.JPEG, options, out); // 这里压缩options%，把压缩后的数据存放到out中
            }
            return Base64.encode(out.toByteArray());
        } catch (Exception e) {
            System.out.println("Base64 = " + e.toString());
            return "";
        }
    }

    public void dealWithGetPicResult(int requestCode, Intent data) {
        // Cleared first, so a failed read does not leave the previous picture's path in place.
        loction_path = "";
        // For 1002 the picture's Uri and path come from the returned Intent, and nothing is
        // uploaded in this branch.
        if (requestCode == 1002) {
            Log.i("dealWithGetPicResult", "" + data);
            if (data != null) {
                tempUri = data.getData();
                loction_path = getPathFromIntent(data);
            }
        } else {
            // Any other code reads the picture from tempUri, which must already be set. The
            // compressed copy from compressImage2 is checked against the same 5 MB limit as
            // gallery picks.
            loction_path = tempUri.getPath();
            svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
            Log.i("拍照路径",loction_path);
            Log.i("拍摄图片大小",getImageSize(loction_path)+"");
            path = compressImage2(loction_path);
            Log.i("压缩后图片路径",path+"");
            long imageSize = getImageSize(path);
            Log.i("压缩后图片大小",imageSize+"");
            if(imageSize<=1024*1024*5) {
                UpLoadPhotoOfCamara(token, secret, path);
            }else{
                toast("图片过大");
            }
        }
    }
    private void UpLoadPhotoOfCamara(String token, String secret, String path){
        // Marks the next 1018 reply as a camera upload, so onReceive adds loction_path to the
        // thumbnails only when an id comes back.
        isCamera = true;
        if (!svProgressHUD.isShowing()) {
            svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        }
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", token);
        getParamsUtill.add("secret", secret);
        Map<String, Object> upLoadParam = new HashMap<>();
        // The compressed file is sent as is, with no Luban pass as on the gallery path.
        upLoadParam.put("uploadFile", new File(path));
        netWorkUtill.uploadTx(getParamsUtill, NewApplyActivity.this, upLoadParam, 1018);
    }
    public void initZhuGe() {
        try {
            // Dwell time: a page opened at 1000 s and posted at 1045 s gives "45" for
            // item_vst_time.
            long l = System.currentTimeMillis() / 1000;
            JSONObject obj = new JSONObject();
            obj.put("user_id", getUserInfo().getUid());//当前登录用户ID
            obj.put("item_id", tid);//评论的帖子ID
            obj.put("behavior_name","评论");//评论
            obj.put("behavior_content", "");
            obj.put("item_type", theme);//帖子类型
            obj.put("item_section", boardname);//评论帖子所属版块
            obj.put("item_tags", topicTags);//评论帖子标签
            obj.put("item_vst_time", String.valueOf(l - openTime));//帖子停留时间
            obj.put("behavior_province", getProvinceName());//当前登录用户所在省份
            obj.put("behavior_town", getCityName());//当前登录用户所在城市
            obj.put("behavior_ip", sharePrefUitl.getIP());//当前登录用户IP
            obj.put("behavior_pot", "Android");//手机系统
            obj.put("behavior_explore", "webView");//评论所使用的浏览器
            obj.put("user_loc_x", getLongitude());//当前登录用户经度
            obj.put("user_loc_y", getLatitude());//当前登录用户纬度
            obj.put("is_recommend_list", "13");
            obj.put("recommend_rank", "-1");
            obj.put("update_time", String.valueOf(openTime));//页面打开时间
            obj.put("create_time", String.valueOf(openTime));//页面打开时间
            // Sends the event named 评论 with the properties above; a JSONException while building
            // them means nothing is sent.
            ZhugeSDK.getInstance().track(getApplicationContext(), "评论", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Drives the screen for writing and publishing a forum post. The form has a title, a drag-sortable
 * list of Body rows (tag 1 holds an image path, tag 2 holds text), a cropped cover image, labels
 * picked from a grid or from LabelActivity, a category dropdown and an emoji pager that writes
 * into et_message. Publishing checks the form and rebuilds newPaths from the image rows, then
 * uploads the images one at a time. Each upload reply in onReceive goes through InitAvatar, which
 * adds attachment markup to listaid and starts the next upload; after the last one,
 * releaseInvitation sends the post with content built by getContent. isComment blocks a second
 * submit until a failure path unlocks it, and leaving with content offers to save a draft that
 * initDraft restores when the screen is reopened with it.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.AMDragRateAdapter;
import cn.evlenix.yuntumizhi.adapter.FaceAdapter;
import cn.evlenix.yuntumizhi.adapter.FacePagerAdapter;
import cn.evlenix.yuntumizhi.adapter.LabelAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.application.MyAppliction;
import cn.evlenix.yuntumizhi.bean.Body;
import cn.evlenix.yuntumizhi.bean.FaceBean;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.bean.UploadBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.dao.ChannelManage;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.CoverClipActivity;
import cn.evlenix.yuntumizhi.newActivity.LabelActivity;
import cn.evlenix.yuntumizhi.utills.FaceConversionUtil;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.ImageUtils;
import cn.evlenix.yuntumizhi.view.BottomWindow;
import cn.evlenix.yuntumizhi.view.PopMenu;
import cn.evlenix.yuntumizhi.view.SelectPicWindow;
import cn.evlenix.yuntumizhi.view.dragsort.DragSortListView;

import com.google.gson.reflect.TypeToken;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖页
 */
public class NewPostActivity extends PhotoBaseAct implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener,
        BottomWindow.BottonWindowListener, PopMenu.OnItemClickListener, SelectPicWindow.PopWindowListener, View.OnLayoutChangeListener, View.OnTouchListener, View.OnFocusChangeListener {
    private ScrollView scroll;
    private DragSortListView listView;
    private RelativeLayout allLayout;
    private ImageView camera;
    private EditText edit_title;
    private TextView post_drop;
    private PopMenu dropWindow;
    private String secret;
    private String token;
    private String userId;
    private String boardId;
    private String boardName = "";
    private ImageView cover;

    private BottomWindow popMenu;

    private SelectPicWindow selectPicWindow;
    private LinearLayout addCover;
    /**
     * Rows of the post body in display order. Rows are added here directly and also moved through
     * adapter.insert and adapter.remove, and later steps such as gatherPath, getContent and
     * compare read positions back from this list.
     */
    List<Body> listBody = new ArrayList<Body>();
    private AMDragRateAdapter adapter;

    private AppCompatEditText edit;

    /**
     * Emoji picks from the pager are inserted into this field's text only when it is non-null.
     */
    public EditText et_message;

    /**
     * Screen width in pixels, used to size the cover image height.
     */
    private int width;
    /**
     * Set by showSoft and hideSoft to record whether the keyboard was last toggled on or hidden.
     */
    private boolean isShowing = false;

    /**
     * Attachment markup strings, one per image whose upload succeeded, appended in upload order by
     * InitAvatar. getContent consumes them in that same order, so their count must reach the
     * number of image rows before the post is built. Cleared when a publish is rejected.
     */
    private List<String> listaid = new ArrayList<String>();
    /**
     * Category id picked from the dropdown or restored from a draft; it is sent as typeID and
     * passed to the analytics event.
     */
    private String type = "";
    /**
     * Id of the draft this screen was opened from, set by initDraft; after a successful publish
     * that draft row is deleted. Stays -1 for a fresh post.
     */
    private int id = -1;
    private String post = "0";

    /**
     * True while a publish may start. The submit click sets it false before any network call; the
     * rejected publish, failed upload, onFile and login-required paths set it back to true.
     */
    private boolean isComment = true;
    private RelativeLayout bottomLayout;
    /**
     * Advanced by InitAvatar only after an upload reply is accepted, so it points at the next
     * entry of newPaths to send.
     */
    private int everyTimeCurrent = 0;// 记录每次图片传输的索引
    /**
     * Rebuilt by gatherPath from the image rows of listBody in display order; upload order and
     * getContent order both follow it.
     */
    private List<String> newPaths = new ArrayList<>();// 整理过索引的新集合返回的数据（此处需要转化）
    /**
     * Category entries passed in the intent as screenList; they fill the dropdown, and the chosen
     * position is looked up here to get its id and name.
     */
    private List<ScreenBean> list;// 板块的类型

    private String city = "";//城市名字

    /**
     * Milliseconds when the screen was created; the publish event reports the time spent since
     * then.
     */
    private long openTime = 0;//作用数据统计的时间

    private SelectPicWindow picWindow;

    /**
     * 封面图片
     */
    private String coverPath = "";

    /**
     * 所有标签展示集合
     */
    private List<GambitBean> allLabelList = new ArrayList<>();
    /**
     * Labels chosen for the post; their tag ids are sent as gambit[]. Taps on the label grid add
     * at most three and skip duplicates, while a result from LabelActivity replaces the whole
     * list.
     */
    private List<GambitBean> selectedLabelList = new ArrayList<>();

    private ImageView face;

    public RelativeLayout faceLayout;
    private LinearLayout layout_point;
    private ViewPager viewPager;

    /**
     * One adapter per emoji page, in the same order as emojis. Because pageViews has an extra
     * blank page at the front, faceAdapters index i is shown at ViewPager position i + 1.
     */
    private ArrayList<FaceAdapter> faceAdapters;
    private List<List<FaceBean>> emojis;
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;

    /**
     * Index into faceAdapters of the emoji page on screen, kept as the ViewPager position minus
     * one.
     */
    private int current = 0;

    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    /**
     * Optional observer told about each emoji chosen from the pager, set through
     * setOnCorpusSelectedListener.
     */
    private OnCorpusSelectedListener mListener;

    /**
     * Draft row id passed in the intent as wasteId; when the user saves a draft again, this old
     * row is deleted after the new one is stored.
     */
    private int wasteId = -1;
    /**
     * Read from the intent; when true, the board id is forced to the fixed value "m" and the view
     * mBarIv is shown.
     */
    private boolean isM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        // The emoji pages must be loaded before Init_viewPager, which builds one grid per entry of
        // this list.
        emojis = FaceConversionUtil.getInstace().emojiLists;

        openTime = System.currentTimeMillis();

        // Falls back to a fixed city name when no city info is available; getCityInfo is called a
        // second time to read the name.
        if (null != getCityInfo())
            city = getCityInfo().getCityname();
        else
            city = "北京市";


        // The call order matters. initPop creates dropWindow before initView adds the categories
        // to it, initFaceView finds layout_point and viewPager before Init_Point and Init_Data use
        // them, and Init_viewPager fills pageViews before Init_Point makes one dot per page.
        initPop();
        initTitle();
        initView();
        initFaceView();//初始化表情
        Init_viewPager();
        Init_Point();
        Init_Data();
        loadData();
        // Credentials are read after initView; they are needed only later, for the upload and
        // publish requests.
        UserBean userBean = getUserInfo();
        userId = userBean.getUid();
        token = userBean.getToken();
        secret = userBean.getSecret();

        // A layout that shrinks by more than keyHeight is taken as the keyboard opening; for
        // example, a 1920 pixel tall screen gives a threshold of 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        // This runs after initView and any draft restore, so when isM is set the fixed board id
        // overrides both the intent boardId and a draft's fid.
        isM = getIntent().getBooleanExtra("isM", false);
        if (isM) {
            findViewById(R.id.mBarIv).setVisibility(View.VISIBLE);
            boardId = "m";
        }
    }


    /**
     * 表情
     */
    private void initFaceView() {
        layout_point = (LinearLayout) findViewById(R.id.act_new_post_point);
        viewPager = (ViewPager) findViewById(R.id.act_new_post_vp_contains);
        faceLayout = (RelativeLayout) findViewById(R.id.act_new_post_faceLayout);
        face = (ImageView) findViewById(R.id.act_new_post_face);
        face.setOnClickListener(this);
    }

    private void initView() {
        // The board and category data come from the launching intent; a draft restored further
        // down can overwrite boardId and boardName.
        boardId = getIntent().getStringExtra("boardId");
        boardName = getIntent().getStringExtra("boardName");
        wasteId = getIntent().getIntExtra("wasteId", -1);
        list = (List<ScreenBean>) getIntent().getSerializableExtra("screenList");
        post = getIntent().getStringExtra("post");
        //给板块选择 添加数据源
        dropWindow.addItems(list);

        simple_title.setText(getResources().getString(
                R.string.post_publish_invitation));
        simple_title_right.setText(getResources().getString(
                R.string.post_publish));
        // The text publish button is hidden, and the icon button next to it carries the publish
        // action handled in onClick.
        simple_title_right.setVisibility(View.GONE);
        simple_title_right.setOnClickListener(this);
        simple_title_rightIv.setVisibility(View.VISIBLE);
        simple_title_rightIv.setOnClickListener(this);

        allLayout = (RelativeLayout) findViewById(R.id.act_new_post_all);

        bottomLayout = (RelativeLayout) findViewById(R.id.act_new_post_relative);
        final TextView post_num = (TextView) findViewById(R.id.act_new_post_num);
        listView = (DragSortListView) findViewById(R.id.dslvList);
        camera = (ImageView) findViewById(R.id.act_new_post_camera);
        edit_title = (EditText) findViewById(R.id.act_new_post_ed_title);
        post_drop = (TextView) findViewById(R.id.act_new_post_drop);
        scroll = (ScrollView) findViewById(R.id.act_new_post_scroll);
        addCover = (LinearLayout) findViewById(R.id.act_new_post_addCover);
        addCover.setOnClickListener(this);
        edit_title.setOnClickListener(this);
        // Touching the title hides the emoji panel through onTouch, and focusing it hides the
        // bottom toolbar through onFocusChange.
        edit_title.setOnTouchListener(this);
        edit_title.setOnFocusChangeListener(this);
        cover = (ImageView) findViewById(R.id.act_new_post_coverImage);
        width = getWindowManager().getDefaultDisplay().getWidth();
        // The cover keeps a fixed aspect: its height is 0.4376 of the screen width, truncated, so
        // a 1080 pixel wide screen gives a 472 pixel tall cover.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.4376 * width));
        cover.setLayoutParams(layoutParams);
        labelRemind = (TextView) findViewById(R.id.act_new_post_label_remind);
        allLabel = (RecyclerView) findViewById(R.id.act_new_post_allLabel);


        cover.setOnClickListener(this);

        selectedLabel = (RecyclerView) findViewById(R.id.act_new_post_selectLabel);

        // Both label grids lay labels out five per row.
        GridLayoutManager allLabelManager = new GridLayoutManager(this, 5);
        GridLayoutManager seletcedLabelManager = new GridLayoutManager(this, 5);

        allLabel.setLayoutManager(allLabelManager);
        selectedLabel.setLayoutManager(seletcedLabelManager);

        allLabelAdapter = new LabelAdapter(allLabelList, this, "postAll");
        selectLabelAdapter = new LabelAdapter(selectedLabelList, this, "postSelected");

        allLabel.setAdapter(allLabelAdapter);
        selectedLabel.setAdapter(selectLabelAdapter);

        allLabelAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // Position 4 of the full grid is treated as the entry that opens LabelActivity, so
                // it is never added as a label. Other taps add a label only while fewer than three
                // are selected.
                if (selectedLabelList.size() < 3 && position != 4) {
                    selectedLabel.setVisibility(View.VISIBLE);
                    labelRemind.setVisibility(View.GONE);
                    boolean b = false;
                    // Duplicates are detected by tag id, so tapping a label that is already
                    // selected changes nothing.
                    for (int i = 0; i < selectedLabelList.size(); i++) {
                        if (selectedLabelList.get(i).getTagid().equals(allLabelList.get(position).getTagid())) {
                            b = true;
                        }
                    }
                    if (!b) {
                        selectedLabelList.add(allLabelList.get(position));
                        selectLabelAdapter.notifyDataSetChanged();
                    }
                }
                if (position == 4) {
                    Intent intent = new Intent(NewPostActivity.this, LabelActivity.class);
                    intent.putExtra("type", "postLabel");
                    // The chosen labels come back to onActivityResult under request 1010.
                    startActivityForResult(intent, 1010);
                }
            }
        });

        selectLabelAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // Tapping a selected label removes it; when the last one goes, the hint text
                // returns in place of the empty grid.
                selectedLabelList.remove(position);
                selectLabelAdapter.notifyDataSetChanged();
                if (selectedLabelList.size() == 0) {
                    selectedLabel.setVisibility(View.GONE);
                    labelRemind.setVisibility(View.VISIBLE);
                }

            }
        });

        edit_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the typed length against 26, for example 12/26; the counter itself does
                // not stop typing.
                post_num.setText(s.length() + "/" + 26);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        post_drop.setOnClickListener(this);


        // Drop and remove events reshape listBody, and row taps open the image viewer in
        // onItemClick.
        listView.setDropListener(onDrop);
        listView.setDragListener(onDrog);
        listView.setRemoveListener(onRemove);
        listView.setOnItemClickListener(this);
        adapter = new AMDragRateAdapter(NewPostActivity.this, listBody);
        listView.setAdapter(adapter);
        listView.setDragEnabled(true);
        camera.setOnClickListener(this);


        //判断是否是草稿和初始化
        WasteBean wasteBean = (WasteBean) getIntent().getSerializableExtra("waste");

        // A draft passed in the intent is restored into the form; otherwise the body starts with a
        // single empty text row.
        if (wasteBean != null) {
            initDraft(wasteBean);
            myLog("进入判断" + wasteBean);
        } else {
            initDatas();
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The zero checks skip the first layout pass. When the bottom edge rises by more than
        // keyHeight, the keyboard is taken as open and the emoji panel is hidden so both do not
        // show; for example, a drop from 1800 to 1000 is 800, above a 640 threshold. The opposite
        // branch does nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            faceLayout.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        faceLayout.setVisibility(View.GONE);
        // Returning false leaves the touch to the title field's own handling, so the cursor and
        // keyboard still respond.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the title field toggles the bottom toolbar: it is hidden while the title has focus
        // and shown again when focus leaves.
        if (v.getId() == R.id.act_new_post_ed_title) {
            if (hasFocus) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 绑定表情适配器
     */
    private void Init_viewPager() {
        // Pages are a blank view, one GridView per emoji list, then a second blank view. With
        // three emoji lists there are five pages, and positions 0 and 4 are the blanks.
        pageViews = new ArrayList<View>();
        //添加前置空的view
        View nullView1 = new View(this);
        //设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(this);
            FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != et_message) {
                        // The tapped item is looked up in the adapter of the current page rather
                        // than in parent, so current must track the page on screen.
                        FaceBean itemBean = (FaceBean) faceAdapters
                                .get(current).getItem(position);
                        // 删除键：整段删除表情或删除一个字符
                        if (itemBean.getId() == R.drawable.face_del_icon) {
                            // substring(selection - 1) runs to the end of the text, so it equals
                            // "]" only when the cursor sits at the end, right after a "]". Then
                            // everything from the last "[" to the cursor is removed as one emoji:
                            // with "hi[ok]" and the cursor at 6, the range 2 to 6 goes and "hi"
                            // remains. In any other case a single character before the cursor is
                            // removed.
                            int selection = et_message.getSelectionStart();
                            String text = et_message.getText().toString();
                            if (selection > 0) {
                                String text2 = text.substring(selection - 1);
                                if ("]".equals(text2)) {
                                    int start = text.lastIndexOf("[");
                                    et_message.getText().delete(start, selection);
                                    return;
                                }
                                et_message.getText().delete(selection - 1, selection);
                            }
                        }
                        // Items with a character notify the observer and append an image span
                        // built from the drawable id and character. After a delete key this runs
                        // too, but only if that item also has a character.
                        if (!TextUtils.isEmpty(itemBean.getCharacter())) {
                            if (null != mListener)
                                mListener.onCorpusSelected(itemBean);

                            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(NewPostActivity.this, itemBean.getId(), itemBean.getCharacter());
                            et_message.append(spannableString);
                        }
                    }

                }
            });
            // Seven emojis per row, with a transparent background and selector so the panel shows
            // through.
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);

        }

        //添加后置空的view
        View nullView2 = new View(this);
        //设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化游标
     */
    private void Init_Point() {
        // One dot per page, blanks included, so dot indexes match ViewPager positions.
        ImageView imageView;
        pointViews = new ArrayList<ImageView>();
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Size and margins are raw pixels, not scaled for screen density.
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            //第一个和最后一个隐藏
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Dot 1 starts selected because Init_Data opens the pager on position 1, the first
            // real page.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);

        }
    }

    /**
     * 填充数据
     */
    private void Init_Data() {
        viewPager.setAdapter(new FacePagerAdapter(pageViews));
        // Starting on position 1 skips the leading blank page; current 0 is the matching index
        // into faceAdapters.
        viewPager.setCurrentItem(1);//当前页改为1，从1开始
        current = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Landing on a blank edge page jumps straight back to its neighbour. The
            // setCurrentItem call fires onPageSelected again for the neighbour, which corrects
            // current and the dots: with five pages, reaching position 4 moves to 3 and current
            // ends at 2.
            @Override
            public void onPageSelected(int position) {
                //代码控制关联viewpager的滑动，
                current = position - 1;
                // 切换游标
                draw_Point(position);

                // 实现点击切换到第一页，跳动到第二页，第一页到最后一页，跳动到倒数第二页
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);
                    } else {

                        viewPager.setCurrentItem(position - 1);// 倒数第一屏会跳转到 倒数第二屏.
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 绘制游标背景
     */
    public void draw_Point(int index) {
        // Starts at 1 because dot 0 belongs to the hidden leading blank page; only the dot at
        // index gets the selected drawable.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }


    public void loadData() {
        // Shows the progress dialog and requests data with inajax set to 1; the reply arrives
        // through onReceive, which dismisses the dialog.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        this.LOG_TAG = "RegisterFavorite";
        GetParamsUtill params = new GetParamsUtill();
        params.add("inajax", "1");
        netWorkUtill.requestTopic(params, this);
        Constants.log_i(LOG_TAG, "initData", Constants.REGISTER_TOPIC_URL + params.getApandParams());
    }


    private void compare() {

        // Runs after a drop to restore the row pattern. Two adjacent image rows get an empty text
        // row inserted between them, an empty text row directly followed by another text row is
        // removed, and an image in first place gets a text row before it. The bound is read again
        // on each pass, so inserts lengthen the walk: [text "a", image, image] becomes [text "a",
        // image, text "", image].
        for (int i = 0; i < listBody.size() - 1; i++) {
            if (listBody.get(i).getTag() == 1 && listBody.get(i + 1).getTag() == 1) {
                adapter.notifyDataSetChanged();
                adapter.insert(creatEditData(), i + 1);
            }
            if (listBody.get(i).getTag() == 2 && listBody.get(i + 1).getTag() == 2 && listBody.get(i).getEditString().equals("")) {
                adapter.notifyDataSetChanged();
                // After remove(i), the next row slides into position i and is not checked on this
                // pass.
                adapter.remove(i);
            }
        }
        // Reads the first row, so listBody must not be empty here.
        if (listBody.get(0).getTag() == 1) {
            adapter.insert(creatEditData(), 0);
        }
    }

    private DragSortListView.DragListener onDrog = new DragSortListView.DragListener() {

        @Override
        public void drag(int from, int to) {
            // Moves focus onto the list while a row is dragged.
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            listView.requestFocus();
        }
    };
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping on the same position changes nothing. Otherwise the row is taken out and
            // put back at the target through the adapter.
            if (from != to) {
                Body item = (Body) adapter.getItem(from);
                listView.requestFocus();
                adapter.remove(from);
                adapter.insert(item, to);
                listView.requestFocus();
                //拖到最后一项时在末尾补一个编辑框
                if (to == listBody.size() - 1) {
                    // to equals size - 1 after the move, so with four rows a drop into position 3
                    // appends a fifth, empty text row before compare runs.
                    listBody.add(creatEditData());
                    adapter.notifyDataSetChanged();
                }
                compare();
            }
        }
    };

    /**
     * toggleSoftInput flips the keyboard state, so this shows the keyboard only when it is hidden;
     * isShowing is set true either way.
     */
    private void showSoft() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        isShowing = true;
    }

    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the whole window by using the decor view's token, whichever field
        // has focus.
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        isShowing = false;
    }

    /**
     * An empty text row; image rows made elsewhere carry tag 1 and a path instead.
     */
    public Body creatEditData() {
        Body body1 = new Body();
        body1.setTag(2);
        body1.setEditString("");
        return body1;
    }

    int removeIndex = -1;

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            // After a row is removed, newPaths is rebuilt so it keeps matching the image rows.
            adapter.remove(which);
            //每次删除要相应删除路径集合
            gatherPath();
        }
    };

    private void initDatas() {
        // A fresh post starts with one empty text row, so there is somewhere to type before any
        // image is added.
        Body body1 = new Body();
        body1.setTag(2);
        body1.setEditString("");
        listBody.add(body1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化弹窗
     */
    private void initPop() {
        // Must run before initView, which fills dropWindow with the categories.
        popMenu = new BottomWindow(this);
        popMenu.setWindowListener(this);
        //初始化选择板块的 下拉框
        dropWindow = new PopMenu(this);
        dropWindow.setOnItemClickListener(this);
    }

    private LabelAdapter allLabelAdapter;
    private LabelAdapter selectLabelAdapter;
    private RecyclerView allLabel;
    private RecyclerView selectedLabel;
    private TextView labelRemind;
    private int index = 0;

    @Override
    public void onClick(View v) {
        // isToast decides whether the base class click handling also runs after the switch; only
        // the back button turns it off.
        boolean isToast = true;
        switch (v.getId()) {
            case R.id.act_new_post_addCover:
            case R.id.act_new_post_coverImage:
                // Cover selection: the camera choice uses request 1004 and the gallery choice
                // request 1002, and onActivityResult sends either picture on to the clip screen
                // under 1007.
                selectPicWindow = new SelectPicWindow(this);
                selectPicWindow.show();
                selectPicWindow.setPopWindowListener(new SelectPicWindow.PopWindowListener() {
                    @Override
                    public void buttonClick(View view) {
                        switch (view.getId()) {
                            case R.id.select_pic_window_top:
                                takePhoto(1004);
                                selectPicWindow.dismiss();
                                break;
                            case R.id.select_pic_window_middle:
                                getLocalPic(1002);
                                selectPicWindow.dismiss();
                                break;
                            case R.id.select_pic_window_dismiss:
                                selectPicWindow.dismiss();
                                break;
                        }
                    }
                });
                break;

            case R.id.act_new_post_camera:
                // Opens the picker for body images rather than for the cover.
                showPop();
                break;
            case R.id.act_simple_title_rightIv:
                // The checks run in order, and each failure stops the click with a toast: a title,
                // at least one label, no publish already running, then a cover.
                listView.requestFocus();
                if ("".equals(edit_title.getText().toString())) {
                    toast("请输入标题");
                    return;
                }

                if (selectedLabelList.size() == 0) {
                    toast("请选择标签");
                    return;
                }

                if (!isComment) {
                    toast("正在发表中，请耐心等待...");
                    return;
                }

                // The empty check comes first, and "".equals on null returns false, so a null
                // cover still reaches the null check.
                if ("".equals(coverPath) || coverPath == null) {
                    toast("请添加封面图");
                    return;
                }

                // newPaths is rebuilt from the current rows right before uploading, and isComment
                // is cleared before any request so a second tap is refused.
                gatherPath();
                isComment = false;//防止重复点击

                // Without images, the post goes out at once with an empty listaid, which is enough
                // because getContent then meets no image row. With images, uploading starts at
                // everyTimeCurrent and InitAvatar sends the post after the last one.
                if (newPaths.size() == 0) {
                    releaseInvitation(type, edit_title.getText().toString(),
                            getContent(listBody, listaid), "");
                } else {
                    upLoadPhoto(everyTimeCurrent, token, secret);
                }
                break;

            case R.id.act_simple_title_back:
                // Back in the title bar skips the base handler and goes through the same exit
                // check as the hardware back key.
                isToast = false;
                isShow();
                break;

            case R.id.act_new_post_drop:
                // The keyboard is hidden before the category dropdown opens under the tapped view.
                v.requestFocus();
                hideSoft();
                dropWindow.showAsDropDown(v);
                break;
            case R.id.act_new_post_face:
                // The emoji panel toggles; opening it hides the keyboard first so the two do not
                // overlap.
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                } else {
                    hideSoft();
                    faceLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Every click except the title bar back button is also passed to the base class handler.
        if (isToast)
            super.onClick(v);

    }

    private void showPop() {
        picWindow = new SelectPicWindow(this);
        picWindow.show();
        picWindow.setPopWindowListener(new SelectPicWindow.PopWindowListener() {
            @Override
            public void buttonClick(View view) {
                switch (view.getId()) {
                    case R.id.select_pic_window_top:
                        // newPaths mirrors the image rows, so once there are nine images the
                        // camera is refused.
                        if (newPaths.size() >= 9) {
                            toast("图片数量已达上限");
                        } else {
                            takePhoto(1001);
                        }
                        picWindow.dismiss();
                        break;
                    case R.id.select_pic_window_middle:
                        // The gallery picker is seeded with the body's current image paths.
                        mSelectPath.clear();
                        mSelectPath.addAll(newPaths);
                        pickImage();
                        picWindow.dismiss();
                        break;
                    case R.id.select_pic_window_dismiss:
                        picWindow.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 处理要提交的数据
     *
     * @param list
     * @param listaid
     * @return
     */
    public String getContent(List<Body> list, List<String> listaid) {
        // Each row adds one segment ending in "\r\n". An image row takes the next entry of
        // listaid, which is also stored on the row with setImageAid, and a text row adds its text.
        // With rows [text "hi", image, text ""] and listaid ["A"], the result is
        // "hi\r\nA\r\n\r\n". listaid must hold at least as many entries as there are image rows.
        StringBuffer sb = new StringBuffer();
        int j = 0;
        for (int i = 0; i < list.size(); i++) {
            Body body = list.get(i);
            //图片
            if (body.getTag() == 1) {
                body.setImageAid(listaid.get(j));
                sb.append(listaid.get(j) + "\r\n");
                j++;
            }
            //字符
            else if (body.getTag() == 2) {
                String strEdit = list.get(i).getEditString();
                sb.append(strEdit + "\r\n");
            }

        }
        return sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only rows with an image path open the viewer; rows made by creatEditData have no path,
        // so tapping a text row does nothing here.
        listView.requestFocus();
        Intent intent = new Intent(NewPostActivity.this, ImageActivity.class);
        String path = listBody.get(position).getImagePath();
        if (path != null) {
            intent.putExtra("imagePath", path);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
        // Category dropdown choice: the id goes into type for the publish request, and the name
        // goes into the dropdown label.
        if (list == null) {
            return;
        }
        type = list.get(position).getClassificationType_id();
        post_drop.setText(list.get(position).getClassificationType_name());
        dropWindow.dismiss();
    }


    /**
     * Lets another component follow emoji input; only onCorpusSelected is called in this class.
     */
    public interface OnCorpusSelectedListener {
        void onCorpusSelected(FaceBean emojicon);

        void onCorpusDeleted();
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
    }


    @Override
    public void buttonClick(View view) {
        switch (view.getId()) {
            //保存草稿并退出
            case R.id.bottom_window_take_picture:
                // Save and exit: the new draft is stored first, then the row the screen was opened
                // from is deleted, so the saved copy replaces it.
                saveDraft();
                if (wasteId != -1) {
                    ChannelManage.getManage(MyAppliction.getApp().getSQLHelper()).deleteId(wasteId);
                }
                popMenu.dismiss();

                finish();
                break;
            //不保存直接退出
            case R.id.bottom_window_gallery:
                // Leave without saving; an existing draft row stays as it was.
                popMenu.dismiss();
                finish();
                break;
            //取消
            case R.id.bottom_window_cancel:
                popMenu.dismiss();
                break;

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The emoji panel is closed first; the result is ignored because back always goes on
            // to the exit check.
            hideFaceView();
            // isShow closes the screen itself, or leaves it open under the save-draft prompt.
            isShow();
            // Returning true consumes the key, so the default back handling does not close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean hideFaceView() {
        // Returns true only when the panel was visible and has now been hidden.
        boolean result = false;
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    private void isShow() {
        myLog("是否为空=" + isEmpty(listBody));
        // A title or any non-empty body row triggers the save prompt. A cover or labels alone do
        // not count; without a title or body content, the screen closes straight away.
        if (!isEmpty(listBody) || !"".equals(edit_title.getText().toString())) {
            popMenu.show();
        } else {
            finish();
        }

    }

    public boolean isEmpty(List<Body> list) {
        boolean isEmpty = true;
        // An image row counts as content when it has a path, and any other row when its text is
        // non-empty; the first such row ends the scan. A list holding only one empty text row is
        // empty.
        for (int j = 0; j < list.size(); j++) {
            Body body = list.get(j);
            if (list.get(j).getTag() == 1) {
                if (body.getImagePath() != null) {
                    isEmpty = false;
                    break;
                }
            } else {
                String strEdit = list.get(j).getEditString();
                if (!strEdit.equals("")) {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }

    /**
     * Each image is followed by an empty text row, so text can always be typed below an image; the
     * adapter is refreshed once both rows are in place.
     */
    public void creatItem(String str) {
        //先添加一个图片
        Body body = new Body();
        body.setTag(1);
        body.setImagePath(str);
        listBody.add(body);
        //再添加一个字符串
        Body body1 = new Body();
        body1.setTag(2);
        body1.setEditString("");
        listBody.add(body1);
        adapter.notifyDataSetChanged();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // A body photo from the camera: the file is added as rows, then newPaths is rebuilt.
            case 1001:
                dealWithGetPicResult(requestCode, data);
                gatherPath();
                break;
            case 1004:
                // Both cover sources go to the clip screen first; the cropped result returns under
                // 1007.
                toClipCover(1007, tempUri.getPath());
                break;
            case 1002:
                toClipCover(1007, getPathFromIntent(data));
                break;
            case 1007:
                if (null != data) {
                    // The clip screen returns the cropped picture as encoded bytes. It is written
                    // to one fixed file, so a new cover overwrites the last one, and coverPath
                    // points at that file.
                    byte[] bis = data.getByteArrayExtra("bitmap");
                    Bitmap bitmap1 = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if (bitmap1 != null) {
                        ImageUtils.saveBitmap(bitmap1, Constants.LOCATION_PATH, "/" + "coverImage.png");
                        cover.setImageBitmap(bitmap1);
                        coverPath = Constants.LOCATION_PATH + "/" + "coverImage.png";//拼接，用于获取，记得存的时候也要加“/”
                    }
                }
                break;
            case 1010:
                if (data != null) {
                    // The label screen's list replaces the selection outright, with no three-label
                    // cap; an empty list brings the hint back.
                    List<GambitBean> labelList = (List<GambitBean>) data.getSerializableExtra("myLabel");
                    if (labelList.size() < 1) {
                        selectedLabel.setVisibility(View.GONE);
                        labelRemind.setVisibility(View.VISIBLE);
                    } else {
                        selectedLabel.setVisibility(View.VISIBLE);
                        labelRemind.setVisibility(View.GONE);
                    }
                    selectedLabelList.clear();
                    selectedLabelList.addAll(labelList);
                    selectLabelAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Each picked file is checked with getMaxHight. At 3000 or more it is compressed
                // first and handleImage gets the compressed path from the callback; otherwise it
                // is handled as it is.
                ArrayList<String> listSelect = data.getStringArrayListExtra("select_result");
                for (int i = 0; i < listSelect.size(); i++) {
                    if (getMaxHight(listSelect.get(i)) >= 3000) {
                        compressImage3(listSelect.get(i), 3000, new PhotoBaseAct.ICompressImageListener() {
                            @Override
                            public void onCompressImage(String newPath) {
                                handleImage(newPath);
                            }
                        });
                    } else {
                        handleImage(listSelect.get(i));
                    }
                }
                // newPaths is rebuilt right after the loop; the publish click rebuilds it again,
                // so rows added later by a compression callback are still uploaded.
                gatherPath();
                svProgressHUD.dismiss(NewPostActivity.this);
                myLog("everyTim eCurrentLength-" + everyTimeCurrent);
                myLog("listSize-" + listSelect.size());
                myLog("mSelectSize-" + mSelectPath.size());
                // Logs the selected paths, one per line.
                StringBuilder sb = new StringBuilder();
                for (String path : mSelectPath) {
                    sb.append(path);
                    sb.append("\n");
                }
                Log.i("StringBuilder",sb.toString());
                break;
        }
    }

    private void handleImage(String newPath) {
        // Paths already in mSelectPath are skipped, so picking the same file twice adds it once.
        // Files up to 5 MB (5242880 bytes) are added while fewer than nine are selected; a larger
        // file or a full set only shows a toast.
        long length = getImageSize(newPath);
        if (mSelectPath.indexOf(newPath) != -1) {
            return;
        }
        Log.i("本地图片的大小", length + "");
        Log.i("上传图片的地址", newPath);
        if (length <= 5 * 1024 * 1024) {
            if (mSelectPath.size() < 9) {
                mSelectPath.add(newPath);
                creatItem(newPath);
            } else {
                Toast.makeText(NewPostActivity.this, "最多上传九张图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NewPostActivity.this, "图片过大", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 截取封面图
     *
     * @param tag
     * @param path
     */
    public void toClipCover(int tag, String path) {
        // The clip result comes back to onActivityResult under the given request code.
        Intent intent = new Intent(this, CoverClipActivity.class);
        intent.putExtra("imagePath", path);
        startActivityForResult(intent, tag);
    }

    public void dealWithGetPicResult(int requestCode, Intent data) {
        String path;
        long length;
        // With 1002, only tempUri is taken from the intent; this class calls the method only with
        // 1001, which takes the camera branch.
        if (requestCode == 1002) {
            Log.i("dealWithGetPicResult", data + "");
            if (data != null) {
                //data是选择图片后返回的intent
                tempUri = data.getData();
                getPathFromIntent(data);
            }
        } else {
            // The camera file at tempUri is compressed when getMaxHight reports 3000 or more. It
            // is then rejected with a toast if isBigMore holds; otherwise it is recorded in
            // mSelectPath and added as rows.
            path = tempUri.getPath(); // 拍照上传的文件路径

            if (getMaxHight(path) >= 3000) {
                path = compressImage2(path);
            }
            Log.i("压缩后图片路径", path + "");
            length = getImageSize(path);
            Log.i("压缩后图片大小", length + "");

            if (isBigMore(path)) {
                toast("图片过大");
            } else {
                mSelectPath.add(path);
                creatItem(path);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onReceive(int requestWhat, String requestCode, String requestMsg, Object requestData) {
        super.onReceive(requestWhat, requestCode, requestMsg, requestData);
        // The progress dialog is dismissed for every reply before the request is matched.
        svProgressHUD.dismiss(this);
        switch (requestWhat) {
            case 1017:
                svProgressHUD.dismiss(NewPostActivity.this);
                // A publish reply. On "00000000", the new thread id is read from the data, staying
                // an empty string if parsing fails, and is sent with the analytics event together
                // with the time since the screen opened.
                if ("00000000".equals(requestCode)) {
                    String tid = "";
                    try {
                        JSONObject jsonObject = new JSONObject(requestData.toString());
                        tid = jsonObject.getString("tid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initZhuGe(userId, tid, "发布", "发布", type, boardName,
                            "帖子标签", System.currentTimeMillis() - openTime + "",
                            getProvinceName(), getCityName(),
                            getHostIP(), "android", "webView", getLongitude(), getLatitude(),
                            "", "", System.currentTimeMillis() + "",
                            openTime + "", "");
                    toast(requestMsg);
                    // A post written from a draft removes that draft once it is published.
                    if (id != -1) {
                        ChannelManage.getManage(MyAppliction.getApp().getSQLHelper()).deleteId(id);
                    }
                    finish();
                } else {
                    // A rejected publish unlocks submit again. listaid and everyTimeCurrent are
                    // reset so the next attempt uploads every image again.
                    isComment = true;
                    listaid.clear();
                    everyTimeCurrent = 0;
                    toast(requestMsg);
                }
                break;
            case 1018:
                // Upload replies always go through InitAvatar, which either sends the next image,
                // publishes the post or unlocks the submit; "00000001" also asks the user to pick
                // the pictures again.
                InitAvatar(requestCode, requestMsg, requestData);
                if (requestCode.equals("00000001")) {
                    toast(requestMsg + "，请重新选择图片");
                }
                Log.i("local请求返回数据", "code-" + requestCode + "msg-" + requestMsg + "data-"
                        + requestData.toString());
                break;
            case 2001:
                // Label data for the grid.
                bindData(requestCode, requestMsg, requestData);

        }
    }

    /**
     * 获取标签
     *
     * @param requestCode
     * @param requestMsg
     * @param requestData
     */
    private void bindData(String requestCode, String requestMsg, Object requestData) {
        // The full label grid is replaced by the parsed list; a null parse leaves it empty.
        if ("00000000".equals(requestCode)) {
            List<GambitBean> list = GsonUtill.getListObjectFromJSON(requestData.toString(), new TypeToken<List<GambitBean>>() {
            });
            allLabelList.clear();
            if (list != null) {
                allLabelList.addAll(list);
            }
            allLabelAdapter.notifyDataSetChanged();
        } else {
            toast(requestMsg);
        }
    }


    @Override
    public void onFile(int requestWhat, Object message) {
        super.onFile(requestWhat, message);
        // This callback unlocks the submit, dismisses the dialog and shows the message.
        isComment = true;
        svProgressHUD.dismiss(NewPostActivity.this);
        toast(message.toString());
        Log.i("onFile-->", message.toString());
    }


    private void InitAvatar(String requestCode, String requestMsg, Object requestData) {
        // Each accepted reply yields one attachment id, taken from the first bean and wrapped as
        // "[align=center][attach]id[/attach][/align]" before being appended to listaid. The
        // counter then moves on: while it is below newPaths.size(), the next file is sent, and
        // when it reaches that size the post is released. With three images, the third accepted
        // reply triggers releaseInvitation.
        if ("00000000".equals(requestCode)) {
            List<UploadBean> uploadBeanList = GsonUtill
                    .getListObjectFromJSON(requestData.toString(),
                            new TypeToken<List<UploadBean>>() {
                            });
            if (uploadBeanList != null && uploadBeanList.size() > 0) {
                // This local id hides the draft id field, which stays unchanged.
                int id = uploadBeanList.get(0).getId();
                Log.i("图片id", "id=" + id);
                listaid.add("[align=center][attach]" + id
                        + "[/attach][/align]");
                Log.i("uploadBeanListSize", ""
                        + String.valueOf(uploadBeanList.size()));
                everyTimeCurrent++;
                if (everyTimeCurrent < newPaths.size()) {
                    svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
                    upLoadPhoto(everyTimeCurrent, token, secret);
                } else {
                    releaseInvitation(type, edit_title.getText().toString(),
                            getContent(listBody, listaid), "");

                }
            } else {
                // An accepted code with no upload data stops the chain and unlocks the submit.
                isComment = true;
                toast(requestMsg);
                svProgressHUD.dismiss(this);
            }
        } else if ("00100001".equals(requestCode)) {
            // This code sends the user to the login screen after unlocking the submit.
            isComment = true;
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else {
            // Any other code stops the chain and unlocks the submit.
            isComment = true;
            svProgressHUD.dismiss(this);
        }

    }


    private String feedReplace(String str) {
        // Inserts a carriage return before every line feed. The first pass counts line feeds to
        // size the array with one extra slot each, and num shifts later characters right: "a\nb"
        // has one line feed, so a four-character array receives "a\r\nb".
        char[] ch = str.toCharArray();
        int count = 0;
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] == '\n') {
                count++;
            }
        }
        char[] a = new char[ch.length + count * 1];
        int num = 0;
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] == '\n') {

                a[i + num] = '\r';
                a[i + num + 1] = '\n';
                num++;
            } else {
                a[i + num] = ch[i];
            }
        }
        return String.valueOf(a);
    }

    /**
     * 发帖信息
     *
     * @param type
     * @param title
     * @param test
     * @param coverImage
     */


    private void releaseInvitation(String type, String title, String test, String coverImage) {
        // Sends the post with the board id as fid, the category id as typeID, the title, the
        // content after feedReplace, the selected labels' tag ids as gambit[] and, when coverPath
        // is set, the cover file as coverimage. The reply arrives in onReceive under 1017.
        svProgressHUD.showWithStatus(this, "发表中...");
        test = feedReplace(test);
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", token);
        params.add("secret", secret);
        params.add("fid", boardId);
        params.add("act", "new");
        params.add("authorid", userId);
        params.add("typeID", type);
        params.add("title", title);
        params.add("content", test);//添加gambit
        List<String> list = new ArrayList<>();
        for (int i = 0; i < selectedLabelList.size(); i++) {
            list.add(selectedLabelList.get(i).getTagid());
        }
        params.add("gambit[]", list);
        Map<String, Object> fileMap = new HashMap<>();
        if (coverPath != null && !"".equals(coverPath)) {
            fileMap.put("coverimage", new File(coverPath));
        }

        Log.i("releaseInvitation", "test = " + test);

        netWorkUtill.uploadAricle(params, this, fileMap, 1017);
        Constants.log_i(LOG_TAG, "releaseInvitation", Constants.RELEASE_URL + params.getApandParams());

    }

    /**
     * 收集地址
     */
    private void gatherPath() {
        // Only image rows contribute, in list order, which keeps each uploaded file lined up with
        // the image row that getContent later fills with its attachment.
        newPaths.clear();
        for (int i = 0; i < listBody.size(); i++) {
            Body body = listBody.get(i);
            if (body.getTag() == 1) {
                newPaths.add(body.getImagePath());
            }
        }
    }

    private void upLoadPhoto(int current, String token, String secret) {
        svProgressHUD.showWithStatus(this, "发表中...");
        // An index outside newPaths sends nothing. Each call uploads one file; its reply comes
        // back under 1018, and InitAvatar decides what follows.
        if (current >= 0 && current < newPaths.size()) {
            GetParamsUtill params = new GetParamsUtill();
            params.add("token", token);
            params.add("secret", secret);
            Map<String, Object> fileMap = new HashMap<String, Object>();
            fileMap.put("uploadFile", new File(newPaths.get(current)));
            Log.i("图片y", current + "," + newPaths.get(current));
            netWorkUtill.uploadTx(params, this, fileMap, 1018);
        }

    }

    private void UpLoadPhotoOfCamara(String token, String secret, String path) {
        // Sends one file with the same request and reply code as upLoadPhoto, so its reply is also
        // handled by InitAvatar; the dialog is shown only if it is not already showing.
        if (!svProgressHUD.isShowing()) {
            svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        }
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", token);
        params.add("secret", secret);
        Map<String, Object> fileMap = new HashMap<String, Object>();
        fileMap.put("uploadFile", new File(path));
        netWorkUtill.uploadTx(params, this, fileMap, 1018);
    }

    /**
     * 删除图片
     *
     * @param token
     * @param secret
     * @param aid
     */
    private void deletePic(String token, String secret, String aid) {
        // Requests deletion of one attachment by aid, with reply code 1048.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", token);
        utill.add("secret", secret);
        utill.add("aid", aid);
        netWorkUtill.requestDeletePic(utill, this, 1048);
    }

    /**
     * 诸葛IO事件统计
     */
    public void initZhuGe(String user_id, String item_id, String behavior_name,
                          String behavior_content, String item_type, String item_section,
                          String item_tags, String item_vst_time, String behavior_province,
                          String behavior_town, String behavior_ip, String behavior_pot,
                          String behavior_explore, String user_loc_x, String user_loc_y,
                          String is_recommend_list, String recommend_rank, String update_time,
                          String create_time, String recommend_id) {

        // Builds the event properties and tracks them under behavior_name with the Zhuge SDK.
        // Several keys ignore their arguments: item_tags is empty, behavior_ip comes from
        // getHostIP, behavior_explore is "webView", recommend_rank is "-1" and update_time is the
        // current time. recommend_id is not added, and a JSONException is only printed.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("item_id", item_id);
            json.put("behavior_name", behavior_name);
            json.put("behavior_content", behavior_content);
            json.put("item_type", item_type);
            json.put("item_section", item_section);
            json.put("item_tags", "");
            json.put("item_vst_time", item_vst_time);
            json.put("behavior_province", behavior_province);
            json.put("behavior_town", behavior_town);
            json.put("behavior_ip", getHostIP());
            json.put("behavior_pot", behavior_pot);
            json.put("behavior_explore", "webView");
            json.put("user_loc_x", user_loc_x);
            json.put("user_loc_y", user_loc_y);
            json.put("is_recommend_list", is_recommend_list);
            json.put("recommend_rank", "-1");
            json.put("update_time", System.currentTimeMillis() + "");
            json.put("create_time", create_time);

            ZhugeSDK.getInstance().track(getApplicationContext(), behavior_name, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 填充草稿
     */
    private void initDraft(WasteBean wasteBean) {
        try {
            // The dropdown label gets the stored category name and type gets the stored id; id
            // records which draft row to delete after publishing.
            String type = wasteBean.getType();
            this.type = wasteBean.getTypeId();
            id = wasteBean.getId();
            post_drop.setText(type);
            edit_title.setText(wasteBean.getTitle());
            String content = wasteBean.getContent();
            boardId = wasteBean.getFid();
            boardName = wasteBean.getBoardName();

            // The cover bitmap is shown from the stored path.
            cover.setImageBitmap(BitmapFactory.decodeFile(wasteBean.getCoverImage()));
            // Paths are stored joined by commas, so any path containing a comma would split
            // wrongly when restored. An empty value means the draft has no pictures.
            String[] strPaths = wasteBean.getPaths().length() == 0 ? new String[0] : wasteBean.getPaths().split(",");
            // The restored paths seed mSelectPath, so later picks treat them as already selected.
            for (int i = 0; i < strPaths.length; i++) {
                mSelectPath.add(strPaths[i]);
            }
            if (content.length() > 0 && !content.equals("")) {//内容不为空时为老草稿，按图片路径逐张重建
                Body body1 = new Body();
                body1.setTag(2);
                body1.setEditString(content);
                listBody.add(body1);
                // For content "hello" and paths "a,b", the rows become text "hello", image a,
                // empty text, image b, empty text.
                for (int i = 0; i < mSelectPath.size(); i++) {
                    Body body2 = new Body();
                    body2.setTag(1);
                    body2.setImagePath(mSelectPath.get(i));
                    listBody.add(body2);
                    Body body3 = new Body();
                    body3.setTag(2);
                    body3.setEditString("");
                    listBody.add(body3);
                }
                myLog("老草稿");
                adapter.notifyDataSetChanged();
            } else {
                myLog("新草稿");
                // Drafts written by saveDraft store an empty content string, so they come here and
                // get their saved rows, cover path and labels back.
                listBody.addAll(wasteBean.getBodyList());
                if (null != wasteBean.getCoverImage()){
                    coverPath = wasteBean.getCoverImage();
                }
                if (wasteBean.getGambitList() != null) {
                    selectedLabel.setVisibility(View.VISIBLE);
                    labelRemind.setVisibility(View.GONE);
                    selectedLabelList.clear();
                    selectedLabelList.addAll(wasteBean.getGambitList());
                    selectLabelAdapter.notifyDataSetChanged();
                }
                System.out.println("wasteBean.getbodylist.get[0]="+wasteBean.getBodyList().get(0).getEditString());
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            myLog("" + e);
            toast("草稿已失效");
        }

    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Paths are joined with a comma after each one, and the trailing comma is cut off: ["/a",
        // "/b"] gives "/a,/b". No paths give an empty string, which initDraft reads back as no
        // pictures.
        StringBuffer sd = new StringBuffer();
        for (String strPath : mSelectPath) {
            sd.append(strPath);
            sd.append(",");
        }
        String strPaths = "";
        int last = sd.lastIndexOf(",");
        if (last > 0) {
            strPaths = sd.substring(0, last);
        }
        WasteBean wasteBean = new WasteBean();
        wasteBean.setUid(getUserInfo().getUid());
        wasteBean.setTitle(edit_title.getText().toString());
        // Content is always stored empty, so initDraft restores this draft from the body list
        // rather than from the older single-text layout.
        wasteBean.setContent("");//编辑框文字
        wasteBean.setType(post_drop.getText().toString());//板块名称
        wasteBean.setTypeId(type);//板块号
        wasteBean.setFid(boardId);//板块号
        wasteBean.setList(list);//板块的类型
        wasteBean.setPaths(strPaths);
        wasteBean.setBodyList(listBody);//发帖内容的集合
        wasteBean.setBoardName(boardName);//板块名字
        wasteBean.setCoverImage(coverPath);
        // Reads the first body row only for the log line.
        String s1 = listBody.get(0).getEditString();
        System.out.print("listbody.s1=" + s1);
        wasteBean.setSaveTime(System.currentTimeMillis());
        wasteBean.setGambitList(selectedLabelList);
        System.out.println("图片地址=" + strPaths);
        // The draft is written through ChannelManage; when the screen came from a draft,
        // buttonClick then deletes the old row.
        ChannelManage.getManage(MyAppliction.getApp().getSQLHelper()).saveUserChannel(wasteBean);

    }


}

/*
 * Shows a user profile in one of two modes picked by the "type" extra: "myInfo" for the signed-in
 * user and "friend" for the user whose id comes in the "uid" extra. Each onResume sends a request
 * through netWorkUtill with this activity as the callback: 1005 for the own profile, 1032 for a
 * friend. onReceive routes each reply by request code to bindData or bindFriendInfo. These fill
 * the views and refill the medal, label and article lists that the adapters hold by reference. The
 * title bar fades from transparent to white as the scroll passes the header image, whose height is
 * measured once after layout.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.ChatActivity;
import cn.evlenix.yuntumizhi.activity.JoyActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.activity.PersonInfoActivity;
import cn.evlenix.yuntumizhi.adapter.HisArticleAdapter;
import cn.evlenix.yuntumizhi.adapter.LabelAdapter;
import cn.evlenix.yuntumizhi.adapter.MedalAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.ArticleBean;
import cn.evlenix.yuntumizhi.bean.CarFriendMainBean;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.MedalBean;
import cn.evlenix.yuntumizhi.bean.PersonNewBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.CircleImageView;
import cn.evlenix.yuntumizhi.view.ObservableScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarFriendInfoActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener, MyAdapter.OnItemClickListener {
    private ImageView back_iv;
    private RelativeLayout title_layout;
    private TextView title;
    private ImageView right_iv;
    private ImageView bgImage;
    private ImageView sex;
    private ImageView constellation;
    private ImageView isVerify;
    private LinearLayout joyLayout;
    private CircleImageView avatar;
    private TextView name;
    private TextView address;
    private TextView signature;
    private TextView age;
    private TextView birthday;
    private TextView level;
    private TextView point;
    private TextView carFriendNum;
    private TextView articleNum;
    private TextView joy;
    private TextView experience;
    private TextView allExperience;
    private RecyclerView label;
    private RecyclerView medal;
    private RelativeLayout medalLayout;
    /**
     * Backing list shared with MedalAdapter and passed to MedalActivity; it is cleared and
     * refilled in place, never replaced, so the adapter keeps seeing the current data.
     */
    private List<MedalBean> medalList = new ArrayList<>();
    private MedalAdapter adapter;
    private LabelAdapter labelAdapter;
    /**
     * Height in pixels of the header background image. It is read once in onGlobalLayout and is
     * the scroll distance over which the title bar fades in.
     */
    private int imageHeight;
    private ObservableScrollView scroll;
    private ProgressBar progressbar;
    private String uid;
    private String image_path;
    private TextView sendMessage;
    private TextView addFriend;
    private LinearLayout bottomLayout;
    /**
     * Parsed friend profile. It is null until the first successful 1032 reply, and onClick and
     * addFriend depend on it for the target user's uid.
     */
    private CarFriendMainBean carFriendBean;
    private RecyclerView hisArticle;
    private HisArticleAdapter articleAdapter;
    private LinearLayout hisArticleLayout;
    private View line;
    private TextView xunz;
    /**
     * Mode from the launching intent. "myInfo" means the own profile and "friend" means another
     * user; any other value shows the friend layout but loads nothing in onResume.
     */
    private String type;
    /**
     * Shared by both avatar loads. The default avatar image shows when the URL is empty or the
     * download fails, and results go to the memory and disk caches.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .showImageForEmptyUri(R.mipmap.uesr_def)
            .showImageOnFail(R.mipmap.uesr_def)
            .build(); // 创建配置过得DisplayImageOption对象
    private List<ArticleBean> articleList = new ArrayList<>();
    /**
     * Action string sent as "type" to the add-friend request. bindFriendInfo sets it to "adduser"
     * or "del" from the friend status before the button gets a click listener.
     */
    private String addType = "add";
    /**
     * Own profile from the 1005 reply. It is set only in "myInfo" mode, so the points and JOY taps
     * stay inert until it arrives.
     */
    private PersonNewBean personNewBean;
    private List<GambitBean> labelList = new ArrayList<>();
    private int currentPage = 1;
    private ImageView verifyStatusIv;
    private ImageView mFansIv;
    private ImageView mCarOwnerIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_info);
        // Read before initView, because initView chooses the title, the edit icon and which
        // sections exist from type.
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        image_path = getIntent().getStringExtra("image_path");
        initView();
        initListeners();
    }

    /**
     * Reloads on every return to the foreground, not just on creation, so changes made in screens
     * opened from here (edit profile, friend actions) show when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("myInfo".equals(type)) {
            loadMyInfo();
        } else if ("friend".equals(type)) {
            // Always asks for the first page of 20; 1032 is the code onReceive maps to
            // bindFriendInfo.
            loadFriendInfo(1, 1032);
        }
    }

    /**
     * Builds a paged GET for another user's profile with the stored token and secret. The reply
     * comes back through onReceive under requestCode, so a caller that picks a new code also needs
     * a matching case there.
     */
    public void loadFriendInfo(int page, int requestCode) {
        // The progress HUD shown here is dismissed in onReceive for any request code.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("userid", uid);
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("pagesize", "20");
        params.add("page", page + "");
        netWorkUtill.getRequest(params, this, requestCode, Constants.CAR_FRIEND_URL);
        Constants.log_i(LOG_TAG, "initData", Constants.CAR_FRIEND_URL);
    }

    /**
     * Requests the signed-in user's profile. The server identifies the user from the token and
     * secret alone, and the reply arrives as code 1005 for bindData.
     */
    private void loadMyInfo() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        netWorkUtill.getRequest(params, this, 1005, Constants.USERINFO_URL);
    }

    /**
     * Binds every view and sets up the three lists. The article list and its adapter exist only
     * outside "myInfo" mode, and the bottom action bar, divider and article section are hidden in
     * own mode.
     */
    private void initView() {
        xunz = (TextView) findViewById(R.id.act_car_friend_info_xunz);
        title = (TextView) findViewById(R.id.act_car_friend_title);
        back_iv = (ImageView) findViewById(R.id.act_car_friend_title_back_iv);
        title_layout = (RelativeLayout) findViewById(R.id.act_car_friend_title_layout);
        right_iv = (ImageView) findViewById(R.id.act_car_friend_title_rightIv);
        if ("myInfo".equals(type)) {
            title.setText("个人信息");
            right_iv.setOnClickListener(this);
            right_iv.setVisibility(View.VISIBLE);
            right_iv.setImageResource(R.mipmap.edit);
            // In own mode the medal heading is relabelled; friend mode keeps the layout's own
            // text.
            xunz.setText("我的勋章");
        } else {
            title.setText("车友信息");
            right_iv.setVisibility(View.GONE);
        }
        back_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);

        bgImage = (ImageView) findViewById(R.id.act_car_friend_info_bgImage);
        address = (TextView) findViewById(R.id.act_car_friend_info_address);
        name = (TextView) findViewById(R.id.act_car_friend_info_name);
        signature = (TextView) findViewById(R.id.act_car_friend_info_signature);
        isVerify = (ImageView) findViewById(R.id.act_car_friend_info_isVerify);
        joyLayout = (LinearLayout) findViewById(R.id.act_car_friend_info_joyLayout);
        avatar = (CircleImageView) findViewById(R.id.act_car_friend_info_avatar);
        sex = (ImageView) findViewById(R.id.act_car_friend_info_sex);
        constellation = (ImageView) findViewById(R.id.act_car_friend_info_constellation);
        age = (TextView) findViewById(R.id.act_car_friend_info_age);
        birthday = (TextView) findViewById(R.id.act_car_friend_info_birthday);
        carFriendNum = (TextView) findViewById(R.id.act_car_friend_info_carFriend);
        articleNum = (TextView) findViewById(R.id.act_car_friend_info_articleNum);
        level = (TextView) findViewById(R.id.act_car_friend_info_level);
        point = (TextView) findViewById(R.id.act_car_friend_info_point);
        joy = (TextView) findViewById(R.id.act_car_friend_info_joy);
        verifyStatusIv = (ImageView) findViewById(R.id.verifyStatusIv);
        mFansIv = (ImageView) findViewById(R.id.mFansIv);
        mCarOwnerIv = (ImageView) findViewById(R.id.mCarOwnerIv);

        point.setOnClickListener(this);
        joy.setOnClickListener(this);
        allExperience = (TextView) findViewById(R.id.act_car_friend_info_allExperience);
        experience = (TextView) findViewById(R.id.act_car_friend_info_experience);
        progressbar = (ProgressBar) findViewById(R.id.act_car_friend_info_progressbar);
        label = (RecyclerView) findViewById(R.id.act_car_friend_info_label);
        medal = (RecyclerView) findViewById(R.id.act_car_friend_info_medal);
        hisArticle = (RecyclerView) findViewById(R.id.act_car_friend_info_hisArticle);
        medalLayout = (RelativeLayout) findViewById(R.id.act_car_friend_info_medalLayout);
        medalLayout.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.act_car_friend_info_bottomLayout);
        hisArticleLayout = (LinearLayout) findViewById(R.id.act_car_friend_info_hisArticleLayout);
        line = findViewById(R.id.act_car_friend_info_line);

        addFriend = (TextView) findViewById(R.id.act_car_friend_info_addFriend);
        sendMessage = (TextView) findViewById(R.id.act_car_friend_info_sendMessage);

        // Medals and labels use five-column grids over the shared lists, so bind methods only need
        // to refill the lists and notify.
        medal.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new MedalAdapter(medalList, this, "carFriendInfo");
        // Medal taps only send an analytics event, and only when viewing someone else; the event
        // content is the tapped medal's name taken from medalList at the clicked index.
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int todataIndex, RecyclerView.Adapter adapter) {
                if (!"myInfo".equals(type)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("content", medalList.get(todataIndex).getMedalname());
                    mJiceAPI.trackEventName("lt_cyxx_djxz", map);
                }
            }
        });
        medal.setAdapter(adapter);

        labelAdapter = new LabelAdapter(labelList, this, "carFriendInfo");
        label.setLayoutManager(new GridLayoutManager(this, 5));
        label.setAdapter(labelAdapter);

        sendMessage.setOnClickListener(this);
        // articleAdapter stays null in own mode. bindFriendInfo, which notifies it, only runs for
        // request 1032, which onResume sends only in "friend" mode.
        if ("myInfo".equals(type)) {
            bottomLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            hisArticleLayout.setVisibility(View.GONE);
        } else {
            hisArticle.setLayoutManager(new LinearLayoutManager(this));
            articleAdapter = new HisArticleAdapter(articleList, this);
            hisArticle.setAdapter(articleAdapter);
            // The activity itself handles article taps through onItemClick.
            articleAdapter.setOnItemClickListener(this);
        }

        scroll = (ObservableScrollView) findViewById(R.id.act_car_friend_info_scroll);
    }

    /**
     * bgImage has no height until the first layout pass. The listener waits for it, stores it, and
     * only then attaches the scroll listener, so onScrollChanged never runs with imageHeight
     * unset.
     */
    private void initListeners() {
        ViewTreeObserver vto = bgImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener is removed on the first layout callback, so later
                // layouts do not re-measure or re-register.
                title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = bgImage.getHeight();
                scroll.setScrollViewListener(CarFriendInfoActivity.this);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            title_layout.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
        } else if (y > 0 && y <= imageHeight) {
            // Example: with imageHeight 400 and y 100, scale is 0.25 and alpha is 63.75, which the
            // cast below truncates to 63.
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            // At half the image height (200 in the example) the text and back arrow switch from
            // white to dark, so they stay readable on the lightening bar.
            if (y > imageHeight / 2) {
                title.setTextColor(getResources().getColor(R.color.text_black));
                back_iv.setImageResource(R.mipmap.return_);
            } else {
                title.setTextColor(getResources().getColor(R.color.white));
                back_iv.setImageResource(R.mipmap.return_w);
            }
            title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            title_layout.setBackgroundColor(getResources().getColor(R.color.white));
            title.setTextColor(getResources().getColor(R.color.text_black));
            back_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.return_));
        }
    }

    @Override
    public void onReceive(int requestCode, String code, String message, Object obj) {
        super.onReceive(requestCode, code, message, obj);
        svProgressHUD.dismiss(this);
        switch (requestCode) {
            case 1032:
                bindFriendInfo(code, message, obj);
                break;
            case 2:
                bindArticle(code, message, obj);
                break;
            case 1005:
                bindData(code, message, obj);
                break;
            // 1021 is the add/delete-friend reply. Its message is shown, and the profile is
            // reloaded so the friend status and button reflect the change.
            case 1021:
                toast(message);
                loadFriendInfo(1, 1032);
                break;
            default:
                break;
        }
    }

    private void bindArticle(String code, String message, Object obj) {
        if ("00000000".equals(code)) {

        }
    }

    /**
     * Same paged profile query as loadFriendInfo, but keyed on the already loaded carFriendBean's
     * uid and sent through requestCarFriend. carFriendBean must be non-null before this is called.
     */
    public void loadData(int page, int requestCode) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("userid", carFriendBean.getUid());
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("pagesize", "20");
        params.add("page", page + "");
        netWorkUtill.requestCarFriend(params, this, requestCode);
        Constants.log_i(LOG_TAG, "initData", Constants.CAR_FRIEND_URL);
    }

    /**
     * Fills the page from a friend profile reply. Only code "00000000" is handled; any other code
     * leaves the views as they were.
     */
    private void bindFriendInfo(String code, String message, Object obj) {
        if ("00000000".equals(code)) {
            carFriendBean = GsonUtill.getObejctFromJSON(obj.toString(), CarFriendMainBean.class);
            name.setText(carFriendBean.getUserName());
            address.setText("所在地：" + carFriendBean.getUser_address());
            age.setText("年龄：" + carFriendBean.getUser_age());
            // The timestamp query makes the URL different on each load, so the image loader's
            // URL-keyed caches cannot serve an older avatar; the background uses its plain URL and
            // the loader's default options.
            ImageLoader.getInstance().displayImage(carFriendBean.getAvatar() + "?time=" + System.currentTimeMillis(), avatar, options);
            ImageLoader.getInstance().displayImage(carFriendBean.getUser_background_pic(), bgImage);
            signature.setText(carFriendBean.getUser_signature());
            // Each of 0, 1, -1 and -2 picks a verification icon and a badge background, with the
            // blue background only for 1; any other value leaves both as they were.
            int verify = carFriendBean.getVerify6();
            if (verify == 0) {
                isVerify.setImageResource(R.mipmap.verify_white_no);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
            } else if (verify == 1) {
                isVerify.setImageResource(R.mipmap.verified2);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_blue);
            } else if (verify == -1) {
                isVerify.setImageResource(R.mipmap.verify_white_failed);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
            } else if (verify == -2) {
                isVerify.setImageResource(R.mipmap.verify_white_ing);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
            }

            // The same JSON is parsed a second time as PersonNewBean only to read the two badge
            // flags. Any exception is swallowed, which leaves both badge icons in their previous
            // visibility.
            try {
                PersonNewBean badges = GsonUtill.getObejctFromJSON(obj.toString(), PersonNewBean.class);
                mCarOwnerIv.setVisibility(badges.isMCardOwner() ? View.VISIBLE : View.GONE);
                mFansIv.setVisibility(badges.isMFans() ? View.VISIBLE : View.GONE);
            }catch (Exception e) {}
            // Gender codes "0", "1" and "2" pick an icon; any other value keeps the current one.
            String str = carFriendBean.getGender();
            if ("0".equals(str)) {
                sex.setImageResource(R.mipmap.sex_secret);
            } else if ("1".equals(str)) {
                sex.setImageResource(R.mipmap.sex_male);
            } else if ("2".equals(str)) {
                sex.setImageResource(R.mipmap.sex_female);
            }
            String cons = carFriendBean.getUser_constellation();
            // "1" to "12" select the twelve zodiac icons in order starting from Capricorn; any
            // other string falls back to the same icon as "1".
            switch (cons) {
                case "1":
                    constellation.setImageResource(R.mipmap.xz_capricornus);
                    break;
                case "2":
                    constellation.setImageResource(R.mipmap.xz_aquarius);
                    break;
                case "3":
                    constellation.setImageResource(R.mipmap.xz_pisces);
                    break;
                case "4":
                    constellation.setImageResource(R.mipmap.xz_aries);
                    break;
                case "5":
                    constellation.setImageResource(R.mipmap.xz_taurus);
                    break;
                case "6":
                    constellation.setImageResource(R.mipmap.xz_gemini);
                    break;
                case "7":
                    constellation.setImageResource(R.mipmap.xz_cancer);
                    break;
                case "8":
                    constellation.setImageResource(R.mipmap.xz_leo);
                    break;
                case "9":
                    constellation.setImageResource(R.mipmap.xz_virgo);
                    break;
                case "10":
                    constellation.setImageResource(R.mipmap.xz_libra);
                    break;
                case "11":
                    constellation.setImageResource(R.mipmap.xz_scorpio);
                    break;
                case "12":
                    constellation.setImageResource(R.mipmap.xz_sagittarius);
                    break;
                default:
                    constellation.setImageResource(R.mipmap.xz_capricornus);
                    break;
            }
            point.setText("积分：" + carFriendBean.getUser_credits());
            joy.setText("JOY币：" + carFriendBean.getUser_joy());
            level.setText(carFriendBean.getUser_level());
            experience.setText(carFriendBean.getUser_level_score());
            allExperience.setText("/" + carFriendBean.getLevel_score());
            // Both level scores arrive as strings and are parsed as decimal integers. Example: a
            // level score of "500" and a user score of "120" give a bar 120/500 full and the text
            // "120" next to "/500".
            progressbar.setMax(Integer.parseInt(carFriendBean.getLevel_score()));
            progressbar.setProgress(Integer.parseInt(carFriendBean.getUser_level_score()));
            articleNum.setText("文章：" + carFriendBean.getUser_posts());
            carFriendNum.setText("车友：" + carFriendBean.getUser_friends());
            birthday.setText("生日：" + carFriendBean.getUser_birthday());
            // Each list is cleared before adding so a reload replaces the contents instead of
            // appending duplicates.
            medalList.clear();
            medalList.addAll(carFriendBean.getUser_medal_list());
            labelList.clear();
            labelList.addAll(carFriendBean.getUser_tag_list());
            labelAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            articleList.clear();
            articleList.addAll(carFriendBean.getUser_topic_list());
            articleAdapter.notifyDataSetChanged();

            // Status 1 offers adding with action "adduser", 2 disables the button while a request
            // is pending review, and 3 offers deletion with action "del". Any other value leaves
            // the button text and listener unchanged.
            int firendstatus = carFriendBean.getFirendstatus();
            if (firendstatus == 1) {
                addFriend.setText("＋好友");
                addType = "adduser";
                addFriend.setTextColor(getResources().getColor(R.color.bg_blue));
                addFriend.setOnClickListener(this);
            } else if (firendstatus == 2) {
                addFriend.setText("正在审核");
                addFriend.setTextColor(getResources().getColor(R.color.text_black));
                addFriend.setClickable(false);
            } else if (firendstatus == 3) {
                addFriend.setText("删除好友");
                addFriend.setTextColor(getResources().getColor(R.color.red2));
                addType = "del";
                addFriend.setOnClickListener(this);
            }
        }
    }

    /**
     * Fills the page from the own-profile reply. On success it also caches the profile via
     * saveUser. Code "00100001" shows the reset hint and opens the login screen without finishing
     * this one, and other codes are ignored.
     */
    private void bindData(String code, String message, Object obj) {
        if ("00000000".equals(code)) {
            personNewBean = GsonUtill.getObejctFromJSON(obj.toString(), PersonNewBean.class);
            name.setText(personNewBean.getUserName());
            saveUser(personNewBean);
            address.setText("所在地：" + personNewBean.getUser_address());
            age.setText("年龄：" + personNewBean.getUser_age());
            String cons = personNewBean.getUser_constellation();
            switch (cons) {
                case "1":
                    constellation.setImageResource(R.mipmap.xz_capricornus);
                    break;
                case "2":
                    constellation.setImageResource(R.mipmap.xz_aquarius);
                    break;
                case "3":
                    constellation.setImageResource(R.mipmap.xz_pisces);
                    break;
                case "4":
                    constellation.setImageResource(R.mipmap.xz_aries);
                    break;
                case "5":
                    constellation.setImageResource(R.mipmap.xz_taurus);
                    break;
                case "6":
                    constellation.setImageResource(R.mipmap.xz_gemini);
                    break;
                case "7":
                    constellation.setImageResource(R.mipmap.xz_cancer);
                    break;
                case "8":
                    constellation.setImageResource(R.mipmap.xz_leo);
                    break;
                case "9":
                    constellation.setImageResource(R.mipmap.xz_virgo);
                    break;
                case "10":
                    constellation.setImageResource(R.mipmap.xz_libra);
                    break;
                case "11":
                    constellation.setImageResource(R.mipmap.xz_scorpio);
                    break;
                case "12":
                    constellation.setImageResource(R.mipmap.xz_sagittarius);
                    break;
                default:
                    constellation.setImageResource(R.mipmap.xz_capricornus);
                    break;
            }
            ImageLoader.getInstance().displayImage(personNewBean.getAvatar() + "?time=" + System.currentTimeMillis(), avatar, options);
            ImageLoader.getInstance().displayImage(personNewBean.getUser_background_pic(), bgImage);
            signature.setText(personNewBean.getUser_signature());
            int verify = personNewBean.getVerify6();
            if (verify == 0) {
                isVerify.setImageResource(R.mipmap.verify_white_no);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
            } else if (verify == 1) {
                isVerify.setImageResource(R.mipmap.verified2);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_blue);
            } else if (verify == -1) {
                isVerify.setImageResource(R.mipmap.verify_white_failed);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
            } else if (verify == -2) {
                isVerify.setImageResource(R.mipmap.verify_white_ing);
                verifyStatusIv.setBackgroundResource(R.drawable.bg_round_gray);
            }

            // Own mode reads the badge flags directly from personNewBean, unlike friend mode,
            // which parses them separately.
            mFansIv.setVisibility(personNewBean.isMFans() ? View.VISIBLE : View.GONE);
            mCarOwnerIv.setVisibility(personNewBean.isMCardOwner() ? View.VISIBLE : View.GONE);

            String str = personNewBean.getGender();
            if ("0".equals(str)) {
                sex.setImageResource(R.mipmap.sex_secret);
            } else if ("1".equals(str)) {
                sex.setImageResource(R.mipmap.sex_male);
            } else if ("2".equals(str)) {
                sex.setImageResource(R.mipmap.sex_female);
            }
            point.setText("积分：" + personNewBean.getUser_credits());
            joy.setText("JOY币：" + personNewBean.getUser_joy());
            level.setText(personNewBean.getUser_level());
            experience.setText(personNewBean.getUser_level_score());
            allExperience.setText("/" + personNewBean.getLevel_score());
            progressbar.setMax(Integer.parseInt(personNewBean.getLevel_score()));
            progressbar.setProgress(Integer.parseInt(personNewBean.getUser_level_score()));
            articleNum.setText("文章：" + personNewBean.getUser_posts());
            carFriendNum.setText("车友：" + personNewBean.getUser_friends());
            birthday.setText("生日：" + personNewBean.getUser_birthday());
            labelList.clear();
            labelList.addAll(personNewBean.getUser_tag_list());
            labelAdapter.notifyDataSetChanged();
            medalList.clear();
            medalList.addAll(personNewBean.getUser_medal_list());
            adapter.notifyDataSetChanged();
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUser(PersonNewBean bean) {
        // Copies the profile fields into a fresh UserBean. The token, secret and validation flag
        // are taken from the stored user info, so saving the refreshed profile keeps the
        // credentials later requests use.
        UserBean userBean = new UserBean();
        userBean.setWechatgroup(bean.getWechatgroup());
        userBean.setIsbindphone(String.valueOf(bean.getIsbindphone()));
        userBean.setAvatar(bean.getAvatar());
        userBean.setGrouptitle(bean.getGrouptitle());
        userBean.setJoy(String.valueOf(bean.getJoy()));
        userBean.setMileage(String.valueOf(bean.getMileage()));
        userBean.setUid(bean.getUid());
        userBean.setUserName(bean.getUserName());
        userBean.setVerify6(bean.getVerify6());
        userBean.setNuId(bean.getNuId());
        userBean.setToken(getUserInfo().getToken());
        userBean.setSecret(getUserInfo().getSecret());
        userBean.setIsValidation(getUserInfo().getIsValidation());
        userBean.setM_verify(bean.getM_verify());
        userBean.setMfans_verify(bean.getMfans_verify());
        saveUserInfo(userBean);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.act_car_friend_info_medalLayout:
                // MedalActivity always opens. The medal list is attached in own mode, while friend
                // mode attaches it together with the friend's uid only once carFriendBean exists;
                // otherwise the intent carries no extras.
                intent.setClass(this, MedalActivity.class);
                if ("myInfo".equals(type) && medalList != null) {
                    mJiceAPI.trackEventName("grxx_wdxz");
                    intent.putExtra("medal_list", (Serializable) medalList);
                } else if ("friend".equals(type) && medalList != null && carFriendBean != null) {
                    mJiceAPI.trackEventName("lt_cyxx_tdxz");
                    intent.putExtra("medal_list", (Serializable) medalList);
                    intent.putExtra("user_id", carFriendBean.getUid());
                }
                startActivity(intent);
                break;
            case R.id.act_car_friend_title_back_iv:
                finish();
                break;
            // The right icon is only visible in own mode, where it opens the profile editor.
            case R.id.act_car_friend_title_rightIv:
                mJiceAPI.trackEventName("grxx_sz");
                intent.setClass(this, PersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.act_car_friend_info_sendMessage:
                mJiceAPI.trackEventName("lt_cyxx_dbfsx");
                if (carFriendBean != null) {
                    intent.setClass(this, ChatActivity.class);
                    intent.putExtra("touid", carFriendBean.getUid());
                    startActivity(intent);
                }
                break;
            case R.id.act_car_friend_info_addFriend:
                mJiceAPI.trackEventName("lt_cyxx_dbjhy");
                if (carFriendBean != null) {
                    // The empty note and group "0" are fixed for this screen; addType carries the
                    // action chosen from the last friend status.
                    addFriend("", "0", addType, 1021);
                }
                break;
            case R.id.act_car_friend_info_point:
                mJiceAPI.trackEventName("grxx_jf");
                // Points and JOY both open the same screen, and only on one's own page.
                // personNewBean is set only by the own-info response, so a tap before it arrives
                // does nothing.
                if ("myInfo".equals(type) && personNewBean != null) {
                    intent.setClass(this, JoyActivity.class);
                    intent.putExtra("mileage", personNewBean.getUser_credits() + "");
                    intent.putExtra("joy", personNewBean.getUser_joy() + "");
                    startActivity(intent);
                }
                break;
            case R.id.act_car_friend_info_joy:
                mJiceAPI.trackEventName("grxx_joyb");
                if ("myInfo".equals(type) && personNewBean != null) {
                    intent.setClass(this, JoyActivity.class);
                    intent.putExtra("mileage", personNewBean.getUser_credits() + "");
                    intent.putExtra("joy", personNewBean.getUser_joy() + "");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a friend action from the signed-in user (uid, fname) to the displayed user (fuid).
     * Inside this method type is the action parameter, not the activity's mode field.
     * carFriendBean must be loaded, and the reply arrives in onReceive under requestCode (1021
     * here).
     */
    public void addFriend(String req, String gid, String type, int requestCode) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("type", type);
        params.add("uid", getUserInfo().getUid());
        params.add("fuid", carFriendBean.getUid());
        params.add("fname", getUserInfo().getUserName());
        params.add("note", req);
        params.add("gid", gid);
        netWorkUtill.requestAddFriend(params, this, requestCode);
        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }

    @Override
    public void onItemClick(View view, int postion, RecyclerView.Adapter adapter) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", articleList.get(postion).getLuntanname());
        map.put("content", articleList.get(postion).getSubject());
        mJiceAPI.trackEventName("lt_cyxx_tdwz", map);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("type", articleList.get(postion).getLuntanname());
        map1.put("content", String.valueOf(articleList.get(postion).getViews()));
        mJiceAPI.trackEventName("lt_cyxx_tdwzydl", map1);
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("type", articleList.get(postion).getLuntanname());
        map2.put("content", String.valueOf(articleList.get(postion).getReplies()));
        mJiceAPI.trackEventName("lt_cyxx_tdwzpl", map2);

        Intent intent = new Intent(this, NewestInfoActivity.class);
        intent.putExtra("topicId", articleList.get(postion).getTid() + "");
        startActivity(intent);
    }
}

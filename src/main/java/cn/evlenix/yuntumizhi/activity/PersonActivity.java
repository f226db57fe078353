package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.PersonAdapter;
import cn.evlenix.yuntumizhi.bean.PersonBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.CircleImageView;
import cn.evlenix.yuntumizhi.view.RecyclerViewHeader;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 个人中心
 */
public class PersonActivity extends BaseActivity {

    /**
     * Labels for the grid cells, in the same order as the positions in the click switch (0 =
     * notice … 8 = settings). bindData overwrites index 5 with the current verification status, so
     * that label is only settled after the user info has loaded.
     */
    private int[] content = {
            R.string.person_alert,
            R.string.person_info_,
            R.string.person_invitation,
            R.string.person_collect,
            R.string.person_friend,
            R.string.person_verfiy,
            R.string.person_wx,
            R.string.person_draft,
            R.string.person_set
    };

    private TextView person_name;
    private TextView person_scale;
    private TextView person_mileage;
    private TextView person_joy_tv;
    private TextView act_home_pager_new_info;
    private CircleImageView person_photo;
    private TextView other_title;
    private LinearLayout person_joy;
    private Button loginBtn;
    //私有成员变量
    private PersonAdapter adapter;
    private RecyclerView recyclerView;
    private Button registerBtn;
    /**
     * Set to 0 when verification may be started (not yet verified, or failed) and to -1 otherwise.
     * Cell 5 opens VerifyActivity only when this is 0.
     */
    private int isClick = -1; //车队认证点击状态
    /**
     * Holds the verify6 value from the last user-info response. It stays -1 until that response
     * arrives, and is also passed to JoinWeixinActivity.
     */
    private int vertify = -1;
    private PersonBean personBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_list);
        initView();
        initImageLoader();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isReStart is set before most navigations, so the user info and the message count are
        // fetched again on the way back. The settings entry clears it, so returning from settings
        // skips the reload.
        if (isReStart) {
            loadData();
            // 1027 is the request type that onReceive routes to bindNewInfo.
            loadData(1027);
            isReStart = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void initView() {
        ImageView title_right = (ImageView) findViewById(R.id.other_title_right);
        other_title = (TextView) findViewById(R.id.tv_other_title);
        other_title.setText(getResources().getString(R.string.person_info));
        title_right.setVisibility(View.VISIBLE);
        title_right.setImageResource(R.mipmap.person_email);

        RecyclerViewHeader header = RecyclerViewHeader.fromXml(this, R.layout.fragment_person);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_person_rv);
        registerBtn = (Button) header.findViewById(R.id.frgment_person_register_btn);
        act_home_pager_new_info = (TextView) findViewById(R.id.act_home_pager_new_info);

        recyclerView.setHasFixedSize(true);
        // Three columns. The header is attached below so that it sits above the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PersonAdapter(this, content);
        recyclerView.setAdapter(adapter);

        person_joy = (LinearLayout) header.findViewById(R.id.fragment_person_joy);
        person_photo = (CircleImageView) header.findViewById(R.id.fragment_person_photo);//头像
        person_name = (TextView) header.findViewById(R.id.fragment_person_name);//用户名
        person_scale = (TextView) header.findViewById(R.id.fragment_person_scale);//公里等级
        person_mileage = (TextView) header.findViewById(R.id.fragment_person_mileage);//里程
        person_joy_tv = (TextView) header.findViewById(R.id.fragment_person_joy_tv);//快乐值
        person_joy.setOnClickListener(this);
        title_right.setOnClickListener(this);

        header.attachTo(recyclerView);

        registerBtn.setOnClickListener(this);

        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                Intent intent = new Intent();
                isReStart = true;
                switch (position) {
                    case 0:
                        intent.setClass(PersonActivity.this, NoticeActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(PersonActivity.this, PersonInfoActivity.class);//进入到个人信息
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(PersonActivity.this, MyInvitationActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(PersonActivity.this, CollectActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(PersonActivity.this, NewCarFriendActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        // Cells 5 and 6 do nothing until the user-info response has set
                        // personBean.
                        if (personBean != null) {
                            if (isClick == 0) {
                                intent.setClass(PersonActivity.this, VerifyActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 6:
                        if (personBean != null) {
                            intent.setClass(PersonActivity.this, JoinWeixinActivity.class);
                            intent.putExtra("vertify", vertify);
                            intent.putExtra("wechatgroup", personBean.getWechatgroup());
                            startActivity(intent);
                        }
                        break;
                    case 7:
                        intent.setClass(PersonActivity.this, DraftsActivity.class);//进入到草稿箱
                        startActivity(intent);
                        break;
                    case 8:
                        // Clears the flag that was set just above, so only settings skips the
                        // reload when this screen resumes.
                        isReStart = false;
                        intent.setClass(PersonActivity.this, SetActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        });

    }


    public void loadData() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        // Sets the log tag for this screen before logging the request.
        LOG_TAG = "PersonActivity";
        GetParamsUtill util = new GetParamsUtill();
        util.add("token", getUserInfo().getToken());
        util.add("secret", getUserInfo().getSecret());
        netWorkUtill.getRequest(util, this, 1005, Constants.USERINFO_URL);

        Constants.log_i(LOG_TAG, "initData", Constants.USERINFO_URL + util.getApandParams());
    }

    /**
     * 获取消息提醒
     */
    private void loadData(int type) {
        // Guests skip the message-count request, so the badge keeps its last state.
        if (!Constants.is_user) {
            return;
        }
        GetParamsUtill util = new GetParamsUtill();
        util.add("token", getUserInfo().getToken());
        util.add("secret", getUserInfo().getSecret());
        netWorkUtill.requestNotice(util, this, type);

        Constants.log_i(LOG_TAG, "消息提醒", Constants.MESSAGE_NOTICE_URL + util.getApandParams());
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // No default branch: an unmatched view id still starts the intent, which then has no
        // target class.
        isReStart = true;
        switch (view.getId()) {
            case R.id.fragment_person_joy:
                intent.setClass(this, JoyActivity.class);
                intent.putExtra("mileage", person_mileage.getText().toString());
                intent.putExtra("joy", person_joy_tv.getText().toString());
                break;
            case R.id.frgment_person_register_btn:
                intent.setClass(this, RegisterActivity.class);
                break;
            case R.id.other_title_right:
                if (Constants.is_user) intent.setClass(this, NewMesActivity.class);
                else intent.setClass(this, LoginActivity.class);
                break;
        }
        startActivity(intent);
    }

    private void noticeInfo() {
        //右上角消息列表提示
        if (newCount > 0) {
            act_home_pager_new_info.setVisibility(View.VISIBLE);
        } else
            act_home_pager_new_info.setVisibility(View.GONE);
    }

    @Override
    public void onReceive(int requestType, String top, String msg, Object object) {
        super.onReceive(requestType, top, msg, object);
        // The HUD is dismissed on either response type, so the first reply closes it.
        svProgressHUD.dismiss(this);
        switch (requestType) {
            case 1005:
                bindData(top, msg, object);
                break;

            case 1027:
                bindNewInfo(top, msg, object);
                break;
        }
    }

    private void bindNewInfo(String top, String msg, Object object) {
        // An empty-string body is skipped and the badge is left as it was. A body that is not
        // valid JSON is logged and also ignored.
        if (!"".equals(object)) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                // A missing "count" reads as 0 and hides the badge.
                newCount = jsonObject.optInt("count", 0);
                if (newCount == 0)
                    act_home_pager_new_info.setVisibility(View.GONE);
                else if (newCount < 10) {
                    act_home_pager_new_info.setVisibility(View.VISIBLE);
                    // Single digits are padded with spaces, so 5 shows as " 5 ", to widen the
                    // badge. From 100 up it is capped, so 150 shows as "99+".
                    act_home_pager_new_info.setText(" " + newCount + " ");
                } else if (newCount < 100) {
                    act_home_pager_new_info.setVisibility(View.VISIBLE);
                    act_home_pager_new_info.setText(newCount + "");
                } else if (newCount >= 100) {
                    act_home_pager_new_info.setVisibility(View.VISIBLE);
                    act_home_pager_new_info.setText("99+");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindData(String top, String msg, Object object) {
        if ("00000000".equals(top)) {
            personBean = GsonUtill.getObejctFromJSON(object.toString(), PersonBean.class);
            person_name.setText(personBean.getUserName());
            person_mileage.setText(personBean.getExtcredits2() + "");
            person_joy_tv.setText(personBean.getExtcredits3() + "");
            vertify = personBean.getVerify6();
            if (vertify == 0) {//没有审核
                // Changing content[5] only affects the display after the notifyDataSetChanged call
                // below. Any verify6 value other than 0, 1, -1 or -2 leaves the previous label and
                // click state in place.
                content[5] = R.string.person_noverfiy;
                isClick = 0;
            } else if (vertify == 1) {//审核成功
                content[5] = R.string.person_isverfiy;
                isClick = -1;
            } else if (vertify == -1) {//审核失败
                content[5] = R.string.person_verfiyfailed;
                isClick = 0;
            } else if (vertify == -2) {//审核中
                content[5] = R.string.person_verfiying;
                isClick = -1;
            }
            adapter.notifyDataSetChanged();
            // The timestamp query parameter makes each URL unique, so the image loader's cache
            // cannot serve an old avatar after a change.
            ImageLoader.getInstance().displayImage(personBean.getAvatar() + "?time=" + System.currentTimeMillis(), person_photo, options);
        } else if ("00100001".equals(top)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onFile(int requestType, Object object) {
        super.onFile(requestType, object);
    }
}

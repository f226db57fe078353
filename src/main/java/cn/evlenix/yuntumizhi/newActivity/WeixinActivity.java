/*
 * Shows the form for applying to join a WeChat group and the status panels around it. onCreate
 * reads the "vertify" and "wechatgroup" extras, initView wires the views and fills the picker with
 * group names, and initData chooses between the editing form and a status panel. The user picks a
 * city in SelectCityAcitivty (request 100) and a group through the picker and its confirm button,
 * which fill province, cityName and groupId. Commit validates those fields with series and the
 * WeChat number, then bindData sends them as event 1052. onReceive handles the reply and stores
 * the returned user info and the "wechatgroup" JSON.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.SelectCityAcitivty;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WeChatGroup;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinActivity extends BaseActivity {

    /**
     * Defaults to -1 when the extra is absent; only the value 1 leads to the status-based panels
     * in initData, and any other value shows the verification prompt.
     */
    private int vertify;
    private TextView wxqun, city, finish, message, success, commit;
    private ImageView down, up, remind, qun_sure;
    /**
     * series, province and cityName start empty, so the equals("") checks in onClick fail until
     * they are filled. groupId stays null until the confirm button matches a group name.
     * applyfaildesc is a fixed prefix that failure reasons are appended to.
     */
    private String series = "", applyfaildesc = "您下列资料填写有误，请重新填写\n", province = "", cityName = "", groupId;
    private EditText carTypeEdit, wxNumberEdit;
    private WeChatGroup wechatgroup;
    private LinearLayout pickerLayout, qunLayout, cityLayout;
    private PickerView picker;
    /**
     * Copied once from wechatgroup in onCreate; initData handles the values 0, 1, -1 and -2.
     */
    private int applystatus;
    /**
     * Group names kept in the same order as wechatgroup.getGrouplist(), so a picker entry can be
     * matched back to its group.
     */
    private List<String> wxList = new ArrayList<>();
    private RelativeLayout backLayout, editorLayout;
    private PopupWindow wxNumberWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin);
        vertify = getIntent().getIntExtra("vertify", -1);
        wechatgroup = (WeChatGroup) getIntent().getSerializableExtra("wechatgroup");
        // getApplystatus is called on the extra directly, so the activity must be started with a
        // "wechatgroup" extra.
        applystatus = wechatgroup.getApplystatus();
        initTitle();
        // initView ends by calling initData, so every view is looked up before the panel
        // visibility is chosen.
        initView();
    }

    private void initView() {
        simple_title.setText("微信群");
        simple_title_right.setVisibility(View.GONE);
        carTypeEdit = (EditText) findViewById(R.id.act_wx_carType);
        wxNumberEdit = (EditText) findViewById(R.id.act_wx_wxNumber);
        cityLayout = (LinearLayout) findViewById(R.id.act_wx_cityLayout);
        qunLayout = (LinearLayout) findViewById(R.id.act_wx_qunLayout);
        remind = (ImageView) findViewById(R.id.act_wx_number_icon);
        wxqun = (TextView) findViewById(R.id.act_wx_qun);
        city = (TextView) findViewById(R.id.act_wx_city);
        backLayout = (RelativeLayout) findViewById(R.id.act_wx_backLayout);
        finish = (TextView) findViewById(R.id.act_wx_finish);
        message = (TextView) findViewById(R.id.act_wx_message);
        success = (TextView) findViewById(R.id.act_wx_success);
        editorLayout = (RelativeLayout) findViewById(R.id.act_wx_editorLayout);
        up = (ImageView) findViewById(R.id.act_wx_up);
        down = (ImageView) findViewById(R.id.act_wx_down);
        qun_sure = (ImageView) findViewById(R.id.act_wx_wxqun_sure);
        picker = (PickerView) findViewById(R.id.act_wx_picker);
        pickerLayout = (LinearLayout) findViewById(R.id.act_wx_pickerLayout);
        commit = (TextView) findViewById(R.id.act_wx_commit);
        // Clicks go to this activity's onClick. The finish button gets its listener later in
        // initData or showMessage, depending on the panel shown.
        commit.setOnClickListener(this);
        remind.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        qunLayout.setOnClickListener(this);
        qun_sure.setOnClickListener(this);
        // Cleared before refilling, so a repeated call does not duplicate the names.
        wxList.clear();
        for (int i = 0; i < wechatgroup.getGrouplist().size(); i++) {
            wxList.add(wechatgroup.getGrouplist().get(i).getGroup_name());
        }
        picker.setData(wxList);
        // Selecting a name only changes the displayed text; groupId is resolved from that text
        // when the confirm button is pressed.
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                wxqun.setText(text);
            }
        });
        initData();
    }

    private void initData() {
        if (vertify == 1) {
            // Status 0 shows only the editing form.
            if (applystatus == 0) {
                backLayout.setVisibility(View.GONE);
                editorLayout.setVisibility(View.VISIBLE);
            } else if (applystatus == 1) {
                backLayout.setVisibility(View.VISIBLE);
                editorLayout.setVisibility(View.GONE);
                success.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
                if (wechatgroup.getApplystatusdesc() != null && wechatgroup.getApplystatusdesc().size() != 0) {
                    success.setText("恭喜您已加入\n“" + wechatgroup.getApplystatusdesc().get(0) + "”微信群");
                }
                finish.setOnClickListener(this);
            } else if (applystatus == -1) {
                backLayout.setVisibility(View.VISIBLE);
                editorLayout.setVisibility(View.GONE);
                success.setVisibility(View.VISIBLE);
                success.setText("申请失败");
                message.setVisibility(View.VISIBLE);
                message.setGravity(Gravity.LEFT);
                if (wechatgroup.getApplystatusdesc() != null && wechatgroup.getApplystatusdesc().size() > 0) {
                    // Each reason gets a "*" prefix and a newline, except the last. For reasons
                    // ["A","B"] the text becomes the prefix followed by "*A\n*B".
                    for (int i = 0; i < wechatgroup.getApplystatusdesc().size(); i++) {
                        if (i == wechatgroup.getApplystatusdesc().size() - 1) {
                            applyfaildesc += "*" + wechatgroup.getApplystatusdesc().get(i);
                        } else {
                            applyfaildesc += "*" + wechatgroup.getApplystatusdesc().get(i) + "\n";
                        }
                    }
                }
                message.setText(applyfaildesc);
                // Here finish reopens the editing form instead of closing, so the user can
                // resubmit.
                finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//重新申请入群资料
                        backLayout.setVisibility(View.GONE);
                        editorLayout.setVisibility(View.VISIBLE);
                    }
                });
            } else if (applystatus == -2) {
                backLayout.setVisibility(View.VISIBLE);
                editorLayout.setVisibility(View.GONE);
                success.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                message.setGravity(Gravity.CENTER);
                success.setText("您已提交资料");
                message.setText("工作人员会在1~2个工作日内完成审核");
                finish.setOnClickListener(this);
            }
        } else {
            backLayout.setVisibility(View.VISIBLE);
            editorLayout.setVisibility(View.GONE);
            success.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            success.setText("提示");
            message.setText("您尚未完成实名认证，请先进行实名认证后再申请");
            finish.setOnClickListener(this);
        }
    }

    /**
     * Sends the token and secret from the stored user plus the six form values, and shows the
     * progress HUD. The reply arrives in onReceive under event ID 1052, where the HUD is
     * dismissed.
     */
    private void bindData(String wechatnumber) {
        UserBean bean = getUserInfo();
        svProgressHUD.showWithStatus(WeixinActivity.this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", bean.getToken());
        params.add("secret", bean.getSecret());
        params.add("wechatnumber", wechatnumber);
        params.add("province", province);
        params.add("city", cityName);
        params.add("series", series);
        params.add("wechatgroupid", groupId);
        netWorkUtill.requestJoinWX(params, this, 1052);
    }

    @Override
    public void onReceive(int eventID, String code, String msg, Object data) {
        super.onReceive(eventID, code, msg, data);
        svProgressHUD.dismiss(WeixinActivity.this);
        if (eventID == 1052) {
            if ("00000000".equals(code)) {
                showMessage(code, msg);
                try {
                    // The JSONObject is built first, so malformed data throws before saveUserInfo
                    // runs and nothing is stored. The same string is then mapped to a UserBean.
                    JSONObject json = new JSONObject(data.toString());
                    UserBean userBean = GsonUtill.getObejctFromJSON(data.toString(), UserBean.class);
                    saveUserInfo(userBean);
                    // optString gives an empty string when "wechatgroup" is missing, and that
                    // empty string is still saved.
                    String pushsettings = json.optString("wechatgroup");
                    sharePrefUitl.saveStringData("wechatgroup", pushsettings);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        }
    }

    @Override
    public void onFile(int eventID, Object data) {
        // The HUD is dismissed before delegating, so the loading indicator does not stay up on
        // this callback.
        svProgressHUD.dismiss(WeixinActivity.this);
        super.onFile(eventID, data);
    }

    /**
     * Hides the form and shows the result panel. The success code puts msg in the headline with
     * the review notice below it; any other code hides the headline and shows msg as the message.
     */
    private void showMessage(String code, String msg) {
        editorLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        if (code.equals("00000000")) {
            success.setVisibility(View.VISIBLE);
            success.setText(msg);
            message.setGravity(Gravity.CENTER);
            message.setText("工作人员会在1~2个工作日内完成审核");
        } else {
            success.setVisibility(View.GONE);
            message.setText(msg);
        }
        finish.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when opening SelectCityAcitivty from the city row.
        if (requestCode == 100) {
            if (data != null && !"".equals(data)) {
                // The name from "cityInfo" goes into province and the value from "provInfo" goes
                // into cityName. The displayed text joins them with two spaces.
                CityBean cityData = (CityBean) data.getSerializableExtra("cityInfo");
                DistrictBean district = (DistrictBean) data.getSerializableExtra("provInfo");
                Log.i("PersonInfoActivity", "城市" + cityData.getCityname() + "," + district.getV());
                this.province = cityData.getCityname();
                cityName = district.getV();
                city.setText(this.province + "  " + cityName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_wx_commit: {
                String wxNumber = wxNumberEdit.getText().toString();
                // series is stored in the field before validation because bindData reads the field
                // rather than a parameter.
                series = carTypeEdit.getText().toString();
                // The checks run in order (number, car type, city, group), and the first failure
                // toasts its prompt and stops the submission.
                if (wxNumber.equals("") || wxNumber == null) {
                    toast("微信号不能为空");
                } else if (series.equals("") || series == null) {
                    toast("请填写车型");
                } else if (province.equals("") || cityName.equals("")) {
                    toast("请选择城市");
                } else if (groupId == null) {
                    toast("请选择您想要加入的微信群");
                } else {
                    bindData(wxNumber);
                }
                break;
            }
            case R.id.act_wx_finish:
                finish();//返回
                break;
            case R.id.act_wx_cityLayout:
                Intent intent = new Intent(WeixinActivity.this, SelectCityAcitivty.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.act_wx_qunLayout:
                // The picker stays visible until the confirm button hides it.
                pickerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.act_wx_wxqun_sure:
                // The displayed name is matched against every group. If names repeat, the last
                // match's id wins. With no match, the previous groupId is kept.
                for (int i = 0; i < wechatgroup.getGrouplist().size(); i++) {
                    if (wxqun.getText().equals(wechatgroup.getGrouplist().get(i).getGroup_name())) {
                        groupId = wechatgroup.getGrouplist().get(i).getGroup_id();
                    }
                }
                pickerLayout.setVisibility(View.GONE);
                break;
            case R.id.act_wx_number_icon:
                showWxNumberWindow(remind);
                break;
        }
    }

    /**
     * A new popup is inflated on every call, at full width and wrap-content height, and is
     * focusable.
     */
    public void showWxNumberWindow(View view) {
        View contentView = LayoutInflater.from(WeixinActivity.this).inflate(R.layout.wx_pop_layout, null);
        wxNumberWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        wxNumberWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own handling; the listener only logs.
        wxNumberWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
            }
        });
        // The background drawable set together with setOutsideTouchable lets a tap outside the
        // popup dismiss it.
        wxNumberWindow.setBackgroundDrawable(new BitmapDrawable());
        wxNumberWindow.setOutsideTouchable(true);
        // The popup is anchored below the given view and shifted 100 pixels to the right.
        wxNumberWindow.showAsDropDown(view, 100, 0);
    }
}

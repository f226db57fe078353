/*
 * Shows the user's points and JOY balances, taken from the "mileage" and "joy" Intent extras, and
 * lets the user submit an amount to exchange. The button sends the typed amount as "credits" with
 * the user's token and secret through requestJoy. onReceive handles reply type 1026 by reading
 * both balances from the returned JSON and redrawing them. The underlined label opens a dialog
 * showing an image.
 */
package cn.evlenix.yuntumizhi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换joy
 */
public class JoyActivity extends BaseActivity {

    private TextView joy_mileage, joy_Joy, joy_mileage_tv;
    private EditText joy_ed;
    private Button joy_btn;
    /**
     * Kept as received strings; bindData appends the unit suffix, so an absent extra shows as
     * "null积分".
     */
    private String mileage, joy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_joy);
        setStatus();
        initTitle();
        initView();
    }

    private void initView() {
        mileage = getIntent().getStringExtra("mileage");
        joy = getIntent().getStringExtra("joy");
        simple_title.setText(getResources().getString(R.string.joy_title));
        simple_title_right.setVisibility(View.GONE);
        joy_mileage = (TextView) findViewById(R.id.act_joy_mileage);
        joy_Joy = (TextView) findViewById(R.id.act_joy_JOY);
        joy_mileage_tv = (TextView) findViewById(R.id.joy_mileage_tv);
        // setFlags replaces all of the paint's flags with the underline flag, so anti-aliasing is
        // switched back on afterwards.
        joy_mileage_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        joy_mileage_tv.getPaint().setAntiAlias(true);//抗锯齿
        joy_mileage_tv.getPaint().setAntiAlias(true);//抗锯齿

        joy_ed = (EditText) findViewById(R.id.act_joy_ed);
        joy_btn = (Button) findViewById(R.id.act_joy_btn);
        joy_btn.setOnClickListener(this);
        joy_mileage_tv.setOnClickListener(this);
        bindData();
    }

    private void showDiaLog() {
        // A new dialog is built on every click and not kept in a field; the image is scaled to
        // 90%.
        Dialog mDialog = new Dialog(this, R.style.NoTitle_Style);
        ImageView imageView = new ImageView(this);
        imageView.setScaleY(0.9f);
        imageView.setScaleX(0.9f);
        imageView.setBackgroundResource(R.mipmap.joy_mileage);
        mDialog.setContentView(imageView);
        mDialog.show();
    }


    /**
     * The raw field text is sent unchecked, so an empty entry goes out as an empty credits value.
     */
    public void loadData(String joy_mb) {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill paramsUtill = new GetParamsUtill();
        paramsUtill.add("credits", joy_mb);
        paramsUtill.add("token", getUserInfo().getToken());
        paramsUtill.add("secret", getUserInfo().getSecret());
        netWorkUtill.requestJoy(paramsUtill, this);
        // Logs the endpoint with the appended parameter string.
        Constants.log_i(LOG_TAG, "initData", Constants.JOY_URL + paramsUtill.getApandParams());
    }

    private void bindData() {
        joy_mileage.setText(mileage + "积分");
        joy_Joy.setText(joy + "JOY");
    }

    @Override
    public void onReceive(int reqType, String resultCode, String msg, Object obj) {
        super.onReceive(reqType, resultCode, msg, obj);
        svProgressHUD.dismiss(this);
        // Replies of any other type are ignored apart from dismissing the HUD.
        if (reqType == 1026) {
            // Parses obj.toString() as JSON and reads user_credits and user_joy. A parse failure
            // prints the trace and still falls through to the toast.
            if ("00000000".equals(resultCode)) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    mileage = jsonObject.getString("user_credits");
                    joy = jsonObject.getString("user_joy");
                    bindData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("00100001".equals(resultCode)) {
                toast(getResources().getString(
                        R.string.reset_hint));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // Runs after the success branch and for any other code, so the server message is
            // always shown.
            toast(msg);
        }
    }

    @Override
    public void onFile(int reqType, Object obj) {
        super.onFile(reqType, obj);
        svProgressHUD.dismiss(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_joy_btn:
                /*埋点*/
                mJiceAPI.trackEventName("joyb_duihuan");
                loadData(joy_ed.getText().toString());
                break;
            case R.id.joy_mileage_tv:
                showDiaLog();
                break;
        }
    }
}

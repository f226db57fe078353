/*
 * Form screen that collects a city, a frame number and a plate number, and submits them with the
 * stored user's token and secret as an add-car request. Tapping the city row opens
 * SelectCityAcitivty with request code 100, and onActivityResult fills provincecode and citycode
 * from its reply. Tapping commit calls loadData(1034), which validates the form and sends the
 * request. The reply comes back through onReceive under the same code 1034, and the screen
 * finishes on success. Tapping the underlined hint shows an image in a dialog.
 */
package cn.evlenix.yuntumizhi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;

public class AddAutoActvity extends BaseActivity{

    /**
     * The first field holds the frame number and the second, ending in an underscore, holds the
     * plate number, going by the prompts in loadData.
     */
    private EditText act_add_auto_car_num,act_add_auto_car_num_;
    private Button commit;
    private RelativeLayout add_auto_city;
    private TextView add_auto_city_tv, act_add_auto_hint;

    /**
     * Both codes stay null until a city is picked, and onActivityResult sets them together.
     */
    private String provincecode;
    private String citycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_auto);
        initTitle();
        initView();
    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
        simple_title.setText(getResources().getString(R.string.add_auto_title));
        commit = (Button) findViewById(R.id.act_add_auto_commit);
        add_auto_city = (RelativeLayout) findViewById(R.id.act_add_auto_city);
        act_add_auto_car_num = (EditText) findViewById(R.id.act_add_auto_car_num);
        act_add_auto_car_num_ = (EditText) findViewById(R.id.act_add_auto_car_num_);
        add_auto_city_tv = (TextView) findViewById(R.id.act_add_auto_city_tv);
        act_add_auto_hint = (TextView) findViewById(R.id.act_add_auto_hint);
        commit.setOnClickListener(this);
        act_add_auto_hint.setOnClickListener(this);
        add_auto_city.setOnClickListener(this);
        // setFlags replaces the whole flag set with underline only, so anti-aliasing is turned
        // back on afterwards with setAntiAlias.
        act_add_auto_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        act_add_auto_hint.getPaint().setAntiAlias(true);
        act_add_auto_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        act_add_auto_hint.getPaint().setAntiAlias(true);
    }

    /**
     * Only defers to BaseActivity, which dismisses the HUD and toasts the timeout text with the
     * request code appended (for example "…1034"), since 1034 is not one of its exempt codes.
     */
    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
    }

    /**
     * Checks the fields in order (city, then frame number, then plate number), toasts the first
     * one missing and stops. Whitespace-only input passes, because only the exact empty string is
     * rejected. The code is passed through as the request code, so onReceive must test the same
     * value.
     */
    public void loadData(int code) {
        String car_num = act_add_auto_car_num.getText().toString();
        // Only provincecode is checked, but citycode is assigned in the same onActivityResult
        // step, so a chosen city sets both.
        if (provincecode == null || "".equals(provincecode)) {
            toast("请选择城市");
            return;
        }
        if ("".equals(car_num)) {
            toast("请输入车架号");
            return;
        }
        String car_num2 = act_add_auto_car_num_.getText().toString();
        if ("".equals(car_num2)) {
            toast("请输入车牌号");
            return;
        }

        // The HUD stays up until onReceive or onFile dismisses it.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill utill = new GetParamsUtill();
        // getUserInfo reads the stored user again on each call, once for the token and once for
        // the secret.
        utill.add("token", getUserInfo().getToken());
        utill.add("secret", getUserInfo().getSecret());
        utill.add("chejia", car_num);
        utill.add("provincecode", provincecode);
        utill.add("chepai", car_num2);
        utill.add("citycode", citycode);


        netWorkUtill.requestAddCar(utill, this, code);
        Constants.log_i("AddAutoActvity", "initData", Constants.ADD_CAR_URL + utill.getApandParams());
    }

    /**
     * Each tap builds a new dialog holding the image scaled to 80 percent; it is not kept in a
     * field.
     */
    private void showDiaLog() {
        Dialog dialog = new Dialog(this, R.style.NoTitle_Style);
        ImageView iv = new ImageView(this);
        iv.setScaleY(0.8f);
        iv.setScaleX(0.8f);
        iv.setBackgroundResource(R.mipmap.chejiaben);
        dialog.setContentView(iv);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_add_auto_commit:
                // 1034 is the request code that onReceive matches against.
                loadData(1034);

                break;
            case R.id.act_add_auto_city:
                Intent intent = new Intent(this, SelectCityAcitivty.class);
                // Request code 100 here must match the check in onActivityResult.
                intent.putExtra("identification", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.act_add_auto_hint:
                showDiaLog();
                break;
        }
    }

    @Override
    public void onReceive(int requestCode, String code, String message, Object data) {
        super.onReceive(requestCode, code, message, data);
        svProgressHUD.dismiss(this);
        if (requestCode == 1034) {
            if ("00000000".equals(code)) {
                toast(message);
                finish();
            } else if ("00100001".equals(code)) {
                toast(getResources().getString(R.string.reset_hint));
                startActivity(new Intent(this, LoginActivity.class));
            } else toast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns without a result intent leaves the previous city unchanged.
        if (data == null) return;
        if (requestCode == 100) {
            CityBean cityInfo = (CityBean) data.getSerializableExtra("cityInfo");
            DistrictBean districtInfo = (DistrictBean) data.getSerializableExtra("provInfo");

            Log.i("onActivityResult", cityInfo.getCityname());
            citycode = cityInfo.getCitycode();
            // Province code comes from getK and the displayed district name from getV of the same
            // bean.
            provincecode = districtInfo.getK();
            add_auto_city_tv.setText(cityInfo.getCityname() + " " + districtInfo.getV());
        }
    }

}

/*
 * Runs the verification screen where a signed-in user fills in their real name, phone, ID number,
 * frame number, a note and two document photos, then submits them. onCreate requests the stored
 * record with request code 1044, and onReceive passes a successful reply to bindData, which fills
 * the text views and loads both images. Each text row opens EditActivity with a request code from
 * 0 to 4, and onActivityResult writes the returned text back into the matching view. def() copies
 * the name, phone and ID texts into shared fields before every request that uses them. picId
 * routes a camera or gallery result into the first or second photo slot.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.VerifyBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证中心
 */
public class VerifyActivity extends PhotoBaseAct {

    private RelativeLayout real_name, phone_num, identity_num, car_1, car_2, car_num, explain;
    private ImageView iv1, iv2;

    /**
     * Built by initImageLoader and later passed to ImageLoader in bindData, so it must exist
     * before the load reply arrives.
     */
    DisplayImageOptions options;
    private TextView real_name_tv, phone_num_tv, identity_num_tv, car_num_tv, explain_tv, act_verify_phone_v_btn, act_verify_des;
    private Button save;
    /**
     * Selects the photo slot for the next picture result: 0 fills iv1 and path_0, 1 fills iv2 and
     * path_1.
     */
    private int picId = 0;

    /**
     * An empty path means no local file was picked for that slot, and saveData then falls back to
     * the bitmaps already shown.
     */
    private String path_0 = "", path_1 = "";

    /**
     * Filled only by def(), with placeholder hint texts turned into empty strings, so each click
     * handler calls def() before reading these.
     */
    private String name, p_num, id_num;

    private EditText ed;

    /**
     * Images are cached in memory and on disc, and the default add-file picture is shown when the
     * URL is empty or loading fails.
     */
    @Override
    public void initImageLoader() {
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showImageForEmptyUri(R.mipmap.add_file_def)
                .showImageOnFail(R.mipmap.add_file_def).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_verify);
        initTitle();
        initView();
        initImageLoader();
        // Request code 1044 is the case that onReceive routes to bindData.
        loadData(1044);
    }

    /***
     * 初始化控件
     */
    private void initView() {
        simple_title.setText(getResources().getString(R.string.verify_title));
        simple_title_right.setText(getResources().getString(R.string.for_get_commit));
        real_name = (RelativeLayout) findViewById(R.id.act_verify_real_name);
        phone_num = (RelativeLayout) findViewById(R.id.act_verify_phone_num);
        car_num = (RelativeLayout) findViewById(R.id.act_verify_car_num);
        identity_num = (RelativeLayout) findViewById(R.id.act_verify_identity_num);
        car_1 = (RelativeLayout) findViewById(R.id.act_verify_car_1);
        car_2 = (RelativeLayout) findViewById(R.id.act_verify_car_2);
        explain = (RelativeLayout) findViewById(R.id.act_verify_explain);
        save = (Button) findViewById(R.id.act_verify_save);
        iv1 = (ImageView) findViewById(R.id.act_person_info_mileage_iv);
        iv2 = (ImageView) findViewById(R.id.act_person_info_joy_iv);
        real_name_tv = (TextView) findViewById(R.id.act_verify_real_name_tv);
        phone_num_tv = (TextView) findViewById(R.id.act_verify_phone_num_tv);
        car_num_tv = (TextView) findViewById(R.id.act_verify_car_num_tv);
        identity_num_tv = (TextView) findViewById(R.id.act_verify_identity_num_tv);
        explain_tv = (TextView) findViewById(R.id.act_verify_explain_tv);
        act_verify_phone_v_btn = (TextView) findViewById(R.id.act_verify_phone_v_btn);
        act_verify_des = (TextView) findViewById(R.id.act_verify_des);
        ed = (EditText) findViewById(R.id.act_verify_phone_v_ed);

        // Every row shares the activity's onClick, which tells them apart by view id.
        simple_title_right.setOnClickListener(this);
        real_name.setOnClickListener(this);
        phone_num.setOnClickListener(this);
        car_num.setOnClickListener(this);
        identity_num.setOnClickListener(this);
        act_verify_phone_v_btn.setOnClickListener(this);
        explain.setOnClickListener(this);

        // Only logs the typed length; the code check happens in saveData.
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("addTextChangedListener", "CharSequence" + charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both photo rows set picId before the chooser opens, because the picture result has no
        // other way to know its slot.
        car_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picId = 0;
                createPhoto();
            }
        });

        car_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picId = 1;
                createPhoto();
            }
        });

        // def() must run first so saveData sends the current name, phone and ID values, not stale
        // or null ones.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                def();
                saveData();
            }
        });

        // This listener replaces the activity-wide one set above, so taps on the code button reach
        // here and not onClick.
        act_verify_phone_v_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown starts and the button is disabled before the request goes out, so
                // repeated taps cannot send several codes.
                downTime();
                setTextState(false);
                def();
                sendVertify();
            }
        });
    }

    /**
     * 根据手机号的长度设置验证码按钮是否可用
     *
     * @param length
     */
    private void prepareState(int length) {
        // Only lengths above 10 enable the button: an 11-digit mobile number enables it, a
        // 10-character text does not.
        if (length > 10)
            setTextState(true);
        else
            setTextState(false);
    }

    /**
     * Both flags change together so a disabled button shows as disabled and also ignores taps.
     */
    private void setTextState(boolean isEnable) {
        act_verify_phone_v_btn.setEnabled(isEnable);
        act_verify_phone_v_btn.setClickable(isEnable);
    }

    /**
     * 页面销毁回收定时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls, which would otherwise write to the button after
        // the screen is gone.
        recycleTimer();
    }

    /**
     * Nulling the field after cancel makes a second call a no-op.
     */
    private void recycleTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private CountDownTimer countDownTimer;
    /**
     * Stays true from downTime until onFinish, so a second start request during the minute is
     * ignored.
     */
    boolean isRunTime = false;

    /**
     * 启动计时器
     */
    private void downTime() {
        // Returning early keeps the running timer; without this a new timer would be created
        // alongside the old one.
        if (isRunTime)
            return;
        isRunTime = true;
        // Sixty seconds in one-second ticks, so the label runs from about 59s down to 1s before
        // onFinish resets it.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, e.g. 45800 ms left shows as 45s.
                act_verify_phone_v_btn.setText("   " + millisUntilFinished / 1000 + "s  ");
            }

            @Override
            public void onFinish() {
                // Resets the label and flag and re-enables the button so a new code can be
                // requested.
                act_verify_phone_v_btn.setText("获取验证码");
                isRunTime = false;
                setTextState(true);
            }
        };
        countDownTimer.start();
    }

    private void createPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.bmw_icon);
        builder.setTitle("请选择");
        //    指定下拉列表的显示数据
        final CharSequence[] choiceNews = {getResources().getString(R.string.cameral), getResources().getString(R.string.photo)};
        //    设置一个下拉的列表选择项
        builder.setItems(choiceNews, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera (request 1001) and item 1 the gallery (request 1002);
                // onActivityResult sends both codes to dealWithGetPicResult.
                switch (which) {
                    case 0://	拍照
                        takePhoto(1001);
                        break;
                    case 1://	相册
                        getLocalPic(1002);
                        break;
                }
            }
        });
        builder.show();
    }

    private void saveData() {
        // An empty code stops the submit before the progress dialog is shown, so no dialog is left
        // open.
        if ("".equals(ed.getText().toString())) {
            toast("请输入验证码");
            return;
        }
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        LOG_TAG = "PersonActivity";
        GetParamsUtill params = new GetParamsUtill();
        // name, p_num and id_num come from def(), which every caller of saveData runs first.
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("realname", name);
        params.add("mobile", p_num);
        params.add("mobile_verify", ed.getText().toString());
        params.add("field1", car_num_tv.getText().toString());
        params.add("field9", id_num);

        params.add("field12", act_verify_des.getText().toString());

        Map<String, Object> mapFile = new HashMap<>();
        // Local files are sent only when both slots were picked on this screen; with one or none
        // picked, the else branch sends what both image views currently show.
        if (!"".equals(path_0) && !"".equals(path_1)) {
            mapFile.put("field10", new File(path_0));
            mapFile.put("field11", new File(path_1));
        } else {
            // The drawing cache turns each view's current image, whether loaded from the server or
            // the default picture, into a bitmap that can be streamed.
            iv1.setDrawingCacheEnabled(true);
            iv2.setDrawingCacheEnabled(true);
            Bitmap bitmap1 = iv1.getDrawingCache();
            Bitmap bitmap2 = iv2.getDrawingCache();
            // If either cache bitmap is null, mapFile stays empty and the request goes out with no
            // images.
            if (bitmap1 != null && bitmap2 != null) {
                InputStream inputStream = Bitmap2InputStream(iv1.getDrawingCache());
                InputStream inputStream2 = Bitmap2InputStream(iv2.getDrawingCache());
                iv1.setDrawingCacheEnabled(false);
                iv2.setDrawingCacheEnabled(false);
                mapFile.put("field10", inputStream);
                mapFile.put("field11", inputStream2);
            }
            System.out.println("bitmap1=" + bitmap1 + ",b2=" + bitmap2);
        }
        // The reply comes back through onReceive; none of its handled cases matches this upload.
        netWorkUtill.requestUserVerify(params, this, mapFile);
        Constants.log_i(LOG_TAG, "initData", Constants.USER_VERIFY_RUL);
    }

    /**
     * Sends p_num, so it needs def() to have run; the code button's handler calls it just before.
     */
    private void sendVertify() {
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        LOG_TAG = "PersonActivity";
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("type", "mobile");
        params.add("mobile", p_num);

        params.add("act", "verify");

        netWorkUtill.requestNicVertify(params, this);
        Constants.log_i(LOG_TAG, "initData", Constants.SEND_VERTIFY_URL);
    }

    /***
     * 载入数据
     */
    public void loadData(int code) {
        // Shows the progress dialog, which onReceive dismisses when any reply arrives.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        netWorkUtill.requestInitVertify(params, this, code);
        Constants.log_i(LOG_TAG, "initData", Constants.INIT_VERIFY_URL);
    }

    /**
     * The three compared strings are the layout's hint texts; mapping them to "" keeps hints from
     * being sent or edited as real values.
     */
    private void def() {
        name = real_name_tv.getText().toString();
        if ("与身份证或驾驶证保持一致".equals(name)) {
            name = "";
        }
        p_num = phone_num_tv.getText().toString();
        if ("进入验证".equals(p_num)) {
            p_num = "";
        }
        id_num = identity_num_tv.getText().toString();
        if ("与姓名保持一致".equals(id_num)) {
            id_num = "";
        }
    }

    /**
     * The Intent is built for every click, though the save branch never uses it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Refreshes the shared fields so the extras below carry the current values.
        def();
        // Each row sends its title, current text and an index, and uses the same number as its
        // request code; onActivityResult relies on that number to pick the target view.
        Intent i = new Intent(this, EditActivity.class);
        switch (v.getId()) {
            case R.id.act_simple_title_right://	保存
                saveData();
                break;
            case R.id.act_verify_real_name://	姓名
                i.putExtra("type", getResources().getString(R.string.person_info_name));
                i.putExtra("content", name);
                i.putExtra("index", 0);
                startActivityForResult(i, 0);
                break;
            case R.id.act_verify_phone_num://	手机
                i.putExtra("type", getResources().getString(R.string.verify_phone_num));
                i.putExtra("content", p_num);
                i.putExtra("index", 1);
                startActivityForResult(i, 1);
                break;
            case R.id.act_verify_car_num://	车架号
                i.putExtra("type", getResources().getString(R.string.verify_carframe_num));
                i.putExtra("content", car_num_tv.getText().toString());
                i.putExtra("index", 2);
                startActivityForResult(i, 2);
                break;
            case R.id.act_verify_identity_num://	身份证
                i.putExtra("type", getResources().getString(R.string.verify_id_num));
                i.putExtra("content", id_num);
                i.putExtra("index", 3);
                startActivityForResult(i, 3);
                break;
            case R.id.act_verify_explain://	证明材料说明
                i.putExtra("type", getResources().getString(R.string.verify_explain));
                i.putExtra("content", act_verify_des.getText().toString());
                i.putExtra("index", 4);
                startActivityForResult(i, 4);
                break;
        }
    }

    /**
     * Cases 0 to 4 mirror the request codes in onClick; unknown codes fall through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content;
        switch (requestCode) {
            case 0:// 姓名
                // A null Intent, as when the editor returns without a result, leaves the field
                // unchanged.
                if (data == null) {
                    return;
                }
                content = data.getStringExtra("content");
                real_name_tv.setText(content);
                break;
            case 1:// 手机
                if (data == null) {
                    return;
                }
                content = data.getStringExtra("content");
                phone_num_tv.setText(content);
                // Re-checks the code button after a new phone number, e.g. an 11-digit number
                // enables it.
                prepareState(content.length());
                break;
            case 2:// 车架号
                if (data == null) {
                    return;
                }
                content = data.getStringExtra("content");
                car_num_tv.setText(content);
                break;
            case 3:// 身份证
                if (data == null) {
                    return;
                }
                content = data.getStringExtra("content");
                identity_num_tv.setText(content);
                break;
            case 4:// 证明材料说明
                if (data == null) {
                    return;
                }
                content = data.getStringExtra("content");
                act_verify_des.setText(content);
                break;
            // Camera and gallery results are handled only on RESULT_OK, so a cancelled pick keeps
            // the earlier image and path.
            case 1001:
            case 1002:
                if (resultCode == RESULT_OK)
                    dealWithGetPicResult(requestCode, data);
                break;
        }
    }

    /**
     * Gets a file path from the result, decodes a scaled bitmap, and stores both in the slot
     * chosen by picId.
     */
    public void dealWithGetPicResult(int requestCode, Intent data) {
        String path = "";
        // A gallery result carries its URI in data; the camera branch reads the path from the
        // inherited tempUri instead.
        if (requestCode == 1002) {
            if (data != null) {
                tempUri = data.getData();
                Constants.log_i(LOG_TAG, "获得相册的图片", tempUri.getPath());
                path = getPathFromIntent(data);
                Log.i("ChatAcitivty", "path = " + path);
            }
        } else {
            path = tempUri.getPath();
            Log.i("ChatAcitivty", "path = " + tempUri.getPath());
        }

        // An empty path, as from a gallery result with null data, changes no slot.
        if (!path.equals("")) {
            //显示图片
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // A sample size of 2 decodes at half width and height, e.g. a 4000x3000 photo becomes
            // 2000x1500.
            opt.inSampleSize = 2;
            opt.inJustDecodeBounds = false;
            //按缩放比例解析图片
            Bitmap bit = BitmapFactory.decodeFile(path, opt);

            // Any picId other than 0 fills the second slot.
            if (picId == 0) {
                path_0 = path;
                iv1.setImageBitmap(bit);
            } else {
                path_1 = path;
                iv2.setImageBitmap(bit);
            }
        }
    }

    private void bindData(String status, String content, Object object) {
        // onReceive already checks this status, so this check repeats it.
        if (status.equals("00000000")) {
            VerifyBean vb = GsonUtill.getObejctFromJSON(object.toString(), VerifyBean.class);

            String temp = vb.getRealname();
            // Empty server values are skipped so the layout's hint text stays visible, which def()
            // later maps back to "".
            if (!"".equals(temp)) {
                real_name_tv.setText(temp);
            }
            temp = vb.getMobile();
            if (!"".equals(temp)) {
                phone_num_tv.setText(temp);
            }
            // Frame number and note are set even when empty, unlike the three fields above.
            car_num_tv.setText(vb.getField1());

            temp = vb.getField9();
            if (!"".equals(temp)) {
                identity_num_tv.setText(temp);
            }
            act_verify_des.setText(vb.getField12());
            // Enables the code button from the phone text, which may still be the hint if the
            // server had no number.
            prepareState(phone_num_tv.getText().toString().length());

            // Empty or failing URLs show the default picture set in initImageLoader.
            ImageLoader.getInstance().displayImage(vb.getField10(), iv1, options);
            ImageLoader.getInstance().displayImage(vb.getField11(), iv2, options);
        } else if ("00100001".equals(status)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Routes replies by request code; the progress dialog is closed first whatever the outcome.
     */
    @Override
    public void onReceive(int requestCode, String status, String content, Object object) {
        super.onReceive(requestCode, status, content, object);
        svProgressHUD.dismiss(this);
        switch (requestCode) {
            // Matches the code passed by onCreate to loadData.
            case 1044:// 获取用户认证中心信息
                if (status.equals("00000000")) {
                    bindData(status, content, object);
                } else if ("00100001".equals(status)) {
                    toast(getResources().getString(R.string.reset_hint));
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case 1029:// 验证码
                if (status.equals("00000000")) {
                    toast(content);
                } else if ("00100001".equals(status)) {
                    toast(getResources().getString(R.string.reset_hint));
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    toast(content);
                }
                break;
            // Replies with this code are accepted and ignored.
            case 1039:
                break;
        }
    }

    /**
     * Adds nothing to the inherited handling of file replies.
     */
    @Override
    public void onFile(int requestCode, Object object) {
        super.onFile(requestCode, object);
    }
}

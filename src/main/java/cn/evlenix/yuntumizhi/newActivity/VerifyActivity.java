/*
 * Collects real-name verification data (name, remarks, vehicle identification number, car series
 * and a driving-licence photo) and submits it as one upload. Name, remarks and VIN are edited in
 * VerifyEditorActivity, which is started for result with codes 1004, 1005 and 1008 and read back
 * in onActivityResult into the *Str fields. The series comes from an in-place picker, and the
 * photo comes from SelectPicWindow through takePhoto or getLocalPic. commitAudit sends everything,
 * and onReceive handles the reply for request code 1029.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.PhotoBaseAct;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.SelectPicWindow;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页
 */
public class VerifyActivity extends PhotoBaseAct implements SelectPicWindow.PopWindowListener
{
	private ImageView addImage;
	private TextView name;
	private TextView remarks;
	private TextView commit;
	private RelativeLayout name_layout;
	private RelativeLayout remarks_layout;
	private RelativeLayout carNum_layout;
	private RelativeLayout carType_layout;


	private TextView carNum;
	private TextView carType;
	/**
	 * Values returned by the editor screen; they start empty, so commitAudit sends empty strings
	 * for fields that were never edited.
	 */
	private String nameStr = "";
	private String remarksStr = "";
	private String carNumStr = "";


	/**
	 * A new window is created on every photo click, and buttonClick dismisses it after each
	 * choice.
	 */
	private SelectPicWindow selectPicWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		initTitle();
		initView();

	}
	private void initView(){
		simple_title_right.setVisibility(View.GONE);
		simple_title.setText("实名认证");
		addImage =(ImageView) findViewById(R.id.act_verify_addImage);
		name = (TextView) findViewById(R.id.act_verify_name);
		remarks = (TextView) findViewById(R.id.act_verify_remarks);
		commit = (TextView) findViewById(R.id.act_verify_commit);
		name_layout = (RelativeLayout)findViewById(R.id.act_verify_name_layout);
		remarks_layout = (RelativeLayout)findViewById(R.id.act_verify_remarks_layout);
		carNum_layout = (RelativeLayout)findViewById(R.id.act_verify_carNum_layout);
		carNum = (TextView) findViewById(R.id.act_verify_carNum);
		carType_layout = (RelativeLayout)findViewById(R.id.act_verify_carType_layout);
		carType = (TextView) findViewById(R.id.act_verify_carType);

		addImage.setOnClickListener(this);
		name_layout.setOnClickListener(this);
		remarks_layout.setOnClickListener(this);
		carNum_layout.setOnClickListener(this);
		carType_layout.setOnClickListener(this);
		commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent is built for every click, but only the three editor branches use it.
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.act_verify_addImage:
				//添加行驶证照片
				mJiceAPI.trackEventName("smrz_xszp");
				selectPicWindow = new SelectPicWindow(this);
				selectPicWindow.show();
				selectPicWindow.setPopWindowListener(this);
	            break;

			case R.id.act_verify_name_layout:
				mJiceAPI.trackEventName("smrz_xm");
				//编辑名字
				intent.setClass(VerifyActivity.this,VerifyEditorActivity.class);
				// The editor gets the field type and the current value to prefill; request code
				// 1004 must match the result code the editor sets and the case in
				// onActivityResult.
				intent.putExtra("type","name");
				intent.putExtra("text",nameStr);
				startActivityForResult(intent,1004);
				break;


			case R.id.act_verify_remarks_layout:
				mJiceAPI.trackEventName("smrz_bz");
				//编辑备注
				intent.setClass(VerifyActivity.this,VerifyEditorActivity.class);
				intent.putExtra("type","remarks");
				intent.putExtra("text",remarksStr);
				startActivityForResult(intent,1005);

				break;
			case R.id.act_verify_carNum_layout:
				mJiceAPI.trackEventName("smrz_cjh");
				//编辑车架号
				intent.setClass(VerifyActivity.this,VerifyEditorActivity.class);
				intent.putExtra("type","carNum");
				intent.putExtra("text",carNumStr);
				startActivityForResult(intent,1008);
				break;
			case R.id.act_verify_carType_layout:
				// The picker maps the chosen row straight back to this list, e.g. row 2 gives "BMW
				// 3 Series"; only the text view is updated, and commitAudit reads the series back
				// from it.
				final List carTypeList = new ArrayList();
				carTypeList.add("BMW 1 Series");
				carTypeList.add("BMW 2 Series");
				carTypeList.add("BMW 3 Series");
				carTypeList.add("BMW 4 Series");
				carTypeList.add("BMW 5 Series");
				carTypeList.add("BMW 6 Series");
				carTypeList.add("BMW 7 Series");
				carTypeList.add("BMW X Series");
				carTypeList.add("BMW Z Series");
				carTypeList.add("BMW M Series");
				carTypeList.add("BMW i Series");
				carTypeList.add("BMW PHEV Series");
				OptionsPickerView pvOptions = new OptionsPickerBuilder(VerifyActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							//返回的分别是三个级别的选中位置
							String tx = (String) carTypeList.get(options1);
							carType.setText(tx);
						}
					}).build();
				pvOptions.setPicker(carTypeList);
				pvOptions.show();
				break;

		    case R.id.act_verify_commit:
				mJiceAPI.trackEventName("smrz_tjsh");
				commitAudit();
				// The button is disabled after the request starts, to block repeated submissions;
				// it is re-enabled when onReceive gets request 1029, in onFile, or when the
				// activity resumes.
				commit.setClickable(false);
				break;
		}
	}

	@Override
	public void onReceive(int requestCode, String rspCode, String rspInfo, Object t) {
		super.onReceive(requestCode, rspCode, rspInfo, t);
		// The progress HUD shown by commitAudit is dismissed for every reply, whatever its request
		// code.
		svProgressHUD.dismiss(this);
		switch (requestCode){
			case 1029:
				commit.setClickable(true);
				// On success the reply is read twice: once as a UserBean stored via saveUserInfo,
				// and once as raw JSON for the integer user_verify, which is saved as a string
				// under "verify".
				if("00000000".equals(rspCode)){
					if (t!=null){
						try {
							JSONObject object = new JSONObject(t.toString());
							UserBean userBean =  GsonUtill.getObejctFromJSON(t.toString(),UserBean.class);
							saveUserInfo(userBean);
							int user_verify = object.getInt("user_verify");
							sharePrefUitl.saveStringData("verify", String.valueOf(user_verify));
						} catch (JSONException e) {
							// A parse failure only prints the trace; the screen still moves on to
							// MessageActivity and closes.
							e.printStackTrace();
						}



					}
					Intent intent = new Intent(VerifyActivity.this,MessageActivity.class);
					intent.putExtra("type","userVerify");
					startActivity(intent);
					finish();

				}else if("00100001".equals(rspCode)){
					// Code 00100001 shows the reset_hint string and opens LoginActivity without
					// finishing this screen; any other code just shows rspInfo.
					toast(getResources().getString(R.string.reset_hint));
					startActivity(new Intent(VerifyActivity.this,LoginActivity.class));
				}else {
					toast(rspInfo);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		commit.setClickable(true);
	}

	@Override
	public void onFile(int requestCode, Object file) {
		super.onFile(requestCode, file);
		commit.setClickable(true);
	}

	private void commitAudit(){
		svProgressHUD.showWithStatus(this,"正在提交...");
		GetParamsUtill getParam = new GetParamsUtill();
		getParam.add("token",getUserInfo().getToken());
		getParam.add("secret",getUserInfo().getSecret());
		getParam.add("realname",nameStr);
		getParam.add("remarks",remarksStr);
		getParam.add("bmwvin",carNumStr);
		// The series is read from the text view, so it is whatever the picker last set, trimmed.
		getParam.add("bmwseries",carType.getText().toString().trim());



		Map<String,Object> files = new HashMap<>();
		// Without a chosen photo the drivinglicence entry is an empty string instead of a File, so
		// the key is always present in the upload map.
		if("".equals(loction_path)){
			files.put("drivinglicence","");
		}else{
			files.put("drivinglicence",new File(loction_path));
		}



		netWorkUtill.requestUserVerify(getParam,this,files);
	}

	@Override
	public void buttonClick(View v) {
		switch (v.getId()){
			case R.id.select_pic_window_top:
				// Request codes 1001 (camera) and 1002 (gallery) come back through
				// onActivityResult to dealWithGetPicResult.
				takePhoto(1001);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 1001:
				// A camera result needs RESULT_OK, while a gallery result only needs non-null
				// data.
				if (resultCode == RESULT_OK) {
					dealWithGetPicResult(requestCode,data);
				}
				break;
			case 1002:
				if (data!=null){
					dealWithGetPicResult(requestCode,data);
				}
				break;
			case 1004:
				// The editor finishes with result codes 1004, 1005 or 1008 rather than RESULT_OK,
				// so only non-null data is checked; leaving the editor by its back icon returns no
				// data and keeps the old value.
				if (data!=null) {
					nameStr = data.getStringExtra("name");
					name.setText(nameStr);
				}
				break;
			case 1005:
				if (data!=null) {
					remarksStr = data.getStringExtra("remarks");
					remarks.setText(remarksStr);
				}
				break;
			case 1008:
				if (data!=null) {
					carNumStr = data.getStringExtra("carNum");
					carNum.setText(carNumStr);
				}
				break;
		}
	}
	/**
	 * Path of the last chosen photo; it is reset to empty at the start of each pick and read by
	 * commitAudit.
	 */
	private String loction_path ="";
	public void dealWithGetPicResult(int requestCode, Intent data) {
		loction_path = "";
		if(requestCode == 1002){
			if (data != null) {
				tempUri = data.getData();
				Constants.log_i(LOG_TAG, "获得相册的图片", tempUri.getPath());
				loction_path = getPathFromIntent(data);
				Log.i("ChatAcitivty", "path = " + loction_path);
			}
		}else{
			// For camera results the path comes from tempUri instead of the returned intent.
			loction_path = tempUri.getPath();
			Log.i("ChatAcitivty", "path = " + tempUri.getPath());
		}


		// Images whose maximum height is 3000 or more are replaced by a compressed copy before the
		// preview and the upload.
		if(getMaxHight(loction_path)>=3000){
			loction_path = compressImage2(loction_path);
		}

		if(!loction_path.equals("")) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The preview is decoded at half size in each dimension; for example, a 2000×1500 file
			// becomes a 1000×750 bitmap.
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			Bitmap photo = BitmapFactory.decodeFile(loction_path, opts);
			addImage.setImageBitmap(photo);
		}
	}
}

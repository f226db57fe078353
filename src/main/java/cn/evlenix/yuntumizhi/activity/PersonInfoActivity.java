/*
 * Shows and edits the signed-in user's profile. onCreate builds the views and calls loadData, and
 * the response arrives in onReceive as type 1005, where bindData fills the views and the fields.
 * Clicks open a date picker, child activities for sex, tags, signature and city, or a picture
 * chooser. Their results come back through onActivityResult by request code and update both the
 * screen and the fields that updateData later sends. Photos go through ClipImageActivity, are
 * saved locally and uploaded at once by updateAvatar. A successful save response finishes the
 * activity.
 */
package cn.evlenix.yuntumizhi.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.PersonNewBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.ClipImageActivity;
import cn.evlenix.yuntumizhi.newActivity.LabelActivity;
import cn.evlenix.yuntumizhi.newActivity.SelectSexActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.ImageUtils;
import cn.evlenix.yuntumizhi.view.CircleImageView;
import cn.evlenix.yuntumizhi.view.SelectPicWindow;
import cn.evlenix.yuntumizhi.view.UploadPopup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SelectPicWindow.PopWindowListener, so the picture window created in createPhoto
 * reports its button taps to buttonClick.
 */
public class PersonInfoActivity extends PhotoBaseAct implements
		SelectPicWindow.PopWindowListener {
	private RelativeLayout person_info_birth, info_realname, info_username;
	private RelativeLayout person_info_live_city_layout, label_layout;
	private RelativeLayout person_info_signature, vip_layout;
	private String residecity, province, city;
	private RelativeLayout person_info_sex, simple_title_root;
	private TextView honor_tv, mileage_tv, info_joy_tv, realname;
	private RelativeLayout info_joy, info_integral;
	private TextView person_info_sex_tv;
	
	private TextView act_person_info_birth_tv, act_person_info_live_city_tv,
			act_person_info_signature,act_person_info_signature_content;
	private View act_person_info_v;
	/**
	 * birthyear, birthmonth and birthday are the values updateData sends. birthcity and
	 * birthprovince stay null until a city is picked, and updateData then falls back to province
	 * and city.
	 */
	private String birthyear, birthmonth, birthday, birthcity, birthprovince;
	/**
	 * An empty iYear, iMonth or iDay means no known birthday, and createPicker then opens on
	 * today's date.
	 */
	private String verify6, iYear = "", iMonth = "", iDay = "";
	private String citycode, provincecode;
	/**
	 * Zero-based index of the item tapped in the createAlert dialog; confirming the dialog turns
	 * it back into gender by adding one.
	 */
	private int gender_;
	
	DisplayImageOptions options;
	private RelativeLayout person_info_photo;
	private CircleImageView person_info_photo_image;
	private UploadPopup popup;
	private String location_pic_path, mUserloginmode;
	private String bio;
	private TextView person_info_birth_city;
	/**
	 * 1 and 2 map to the two sex labels and any other value to the undisclosed label in
	 * setSexText. updateData sends the number as it is.
	 */
	private int gender;
	private SelectPicWindow selectPicWindow;
	/**
	 * myLabelList holds the user's own tags and labelList all tags from the server. Both are
	 * passed to LabelActivity, and only myLabelList is replaced by its result.
	 */
	private List<GambitBean> myLabelList;
	private List<GambitBean> labelList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.act_person_info);
		// The stored login mode falls back to a string resource. initView hides the VIP row only
		// when the mode equals "BOCC".
		mUserloginmode = sharePrefUitl.getStringData("userloginmode",
				getResources().getString(R.string.userloginmode_bocc));
		initTitle();
		initView();
		loadData();
	}

	public void loadData() {
		svProgressHUD
				.showWithStatus(this, getResources().getString(R.string.loadding));
		LOG_TAG = "PersonActivity";
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());

		 // Request type 1005 is what makes onReceive route this response to bindData.
		 netWorkUtill.getRequest(params, this, 1005, Constants.USERINFO_URL);
		Constants.log_i(LOG_TAG, "initData", Constants.USERINFO_URL+params.getApandParams());
	}
	private void initView() {
		simple_title.setText(getResources().getString(R.string.person_info_));
		simple_title_right.setText("保存");
		// The text button is hidden; saving is started by the right-hand icon, handled as
		// act_simple_title_rightIv in onClick.
		simple_title_right.setVisibility(View.GONE);
		
		simple_title_rightIv.setVisibility(View.VISIBLE);
		simple_title_rightIv.setOnClickListener(this);
		
		person_info_birth = (RelativeLayout) findViewById(R.id.act_person_info_birth);
		act_person_info_v = findViewById(R.id.act_person_info_v);
		person_info_sex = (RelativeLayout) findViewById(R.id.act_person_info_sex);
		simple_title_root = (RelativeLayout) findViewById(R.id.act_simple_title_root);
		person_info_photo = (RelativeLayout) findViewById(R.id.act_person_info_photo);
		person_info_photo_image = (CircleImageView) findViewById(R.id.person_info_photo_image);
		person_info_signature = (RelativeLayout) findViewById(R.id.person_info_signature);

		honor_tv = (TextView) findViewById(R.id.act_person_info_honor_tv);
		mileage_tv = (TextView) findViewById(R.id.act_person_info_mileage_tv);
		info_joy_tv = (TextView) findViewById(R.id.act_person_info_joy_tv);
		
		info_joy = (RelativeLayout) findViewById(R.id.act_person_info_joy);
		info_joy.setOnClickListener(this);
		
		info_integral = (RelativeLayout) findViewById(R.id.act_person_info_integral);
		info_integral.setOnClickListener(this);
		
		info_realname = (RelativeLayout) findViewById(R.id.act_person_info_realname);
		info_realname.setOnClickListener(this);
		info_username = (RelativeLayout) findViewById(R.id.act_person_info_username);
		info_username.setOnClickListener(this);
		
		act_person_info_signature = (TextView) findViewById(R.id.act_person_info_signature);
		act_person_info_birth_tv = (TextView) findViewById(R.id.act_person_info_birth_tv);
		act_person_info_live_city_tv = (TextView) findViewById(R.id.act_person_info_live_city_tv);
		act_person_info_signature_content = (TextView)findViewById(R.id.act_person_info_signature_content);
		
		person_info_live_city_layout = (RelativeLayout) findViewById(R.id.act_person_info_live_city_layout);
		label_layout = (RelativeLayout) findViewById(R.id.act_person_info_label_layout);
		person_info_sex_tv = (TextView) findViewById(R.id.act_person_info_sex_tv);
		vip_layout = (RelativeLayout) findViewById(R.id.act_person_info_vip_layout);
		realname = (TextView) findViewById(R.id.act_person_info_personname_tv);
		if (mUserloginmode.equals("BOCC")) {
			vip_layout.setVisibility(View.GONE);
		} else {
			vip_layout.setVisibility(View.VISIBLE);
		}
		vip_layout.setOnClickListener(this);
		person_info_birth.setOnClickListener(this);
		person_info_photo.setOnClickListener(this);
		person_info_sex.setOnClickListener(this);
		label_layout.setOnClickListener(this);
		person_info_signature.setOnClickListener(this);
		simple_title_right.setOnClickListener(this);
		person_info_live_city_layout.setOnClickListener(this);

		// 初始化popup
		popup = new UploadPopup(this);
		// Caches avatars in memory and on disc, and shows the default photo for an empty URI or a
		// failed load. bindData uses these options.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageForEmptyUri(R.mipmap.photo_def)
				.showImageOnFail(R.mipmap.photo_def).build();
	}

	/**
	 * Only "00000000" parses info into a PersonNewBean and fills the screen. "00100001" shows the
	 * reset hint and opens LoginActivity. Any other code leaves the screen as it is, without a
	 * message.
	 */
	private void bindData(String reccode, String recmsg, Object info) {
		String errcode  = reccode;
		if ("00000000".equals(errcode)) {

			PersonNewBean person = GsonUtill.getObejctFromJSON(
					info.toString(), PersonNewBean.class);

			String birthStr = person.getBirthday();
			if (!"".equals(birthStr)) {
				// "0000-00-00" clears iYear, iMonth and iDay, but birthyear, birthmonth and
				// birthday keep their earlier values.
				if("0000-00-00".equals(birthStr)){
					iYear = "";
					iMonth = "";
					iDay = "";
				}else{
					// "1990-05-07" splits into "1990", "05" and "07", and createPicker later
					// parses these to 1990, 4 and 7. A string that does not split into exactly
					// three parts changes nothing.
					String[] bArr = birthStr.split("-");
					if(bArr.length == 3){
						iYear = bArr[0];
						iMonth = bArr[1];
						iDay = bArr[2];
						birthyear = "" + iYear;
						birthmonth = "" + iMonth;
						birthday = "" + iDay;
					}
				}
			}
			realname.setText(person.getRealname());
			honor_tv.setText(person.getUser_nickname());
			mileage_tv.setText(person.getUser_credits() + "");
			info_joy_tv.setText(person.getUser_joy() + "");
			// Only the "0-00-00" form is blanked for display; other strings, including
			// "0000-00-00", are shown unchanged.
			if("0-00-00".equals(birthStr)){
				birthStr="";
			}
			//保存当前城市
			province = person.getResideprovince();
			city = person.getResidecity();
			myLabelList = person.getUser_tag_list();
			labelList = person.getTag_list();
			act_person_info_birth_tv.setText(birthStr);
			act_person_info_live_city_tv.setText(person.getUser_address());
			act_person_info_signature_content.setText(person.getUser_signature());

			// Integer.parseInt throws NumberFormatException if the server's gender is not a plain
			// integer string.
			gender = Integer.parseInt(person.getGender());
			setSexText(Integer.parseInt(person.getGender()));

			// Appending the current time makes every load use a new URL, so a cached copy of an
			// older avatar is not reused.
			ImageLoader.getInstance().displayImage(person.getAvatar()
					+ "?time=" + System.currentTimeMillis(),
					person_info_photo_image, options);
		} else {
			if ("00100001".equals(reccode)) {
				toast(getResources().getString(R.string.reset_hint));
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

	/**
	 * Also stores the value in gender, so whatever is shown is what the next updateData sends. For
	 * example, 0 or 3 both display the undisclosed label.
	 */
	private void setSexText(int gender_) {
		this.gender = gender_;
		if (gender_ == 1) {
			person_info_sex_tv.setText("男");
		} else if (gender_ == 2) {
			person_info_sex_tv.setText("女");
		} else {
			person_info_sex_tv.setText("保密");
		}
	}
	
	
	/**
	 * Sends the profile as the fields currently hold it, not as re-read from every view. The
	 * exception is bio, which is taken from the displayed signature text. onReceive's case 1013
	 * finishes the activity on success.
	 */
	public void updateData(){
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		params.add("gender", gender + "");
		params.add("birthyear", birthyear);
		params.add("birthmonth", birthmonth);
		params.add("birthday", birthday);
		params.add("resideprovince", birthprovince==null?province:birthprovince);
		params.add("residecity", birthcity==null?city:birthcity);
		params.add("bio", act_person_info_signature_content.getText().toString());
		// Collects tag ids in list order. A null myLabelList sends an empty list.
		List<String> gambit = new ArrayList<String>();
		if(myLabelList != null){
			for(int i = 0; i < myLabelList.size(); i++){
				gambit.add(myLabelList.get(i).getTagid());
			}
		}
		params.add("gambit[]", gambit);
		netWorkUtill.requestUpdateInfo(params, PersonInfoActivity.this);
		Constants.log_i("PersonInfoActivity", "initData", Constants.UPDATE_USERINFO_URL+params.getApandParams());
	}
	
	
	
	/**
	 * Shows the upload popup anchored on act_person_info_v and sends the image file under the key
	 * "userAvatar". onReceive type 1040 or onFile dismisses the popup.
	 */
	public void updateAvatar(String path) {
		initPopView(act_person_info_v, "图片上传中...", false, getResources().getColor(R.color.gray));
		Log.i("updateAvatar", "path=" + path);
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		HashMap<String, Object> fileMap = new HashMap<String, Object>();
		fileMap.put("userAvatar", new File(path));
		netWorkUtill.requestUploadAvatar(params, PersonInfoActivity.this, fileMap);
		Constants.log_i("updateAvatar", "initData", Constants.UPDATE_PERSON_AVATAR+params.getApandParams());
	}
	
	/**
	 * DatePicker months are zero-based, so monthOfYear 4 becomes birthmonth "5". The text has no
	 * zero padding, so a loaded "05" reads "5" after picking.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			birthyear = "" + year;
			birthmonth = "" + (monthOfYear + 1);
			birthday = "" + dayOfMonth;
			// iYear, iMonth and iDay are not changed here, so reopening the picker starts again
			// from the loaded birthday or from today.
			act_person_info_birth_tv.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
		}
	};

	/**
	 * Both branches produce a zero-based month, as DatePickerDialog expects: Calendar.MONTH is
	 * already zero-based, and the parsed server month has one subtracted.
	 */
	private void createPicker() {
		int iYearInt = 0;
		int iMonthInt = 0;
		int iDayInt = 0;
		if ("".equals(iYear) || "".equals(iMonth) || "".equals(iDay)) {
			Calendar c = Calendar.getInstance();
			iYearInt = c.get(Calendar.YEAR);
			iMonthInt = c.get(Calendar.MONTH);
			iDayInt = c.get(Calendar.DATE);
		} else {
			iYearInt = Integer.parseInt(iYear);
			iMonthInt = Integer.parseInt(iMonth) - 1;
			iDayInt = Integer.parseInt(iDay);
		}

		/* 以iYearInt、iMonthInt、iDayInt 为初始值显示对话框 */
		DatePickerDialog dialog = new DatePickerDialog(PersonInfoActivity.this,
				onDateSetListener, iYearInt, iMonthInt, iDayInt);
		dialog.setTitle("日期选择");
		dialog.show();
	}

	/**
	 * Preselects index gender - 1, so 1 selects the first item and 2 the second. gender 0 gives
	 * -1, which leaves nothing checked.
	 */
	private void createAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.bmw_icon);
		builder.setTitle("请选择性别");
		final String[] item = new String[] { "男", "女" };
		builder.setSingleChoiceItems(item, gender - 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						gender_ = which;
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If OK is pressed without tapping an item, gender_ keeps its last value;
						// on first use that is 0, so gender becomes 1.
						gender = gender_ + 1;
						setSexText(gender);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		builder.show();
	}

	/**
	 * Picks from SelectPicWindow arrive in buttonClick, which starts the camera or gallery
	 * request.
	 */
	public void createPhoto() {
        selectPicWindow = new SelectPicWindow(this);
        selectPicWindow.show();
        selectPicWindow.setPopWindowListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first, such as the title bar. Each case below
		// records a tracking event name.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_person_info_vip_layout:
			startActivity(new Intent(PersonInfoActivity.this, GCDMVipActivity.class));
			break;
		case R.id.act_person_info_birth:
			mJiceAPI.trackEventName("gezl_date");
			createPicker();
			break;
		case R.id.act_person_info_photo:
			mJiceAPI.trackEventName("gezl_touxiang");
			 createPhoto();
			break;
		case R.id.act_person_info_sex:
			mJiceAPI.trackEventName("gezl_sex");
			// SelectSexActivity gets the current gender and returns the new one as the "sex" extra
			// under request 1006.
			Intent intent = new Intent(this, SelectSexActivity.class);
			intent.putExtra("gender", gender);
			startActivityForResult(intent, 1006);
			break;
		
		case R.id.act_person_info_realname:
			mJiceAPI.trackEventName("gezl_name");
			// The real name, username, joy and integral rows only record a tracking event.
			break;
		
		case R.id.act_person_info_username:
			mJiceAPI.trackEventName("gezl_username");
			break;
			
		case R.id.act_person_info_label_layout:
			mJiceAPI.trackEventName("gezl_tag");
    		Intent labelIntent = new Intent(this, LabelActivity.class);
			// The lists are cast to Serializable to travel as extras. LabelActivity's "myLabel"
			// result comes back under request 1009.
			labelIntent.putExtra("myLabel", (Serializable)myLabelList);
			labelIntent.putExtra("labelList", (Serializable)labelList);
			startActivityForResult(labelIntent, 1009);
    		break;
		case R.id.act_simple_title_rightIv:
			mJiceAPI.trackEventName("gezl_save");
    		// The progress HUD is shown here and again inside updateData; onReceive dismisses it
    		// when the response arrives.
    		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));  
    		updateData();
			break;
		case R.id.person_info_signature:
			mJiceAPI.trackEventName("gezl_qm");
			Intent signatureintent = new Intent(this, SignatureActivity.class);
			signatureintent.putExtra("signature",act_person_info_signature_content.getText().toString());
			signatureintent.putExtra("name", act_person_info_signature.getText().toString());
			// Request code 0 returns the edited text as the "signature" extra.
			startActivityForResult(signatureintent, 0);
			break;
		case R.id.act_person_info_live_city_layout:
			mJiceAPI.trackEventName("gezl_address");
    		Intent liveCityIntent = new Intent(this, SelectCityAcitivty.class);
    		// identification 1 is passed to SelectCityAcitivty, and the result comes back as
    		// request 102.
    		liveCityIntent.putExtra("identification", 1);
			startActivityForResult(liveCityIntent, 102);
    		break;
    	case R.id.act_person_info_joy:
    		mJiceAPI.trackEventName("gezl_joyb");
    		break;
    	case R.id.act_person_info_integral:
    		mJiceAPI.trackEventName("gezl_jifen");
    		break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// resultCode is checked only for 1001. The other cases act whenever an intent is returned.
		switch (requestCode) {
		case 0:
			if (intent != null && !"".equals(intent)) {
				String school = intent.getStringExtra("signature");
				act_person_info_signature_content.setText(school);
			}

			break;
		case 1:
			if (intent != null && !"".equals(intent)) {
				intent.getStringExtra("signature");
			}
			break;
		case 100:
			if (intent != null && !"".equals(intent)) {

				CityBean city = (CityBean) intent
						.getSerializableExtra("cityInfo");
				DistrictBean district = (DistrictBean) intent
						.getSerializableExtra("provInfo");
				Log.i("onActivityResult", city.getCityname());
				citycode = city.getCitycode();
				provincecode = district.getK();
				// The district's getV value goes into birthcity and the CityBean name into
				// birthprovince. updateData sends these as residecity and resideprovince.
				birthcity = district.getV();
				birthprovince = city.getCityname();
				Log.i("PersonInfoActivity", "出生城市" + city.getCityname() + "," + district.getV());
				person_info_birth_city.setText(city.getCityname() + "  "
						+ district.getV());
			}
			break;
		case 102:
			if (intent != null && !"".equals(intent)) {

				CityBean city = (CityBean) intent
						.getSerializableExtra("cityInfo");
				DistrictBean district = (DistrictBean) intent
						.getSerializableExtra("provInfo");
				Log.i("onActivityResult", city.getCityname());
				citycode = city.getCitycode();
				provincecode = district.getK();
				// Same mapping as case 100, except the text is shown in the live-city row. The
				// next save sends these values instead of the loaded province and city.
				birthcity = district.getV();
				birthprovince = city.getCityname();
				Log.i("PersonInfoActivity", "居住城市" + city.getCityname() + "," + district.getV());
				act_person_info_live_city_tv.setText(city.getCityname() + "  "
						+ district.getV());
			}
			break;
    	case 1003:
    		if (intent != null) {
				// The crop result carries the bitmap in the "data" extra, which getImageToView
				// reads.
				getImageToView(intent);
			}
    		break;
    	case 1006:
    		if (intent != null) {
    			setSexText(intent.getIntExtra("sex", 0));
			}
    		break;
    	case 1007:
    		if (intent != null) {
				
				// ClipImageActivity returns the cropped image as encoded bytes under "bitmap". If
				// they decode, the image is saved as Constants.LOCATION_PATH plus name, shown, and
				// uploaded from that path.
				byte[] bis = intent.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				if(bitmap!=null){
					ImageUtils.saveBitmap(bitmap, Constants.LOCATION_PATH, name);
					person_info_photo_image.setImageBitmap(bitmap);
					updateAvatar(Constants.LOCATION_PATH+name);
				}
			}
    		break;
    	case 1001:
			 // The camera result carries no intent data, so the photo is located through tempUri's
			 // path and passed to the cropper.
			 if(resultCode == RESULT_OK){
					Intent intent1 = new Intent(this, ClipImageActivity.class);
					intent1.putExtra("imagePath", tempUri.getPath());
					 startActivityForResult(intent1, 1007);
			 }
			break;
    	case 1002:
    		if (intent != null) {
    			Intent intent1 = new Intent(this, ClipImageActivity.class);
				// The gallery path comes from getPathFromIntent and goes through the same cropper,
				// returning as 1007.
				intent1.putExtra("imagePath", getPathFromIntent(intent));
				startActivityForResult(intent1, 1007);
			}
    		break;
    	case 1009:
    		if(intent != null){
				// The tag list is replaced here but reaches the server only on the next
				// updateData.
				myLabelList = (List<GambitBean>) intent.getSerializableExtra("myLabel");
			}
    		break;
		default:
			break;
		}
	}

	/**
	 * Asks the system crop action for a 1:1 crop scaled to 300 by 300, written to tempUri2. The
	 * result comes back as request 1003.
	 */
	private void startActionCrop(Uri data, Uri tempUri2) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");// data是已经选择的图片Uri
		intent.putExtra("output", tempUri2);// tempUri2是裁剪后存放的uri空文件
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		startActivityForResult(intent, 1003);
	}

	/**
	 * A missing extras bundle skips saving, display and upload.
	 */
	private void getImageToView(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			ImageUtils.saveBitmap(photo, Constants.LOCATION_PATH, name);
			person_info_photo_image.setImageBitmap(photo);
			updateAvatar(Constants.LOCATION_PATH+name);
		}
	}
	
	/**
	 * Type 1002 takes the gallery path from the intent and stores its URI in tempUri. Any other
	 * type reads the path from tempUri. A non-empty path is decoded, shown and uploaded without
	 * cropping.
	 */
	public void dealWithGetPicResult(int type, Intent intent) {
		String photoPath = null;
		if (type == 1002) {
			if (intent != null) {
				tempUri = intent.getData();
				Constants.log_i(LOG_TAG, "获得相册的图片", tempUri.getPath());
				photoPath = getPathFromIntent(intent);
				Log.i("ChatAcitivty", "path = "+photoPath);
			}
		} else {
			Log.i("ChatAcitivty", "path = "+tempUri.getPath());
			photoPath = tempUri.getPath();
		}
		if(photoPath != null && !"".equals(photoPath)){
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
				person_info_photo_image.setImageBitmap(bitmap);
				updateAvatar(photoPath);
		}
	}
    
	@Override
	public void onReceive(int type, String reccode, String recmsg, Object info) {
		// The HUD is dismissed for every response type before dispatching on it.
		super.onReceive(type, reccode, recmsg, info);
		svProgressHUD.dismiss(this);
		switch (type) {
		case 1013:
			// Success shows a toast and closes the screen. "00100001" sends the user to login.
			// Other codes show the server message.
			if (reccode.equals("00000000")) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if ("00100001".equals(reccode)) {
					toast(getResources().getString(R.string.reset_hint));
					startActivity(new Intent(this,
							LoginActivity.class));
				} else {
					toast(recmsg);
				}
			}
			break;
		case 1040:
			// Type 1040 only dismisses the upload popup when it is showing.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case 1005:
				bindData(reccode, recmsg, info);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFile(int type, Object info) {
		// Dismisses the upload popup opened by updateAvatar.
		super.onFile(type, info);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void buttonClick(View v) {
		switch (v.getId()) {
		//从相册中取照片
		case R.id.select_pic_window_middle:
			// Request codes 1002 and 1001 match the gallery and camera cases in onActivityResult.
			// Both lead to ClipImageActivity and then an upload under 1007.
			getLocalPic(1002);
			selectPicWindow.dismiss();
			break;
		//顶部控件：相机拍摄
		case R.id.select_pic_window_top:
			takePhoto(1001);
			selectPicWindow.dismiss();
			break;
		case R.id.select_pic_window_dismiss:
			selectPicWindow.dismiss();
			break;
		default:
			break;
		}
	}
}

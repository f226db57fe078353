/*
 * Runs a WeChat group join application screen whose panel depends on two values from the starting
 * Intent: "vertify" and the applystatus of the passed WeChatGroup. onCreate reads both, initView
 * wires the views and adds one radio button per group, and initData chooses between the form and a
 * status panel. The form collects name, WeChat number, car series, gender, group and city, with
 * the city coming back from SelectCityAcitivty under request code 100. onClick checks the fields
 * and bindData sends them, and onReceive hands the reply to showMessage, which switches to the
 * result panel. Listeners fill sex, groupId, series, province and cityName, and bindData reads
 * them at submit time.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WeChatGroup;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;

public class JoinWeixinActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup sexRadioGroup;
	private Spinner car;
	private Button commit;
	private EditText name, wxNumber, carType;
	private ArrayAdapter<String> adapter;
	private LinearLayout editorLayout;
	private RadioGroup flockRadioGroup;
	private RelativeLayout backLayout;
	private TextView success, message, finish, city;
	/**
	 * applystatus selects the panel only for 0, 1, -1 and -2; any other value leaves the layout's
	 * own visibility untouched.
	 */
	private int vertify, applystatus;
	private RelativeLayout cityLayout;

	private WeChatGroup wechatgroup;
	/**
	 * Failure reasons are appended to this prefix, each starting with "*" and separated by
	 * newlines.
	 */
	private String applyfaildesc = "您下列资料填写有误，请重新填写\n";
	/**
	 * Stays 0 until a gender button is checked, becomes 1 for act_join_wx_nan and 2 for
	 * act_join_wx_nv, and is sent as the gender parameter.
	 */
	private int sex = 0;
	/**
	 * groupId stays null until a group button is checked. province and cityName stay empty until
	 * onActivityResult fills them, and the commit check rejects an empty value.
	 */
	private String groupId, series = "", province = "",
			cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_weixin);
		// Falls back to -1 when the extra is absent, which initData treats like any value other
		// than 1.
		vertify = getIntent().getIntExtra("vertify", -1);
		wechatgroup = (WeChatGroup) getIntent().getSerializableExtra(
				"wechatgroup");

		// The "wechatgroup" extra is dereferenced at once, so the caller must always supply it.
		applystatus = wechatgroup.getApplystatus();
		initTitle();
		initView();
	}

	private void initView() {
		simple_title_right.setVisibility(View.GONE);
		simple_title.setText("微信群加入申请");

		commit = (Button) findViewById(R.id.act_join_wx_commit);
		sexRadioGroup = (RadioGroup) findViewById(R.id.act_join_wx_sexRadioGroup);
		name = (EditText) findViewById(R.id.act_join_wx_name);
		wxNumber = (EditText) findViewById(R.id.act_join_wx_wxNumber);
		carType = (EditText) findViewById(R.id.act_join_wx_carType);
		editorLayout = (LinearLayout) findViewById(R.id.act_join_wx_editorLayout);
		flockRadioGroup = (RadioGroup) findViewById(R.id.act_join_wx_flockRadioGroup);
		backLayout = (RelativeLayout) findViewById(R.id.act_join_wx_backLayout);
		finish = (TextView) findViewById(R.id.act_join_wx_finish);
		message = (TextView) findViewById(R.id.act_join_wx_message);
		success = (TextView) findViewById(R.id.act_join_wx_success);
		city = (TextView) findViewById(R.id.act_join_wx_city);
		cityLayout = (RelativeLayout) findViewById(R.id.act_join_wx_cityLayout);
		// Prefills the series field, so the series check passes unless the user clears it.
		carType.setText("BMW ");

		// Every click listener here is this activity; onClick dispatches on the view id.
		cityLayout.setOnClickListener(this);
		sexRadioGroup.setOnCheckedChangeListener(this);
		((RadioButton) sexRadioGroup.getChildAt(0)).setChecked(true);
		// Registered before the group buttons are added, so checking the first one below fires
		// onCheckedChanged and sets groupId.
		flockRadioGroup.setOnCheckedChangeListener(this);

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 10, 20, 0);
		// Buttons are added in grouplist order, and onCheckedChanged relies on that order to map a
		// button position back to its group_id.
		for (int i = 0; i < wechatgroup.getGrouplist().size(); i++) {
			RadioButton button = new RadioButton(this);
			button.setText(wechatgroup.getGrouplist().get(i).getGroup_name());
			button.setTextColor(getResources().getColor(R.color.text_gray));
			button.setTextSize(16);
			flockRadioGroup.addView(button);
		}
		// With an empty grouplist nothing gets checked and groupId stays null.
		if (flockRadioGroup.getChildCount() > 0) {
			((RadioButton) flockRadioGroup.getChildAt(0)).setChecked(true);
		}
		commit.setOnClickListener(this);
		initData();
	}

	private void initData() {
		if (vertify == 1) {
			// Status 0 shows the editable form.
			if (applystatus == 0) {
				backLayout.setVisibility(View.GONE);
				editorLayout.setVisibility(View.VISIBLE);
			} else if (applystatus == 1) {
				backLayout.setVisibility(View.VISIBLE);
				editorLayout.setVisibility(View.GONE);
				success.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				if (wechatgroup.getApplystatusdesc() != null
						&& wechatgroup.getApplystatusdesc().size() != 0) {
					success.setText("恭喜您已加入\n“"
							+ wechatgroup.getApplystatusdesc().get(0) + "”微信群");
				}
				finish.setOnClickListener(this);
			} else if (applystatus == -1) {
				backLayout.setVisibility(View.VISIBLE);
				editorLayout.setVisibility(View.GONE);
				success.setVisibility(View.VISIBLE);
				success.setText("申请失败");
				message.setVisibility(View.VISIBLE);
				message.setGravity(Gravity.LEFT);
				if (wechatgroup.getApplystatusdesc() != null
						&& wechatgroup.getApplystatusdesc().size() > 0) {
					// Every entry except the last gets a trailing newline; for reasons ["a","b"]
					// the text becomes prefix + "*a\n*b".
					for (int i = 0; i < wechatgroup.getApplystatusdesc().size(); i++) {
						if (i == wechatgroup.getApplystatusdesc().size() - 1) {
							applyfaildesc = applyfaildesc
									+ "*"
									+ wechatgroup.getApplystatusdesc().get(i);
						} else {
							applyfaildesc = applyfaildesc + "*"
									+ wechatgroup.getApplystatusdesc().get(i)
									+ "\n";
						}
					}
				}
				message.setText(applyfaildesc);
				finish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
			message.setVisibility(View.GONE);
			success.setText("您尚未完成实名认证\n请先进行实名认证后再申请");
			finish.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_join_wx_commit:
			String wechatnumber = wxNumber.getText().toString();
			String realname = name.getText().toString();
			series = carType.getText().toString();
			// The checks run in this order: WeChat number, name, series, then city. The first
			// failure shows a toast and stops, and bindData runs only when all four pass.
			if (wechatnumber.equals("") || wechatnumber == null) {
				toast("微信号不能为空");
			} else if (realname.equals("") || realname == null) {
				toast("姓名不能为空");
			} else if (series.equals("") || series == null) {
				toast("请选择车型");
			} else if (province.equals("") || cityName.equals("")) {
				toast("请选择城市");
			} else {
				bindData(wechatnumber, realname);
			}
			break;
		case R.id.act_join_wx_cityLayout:
			Intent intent = new Intent(this, SelectCityAcitivty.class);
			// Request code 100 is the value onActivityResult matches on.
			startActivityForResult(intent, 100);
			break;
		// Reached only while finish's listener is this activity; the -1 status panel replaces it
		// with its own listener.
		case R.id.act_join_wx_finish:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Returns early when no result Intent comes back, so the previous city choice stays.
			if (data == null || "".equals(data)) {
				return;
			}
			// Both "cityInfo" and "provInfo" extras are used without a null check.
			CityBean cityBean = (CityBean) data.getSerializableExtra("cityInfo");
			DistrictBean provBean = (DistrictBean) data
					.getSerializableExtra("provInfo");
			Log.i("PersonInfoActivity", "城市" + cityBean.getCityname() + ","
					+ provBean.getV());
			// province takes the CityBean's city name and cityName takes the DistrictBean's V
			// value; both are shown joined by two spaces, such as "A  B".
			province = cityBean.getCityname();
			cityName = provBean.getV();
			city.setText(province + "  " + cityName);
		}
	}

	private void bindData(String wechatNumber, String name) {
		UserBean userBean = getUserInfo();
		// The HUD stays up until onReceive or onFile dismisses it.
		svProgressHUD.showWithStatus(this, getResources().getString(
				R.string.loadding));
		GetParamsUtill paramsUtill = new GetParamsUtill();
		paramsUtill.add("token", userBean.getToken());
		paramsUtill.add("secret", userBean.getSecret());
		paramsUtill.add("wechatnumber", wechatNumber);
		paramsUtill.add("realname", name);
		paramsUtill.add("gender", String.valueOf(sex));
		paramsUtill.add("province", province);
		paramsUtill.add("city", cityName);
		paramsUtill.add("series", series);
		// groupId is null when no group button was ever checked.
		paramsUtill.add("wechatgroupid", groupId);
		netWorkUtill.requestJoinWX(paramsUtill, this, 1052);
	}

	@Override
	public void onReceive(int reqType, String resultCode, String msg,
			Object obj) {
		super.onReceive(reqType, resultCode, msg, obj);
		// reqType is not checked, so every reply is passed to showMessage.
		svProgressHUD.dismiss(this);
		showMessage(resultCode, msg);
	}

	@Override
	public void onFile(int reqType, Object obj) {
		svProgressHUD.dismiss(this);
		super.onFile(reqType, obj);
	}

	private void showMessage(String resultCode, String msg) {
		editorLayout.setVisibility(View.GONE);
		backLayout.setVisibility(View.VISIBLE);
		// Code 00000000 puts the server message in the large text with a review notice underneath;
		// any other code hides that text and shows the message alone.
		if (resultCode.equals("00000000")) {
			success.setVisibility(View.VISIBLE);
			success.setText(msg);
			message.setGravity(Gravity.CENTER);
			message.setText("工作人员会在1~2个工作日内完成审核");
		} else {
			success.setVisibility(View.GONE);
			message.setText(msg);
		}
		// From here finish always closes the activity, replacing the listener set for status -1.
		finish.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.act_join_wx_sexRadioGroup:
			if (checkedId == R.id.act_join_wx_nan) {
				sex = 1;
			} else if (checkedId == R.id.act_join_wx_nv) {
				sex = 2;
			} else {
				sex = 0;
			}
			break;
		case R.id.act_join_wx_flockRadioGroup:
			// Compares each child's id with checkedId and takes the group at the same index, which
			// holds because initView adds the buttons in grouplist order.
			for (int i = 0; i < flockRadioGroup.getChildCount(); i++) {
				if (flockRadioGroup.getChildAt(i).getId() == checkedId) {
					groupId = wechatgroup.getGrouplist().get(i).getGroup_id();
				}
			}
			break;
		}
	}
}

/*
 * Works as a form with two request paths: update loads the saved address into the fields, while
 * add starts empty. saveAddress checks the fields in order and then posts them. The title's save
 * button stays locked while that request runs, and onReceive or onFile frees it. The province and
 * city strings are shared state: either the load or the region picker fills them, and they are
 * sent as they are.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.SelectCityAcitivty;
import cn.evlenix.yuntumizhi.bean.AddressBean;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;

/**
 * Edits the delivery address for ConfirmOrderActivity. Extras: "type" ("add" or "update") and,
 * for update, "address_id"; update first loads the saved address (USER_ADDRESS_URL, 2205). Saving
 * posts it to USER_ADDRESS_URL with the same type (2206) and closes; no result is set, as
 * ConfirmOrderActivity reloads the address when it resumes. Region comes from SelectCityAcitivty
 * (first level as province, second as city, as the profile screens read it).
 */
public class ChangeAddressActivity extends BaseActivity {

	private EditText consignee, mobile, address;
	private TextView region;
	private String type;
	private String addressId;
	/**
	 * Both start empty; saveAddress takes an empty province to mean no region has been chosen.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		type = getIntent().getStringExtra("type");
		addressId = getIntent().getStringExtra("address_id");
		// Any type other than "update", including none, is treated as add with an empty address
		// id, so a save never sends an id passed in for add.
		if (!"update".equals(type)) {
			type = "add";
			addressId = "";
		}
		initTitle();
		initView();
		if ("update".equals(type)) {
			loadAddress();
		}
	}

	private void initView() {
		simple_title.setText("add".equals(type) ? "新增收货地址" : "修改收货地址");
		simple_title_right.setVisibility(View.VISIBLE);
		simple_title_right.setText(getString(R.string.signature_save));
		simple_title_right.setOnClickListener(this);
		consignee = (EditText) findViewById(R.id.act_change_address_consignee);
		mobile = (EditText) findViewById(R.id.act_change_address_mobile);
		region = (TextView) findViewById(R.id.act_change_address_region);
		address = (EditText) findViewById(R.id.act_change_address_address);
		region.setOnClickListener(this);
	}

	/**
	 * Sends only the user's token and secret; bindAddress fills the form from the answer.
	 */
	private void loadAddress() {
		svProgressHUD.showWithStatus(this, getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		netWorkUtill.postRequest(params, this, NetWorkUtill.POST_REQ_USER_ADDRESS, Constants.USER_ADDRESS_URL);
	}

	private void saveAddress() {
		String name = consignee.getText().toString().trim();
		String phone = mobile.getText().toString().trim();
		String detail = address.getText().toString().trim();
		// The checks run in this order and stop at the first failure, with a popup on that field:
		// consignee, phone (Utils.isMobileNO), region, detail.
		if ("".equals(name)) {
			showPopupWindow(consignee, "请填写收货人");
			return;
		}
		if (!Utils.isMobileNO(phone)) {
			showPopupWindow(mobile, "请输入正确的手机号");
			return;
		}
		// Only province is checked; city is whatever the picker or the loaded address gave, and it
		// may be empty.
		if ("".equals(province)) {
			showPopupWindow(region, "请选择所在地区");
			return;
		}
		if ("".equals(detail)) {
			showPopupWindow(address, "请填写详细地址");
			return;
		}
		// The save button stays unclickable until an answer or a network failure frees it, which
		// blocks a second post.
		simple_title_right.setClickable(false);
		svProgressHUD.showWithStatus(this, getString(R.string.loadding));
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		params.add("type", type);
		params.add("address_id", addressId == null ? "" : addressId);
		params.add("consignee", name);
		params.add("mobile", phone);
		params.add("province", province);
		params.add("city", city);
		params.add("address", detail);
		netWorkUtill.postRequest(params, this, NetWorkUtill.POST_REQ_UPDATE_ADDRESS, Constants.USER_ADDRESS_URL);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.act_simple_title_right:
				saveAddress();
				break;
			case R.id.act_change_address_region:
				// Request code 100 is the one onActivityResult looks for.
				startActivityForResult(new Intent(this, SelectCityAcitivty.class), 100);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without data, or without both beans, the region stays as it was.
		if (requestCode == 100 && data != null) {
			CityBean first = (CityBean) data.getSerializableExtra("cityInfo");
			DistrictBean second = (DistrictBean) data.getSerializableExtra("provInfo");
			if (first != null && second != null) {
				// The first level's name goes to province and the second level's value goes to
				// city.
				province = first.getCityname();
				city = second.getV();
				showRegion();
			}
		}
	}

	private void showRegion() {
		// The parts are joined with two spaces: province "广东" and city "广州" show as "广东  广州".
		region.setText(province + "  " + city);
	}

	@Override
	public void onReceive(int action, String code, String msg, Object data) {
		super.onReceive(action, code, msg, data);
		svProgressHUD.dismiss(this);
		// This code is checked before the action is. It shows a toast, opens the login screen and
		// frees the save button; this screen stays open beneath the login.
		if ("00100001".equals(code)) {
			toast(getString(R.string.reset_hint));
			startActivity(new Intent(this, LoginActivity.class));
			simple_title_right.setClickable(true);
			return;
		}
		switch (action) {
			case NetWorkUtill.POST_REQ_USER_ADDRESS:
				if ("00000000".equals(code)) {
					bindAddress(data);
				} else {
					toast(msg);
				}
				break;
			case NetWorkUtill.POST_REQ_UPDATE_ADDRESS:
				simple_title_right.setClickable(true);
				if ("00000000".equals(code)) {
					toast("保存成功");
					// Closes only on success; a failure leaves the form filled for another try.
					finish();
				} else {
					toast(msg);
				}
				break;
		}
	}

	@Override
	public void onFile(int action, Object data) {
		super.onFile(action, data);
		simple_title_right.setClickable(true);
	}

	private void bindAddress(Object data) {
		// An empty or "[]" answer means there is no saved address, and the fields stay blank.
		if (data == null || "".equals(data) || "[]".equals(data)) {
			return;
		}
		AddressBean bean = GsonUtill.getObejctFromJSON(data.toString(), AddressBean.class);
		if (bean == null) {
			return;
		}
		consignee.setText(bean.getConsignee());
		mobile.setText(bean.getMobile());
		address.setText(bean.getAddress());
		// Null parts become empty so that the region check in saveAddress still works; the region
		// text is shown only when there is a province.
		province = bean.getProvince() == null ? "" : bean.getProvince();
		city = bean.getCity() == null ? "" : bean.getCity();
		if (!"".equals(province)) {
			showRegion();
		}
	}
}

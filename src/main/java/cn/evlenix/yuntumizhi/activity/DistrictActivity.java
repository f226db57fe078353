/*
 * Lets the user pick a district within a city passed in as "cityInfo" and returns the choice to
 * the caller. loadData requests the list using the city's getK value as the "province" parameter.
 * The response with request code 1036 is parsed into DistrictBean items and appended to the list
 * the adapter shows. Tapping a row returns result code 101 with the original city under "cityInfo"
 * and the chosen district under "provInfo", then closes.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.DistrictAdatper;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 区县选择
 */
public class DistrictActivity extends BaseActivity {

	private RecyclerView dRecyclerView;

	private List<DistrictBean> list = new ArrayList<DistrictBean>();

	private CityBean cityBean;

	private DistrictAdatper adatper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_simple);
		initTitle();
		// initView must run before loadData because it reads cityBean from the intent, and
		// loadData uses it.
		initView();
		loadData();
	}

	private void initView() {

		// Replaces the default back arrow with a close icon.
		ImageView imageView = (ImageView) this
				.findViewById(R.id.act_simple_title_back_iv);
		imageView
				.setBackgroundResource(R.mipmap.city_close);

		Intent intent = getIntent();
		cityBean = (CityBean) intent.getSerializableExtra("cityInfo");

		simple_title_right.setVisibility(View.GONE);

		simple_title.setText(getString(R.string.select_city_title));

		adatper = new DistrictAdatper(this, list);

		dRecyclerView = (RecyclerView) this.findViewById(R.id.act_simple_rv);
		dRecyclerView.setItemAnimator(new DefaultItemAnimator());
		dRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		dRecyclerView.addItemDecoration(new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL));
		dRecyclerView.setAdapter(adatper);

		adatper.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position,
					RecyclerView.Adapter adapter) {
				Intent intent = new Intent();
				intent.putExtra("cityInfo", cityBean);
				// The district is put as a Serializable, so DistrictBean must implement it or the
				// cast fails at runtime.
				intent.putExtra("provInfo", (Serializable) list.get(position));
				// Result code 101 is the only result this screen sets, so the caller must check
				// for it.
				setResult(101, intent);
				finish();
			}
		});
	}

	private void loadData() {
		svProgressHUD.showWithStatus(this, getResources().getString(
				R.string.loadding));
		LOG_TAG = "DistrictActivity";
		GetParamsUtill params = new GetParamsUtill();
		params.add("province", cityBean.getK());
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		// The response arrives later through onReceive.
		netWorkUtill.reuestProvince(params, this);
		Constants.log_i(LOG_TAG, "initData", Constants.CITY_URL_
				+ params.getApandParams());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

	@Override
	public void onReceive(int requestCode, String msgCode, String msg,
			Object dataObject) {
		super.onReceive(requestCode, msgCode, msg, dataObject);
		svProgressHUD.dismiss(this);
		switch (requestCode) {
		case 1036:
			bindAdapter(msgCode, msg, dataObject);
			break;

		}

	}

	private void bindAdapter(String msgCode, String msg, Object dataObject) {

		// The parsed items are appended to the existing list, not swapped in for it, and msgCode
		// is not checked before parsing.
		list.addAll(GsonUtill.getListObjectFromJSON(dataObject.toString(),
				new TypeToken<List<DistrictBean>>() {
				}));
		adatper.notifyDataSetChanged();

	}

}

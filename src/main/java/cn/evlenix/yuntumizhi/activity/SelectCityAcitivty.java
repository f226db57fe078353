/*
 * Lets the user choose a city from a server-supplied list, or take the city found by location as a
 * shortcut. onCreate requests the list, and onReceive passes request code 1015 to bindAdapter,
 * which appends the parsed cities, sorts them by pinyin and refreshes the adapter. Tapping a city
 * opens DistrictActivity with request code 100, and its extras are handed back to this screen's
 * caller with result code 101. onStart begins location; onLocation fills the current-city label
 * plus the cityCode and cityName that currentCity returns, also with result 101.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.sortListView.CharacterParser;
import cn.evlenix.yuntumizhi.view.sortListView.PinyinComparator;
import cn.evlenix.yuntumizhi.view.sortListView.SelectCityAdapter;
import cn.evlenix.yuntumizhi.view.sortListView.SideBar;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车主圈修改切换城市
 */
public class SelectCityAcitivty extends LocationActivity {


    private RecyclerView recyclerView;
    private SelectCityAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Read from the launching intent, defaulting to 0 when the extra is absent.
     */
    private int identification;
    private TextView act_select_city_text;
    private List<CityBean> SourceDateList = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * cityCode and cityName keep their defaults until a location with a non-empty city name
     * arrives.
     */
    private String cityCode = "BJ000000";
    private TextView title;
    private String cityName = "北京市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_select_city);
        initTitle();
        initView();
        loadData();
    }

    @Override
    public void onLocation(BDLocation location) {
        // Latitude and longitude are saved even when no city name came back.
        cityName = location.getCity();
        double lat = location.getLatitude();//纬度
        double lon = location.getLongitude();//经度
        saveLongitude(lon);
        saveLatitude(lat);
        // The label becomes tappable only once a city name is known; otherwise it shows a waiting
        // message and is made unclickable.
        if (!"".equals(cityName) && cityName != null) {
            act_select_city_text.setText(cityName);
            cityCode = location.getCityCode();
            act_select_city_text.setClickable(true);
            act_select_city_text.setOnClickListener(this);
            Log.i("SelectCityActivity-->", "cityCode=" + cityCode);
            Log.i("SelectCityActivity-->", "cityName=" + cityName);
        } else {
            act_select_city_text.setText("正在获取您当前城市..");
            act_select_city_text.setClickable(false);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Location restarts on every start, so coming back to this screen refreshes the current
        // city.
        startLocation();
    }

    public void loadData() {
        // The progress indicator is dismissed in bindAdapter whatever code the server returns.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        LOG_TAG = "SelectCityAcitivty";
        final GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        netWorkUtill.requestCity(getParamsUtill, this);
        Constants.log_i(LOG_TAG, "initData", Constants.CITY_URL + getParamsUtill.getApandParams());
    }

    private void initView() {
        identification = getIntent().getIntExtra("identification", 0);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        simple_title_right.setVisibility(View.GONE);
        simple_title.setText(getString(R.string.select_city_title));
        ImageView closeIcon = (ImageView) findViewById(R.id.act_simple_title_back_iv);
        act_select_city_text = (TextView) findViewById(R.id.act_select_city_text);
        closeIcon.setBackgroundResource(R.mipmap.city_close);
        recyclerView = (RecyclerView) findViewById(R.id.act_select_city_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        sideBar = (SideBar) findViewById(R.id.act_select_city_sidebar);
        dialog = (TextView) findViewById(R.id.act_select_city_tv);
        sideBar.setTextView(dialog);
        adapter = new SelectCityAdapter(this, SourceDateList);
        recyclerView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first city under the touched letter. A result of -1 means no city
                // starts with it, so nothing scrolls.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });

        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                Intent intent = new Intent(SelectCityAcitivty.this, DistrictActivity.class);
                // SourceDateList is the adapter's own list, so position still points at the right
                // city after sorting.
                intent.putExtra("cityInfo", (Serializable) SourceDateList.get(position));
                startActivityForResult(intent, 100);
            }
        });
        back.setOnClickListener(this);
        act_select_city_text.setOnClickListener(this);
    }

    /**
     * Builds the same result shape as the district path, a CityBean and a DistrictBean with k set
     * to the code and v to the name, so the caller can read both extras either way.
     */
    private void currentCity() {
        Intent intent = new Intent();
        DistrictBean districtBean = new DistrictBean();
        districtBean.setV(cityName);
        districtBean.setK(cityCode);
        CityBean cityBean = new CityBean();
        cityBean.setCitycode(cityCode);
        cityBean.setCityname(cityName);
        intent.putExtra("cityInfo", cityBean);
        intent.putExtra("provInfo", districtBean);
        setResult(101, intent);
        this.finish();
    }

    private List<CityBean> filledData(List<CityBean> data) {
        data = new ArrayList<>();
        return data;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_simple_title_back:
                finish();
                break;
            case R.id.act_select_city_text:
                currentCity();
                break;
            default:
                break;
        }
    }

    private void bindAdapter(String code_id, String msg, Object result) {
        svProgressHUD.dismiss(this);
        // "00000000" fills the list. "00100001" shows a hint and opens LoginActivity. Any other
        // code only dismisses the progress indicator.
        if (code_id.equals("00000000")) {
            Log.i(LOG_TAG, "LOG_TAG" + result.toString());
            // Entries are appended rather than replacing the list; loadData is called only from
            // onCreate, so the list is filled once per screen.
            SourceDateList.addAll(GsonUtill.<CityBean>getListObjectFromJSON(result.toString(), new TypeToken<List<CityBean>>() {
            }));
            //根据拼音排序
            Collections.sort(SourceDateList, pinyinComparator);
            adapter.notifyDataSetChanged();
        } else if ("00100001".equals(code_id)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the district screen closes without setting one, keeps
        // this screen open.
        if (data == null) return;
        if (requestCode == 100) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("cityInfo", data.getSerializableExtra("cityInfo"));
                intent.putExtra("provInfo", data.getSerializableExtra("provInfo"));
            }
            setResult(101, intent);
            this.finish();
        }
    }

    @Override
    public void onReceive(int requestCode, String code_id, String msg, Object result) {
        super.onReceive(requestCode, code_id, msg, result);
        // 1015 is the code under which the city list reply arrives; other codes only reach the
        // base class.
        if (requestCode == 1015) {
            bindAdapter(code_id, msg, result);
        }
    }

    @Override
    public void onFile(int requestCode, Object result) {
        super.onFile(requestCode, result);
    }
}

/*
 * Shows a fixed list of service entries. Each tap opens WebViewActivity with a title and address
 * chosen by the tapped position. Positions 0 to 2 also record an analytics event.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.ServiceAdapter;
import cn.evlenix.yuntumizhi.constants.Constants;

/**
 * 服务列表
 */
public class ServiceActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private ServiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_list);
        initView();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.tv_other_title);
        back.setText(getResources().getString(R.string.service_title));
        recyclerView = (RecyclerView) findViewById(R.id.fragment_person_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // ServiceAdapter is given only a context, so the order of its rows must match the position
        // branches in the click handler below.
        adapter = new ServiceAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                Intent intent = new Intent(ServiceActivity.this, WebViewActivity.class);
                // Positions 0, 1 and 2 send a tracking event before setting extras; positions 3
                // and 4 do not.
                if (0 == position) {
                    mJiceAPI.trackEventName("fw_cpyl");
                    intent.putExtra("title", getResources().getString(R.string.service_pre));
                    intent.putExtra("url", "http://www.carmaker.example/zh/all-models.html");
                } else if (1 == position) {
                    mJiceAPI.trackEventName("fw_4sddh");
                    intent.putExtra("title", getResources().getString(R.string.service_navgtion));
                    intent.putExtra("url", "http://www.carmaker.example/zh/fastlane/dealer-locator.html");
                } else if (2 == position) {
                    mJiceAPI.trackEventName("fw_hljssd");
                    intent.putExtra("title", getResources().getString(R.string.service_link));
                    intent.putExtra("url", "https://connected.carmaker.example/");
                } else if (3 == position) {
                    intent.putExtra("title", getResources().getString(R.string.service_active));
                    intent.putExtra("url", "https://campaign.carmaker.example/WebCampaign/CampaignCategory?source=3&locale=ZH-CN");
                } else if (4 == position) {
                    intent.putExtra("title", getResources().getString(R.string.service_line));
                    // Position 4 builds its address from the app's own BASE_URL plus a forum path,
                    // unlike the fixed addresses above.
                    intent.putExtra("url", Constants.BASE_URL + "forum/forumindex&");
                }
                // Any position above 4 starts WebViewActivity with no title or url extras.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}

package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.InvitationAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.MyInviBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.FloatView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子: the signed-in user's posts, 20 a page with load-more; a row opens the post.
 * Reply ids: 1028 first load, 2 load more.
 */
public class MyInvitationActivity extends BaseActivity {

	private XRecyclerView xRecyclerView;
	private InvitationAdapter adapter;
	private List<MyInviBean> list = new ArrayList<MyInviBean>();
	/** The next page to ask for. */
	private int currentPage = 1;
	private LinearLayout noData;
	private TextView noDataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.act_notice);
		initTitle();
		initView();
		setFloatViewView(xRecyclerView, (FloatView) findViewById(R.id.fragment_forum_float));
		svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
		// The first page comes back as GET_REQ_INVIT_ACTION; load-more pages come back as
		// ONLOADMORE.
		loadData(NetWorkUtill.GET_REQ_INVIT_ACTION, 1);
	}

	private void initView() {
		simple_title.setText(getResources().getString(R.string.person_invitation));
		simple_title_right.setVisibility(View.GONE);
		noData = (LinearLayout) findViewById(R.id.act_notice_no_data);
		noDataText = (TextView) findViewById(R.id.act_notice_no_data_tv);
		xRecyclerView = (XRecyclerView) findViewById(R.id.act_xrv);
		xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		xRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Pull-to-refresh is off, so onRefresh is never used.
		xRecyclerView.setPullRefreshEnabled(false);
		xRecyclerView.setLoadingMoreEnabled(true);
		adapter = new InvitationAdapter(this, list);
		xRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
				Intent intent = new Intent(MyInvitationActivity.this, NewestInfoActivity.class);
				// The topic id is passed as a String extra.
				intent.putExtra("topicId", "" + list.get(position).getTopic_id());
				startActivity(intent);
			}
		});
		xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Asks for currentPage, which moves on only after a successful reply. A failed
				// load-more retries the same page.
				loadData(NetWorkUtill.ONLOADMORE, currentPage);
			}
		});
	}

	private void loadData(int requestId, int page) {
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		params.add("page", "" + page);
		params.add("pageSize", "20");
		netWorkUtill.requestMyInvit(params, this, requestId);
		Constants.log_i("MyInvitationActivity", "loadData", Constants.MyINVIT_URL + params.getApandParams());
	}

	@Override
	public void onReceive(int requestId, String code, String msg, Object data) {
		super.onReceive(requestId, code, msg, data);
		svProgressHUD.dismiss(this);
		// Stops the load-more spinner. Replies with any other request id are ignored.
		if (requestId == NetWorkUtill.ONLOADMORE) {
			xRecyclerView.loadMoreComplete();
		} else if (requestId != NetWorkUtill.GET_REQ_INVIT_ACTION) {
			return;
		}
		if ("00000000".equals(code)) {
			List<MyInviBean> page = GsonUtill.getListObjectFromJSON(data.toString(), new TypeToken<List<MyInviBean>>() {
			});
			// A null page adds nothing, but the page number still advances.
			if (page != null) {
				list.addAll(page);
			}
			// After the first load this is 2. Every successful reply moves it by one.
			currentPage++;
			// The empty view shows only when no page has returned any posts.
			boolean empty = list.size() == 0;
			noData.setVisibility(empty ? View.VISIBLE : View.GONE);
			xRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
			if (empty) {
				noDataText.setText(getResources().getString(R.string.my_invitation_no_data));
			}
			adapter.notifyDataSetChanged();
		} else if ("00100001".equals(code)) {
			// Sends the user to sign in; this screen stays open underneath.
			toast(getResources().getString(R.string.reset_hint));
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			toast(msg);
		}
	}

	@Override
	public void onFile(int requestId, Object data) {
		super.onFile(requestId, data);
		// Stops the load-more spinner after a failed request, so load-more can be tried again.
		xRecyclerView.loadMoreComplete();
	}
}

/*
 * Searches users by keyword inside the search activity's pager, pages through the matches, and
 * opens a profile on tap. lazyLoad sends the first search, taking the keyword from the activity's
 * edit text or, if that is empty, from its content field. actionSearch handles later searches.
 * loadData tags each request with an id that onReceive switches on, and bindAdapter appends parsed
 * rows, advances currentPage and toggles the empty-state view.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.SearchAcitivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.SearchUserAdapter;
import cn.evlenix.yuntumizhi.bean.SearchUserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchUserFragment extends BaseFragment implements SearchAcitivity.OnclickSeachListener {
	public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.SearchUserFragment";

	private XRecyclerView recyclerView;
	private SearchUserAdapter adapter;
	private List<SearchUserBean> list = new ArrayList<>();
	private LinearLayout act_notice_no_data;

	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private int currentPage = 1;
	private View v;
	private String word;

	/**
	 * Registering as the search listener and hiding the keyboard happen on every call, before the
	 * guard. The search runs only when the view is built, the tab is visible and no 1007 reply has
	 * arrived.
	 */
	@Override
	protected void lazyLoad() {
		((SearchAcitivity) getActivity()).setOnclickSeachListener(this);
		((SearchAcitivity)getActivity()).hideInput();
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			word = ((SearchAcitivity) getActivity()).editText.getText().toString();
			adapter.setWord(word);
			// b records whether the edit-text keyword was sent, so at most one request leaves.
			// Edit text "abc" sends "abc"; empty edit text with content "abc" sends "abc"; when
			// both are empty, nothing is sent and no HUD appears.
			boolean b = false;
            if (!"".equals(word)) {
                b = true;
                svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
				loadData(1, 1007, word);
            }
			String content = ((SearchAcitivity) getActivity()).content;
			if (!"".equals(content)&&!b) {
				svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
				word = content;
				adapter.setWord(word);
				loadData(1, 1007, word);
			}
		}
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Prints the visibility flag to standard output on each show.
		System.out.println("是否可见 isVisible=" + isVisible);
		setFloat();
	}

	private void setFloat() {
	    setRecyclerView(recyclerView);
	    setFloatTouch();
	}

	/**
	 * Builds the query from the user's token and secret, the keyword, the page, a page size of 20
	 * and mod=spacecp. It sends the query with this fragment as the callback, under the given id.
	 */
	public void loadData(int page, int what, String word) {
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
		params.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
		params.add("keyword", word);
		params.add("page", page + "");
		params.add("mod", "spacecp");
		params.add("pageSize", "20");
		netWorkUtill.requestSearch(params, this, what);
		Constants.log_i("SearchUserFragment", "initData", Constants.SEARCH_URL + params.getApandParams());
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Marks the view as built so that lazyLoad's guard can pass.
		isPrepared = true;
		v = View.inflate(getActivity(), R.layout.fragment_xrecyclerview_newest, null);
		act_notice_no_data = (LinearLayout) v.findViewById(R.id.act_notice_no_data);
		// The adapter must exist before setRecyclerView, which attaches it and installs its click
		// listener.
		adapter = new SearchUserAdapter(getActivity(), list);
		setRecyclerView();

		return v;

	}

	private void setRecyclerView() {
		recyclerView = (XRecyclerView) v.findViewById(R.id.act_home_pager_rv);
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasStable(true);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
			    HashMap<String, String> map = new HashMap<>();
        		map.put("content", list.get(position).getUname());
        		mJiceAPI.trackEventName("search_yh_jg", map);
				Intent intent = new Intent(getActivity(), CarFriendInfoActivity.class);
				// Compares the row's uid with the signed-in user's uid, so the profile screen
				// opens as "myInfo" for the user's own entry and as "friend" for anyone else.
				if (list.get(position).getUid().equals(((SearchAcitivity) getActivity()).getUserInfo().getUid())) {
					intent.putExtra("type", "myInfo");
				} else {
					intent.putExtra("type", "friend");
				}
				intent.putExtra("image_path", list.get(position).getAvatar());
				intent.putExtra("uid", list.get(position).getUid());
				startActivity(intent);
			}
		});
		
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 under id 1; pull-to-refresh is turned off above.
                loadData(1, 1, word);
            }


            @Override
            public void onLoadMore() {
                // Asks for currentPage under id 2, the page after the last one that brought rows.
                loadData(currentPage, 2, word);
            }
        });

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onReceive(int what, String state, String msg, Object obj) {
		super.onReceive(what, state, msg, obj);
		svProgressHUD.dismiss(getActivity());
		Log.i(FRAGMENT_TAG, obj.toString());
		switch (what) {
		// Id 1 clears the list and rebinds it, then sets currentPage back to 1.
		case 1:
            recyclerView.refreshComplete();// 停止刷新
            recyclerView.smoothScrollToPosition(0);
            list.clear();
            bindAdapter(state, msg, obj);
            currentPage = 1;
			break;
		case 2:
			recyclerView.loadMoreComplete();
			bindAdapter(state, msg, obj);
			break;
		// Id 1007 marks the first search as loaded so lazyLoad will not repeat it, and redraws the
		// emptied list before appending.
		case 1007:
			mHasLoadedOnce = true;
			list.clear();
			adapter.notifyDataSetChanged();
			bindAdapter(state, msg, obj);
			break;
		default:
			break;
		}

	}

	/**
	 * Parses "00000000" bodies as a JSON array of SearchUserBean; a non-empty array is appended
	 * and moves currentPage on, e.g. 1 to 2. An empty array or another status except "00100001"
	 * swaps in the empty-state view only while currentPage is 1, so an empty later page keeps the
	 * earlier rows.
	 */
	private void bindAdapter(String status, String message, Object body) {

		if (status.equals("00000000")) {
			List<SearchUserBean> newstBeans = GsonUtill.<List<SearchUserBean>> getListObjectFromJSON(body.toString(),
					new TypeToken<List<SearchUserBean>>() {
					});
			if (newstBeans != null && newstBeans.size() > 0) {
				currentPage++;
				list.addAll(newstBeans);
				adapter.notifyDataSetChanged();
				act_notice_no_data.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);

			} else {
				if (currentPage == 1) {
					act_notice_no_data.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);

				}

			}
		} else {
			if ("00100001".equals(status)) {
				toast(getResources().getString(R.string.reset_hint));
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				if (currentPage == 1) {
					act_notice_no_data.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);

				}

			}

		}
	}

	@Override
	public void actionSearch(EditText editText) {
		svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
		word = editText.getText().toString();
		currentPage = 1;
		adapter.setWord(word);
		list.clear();
		// currentPage was just reset, so this always requests the first page.
		loadData(currentPage, 1007, word);
	}

	@Override
	public void onFile(int what, Object obj) {
		super.onFile(what, obj);
		// Ends the load-more footer state for any reported request.
		recyclerView.loadMoreComplete();
	}

	@Override
	public void onClick(View v) {

	}
}

/*
 * Shows a topic feed in an XRecyclerView whose header holds a banner carousel, filled by paged
 * topic requests whose replies come back to onReceive, which switches on the request type. Type
 * 1003 is the first load from lazyLoad, type 1 is a page-1 refresh (from pull-to-refresh, onResume
 * and a successful add-friend) and type 2 is load-more for currentPage. The first two clear the
 * shared list, refill it, rebuild the banner and reset currentPage; load-more only appends rows.
 * Taps on rows open the topic detail, or the login screen when Constants.is_user is false, and
 * scrolling restyles the activity's tab strip once the estimated offset passes 200.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.HomePagerActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewestAdapter;
import cn.evlenix.yuntumizhi.adapter.ViewPagerFragmentAdapter;
import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStripHome;

import com.brantyu.bybannerlib.BYBanner;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题
 */

public class TopicFragment extends BaseFragment  {

    public static String FRAGMENT_TAG = TopicFragment.class.getName();

    /**
     * Rows shown by newestAdapter, which receives this list at construction; click handlers index
     * it by adapter position, and every clear or addAll here is followed by notifyDataSetChanged.
     */
    private List<NewstBean> list = new ArrayList<>();
    /**
     * Next page to ask for on load-more. Page 1 comes from init or refresh, so this starts at 2. Init
     * and refresh reset it to 2, and bindAdapter adds one after each non-empty page.
     */
    private int currentPage = 2;
    private XRecyclerView recyclerView;
    private NewestAdapter newestAdapter;
    private View header;
    private BYBanner newest_top_vp;
    private PagerSlidingTabStripHome mTabs;
    /**
     * Last scroll offset from onScrolled; onVisible reuses it so the tab strip matches this list's
     * position when the page is shown again.
     */
    private int height;
    /**
     * Set only by the 1003 reply; lazyLoad skips the first load once it is true.
     */
    private boolean mHasLoadedOnce;
    /**
     * Set in initView(LayoutInflater) before it calls lazyLoad, so visibility reported before the
     * view exists does not start a load.
     */
    private boolean isPrepared;
    /**
     * Banners currently shown; bindPager compares each new carousel reply against it to decide
     * whether to build a new banner adapter.
     */
    private List<CarouselBean> carouselBeanList = new ArrayList<>();

    /**
     * Runs the first-time load (request type 1003) only once, when the view is prepared and
     * visible. mHasLoadedOnce is set when the 1003 response arrives, so a second call before that
     * response can send the request again. The pager makes the first tab visible before its view
     * exists, so initView calls this again.
     */
    @Override
    protected void lazyLoad() {
        Log.i(FRAGMENT_TAG, "" + isPrepared + isVisible + mHasLoadedOnce);
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            //加载内容
            svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
            // 1003 selects the init branch of onReceive.
            int type = 1003;
            loadData(1, type);
        } else {
            return;
        }
    }
    /**
     * Asks for one page of 20 topics with the user's token and secret; onReceive switches on
     * requestType, so the value chosen here decides whether the reply replaces or extends the
     * list. getActivity() must be a HomePagerActivity, or the cast throws.
     */
    public void loadData(int page, int requestType) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("page", page + "");
        utill.add("pageSize", "20");
        utill.add("inajax", "1");
        utill.add("token", ((HomePagerActivity) getActivity()).getUserInfo().getToken());
        utill.add("secret", ((HomePagerActivity) getActivity()).getUserInfo().getSecret());
        netWorkUtill.requestTopic(utill, this, requestType);
        Constants.log_i(FRAGMENT_TAG, "initData", Constants.TOPIC_URL + utill.getApandParams());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Passes the list to the base class's floating-control setup; run when the view is built and
     * on each onVisible.
     */
    private void setFloat() {
        setRecyclerView(recyclerView);
        setFloatTouch();
    }

    /**
     * Refreshes page 1 on every resume, so it can overlap lazyLoad's 1003 request; both reply
     * branches clear the list and reset currentPage, so either order leaves one copy of page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData(1, 1);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        System.out.println(FRAGMENT_TAG + "是否可见 isVisible=" + isVisible);
        // mTabs is null until initView has run, hence the check before restyling.
        setFloat();
        if (mTabs != null) {
            if (height > 200) {
                // Before a fixed cutoff in epoch milliseconds the strip shows the festival bar
                // image and text color; after it, a white background with black text.
                if(System.currentTimeMillis()<1550592000000L){
                    mTabs.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.navigation_bar_grond));
                    mTabs.setTextColor(R.color.text_festival);
                }else {
                    mTabs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    mTabs.setTextColor(R.color.black);
                }
            } else {
                // At 200 or less the strip is fully transparent (alpha 00) with white text,
                // matching the scroll listener's rule.
                mTabs.setBackgroundColor(Color.parseColor("#00ffffff"));
                mTabs.setTextColor(R.color.white);
            }
        }
    }

    /**
     * The private initView must run before lazyLoad, because the 1003 reply uses recyclerView and
     * newestAdapter.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        isPrepared = true;
        View view = View.inflate(getActivity(), R.layout.fragment_newest, null);
        initView(view);
        lazyLoad();
        return view;
    }

    /**
     * Builds the list with the banner as its header view; the banner height is 0.6489 of the
     * screen width, e.g. 1080 px wide gives (int) 700.8 = 700 px.
     */
    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Inflated against the fragment root only for layout params and not attached;
        // XRecyclerView adds it as a header.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newest_top, (ViewGroup) view, false);
        newest_top_vp = (BYBanner) header.findViewById(R.id.fragment_newest_top_vp);
        DisplayMetrics displayMetrics = Utils.getDisplaySize(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.6489F));
        newest_top_vp.setLayoutParams(params);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addHeaderView(header);
        newestAdapter = new NewestAdapter(getActivity(), list, 1, 1);
        newestAdapter.setShow(false);
        recyclerView.setAdapter(newestAdapter);
        // The tab strip belongs to the host activity, not this fragment's layout, so other pages
        // may also restyle it.
        mTabs = (PagerSlidingTabStripHome) getActivity().findViewById(R.id.tabs);

        // Pull-to-refresh asks for page 1 as type 1; load-more asks for currentPage as type 2,
        // which only appends.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                loadData(1, 1);
            }

            @Override
            public void onLoadMore() {
                loadData(currentPage, 2);

            }
        });
        newestAdapter.setPersonClickListener(new NewestAdapter.OnPersonClickListener() {
            @Override
            public void clickListener(View v, int pos) {
                // Logs a tracking event, then opens the same detail as a row tap.
                mJiceAPI.trackEventName("tuijian_posting");
                toDetail(pos);
            }
        });
        newestAdapter.setOnTopicPicClickListener(new NewestAdapter.OnTopicPicClickListener() {
            @Override
            public void clickListener(View v, int pos) {
                // Logs the tapped row's title with the banner event before opening its detail.
                NewstBean newstBean = list.get(pos);
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("content",newstBean.getTitle());
                mJiceAPI.trackEventName("tuijian_banner",stringMap);
                toDetail(pos);
            }

        });
        newestAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                toDetail(position);
            }
        });
        newestAdapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener() {
            @Override
            public void clickListener(View v, int pos) {
                // Posts a friend request for the author of row pos.
                addFriend(pos);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Estimates how far the list has scrolled from the first visible row alone.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                View item = manager.findViewByPosition(firstVisiblePosition);
                int itemHeight = item.getHeight();

                // Treats every row above as the height of the first visible one, e.g. first
                // visible 3, height 300, top -100 gives 3*300 + 100 - 300 = 700, so the strip
                // turns solid; at the very top, 0 - 0 - 300 = -300 keeps it transparent.
                height = firstVisiblePosition * itemHeight - item.getTop() - itemHeight;
                if (height > 200) {
                    if(System.currentTimeMillis()<1550592000000L){
                        mTabs.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.navigation_bar_grond));
                        mTabs.setTextColor(R.color.text_festival);
                    }else {
                        mTabs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                        mTabs.setTextColor(R.color.black);
                    }

                } else {
                    mTabs.setBackgroundColor(Color.parseColor("#00ffffff"));
                    mTabs.setTextColor(R.color.white);
                }
            }
        });
        // Run here too, since onVisible may have fired before recyclerView existed.
        setFloat();

    }

    @Override
    public void onClick(View view) {
    }


    /**
     * pos indexes list directly. A signed-in user goes to NewestInfoActivity with the whole bean,
     * its counters and isRecommend 4; otherwise LoginActivity gets the topic id and the name
     * NewestInfoActivity under "active".
     */
    private void toDetail(int pos) {
        NewstBean newst = list.get(pos);
        Log.i("MFragment", "Constants.is_user=" + Constants.is_user);
        Intent intent = null;
        if (Constants.is_user) {
            intent = new Intent(getActivity(), NewestInfoActivity.class);
            intent.putExtra("topicId", newst.getTopic_id() + "");
            intent.putExtra("isRecommend", 4);

            intent.putExtra("hits", newst.getHits());
            intent.putExtra("replies", newst.getReplies());
            intent.putExtra("position", pos);
            intent.putExtra("isM", newst.isM());
            intent.putExtra("newsBean", newst);
            startActivity(intent);
        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("topicId", newst.getTopic_id() + "");
            intent.putExtra("active", "NewestInfoActivity");
            startActivity(intent);
        }
    }

    /**
     * Shows the progress HUD until either callback dismisses it; code 00100001 opens login,
     * 00000000 shows the message and refreshes page 1, any other code only shows the message.
     */
    private void addFriend(final int pos) {
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", ((BaseActivity) getActivity()).getUserInfo().getToken());
        params.add("secret", ((BaseActivity) getActivity()).getUserInfo().getSecret());
        params.add("type", "add");
        params.add("fuid", list.get(pos).getUser_id());
        params.add("fname", list.get(pos).getUser_nick_name());

        // Uses its own listener with type 1021, so this reply never reaches the fragment's
        // onReceive switch.
        netWorkUtill.requestAddFriend(params, new MyReceiveDataListener() {
            @Override
            public void onReceive(int type, String code, String message, Object data) {
                svProgressHUD.dismiss(getActivity());
                if ("00100001".equals(code)) {
                    toast("请重新登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else if ("00000000".equals(code)) {
                    toast(message);
                    loadData(1, 1);
                } else {
                    toast(message);
                }
            }

            @Override
            public void onFile(int type, Object data) {
                svProgressHUD.dismiss(getActivity());
            }
        }, 1021);

        Constants.log_i("CarFriendAdapter", "initData", Constants.ADD_FRIEND_ACTION);
    }


    /**
     * Base handling runs first, then the HUD is dismissed for every request type before the
     * switch.
     */
    @Override
    public void onReceive(int type, String code, String message, Object data) {
        super.onReceive(type, code, message, data);
        svProgressHUD.dismiss(getActivity());
        Log.i(FRAGMENT_TAG, data.toString());
        //对应不同的请求，会返回不同的data
        switch (type) {
            case 1003://初始化init

                mHasLoadedOnce = true;
                //显示recyclervivew跟vp
                recyclerView.refreshComplete();

                // onResume's refresh also asks for page 1 and may answer first, so page 1 replaces the list here too.
                list.clear();
                newestAdapter.notifyDataSetChanged();
                bindAdapter(code, message, data);
                bindPager(code, message, data);
                // Page 1 as in a refresh: the next load-more asks for page 2 whichever reply came last.
                currentPage = 2;
                break;
            case 1://刷新refresh

                recyclerView.refreshComplete();
                // Scrolls back to the top because the refreshed list replaces all rows.
                recyclerView.smoothScrollToPosition(0);

                list.clear();
                newestAdapter.notifyDataSetChanged();
                bindAdapter(code, message, data);
                bindPager(code, message, data);
                currentPage = 2;
                break;
            // Appends without clearing; currentPage advances only inside bindAdapter when the page
            // has rows, so after an empty page the next load-more asks for the same page again.
            case 2://加载loadMore
                recyclerView.loadMoreComplete();
                bindAdapter(code, message, data);
                break;

        }
    }

    /**
     * Parses data as a JSON object and appends its "list" array as NewstBean rows; a parse error
     * is logged and the list stays as it was. In the init and refresh branches onReceive sets
     * currentPage back to 2 after this call, overriding the increment. Code 00100001 opens login;
     * other codes leave the list unchanged.
     */
    private void bindAdapter(String code, String message, Object data) {
        if (code.equals("00000000")) {
            try {
                JSONObject obj = new JSONObject(data.toString());
                List<NewstBean> dataList = GsonUtill.getListObjectFromJSON(obj.optJSONArray("list").toString(), new TypeToken<List<NewstBean>>() {
                }); //解析数组
                list.addAll(dataList);
                newestAdapter.notifyDataSetChanged();
                if (dataList != null && dataList.size() > 0) {
                    // E.g. after a refresh currentPage is 2; a load-more reply with 20 rows makes
                    // it 3, an empty one keeps it at 2.
                    currentPage++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
    }


    /**
     * Parses the "carousel" array and builds a new banner adapter only when no new banner shares a
     * topic id with those shown. Shown ids 5 and 7 with a reply of 7 and 9: 7 matches, so the
     * banner keeps 5 and 7. The first reply always builds, since the shown list starts empty.
     */
    private void bindPager(String code, String message, Object data) {
        if (code.equals("00000000")) {
            try {
                JSONObject obj = new JSONObject(data.toString());
                List<CarouselBean> dataList = GsonUtill.getListObjectFromJSON(obj.optJSONArray("carousel").toString(), new TypeToken<List<CarouselBean>>() {
                }); //解析数组

                boolean hasId = false;
                for (CarouselBean c : carouselBeanList) {
                    for (CarouselBean d : dataList) {
                        if (c.getTopic_id().equals(d.getTopic_id())) {
                           hasId = true;
                        }
                    }
                }
                if(hasId == false){
                    carouselBeanList.clear();
                    carouselBeanList.addAll(dataList);
                    // The adapter is built over carouselBeanList itself, after it was replaced
                    // with the reply.
                    ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getFragmentManager(), carouselBeanList);
                    newest_top_vp.setAdapter(adapter);
                    newest_top_vp.setAutoScroll(true);
                }else {
                    // Auto-scroll is turned on in both branches, including when the old adapter is
                    // kept.
                    newest_top_vp.setAutoScroll(true);
                }
                Log.i("carouselBeanList","carouselBeanList"+carouselBeanList.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
    }

    /**
     * The failure callback does not check the type, so it ends both the refresh and the load-more
     * indicators.
     */
    @Override
    public void onFile(int type, Object data) {
        super.onFile(type, data);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

}

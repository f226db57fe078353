/*
 * Shows a board's post list under a four-tab drop-down filter bar and reloads it from the server
 * whenever a filter entry is picked. onCreate builds the list and the four menus, fills the menu
 * lists from the parallel label and id arrays, then sends the first request. Each loadData call
 * copies the filter fields (filterId, filterType, provincecode, heats, dateline, orderby, sortby)
 * into its parameters, and the set*Value methods rewrite those fields before each reload. Replies
 * come back through onReceive keyed by the load type that was passed in. bindAdapter appends
 * posts, advances currentPage and fills the theme menu once; picking 热帖 makes refresh and paging
 * use the hot-post request.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.DropAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.NewestAdapter;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.bean.NewstListBean;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.DropDownMenu;
import cn.evlenix.yuntumizhi.view.FloatView;
import cn.evlenix.yuntumizhi.view.SVProgressHUD;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Relies on BaseActivity for the title views, netWorkUtill, floatView, toast, getUserInfo and the
 * onReceive/onFile callbacks that deliver request results.
 */
public class SpecialAcitivty extends BaseActivity {
    private String boardId;
    private XRecyclerView xRecyclerView;
    /**
     * Tab titles in menu order: indexes 0 to 3 match menu_0 to menu_3 and the order in which views
     * are added to popupViews.
     */
    private String[] headers = {"所有类型", "全部主题", "所有地区", "更多"};
    /**
     * Ids paired with types by index; for 热门 (index 3) setTypeValue matches on the label and sends
     * heats 1 rather than this id.
     */
    private String[] typesId = {"", "marrow", "new", "1", ""};
    private String[] types = {"所有类型", "精华", "最新", "热门", "热帖"};
    /**
     * Province codes paired by index with citys; both hold 34 entries, so cityIds[11] HA pairs
     * with citys[11] 河南.
     */
    private String[] cityIds = {"BJ", "ZJ", "TJ", "AH", "SH", "FJ", "CQ", "JX", "XG", "SD", "AM", "HA", "NMG", "HB", "XJ",
            "HN", "NX", "GD", "XZ", "HI", "GX", "SC", "HE", "GZ", "SX", "YN", "LN", "SN", "JL", "GS", "HLJ", "QH", "JS", "TW"};
    private String[] citys = {"北京", "浙江", "天津", "安徽", "上海", "福建", "重庆", "江西", "香港", "山东", "澳门",
            "河南", "内蒙古", "湖北", "新疆", "湖南", "宁夏", "广东", "西藏", "海南", "广西", "四川", "河北", "贵州",
            "山西", "云南", "辽宁", "陕西", "吉林", "甘肃", "黑龙江", "青海", "江苏", "台湾"};
    /**
     * Laid out for a two-column grid: even positions form the time column and odd positions the
     * sort column, positions 0 and 1 are column headings that clicks ignore, and empty strings
     * fill sort cells that have no entry.
     */
    private String[] allTimes = {"时间", "排序", "全部时间", "发帖时间", "一天", "回复/查看", "两天", "查看", "一周", ""
            , "一个月", "", "三个月"};

    /**
     * Ids paired with allTimes by index; for example, position 8 一周 gives dateline 7 and position
     * 7 查看 gives orderby views.
     */
    private String[] allTimesId = {"", "", "", "all", "1", "replies", "2", "views", "7", "", "30", "", "92"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Backing list of the post adapter; page-1 replies clear it and bindAdapter appends to it.
     */
    List<NewstBean> list = new ArrayList<>();
    /**
     * Next page to request on load more; bindAdapter raises it after each successful page that
     * passes the empty-first-page check.
     */
    private int currentPage = 1;
    private NewestAdapter adapter;
    private RecyclerView rv;
    /**
     * Theme menu entries; empty until bindNavigator fills them from the first successful post
     * reply, and also handed to NewPostActivity.
     */
    private LinkedList<ScreenBean> screenBeanList = new LinkedList<>();
    private List<ScreenBean> typeList = new ArrayList<>();
    /**
     * Province menu list; MenuViewClick inserts and removes the 所有地区 entry at its front.
     */
    private LinkedList<ScreenBean> areaList = new LinkedList<>();
    private List<ScreenBean> moreList = new ArrayList<>();
    private DropAdapter dropAdapter;
    DropDownMenu dropDownMenu;
    /**
     * Filter fields copied into every loadData request; the defaults filterType dateline and
     * dateline all are the same values setAreaValue restores for 所有地区.
     */
    private String filterId = "";
    private String heats = "";
    private String sortby = "";
    private String orderby = "";
    private String provincecode = "";
    private String filterType = "dateline";
    private String dateline = "all";
    private String boardName = "";
    /**
     * Menu ids, each used as a menu's RecyclerView id and DropAdapter id and as a case in
     * MenuViewClick.
     */
    private final int menu_0 = 0;
    private final int menu_1 = 1;
    private final int menu_2 = 2;
    private final int menu_3 = 3;
    /**
     * Label of the all-regions entry; setAreaValue and MenuViewClick compare against it, and
     * MenuViewClick builds the inserted entry from it.
     */
    private String area = "所有地区";
    /**
     * Label of the last clicked menu entry; while it is 热帖, refresh and load more go through
     * loadHotData.
     */
    private String name = "";
    /**
     * Set once a time entry is picked in the grid menu; nothing shown here clears it, so later
     * sort picks keep the current filterType.
     */
    private boolean date = false;
    private boolean isInit = false;
    private SVProgressHUD svProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special);
        svProgressHUD = new SVProgressHUD(getParent());
        initFloat();
        initTitle();
        // initView passes typeList, areaList and moreList to addMenuView before the initData calls
        // below add entries to those list objects.
        initView();
        initData(types, typesId, typeList);
        initData(citys, cityIds, areaList);
        initData(allTimes, allTimesId, moreList);
        // rv is the grid menu built for menu_3, so this is the time and sort menu's adapter;
        // clickColor receives position 2, the 全部时间 entry, which matches the default dateline all.
        dropAdapter = (DropAdapter) rv.getAdapter();
        dropAdapter.clickColor(2);
        svProgressHUD.showWithStatus(this.getParent(), getResources().getString(R.string.loadding));
        // Load type 1004 marks the first request; onReceive handles it like a refresh, except that
        // the adapter is not notified before binding.
        loadData(1, 1004);
    }


    /**
     * Builds one ScreenBean per label with the id at the same index; arrayId must be at least as
     * long as array, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initData(String[] array, String[] arrayId, List<ScreenBean> mlist) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            ScreenBean bean = new ScreenBean();
            bean.setClassificationType_id(arrayId[i]);
            bean.setClassificationType_name(array[i]);
            mlist.add(bean);
        }
    }

    private void initFloat() {
        floatView = (FloatView) findViewById(R.id.fragment_forum_float);
        xRecyclerView = new XRecyclerView(this);
        setFloatViewView(xRecyclerView, floatView);
    }

    private void initView() {
        // boardId and boardName come from the launching Intent; boardId goes into every request,
        // and both are forwarded to NewPostActivity.
        boardId = getIntent().getStringExtra("boardId");
        boardName = getIntent().getStringExtra("boardName");
        simple_title_right.setText(getResources().getString(R.string.special_right));
        simple_title.setText(boardName);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        // The post list gets the given vertical LinearLayoutManager and no divider.
        setLayoutManager(xRecyclerView, new LinearLayoutManager(this), false);
        simple_title_right.setOnClickListener(this);
        popupViews.add(addMenuView(menu_0, typeList, new LinearLayoutManager(this), false));
        popupViews.add(addMenuView(menu_1, screenBeanList, new LinearLayoutManager(this), false));
        popupViews.add(addMenuView(menu_2, areaList, new LinearLayoutManager(this), false));
        // The fourth menu is a two-column grid with the isMore behaviour; it is kept in rv so
        // onCreate can reach its adapter.
        rv = (RecyclerView) addMenuView(menu_3, moreList, new GridLayoutManager(this, 2), true);
        popupViews.add(rv);
        // headers and popupViews must line up by index; xRecyclerView becomes the content shown
        // below the tabs.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, xRecyclerView);
        adapter = new NewestAdapter(this, list, 1);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a 热帖 pick, refresh and paging stay on loadHotData until another menu entry
                // is picked and overwrites name.
                if ("热帖".equals(name)) {
                    loadHotData(1, 1);
                } else {
                    loadData(1, 1);
                }

            }

            @Override
            public void onLoadMore() {
                if ("热帖".equals(name)) {
                    // Requests currentPage, which bindAdapter has already raised past the last
                    // loaded page.
                    loadHotData(currentPage, 2);
                } else {
                    loadData(currentPage, 2);
                }

            }
        });
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                NewstBean bean = list.get(position);
                Intent intent = new Intent(SpecialAcitivty.this, NewestInfoActivity.class);
                intent.putExtra("newsBean", bean);
                intent.putExtra("isRecommend", 8);
                intent.putExtra("isM", bean.isM());
                // The topic id is passed as a String built from the bean's value.
                intent.putExtra("topicId", "" + bean.getTopic_id());
                startActivity(intent);
            }
        });
        adapter.setOnAddFriendClickListener(new NewestAdapter.OnAddFriendClickListener() {
            @Override
            public void clickListener(View view, int position) {
                GetParamsUtill getParamsUtill = new GetParamsUtill();
                getParamsUtill.add("token", getUserInfo().getToken());
                getParamsUtill.add("secret", getUserInfo().getSecret());
                getParamsUtill.add("type", "add");
                // The tapped post's author is the friend to add; the reply arrives in onReceive as
                // load type 1021.
                getParamsUtill.add("fuid", list.get(position).getUser_id());
                getParamsUtill.add("fname", list.get(position).getUser_nick_name());
                netWorkUtill.requestAddFriend(getParamsUtill, SpecialAcitivty.this, 1021);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        dropDownMenu.closeMenu();//点击返回键不收起，所以加上
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("SpecialAcitivty", "onRestart");
    }

    /**
     * Sends the board id, the page, all seven filter fields and a page size of 20; type comes back
     * as loadType in onReceive (1 refresh, 2 load more, 1004 first load).
     */
    public void loadData(int currentPage, int type) {
        LOG_TAG = "SpecialAcitivty";
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("boardId", boardId);
        getParamsUtill.add("page", currentPage + "");
        getParamsUtill.add("filterId", filterId);
        getParamsUtill.add("filterType", filterType);
        getParamsUtill.add("provincecode", provincecode);
        getParamsUtill.add("heats", heats);
        getParamsUtill.add("dateline", dateline);
        getParamsUtill.add("orderby", orderby);
        getParamsUtill.add("sortby", sortby);
        getParamsUtill.add("pageSize", "20");
        netWorkUtill.requestSpecial(type, getParamsUtill, this);
        Constants.log_i(LOG_TAG, "initData", Constants.SPECIALLIST_URL);
    }

    /**
     * 加载热门帖子
     * @param currentPage
     * @param type
     */
    public void loadHotData(int currentPage, int type) {
        // Unlike loadData, sends only board, page and page size, so no filter field affects hot
        // posts; the reply goes through the same onReceive cases.
        LOG_TAG = "SpecialAcitivty";
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("token", getUserInfo().getToken());
        getParamsUtill.add("secret", getUserInfo().getSecret());
        getParamsUtill.add("boardId", boardId);
        getParamsUtill.add("page", currentPage + "");
        getParamsUtill.add("pageSize", "20");
        netWorkUtill.requestHot(type, getParamsUtill, this);
        Constants.log_i(LOG_TAG, "loadHotData", Constants.HOT_URL);
    }

    /**
     * Applies the given layout manager and, when isDivider is true, adds a DividerItemDecoration.
     */
    private void setLayoutManager(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, boolean isDivider) {
        //创建布局管理
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (isDivider) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        }
    }

    private void setTypeValue(ScreenBean bean) {
        // Every type pick clears date, order, filter and province first, so it replaces any
        // earlier theme or area filter.
        dateline = "";
        orderby = "";
        filterId = "";
        filterType = "";
        provincecode = "";
        // 热门 sends heats 1 with no sortby; 最新 sends new as both sortby and filterType; any other
        // entry sends its id as sortby, for example marrow for 精华.
        if (bean.getClassificationType_name().equals(types[3])) {
            heats = "1";
            sortby = "";
        } else if (bean.getClassificationType_name().equals(types[2])) {
            sortby = bean.getClassificationType_id();
            heats = "";
            filterType = bean.getClassificationType_id();
        } else {
            sortby = bean.getClassificationType_id();
            heats = "";
        }
    }

    private void setThemeValue(ScreenBean bean) {
        Log.i("testid", bean.toString());
        // A theme pick filters by typeid with the theme's id and clears the other filters; the
        // leading 全部主题 entry has an empty id.
        filterId = bean.getClassificationType_id();
        dateline = "";
        orderby = "";
        heats = "";
        sortby = "";
        filterType = "typeid";
        provincecode = "";
    }

    private void setAreaValue(ScreenBean bean) {
        //      判断条件是否是“所有地区”
        if (area.equals(bean.getClassificationType_name())) {
            // Restores the fields' starting defaults and also blanks boardName.
            filterId = "";
            heats = "";
            sortby = "";
            orderby = "";
            provincecode = "";
            filterType = "dateline";
            dateline = "all";
            boardName = "";
        } else {
            // filterType is assigned twice here; the value sent is provincecode, together with the
            // entry's code, for example BJ for 北京.
            dateline = "";
            orderby = "";
            filterType = "typeid";
            heats = "";
            filterId = "";
            sortby = "";
            filterType = "provincecode";
            provincecode = bean.getClassificationType_id();
        }
    }

    /**
     * Clears province and heats but keeps dateline and orderby across picks, so a time choice and
     * a sort choice combine; for example, position 4 一天 then position 5 回复/查看 sends dateline 1 and
     * orderby replies.
     */
    private void setMoreValue(ScreenBean bean, int position) {
        provincecode = "";
        heats = "";
        // Position 3 (发帖时间, id all) sits in the sort column, so it sends sortby new and orderby
        // all.
        if (position == 3) {
            sortby = "new";
        } else {
            sortby = "";
        }
        filterId = "";
        //判断是否偶数，偶数为时间，奇数为排序
        if (position % 2 == 0) {
            filterType = "dateline";
            dateline = bean.getClassificationType_id();
            date = true;
        } else {
            // Once a time has been picked, filterType stays dateline, so the chosen dateline still
            // applies alongside the sort.
            if (!date) {
                filterType = "";
            }
            orderby = bean.getClassificationType_id();
        }
        Log.i("dateline", "dateline=" + bean.toString());
    }

    /**
     * Handles a pick in any menu: dadapter.getId() names the menu, the matching set*Value rewrites
     * the filter fields, and the tab shows the picked label; the caller reloads afterwards.
     */
    private void MenuViewClick(RecyclerView.Adapter adapter, int position) {
        DropAdapter dadapter = (DropAdapter) adapter;
        ScreenBean bean = (ScreenBean) dadapter.getItemObject(position);
        String classText = bean.getClassificationType_name();
        dropDownMenu.getTabText(dadapter.getId());
        switch (dadapter.getId()) {
            case menu_0:
                types[position] = classText;
                setTypeValue(bean);
                dadapter.refresh(typeList);
                dropDownMenu.setTextContent(classText, dadapter.getId(), true);
                dropAdapter.clickColor();
                isInit = true;
                break;
            case menu_1:
                dadapter.refresh(screenBeanList);
                setThemeValue(bean);
                dropDownMenu.setTextContent(classText, dadapter.getId(), true);
                isInit = true;
                dropAdapter.clickColor();
                break;
            case menu_2:
                setAreaValue(bean);
                // The 所有地区 entry at the front toggles on each area pick: it is inserted when
                // absent and removed when present. Picking 北京 from the initial 34 entries inserts
                // it (35), and the next area pick removes it.
                if (!areaList.get(0).getClassificationType_name().equals(area)) {
                    ScreenBean bean1 = new ScreenBean();
                    bean1.setClassificationType_id("");
                    bean1.setClassificationType_name(area);
                    areaList.add(0, bean1);
                } else {
                    areaList.remove(0);
                }
                dropDownMenu.setTextContent(classText, dadapter.getId(), true);
                dadapter.refresh(areaList);
                Log.i("text", classText);
                isInit = true;
                dropAdapter.clickColor();
                break;
            case menu_3:
                // Grid heading cells return before hideMenu, so the menu stays open.
                if (position <= 1) {
                    return;
                }
                setMoreValue(bean, position);
                dropDownMenu.setTextContent(classText, dadapter.getId(), false);
                break;
        }
        dropDownMenu.hideMenu();
    }

    /**
     * Builds one menu as a white RecyclerView whose view id and adapter id are both pos. Its click
     * listener stores the label in name, applies it through MenuViewClick, then shows the HUD and
     * reloads from page 1.
     */
    private View addMenuView(int pos, final List<ScreenBean> array, RecyclerView.LayoutManager layoutManager, final boolean isMore) {
        final RecyclerView rv = new RecyclerView(this);
        rv.setBackgroundColor(getResources().getColor(R.color.white));
        final DropAdapter dropAdapter = new DropAdapter(array, this, isMore);
        rv.setId(pos);
        rv.setAdapter(dropAdapter);
        Log.i("isInit", "isInit=" + isInit);
        dropAdapter.setId(pos);
        dropAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // Grid heading cells (positions 0 and 1) do nothing.
                if (isMore && position < 2) {
                    return;
                }
                ScreenBean bean = array.get(position);
                name = bean.getClassificationType_name();
                MenuViewClick(adapter, position);
                // Only the grid menu passes the clicked position to clickColor on its own adapter;
                // the 热帖 check applies only to the list menus.
                if (isMore) {
                    dropAdapter.clickColor(position);
                } else {
                    if ("热帖".equals(name)) {
                        svProgressHUD.showWithStatus(SpecialAcitivty.this, getResources().getString(R.string.loadding));
                        loadHotData(1, 1);
                        return;
                    }
                }
                svProgressHUD.showWithStatus(SpecialAcitivty.this, getResources().getString(R.string.loadding));
                loadData(1, 1);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rv.setLayoutParams(params);
        setLayoutManager(rv, layoutManager, true);
        return rv;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.act_simple_title_back:
                this.finish();
                break;
            case R.id.act_simple_title_right:
                // The compose screen gets the board and the theme list, which stays empty until a
                // successful post reply has filled it.
                Intent intent = new Intent(this, NewPostActivity.class);
                intent.putExtra("boardId", boardId);
                intent.putExtra("boardName", boardName);
                intent.putExtra("post", "1");
                intent.putExtra("screenList", screenBeanList);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(int loadType, String respCode, String respMsg, Object object) {
        super.onReceive(loadType, respCode, respMsg, object);
        svProgressHUD.dismiss(getParent());
        switch (loadType) {
            // Refresh resets the page to 1 and empties the list before binding, so after a
            // non-empty reply bindAdapter leaves currentPage at 2.
            case 1:
                currentPage = 1;
                xRecyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                list.clear();
                adapter.notifyDataSetChanged();
                bindAdapter(respCode, respMsg, object);
                break;
            case 2:
                // Load more keeps the existing list and appends the new page.
                xRecyclerView.loadMoreComplete();
                bindAdapter(respCode, respMsg, object);
                break;

            // Add-friend reply; the message is shown as a toast whatever the code is.
            case 1021:
                if ("00000000".equals(respCode)) {
                    adapter.notifyDataSetChanged();
                } else if ("00100001".equals(respCode)) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                toast(respMsg);
                break;
            case 1004:
                // First load from onCreate: the same steps as case 1, except that the adapter is
                // notified only inside bindAdapter.
                currentPage = 1;
                xRecyclerView.refreshComplete();
                recyclerView.smoothScrollToPosition(0);
                list.clear();
                bindAdapter(respCode, respMsg, object);
                break;

        }
    }

    private void bindNavigator(List<ScreenBean> list) {
        // The theme menu is filled only once; later replies are ignored once screenBeanList has
        // entries, and a null or empty list still yields the single 全部主题 entry.
        if (screenBeanList.size() > 0) return;
        ScreenBean bean = new ScreenBean();
        bean.setClassificationType_name("全部主题");
        bean.setClassificationType_id("");
        screenBeanList.add(bean);
        if (list != null && list.size() != 0)
            screenBeanList.addAll(list);
        ((DropAdapter) ((RecyclerView) popupViews.get(1)).getAdapter()).notifyDataSetChanged();
    }

    private void bindAdapter(String respCode, String respMsg, Object object) {
        // Any code other than these two leaves the list and currentPage unchanged.
        if (respCode.equals("00000000")) {
            NewstListBean bean = GsonUtill.getObejctFromJSON(object.toString(), NewstListBean.class);
            List<NewstBean> mlist = bean.getList();
            // An empty first page shows a toast and keeps currentPage at 1; an empty later page
            // adds nothing but still raises currentPage.
            if (mlist.size() == 0 && currentPage == 1) {
                toast("暂时没任何帖子");
                adapter.notifyDataSetChanged();
                return;
            }
            list.addAll(mlist);
            // The theme list arrives inside the post reply.
            bindNavigator(bean.getClassificationType_list());
            adapter.notifyDataSetChanged();
            currentPage++;
        } else if ("00100001".equals(respCode)) {//凭证过期或无效
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
    }

    @Override
    public void onFile(int requestCode, Object object) {
        super.onFile(requestCode, object);
        // On failure the progress HUD is dismissed and both the refresh and load-more spinners are stopped.
        svProgressHUD.dismiss(getParent());
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("SpecialAcitivty 返回键", "" + keyCode);
        return super.onKeyDown(keyCode, event);
    }
}

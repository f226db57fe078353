/*
 * Runs a search screen with a keyword field, a saved list of recent keywords, and two tabbed
 * search fragments. initView loads the saved history into the shared list that the history
 * adapter, the keyboard search action and the clear dialog all read and change. init then builds
 * the pager and tab strip. A search from the keyboard puts a new keyword at the front of that
 * list, saves at most five entries through saveObject, tells the registered OnclickSeachListener
 * and records analytics events. Tapping a history row, or focusing the field, swaps the history
 * panel for the tab panel.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.adapter.SearchHistoryAdapter;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.fragment.SearchInvitationFragment;
import cn.evlenix.yuntumizhi.fragment.SearchUserFragment;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStrip;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释：搜索界面
 */
public class SearchAcitivityCopy extends BaseActivity {
    /**
     * Public so that other code can read the typed keyword; the editor action listener below reads
     * its text several times.
     */
    public EditText editText;
    private ImageView clear;
    private RelativeLayout act_search_history;
    private LinearLayout act_search_tab;
    private RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private TextView search_history_clear;
    private TextView search_history_empty_data;
    private ImageView back;
    /**
     * Holds the last keyword picked from the history list; only the history row click handler sets
     * it.
     */
    public String content = "";

    private MyPagerAdapter mPagerAdapter;
    public ViewPager viewPager;

    PagerSlidingTabStrip tabsButton;
    List<CharSequence> titles;
    List<Fragment> fragments;
    ViewGroup layout;

    /**
     * Stays null until setOnclickSeachListener is called; while it is null, keyboard searches are
     * saved and tracked but not passed on.
     */
    private OnclickSeachListener onclickSeachListener;

    public void setOnclickSeachListener(OnclickSeachListener onclickSeachListener) {
        this.onclickSeachListener = onclickSeachListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_search);
        initView();
        // init must run after initView, because it uses viewPager and tabsButton, which initView
        // looks up.
        init();
    }

    private void init() {
        //准备fragments和标题
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        String tab2Title = getString(R.string.search_tab2);
        String tab1Title = getString(R.string.search_tab1);
        // Titles are added in the same order as the fragments below, so title index 0 labels the
        // invitation fragment and index 1 labels the user fragment.
        titles.add(tab2Title);
        titles.add(tab1Title);

        //准备两个搜索fragment
        Fragment fragment1 = addBundle(FragmentFactory.getFragmentByTag(SearchInvitationFragment.FRAGMENT_TAG), 0, "");
        // addBundle gives each fragment its page index as the catlog argument and an empty tab
        // string.
        Fragment fragment2 = addBundle(FragmentFactory.getFragmentByTag(SearchUserFragment.FRAGMENT_TAG), 1, "");

        // Together with the offscreen limit of 2 set next, which is more than the two pages need,
        // neither page is torn down when the user swipes between them.
        fragments.add(fragment1);
        fragments.add(fragment2);
        //设置偏移
        viewPager.setOffscreenPageLimit(2);
        //实例化一个MyPagerAdapter对象
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        //从MyPagerAdapter中加载视图
        viewPager.setAdapter(mPagerAdapter);

        //以下都是配置页签按钮的属性
        tabsButton.setIndicatorHeight(4);
        tabsButton.setIndicatorColor(getResources().getColor(R.color.text_blue));
        tabsButton.setViewPager(viewPager);
        tabsButton.setDividerColorResource(R.color.view_line);
        tabsButton.setDividerPadding(15);
        tabsButton.setIndicatorHeight(5);
        tabsButton.setUnderlineHeight(0);
        int screenWidth = Utils.getDisplaySize(this).widthPixels;
        // The indicator is inset by a sixth of the screen width on each side. For example, a 1080
        // px wide screen gives 180 px.
        tabsButton.setIndicatorPadding(screenWidth / 6);

        tabsButton.setTextSize(17);

        tabsButton.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void getTabPosition(int position) {
                // Tab 0 is the invitation page and any other position is the user page, which
                // matches the order of the fragments list.
                if (position == 0) {
                    mJiceAPI.trackEventName("search_wenzhang");
                } else {
                    mJiceAPI.trackEventName("search_user");
                }
            }
        });


    }

    private void initView() {
        // The list is created before the adapter and listeners that share it. It is a LinkedList,
        // so inserting the newest keyword at index 0 is cheap.
        list = new LinkedList<>();
        search_history_clear = (TextView) findViewById(R.id.act_search_history_clear);
        search_history_empty_data = (TextView) findViewById(R.id.search_history_empty_data);
        editText = (EditText) findViewById(R.id.act_simple_search_title_ed);
        tabsButton = (PagerSlidingTabStrip) findViewById(R.id.fragment_main_tabsbutton);
        viewPager = (ViewPager) findViewById(R.id.fragment_main_viewpager);
        recyclerView = (RecyclerView) findViewById(R.id.act_search_history_rv);
        act_search_history = (RelativeLayout) findViewById(R.id.act_search_history);
        clear = (ImageView) findViewById(R.id.act_simple_search_title_clear);
        back = (ImageView) findViewById(R.id.act_simple_search_title_back_iv);
        clear.setOnClickListener(this);
        // getObject returns null when nothing is stored or reading fails. Both null and an empty
        // list show the empty-data text and hide the history panel.
        LinkedList<String> linkedList = getObject("history");
        if (linkedList != null && linkedList.size() > 0) {
            list.addAll(linkedList);
            search_history_empty_data.setVisibility(View.GONE);
            act_search_history.setVisibility(View.VISIBLE);
        } else {
            search_history_empty_data.setVisibility(View.VISIBLE);
            act_search_history.setVisibility(View.GONE);
        }
        adapter = new SearchHistoryAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        act_search_tab = (LinearLayout) findViewById(R.id.act_search_tab);
        // The tab panel starts hidden. It is shown only when the field gains focus or a history
        // row is tapped.
        act_search_tab.setVisibility(View.GONE);
        //历史搜索的单项点击事件
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                // position indexes the same list that backs the adapter.
                content = list.get(position);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("content", content);
                mJiceAPI.trackEventName("search_history", hashMap);
                // This only fills the field and switches panels; this handler does not call
                // onclickSeachListener itself.
                editText.setText(content);
                act_search_tab.setVisibility(View.VISIBLE);
                act_search_history.setVisibility(View.GONE);
            }
        });
        //EditText获取焦点监听
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus switches panels; losing focus leaves them as they are.
                if (hasFocus) {
                    act_search_tab.setVisibility(View.VISIBLE);
                    act_search_history.setVisibility(View.GONE);
                    search_history_empty_data.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field shows a toast and returns false, so the action is not
                    // consumed. A field holding only spaces passes this check.
                    if ("".equals(editText.getText().toString())) {
                        toast("抱歉,您尚未指定要搜索的关键字");
                        return false;
                    }
                    // A keyword already in the list is not moved or duplicated. A new one goes to
                    // index 0, and saveObject writes only the first five. The list in memory keeps
                    // every entry.
                    if (!list.contains(editText.getText().toString())) {
                        list.add(0, editText.getText().toString());
                        saveObject(list, "history");
                    }
                    if (onclickSeachListener != null)
                        onclickSeachListener.actionSearch(editText);
                    // If a put fails, the JSONException is only printed and the event is still
                    // sent with whatever fields were added.
                    JSONObject paramsJo = new JSONObject();
                    try {
                        paramsJo.put("user_id", getUserInfo().getUid());
                        paramsJo.put("behavior_name", "搜索关键词");
                        paramsJo.put("srch_key", editText.getText().toString());
                        paramsJo.put("create_time", System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("content", editText.getText().toString());
                    mJiceAPI.trackEventName("search_gosearch", hashMap);
                    // Sends the same event through ZhugeSDK with the JSON payload built above.
                    ZhugeSDK.getInstance().track(getApplicationContext(), "搜索关键词", paramsJo);
                    hideInput();
                }
                // Every non-search action, and every non-empty search, reports the event as
                // handled.
                return true;
            }
        });
        back.setOnClickListener(this);
        search_history_clear.setOnClickListener(this);
    }

    /**
     * Confirming clears the shared list, saves the empty list, shows the empty-data text and
     * refreshes the adapter. Cancelling changes nothing.
     */
    private void createAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.bmw_icon);
        builder.setTitle(getResources().getString(R.string.del_hint));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.clear();
                SearchAcitivityCopy.this.saveObject(list, "history");
                search_history_empty_data.setVisibility(View.VISIBLE);
                act_search_history.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Recent keywords, newest first. initView creates the list, and the adapter, the search action
     * and the clear dialog all share it.
     */
    List<String> list;

    /**
     * The what code is passed to requestSearch alongside this activity as the callback, and the
     * full request URL is logged.
     */
    public void loadData(int page, int what, String keyword) {
        GetParamsUtill getParamsUtill = new GetParamsUtill();
        getParamsUtill.add("keyword", keyword);
        getParamsUtill.add("page", page + "");
        netWorkUtill.requestSearch(getParamsUtill, SearchAcitivityCopy.this, what);
        Constants.log_i("SearchUserFragment", "initData", Constants.SEARCH_URL + getParamsUtill.getApandParams());
    }

    /**
     * Puts catlog and tab into a new arguments Bundle and returns the same fragment instance.
     */
    protected Fragment addBundle(Fragment fragment, int catlog, String tab) {
        Bundle b = new Bundle();
        b.putInt(Constants.CATLOG, catlog);
        b.putString(Constants.TAB, tab);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the local action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_simple_search_title_clear:
                editText.setText("");
                break;
            case R.id.act_search_history_clear://清空历史
                createAlert();
                break;
            case R.id.act_simple_search_title_back_iv:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Saves at most the first five entries. For example, with 7 keywords, indexes 0 to 4 are
     * saved, which are the five newest because new keywords are inserted at the front. An
     * IOException is only printed.
     */
    public void saveObject(List<String> list, String flag) {
        try {
            if (list.size() < 5) {
                sharePrefUitl.saveObjectToLocal((Serializable) list, flag);
            } else {
                List<String> li = new LinkedList<>();
                for (int i = 0; i < 5; i++) {
                    li.add(i, list.get(i));
                }
                sharePrefUitl.saveObjectToLocal((LinkedList<String>) li, flag);
            }
        } catch (IOException e) { //序列化失败
            e.printStackTrace();
        }
    }

    /**
     * Any exception while reading or casting yields null, so callers must handle null as well as
     * an empty list.
     */
    public LinkedList<String> getObject(String flag) {
        LinkedList<String> linkedList = null;
        try {
            linkedList = (LinkedList<String>) sharePrefUitl.getObjectFromLocal(flag);
        } catch (Exception e) {
        }
        return linkedList;
    }

    public interface OnclickSeachListener {
        void actionSearch(EditText v);
    }

    /**
     * When no view has focus there is no window token to use, so it returns without doing
     * anything.
     */
    public void hideInput() { // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onFile(int what, Object enid) {
        super.onFile(what, enid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen loses the foreground.
        hideInput();
    }


}

/*
 * Shows goods in a two-column grid and opens the detail screen with the tapped item's goods_id.
 * newInstance stores two string arguments, which onCreate copies into mParam1 and mParam2.
 * initView inflates the layout, sets up the grid, its spacing and the adapter around the shared
 * list, then calls loadData for page 1 with request code 1. lazyLoad marks the fragment prepared
 * on its first call and shows the loading HUD once it is visible and not yet loaded.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.CommodityAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CommodityBean;
import cn.evlenix.yuntumizhi.store.CommodityDetailsActivity;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.RecyclerViewItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class CommodityFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerview;

    private CommodityAdapter adapter;
    /**
     * Backing list passed to the adapter by reference; the click handler reads it by position.
     */
    private List<CommodityBean> list = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private RecyclerViewItemDecoration itemDecoration;

    private int currentPage = 1;
    private boolean isPrepared;
    private boolean isFirst = true;
    private boolean mHasLoadedOnce;

    @Override
    protected void lazyLoad() {
        // The first call always sets isPrepared, whether or not the view exists yet.
        if (isFirst) {
            isPrepared = true;
            isFirst = false;
        }
        // Later calls do nothing until isVisible is true, and nothing once mHasLoadedOnce is set.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        System.out.println("是否可见 isVisible=" + isVisible);
        // setFloat passes recyclerview, which is null until initView(View) has run.
        setFloat();
    }

    private void setFloat() {
        setRecyclerView(recyclerview);
        setFloatTouch();
    }

    /**
     * 使用此工厂方法来创建具有指定参数的新实例。
     *
     * @param param1 参数1。
     * @param param2 参数2。
     * @return 一个新的fragment实例。
     */
    public static CommodityFragment newInstance(String param1, String param2) {
        CommodityFragment fragment = new CommodityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments go through a Bundle so they survive when the system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        isPrepared = true;
        // This method only marks the fragment prepared and inflates; the overload below does the
        // view setup.
        View view = View.inflate(getActivity(), R.layout.fragment_commodity, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.fragment_commodity_recyclerView);
        int mScreenWidth = Utils.getDisplaySize(getActivity()).widthPixels;
        // Example: on a 1080-pixel-wide screen the decoration gets 1080 / 45 = 24; integer
        // division drops any remainder.
        itemDecoration = new RecyclerViewItemDecoration((mScreenWidth / 45));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.addItemDecoration(itemDecoration);
        adapter = new CommodityAdapter(list, getActivity());
        recyclerview.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                // The details screen receives the goods_id read from list at the tapped position.
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                startActivity(intent);
            }
        });
        // Asks for page 1 with request code 1 once the grid and adapter are set up.
        loadData(1, 1);

    }

    private void loadData(int page, int requestCode) {
    }


}

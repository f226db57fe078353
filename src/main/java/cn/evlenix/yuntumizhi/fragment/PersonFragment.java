/*
 * Shows a three-column grid filled by PersonAdapter under a header built from
 * R.layout.fragment_person, whose info area opens RegisterActivity. initView inflates the layout,
 * builds the grid and header, and shows a short toast of FRAGMENT_TAG each time it runs. lazyLoad
 * and loadData have empty bodies, so nothing is fetched here.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.RegisterActivity;
import cn.evlenix.yuntumizhi.adapter.PersonAdapter;
import cn.evlenix.yuntumizhi.view.RecyclerViewHeader;

public class PersonFragment extends BaseFragment{

    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.PersonFragment";

    private RecyclerView recyclerView;

    private PersonAdapter adapter;

    public PersonFragment(){}



    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_person_list, null);
        initView(view);
        Toast.makeText(getActivity(), FRAGMENT_TAG, Toast.LENGTH_SHORT).show();
        return view;
    }

    public void loadData(){}

    @Override
    protected void lazyLoad() {

    }

    private RelativeLayout info;

    /**
     * The adapter is set before the header is attached to recyclerView. Clicks on the info area
     * reach this fragment's onClick because the fragment itself is registered as the listener.
     */
    private void initView(View view){
        recyclerView = (RecyclerView)view.findViewById(R.id.fragment_person_rv);
        recyclerView.setHasFixedSize(true);

        // The span count of 3 fixes the grid at three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new PersonAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        RecyclerViewHeader header = RecyclerViewHeader.fromXml(getActivity(), R.layout.fragment_person);
        info = (RelativeLayout)header.findViewById(R.id.fragment_person_info);
        info.setOnClickListener(this);
        header.attachTo(recyclerView);
    }

    @Override
    public void onClick(View v) {
        // Only the info area is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.fragment_person_info:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
        }
    }

    @Override
    public void onFile(int requestCode, Object data) {
        super.onFile(requestCode, data);
    }
}

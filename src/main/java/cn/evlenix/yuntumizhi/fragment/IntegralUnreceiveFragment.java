/*
 * Inflates the shared order layout, gives its XRecyclerView a vertical linear layout and attaches
 * an IntegralAdapter built with only a context; this class requests no data.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.IntegralAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 积分未领
 */
public class IntegralUnreceiveFragment extends BaseFragment {

    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.IntegralUnreceiveFragment";
    private XRecyclerView mXRecyclerView;


    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_newest, null);
        initThisView(view);
        return view;
    }

    private void initThisView(View view) {
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.act_home_pager_rv);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Kept as a local, so the fragment holds no reference to the adapter after setup.
        IntegralAdapter adapter = new IntegralAdapter(getActivity());
        mXRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {

    }


}

/*
 * Inflates the forum layout. loadData then creates a ForumAdapter with null data, attaches it to
 * the recyclerView field with the default item animator and registers an item-click listener.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.ForumAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;

/**
 * 论坛
 */
public class ForumFragment extends BaseFragment {

	public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.ForumFragment";
	private ForumAdapter forumAdapter;
	private RecyclerView recyclerView;

    @Override
    protected void lazyLoad() {

    }
    @Override
    public View initView(LayoutInflater inflater) {
		View view = View.inflate(getActivity(), R.layout.fragment_forum, null);
        initView(view);
        // Runs after initView(View) so the view setup comes first; loadData is public and builds a
        // new adapter on each call.
        loadData();
        return view;
	}

    public void loadData() {
        forumAdapter = new ForumAdapter(getActivity(), null);
        // Replaces any adapter the list already had, so repeated calls swap in a fresh
        // ForumAdapter.
        recyclerView.setAdapter(forumAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置默认动画
        forumAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.Adapter adapter) {

            }
        });

    }

    private void initView(View view) {

    }

    private void replace() {

    }

    @Override
	public void onClick(View v) {

    }


}

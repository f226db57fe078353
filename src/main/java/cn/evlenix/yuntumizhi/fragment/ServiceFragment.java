/*
 * Shows a vertical list backed by ServiceAdapter in the person-list layout, and pops a toast with
 * the fragment tag each time its view is built. lazyLoad, loadData and onClick have empty bodies,
 * so nothing is requested from here.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.ServiceAdapter;

public class ServiceFragment extends BaseFragment{
	public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.ServiceFragment";

	private RecyclerView recyclerView;
	private ServiceAdapter adapter;
	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(getActivity(), R.layout.fragment_person_list, null);
		initView(view);
		Toast.makeText(getActivity(),FRAGMENT_TAG,Toast.LENGTH_SHORT).show();
		return view;
	}
	
	private void initView(View view)
	{
		recyclerView = (RecyclerView)view.findViewById(R.id.fragment_person_rv);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		// The adapter receives only a context, and no list is passed from this fragment.
		adapter = new ServiceAdapter(getActivity());
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		
	}

	@Override
	protected void lazyLoad() {
		
	}
	
	public void loadData()
	{
		
	}
}

/*
 * Fills RecyclerView rows for districts from a list of DistrictBean, inflating the item layout and
 * writing only the bean's getV value into the title. Each holder hides the catalog header when it
 * is created, so rows show no letter group. getItemObject returns the bean at a position for
 * callers outside the adapter.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.DistrictBean;

import java.util.List;

public class DistrictAdatper extends MyAdapter {

	private Context context;
	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	private List<DistrictBean> list;

	public DistrictAdatper(Context context, List<DistrictBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		super.onCreateViewHolder(arg0, arg1);
		View view = LayoutInflater.from(arg0.getContext()).inflate(
				R.layout.item, arg0, false);
		return new DistrictViewAdatper(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		super.onBindViewHolder(arg0, arg1);
		DistrictViewAdatper viewHodler = (DistrictViewAdatper) arg0;
		DistrictBean bean = list.get(arg1);
		// 区域
		viewHodler.tvTitle.setText(bean.getV());
	}

	public class DistrictViewAdatper extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		RelativeLayout catalog_root;

		public DistrictViewAdatper(View view) {
			super(view);
			tvTitle = (TextView) view.findViewById(R.id.title);
			tvLetter = (TextView) view.findViewById(R.id.catalog);
			catalog_root = (RelativeLayout) view.findViewById(R.id.catalog_root);
			// The catalog header is hidden once per holder, and nothing in this adapter shows it
			// again.
			catalog_root.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the raw bean at a position, typed as Object, so callers must cast it to
	 * DistrictBean.
	 */
	public Object getItemObject(int position){
		return list.get(position);
	}

	@Override
	public int getItemCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}
}

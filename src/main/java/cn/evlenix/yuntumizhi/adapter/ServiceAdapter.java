/*
 * Shows service menu cells, each labelled with a string resource chosen by position from a fixed
 * array. The number of cells comes from the count field rather than from the array lengths.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

public class ServiceAdapter extends MyAdapter{
	private Context context;
	public ServiceAdapter(Context context){
		this.context = context;
	}

	/**
	 * Fixed at three, so positions 0 to 2 show the first three entries of content.
	 */
	private int count = 3;
	private int[] icon = new int[]{R.mipmap.service_pre_pic,R.mipmap.service_navgtion,R.mipmap.service_active,
			R.mipmap.servcie_line,R.mipmap.service_tool_pic};
	private int[] content = new int[]{R.string.service_pre,R.string.service_navgtion,
			R.string.service_link,R.string.service_active,R.string.service_line,R.string.service_tool};



	@Override
	public RecyclerView.Adapter getAdapter() {
		return null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		super.onCreateViewHolder(parent, viewType);
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		ViewHolder holder2 = (ViewHolder) viewHolder;
		// content holds string resource ids, which setText(int) looks up.
		holder2.fragment_service_item_tv.setText(content[position]);

	}
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return count;
	}
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView fragment_service_item_tv;

		public ViewHolder(View itemView) {
			super(itemView);
			fragment_service_item_tv = (TextView) itemView.findViewById(R.id.fragment_service_item_tv);
		}
	}
}

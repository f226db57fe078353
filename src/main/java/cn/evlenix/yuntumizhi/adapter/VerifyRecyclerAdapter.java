/*
 * Binds a horizontal row of goods cells in which the final position is always drawn as the "more"
 * cell instead of goods. Every other position shows the picture, name and JOY price of its
 * CommodityBean.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CommodityBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Horizontal goods cells of one store category (picture, name, JOY price). The last cell is the
 * "more" cell that opens the whole category, as IntegralMainAdapter treats it.
 */
public class VerifyRecyclerAdapter extends MyAdapter {

	private Context context;
	private List<CommodityBean> list;

	public VerifyRecyclerAdapter(Context context, List<CommodityBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_verify_recycler_adapter, parent, false);
		return new GoodsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
		// The last list entry is never shown as goods: with 5 items, positions 0 to 3 are goods
		// and 4 is the more cell. A single item yields only the more cell, and an empty list has
		// no positions to bind.
		boolean more = position == list.size() - 1;
		// Both visibilities are set on every bind because recycled holders can come from either
		// kind of cell.
		viewHolder.goods.setVisibility(more ? View.GONE : View.VISIBLE);
		viewHolder.more.setVisibility(more ? View.VISIBLE : View.GONE);
		if (!more) {
			CommodityBean bean = list.get(position);
			viewHolder.name.setText(bean.getGoods_name());
			// The price is the server text with the coin unit appended, so "300" becomes "300枚".
			viewHolder.price.setText(bean.getGoods_joy() + "枚");
			ImageLoader.getInstance().displayImage(bean.getGoods_img(), viewHolder.image, options);
		}
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}

	class GoodsViewHolder extends RecyclerView.ViewHolder {
		View goods;
		ImageView image;
		TextView name;
		TextView price;
		TextView more;

		public GoodsViewHolder(View itemView) {
			super(itemView);
			goods = itemView.findViewById(R.id.item_verify_goods);
			image = (ImageView) itemView.findViewById(R.id.item_verify_image);
			name = (TextView) itemView.findViewById(R.id.item_verify_name);
			price = (TextView) itemView.findViewById(R.id.item_verify_price);
			more = (TextView) itemView.findViewById(R.id.item_verify_more);
		}
	}
}

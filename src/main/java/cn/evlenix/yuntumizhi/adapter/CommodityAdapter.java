/*
 * Fills RecyclerView rows for shop goods from a list of CommodityBean, inflating commodity_item
 * with the Context given to the constructor. Each bind writes the name, JOY coin price and sales
 * count and loads the goods image with the inherited options. It also shows or hides three badge
 * icons from the bean's flags and a sold-out marker from its stock count.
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

public class CommodityAdapter extends MyAdapter {
	private List<CommodityBean> list;
	private Context context;

	public CommodityAdapter(List<CommodityBean> list, Context context) {
		super();

		this.list = list;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroupp, int arg1) {
		// Inflated with the stored context rather than the parent's, with attachToRoot false so
		// RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(
				R.layout.commodity_item, viewGroupp, false);
		return new CommodityViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		super.onBindViewHolder(arg0, arg1);
		final CommodityViewHolder viewHodler = (CommodityViewHolder) arg0;
		viewHodler.name.setText(list.get(arg1).getGoods_name());
		// Price and sales are wrapped in fixed labels, e.g. goods_joy 50 gives "JOY币：50枚" and
		// sales_num 3 gives "已售：3件".
		viewHodler.price.setText("JOY币："
				+ list.get(arg1).getGoods_joy() + "枚");
		viewHodler.sold.setText("已售：" + list.get(arg1).getSales_num()
				+ "件");
		ImageLoader.getInstance().displayImage(
				list.get(arg1).getGoods_img(), viewHodler.image,
				options);
		// 车主徽章
		viewHodler.carOwner.setVisibility(list.get(arg1).isCarOwner() ? View.VISIBLE
				: View.GONE);
		// M车主徽章
		viewHodler.carOwnerM.setVisibility(list.get(arg1)
				.isMCarOwner() ? View.VISIBLE : View.GONE);
		// 粉丝车主徽章
		viewHodler.carfansM.setVisibility(list.get(arg1).isMFans() ? View.VISIBLE
				: View.GONE);
		// Stock is parsed from its string form; any count above zero hides the sold-out image,
		// while "0" or a negative count shows it.
		viewHodler.saleOut
				.setVisibility(Integer.valueOf(
						list.get(arg1).getGoods_num()) > 0 ? View.GONE
						: View.VISIBLE);

	}

	@Override
	public int getItemCount() {
		// Reads the list size directly, so the list must be non-null here.
		return list.size();
	}

	/**
	 * An inner holder whose private final views onBindViewHolder can still read, because both live
	 * in this class.
	 */
	class CommodityViewHolder extends RecyclerView.ViewHolder {

		private final ImageView image;
		private final TextView name;
		private final TextView price;
		private final TextView sold;
		private final ImageView saleOut;
		private final ImageView carOwner;
		private final ImageView carOwnerM;
		private final ImageView carfansM;

		public CommodityViewHolder(View view) {
			super(view);

			image = (ImageView) view
					.findViewById(R.id.commodity_item_image);
			name = (TextView) view.findViewById(R.id.commodity_item_name);
			price = (TextView) view.findViewById(R.id.commodity_item_price);
			sold = (TextView) view.findViewById(R.id.commodity_item_sold);
			saleOut = (ImageView) view.findViewById(R.id.iv_sale_out);
			carOwner = (ImageView) view.findViewById(R.id.carownerIv);
			carOwnerM = (ImageView) view.findViewById(R.id.carownerMIv);
			carfansM = (ImageView) view.findViewById(R.id.carfansMIv);

		}
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}
}

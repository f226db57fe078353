/*
 * Binds each ShoppingCarBean into a row holder that is also the click and check listener for its
 * row. The holder records its position on every bind, and each of the four setters holds at most
 * one listener for its action. A button tapped with no listener set does nothing. The adapter
 * never changes the beans, so counts and check states change only when the caller updates them and
 * notifies the adapter.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Cart rows in edit mode: check box, minus and plus buttons around the count, and a delete
 * button. Each action is reported with the row position.
 */
public class ShoppingCarAdapter2 extends MyAdapter {

	private List<ShoppingCarBean> list;
	private Context context;

	/**
	 * All four listeners start as null and are checked before each call, so they may be set at any
	 * time, even after rows are shown.
	 */
	private onItemDeleteClickListener onItemDeleteClickListener;
	private onItemAddClickListener onItemAddClickListener;
	private onItemReduceClickListener onItemReduceClickListener;
	private OnItemChooseListener onItemChooseListener;

	public interface onItemDeleteClickListener {
		void onItemDeleteClick(View view, int position);
	}

	public interface onItemAddClickListener {
		void onItemAddClick(View view, int position);
	}

	public interface onItemReduceClickListener {
		void onItemReduceClick(View view, int position);
	}

	public interface OnItemChooseListener {
		void onItemChoose(View view, int position, boolean isChecked);
	}

	public void setOnItemDeleteClickListener(onItemDeleteClickListener listener) {
		this.onItemDeleteClickListener = listener;
	}

	public void setOnItemAddClickListener(onItemAddClickListener listener) {
		this.onItemAddClickListener = listener;
	}

	public void setOnItemReduceClickListener(onItemReduceClickListener listener) {
		this.onItemReduceClickListener = listener;
	}

	public void setOnItemChooseListener(OnItemChooseListener listener) {
		this.onItemChooseListener = listener;
	}

	public ShoppingCarAdapter2(Context context, List<ShoppingCarBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_car_adapter2, parent, false);
		return new CarEditViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		final CarEditViewHolder viewHolder = (CarEditViewHolder) holder;
		ShoppingCarBean bean = list.get(position);
		// Holders are reused for other rows, so the position is written on every bind. A later tap
		// or check reports the position from the last bind.
		viewHolder.position = position;
		viewHolder.name.setText(bean.getGoods_name());
		// The count gets 枚 as a suffix; for example, goods_joy 20 shows "20枚".
		viewHolder.joy.setText(bean.getGoods_joy() + "枚");
		viewHolder.count.setText(bean.getGoods_num());
		// The listener is taken off while the stored state is shown, so binding reports nothing.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(bean.getIscheck());
		// The holder itself is the listener, so a tap on the box goes to onCheckedChanged below.
		viewHolder.checkBox.setOnCheckedChangeListener(viewHolder);
		ImageLoader.getInstance().displayImage(bean.getGoods_img(), viewHolder.image, options);
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	class CarEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {
		CheckBox checkBox;
		ImageView image;
		TextView name;
		TextView joy;
		TextView count;
		View reduce;
		View add;
		View delete;
		int position;

		public CarEditViewHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(R.id.item_shopping_car2_check);
			image = (ImageView) itemView.findViewById(R.id.item_shopping_car2_image);
			name = (TextView) itemView.findViewById(R.id.item_shopping_car2_name);
			joy = (TextView) itemView.findViewById(R.id.item_shopping_car2_joy);
			count = (TextView) itemView.findViewById(R.id.item_shopping_car2_count);
			reduce = itemView.findViewById(R.id.item_shopping_car2_reduce);
			add = itemView.findViewById(R.id.item_shopping_car2_add);
			delete = itemView.findViewById(R.id.item_shopping_car2_delete);
			// The three buttons share this holder's onClick, which tells them apart by view id.
			// The check box gets its listener in onBindViewHolder instead.
			reduce.setOnClickListener(this);
			add.setOnClickListener(this);
			delete.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Each action passes the tapped view and the stored position, and what happens to the
			// count or the row is left to the listener.
			if (id == R.id.item_shopping_car2_reduce) {
				if (onItemReduceClickListener != null) {
					onItemReduceClickListener.onItemReduceClick(v, position);
				}
			} else if (id == R.id.item_shopping_car2_add) {
				if (onItemAddClickListener != null) {
					onItemAddClickListener.onItemAddClick(v, position);
				}
			} else if (id == R.id.item_shopping_car2_delete) {
				if (onItemDeleteClickListener != null) {
					onItemDeleteClickListener.onItemDeleteClick(v, position);
				}
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Passes the new checked state with the row position; updating the bean is left to the
			// listener.
			if (onItemChooseListener != null) {
				onItemChooseListener.onItemChoose(buttonView, position, isChecked);
			}
		}
	}
}

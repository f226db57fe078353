/*
 * Binds each SignListBean.DateBean to a cell, choosing its label and background color from the
 * bean's status, and writes the cell position into the item view's tag. Each holder is its own
 * click listener. It reads the position back from that tag and passes it, with this adapter and
 * the view, to the one registered listener.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.SignListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in calendar cells. Status 1 is a signed day, 2 a missed day that can be filled in, 3 today
 * (not yet signed), 5 a blank padding cell; any other status is a plain day. Taps go to
 * OnItemClickLitstener with the cell position.
 */
public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignViewHolder> {

	private Context context;
	private List<SignListBean.DateBean> dataBeanList = new ArrayList<>();
	private OnItemClickLitstener onItemClickListener;

	public interface OnItemClickLitstener {
		void itemClick(int position, RecyclerView.Adapter adapter, View view);
	}

	public SignAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The given list replaces the old one by reference and all cells are redrawn. null is allowed
	 * and gives zero cells.
	 */
	public void setDataBeanList(List<SignListBean.DateBean> dataBeanList) {
		this.dataBeanList = dataBeanList;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickLitstener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_sign_adapter, parent, false);
		return new SignViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SignViewHolder holder, int position) {
		SignListBean.DateBean bean = dataBeanList.get(position);
		// The tag is set before the padding check, so blank cells also carry their position and
		// report taps.
		holder.itemView.setTag(position);
		int status = bean.getStatus();
		if (status == 5) {
			// Both texts are cleared explicitly because the reused holder may have shown a real
			// day before.
			holder.day.setText("");
			holder.state.setText("");
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.sign_adapter_blank));
			return;
		}
		// Example: status 1 with today 12 shows "12" with the signed label and the signed color.
		// Status 4 falls to the default case.
		holder.day.setText(String.valueOf(bean.getToday()));
		int background;
		int text;
		switch (status) {
			case 1:
				text = R.string.sign_adapter_signed;
				background = R.color.sign_adapter_signed;
				break;
			case 2:
				text = R.string.sign_adapter_fill;
				background = R.color.sign_adapter_fill;
				break;
			case 3:
				text = R.string.sign_adapter_today;
				background = R.color.sign_adapter_today;
				break;
			default:
				text = R.string.sign_adapter_day;
				background = R.color.sign_adapter_day;
				break;
		}
		// setText with an int takes it as a string resource id, which is what text holds here.
		holder.state.setText(text);
		holder.itemView.setBackgroundColor(context.getResources().getColor(background));
	}

	@Override
	public int getItemCount() {
		return dataBeanList == null ? 0 : dataBeanList.size();
	}

	class SignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView day;
		TextView state;

		public SignViewHolder(View itemView) {
			super(itemView);
			day = (TextView) itemView.findViewById(R.id.item_sign_day);
			state = (TextView) itemView.findViewById(R.id.item_sign_state);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				// The tag holds the Integer written by onBindViewHolder, so the cast matches.
				onItemClickListener.itemClick((Integer) v.getTag(), SignAdapter.this, v);
			}
		}
	}
}

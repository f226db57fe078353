/*
 * A RecyclerView adapter over a list of CarPortBean entries. The number of rows follows the list
 * size, with a null list treated as empty. Every row shows the same pending-review message,
 * "您的车型正在审核中，请耐心等待！", and the default car_part_def image, no matter what the bean holds. The
 * holder finds the name text and the image by their ids.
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
import cn.evlenix.yuntumizhi.bean.CarPortBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CarportAdapter extends MyAdapter {

	private Context context;
	private List<CarPortBean> list;
	DisplayImageOptions displayImageOptions;
	
	public CarportAdapter(Context context, List<CarPortBean> list) {
		this.context = context;
		this.list = list;
		// Empty image URIs and failed loads would show the car_part_def placeholder.
		displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.showImageForEmptyUri(R.mipmap.car_part_def)
			.showImageOnFail(R.mipmap.car_part_def)
			.build();
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_carport_item, parent, false);
        CarportViewHolder holder = new CarportViewHolder(view);
        return holder;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CarportViewHolder ch = (CarportViewHolder) holder;
        CarPortBean cb = list.get(position);
        // Every row shows the same review notice. The fetched bean's fields are not shown.
        ch.act_carport_item_name.setText("您的车型正在审核中，请耐心等待！");
        ch.iv.setImageResource(R.mipmap.car_part_def);
	}

	@Override
	public int getItemCount() {
        // A null list shows no rows.
        if (list == null) {
            return 0;
        }
        return list.size();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		// Returns null.
		return null;
	}
    public static class CarportViewHolder extends RecyclerView.ViewHolder {
        public TextView act_carport_item_name;
        public ImageView iv;
        public CarportViewHolder(View itemView) {
            super(itemView);
            act_carport_item_name = (TextView) itemView.findViewById(R.id.act_carport_item_name);
            iv = (ImageView) itemView.findViewById(R.id.act_carport_item_iv);
        }
    }
}

/*
 * Shows topic cells and keeps a multi-selection keyed by adapter position. onClick adds or removes
 * the tapped position in the sorted map, logs an analytics event on selection only, and asks for a
 * rebind. That rebind draws the check mark and selected state from the map. Callers read the
 * selected positions from the public map, in ascending order.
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
import cn.evlenix.yuntumizhi.bean.GambitBean;

import com.admaster.jicesdk.api.JiceSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Topic (tag) cells picked at registration. A tap selects or unselects a cell; the selected
 * positions are the keys of {@link #map}, in ascending order.
 */
public class TopicAdapter extends MyAdapter {

	private Context context;
	private List<GambitBean> list;
	/**
	 * May be null, in which case selections are not tracked.
	 */
	private JiceSDK jiceSDK;
	/** Selected positions (keys); the value is always true. */
	public Map<Integer, Boolean> map = new TreeMap<>();

	public TopicAdapter(Context context, List<GambitBean> list, JiceSDK jiceSDK) {
		this.context = context;
		this.list = list;
		this.jiceSDK = jiceSDK;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_topic_adapter, parent, false);
		return new TopicViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		TopicViewHolder viewHolder = (TopicViewHolder) holder;
		GambitBean bean = list.get(position);
		viewHolder.name.setText(bean.getTagname());
		ImageLoader.getInstance().displayImage(bean.getTagpic(), viewHolder.image, options);
		// The check mark and selected state are set both ways on every bind, because a recycled
		// holder may still show another cell's selection.
		boolean selected = map.containsKey(position);
		viewHolder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
		viewHolder.itemView.setSelected(selected);
	}

	/**
	 * Toggles the tapped cell.
	 */
	@Override
	public void onClick(View v) {
		// The view's tag must hold an Integer position; a missing tag fails the unboxing.
		int position = (Integer) v.getTag();
		if (map.containsKey(position)) {
			map.remove(position);
		} else {
			map.put(position, true);
			if (jiceSDK != null) {
				HashMap<String, String> content = new HashMap<>();
				content.put("content", list.get(position).getTagname());
				jiceSDK.trackEventName("reg_prefer_select", content);
			}
		}
		// Rebinding only this cell refreshes its check mark; without it the map changes but the
		// screen does not.
		notifyItemChanged(position);
		// The parent's handling runs after the map is updated, so it sees the new selection.
		super.onClick(v);
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}

	class TopicViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView name;
		ImageView check;

		public TopicViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.item_topic_image);
			name = (TextView) itemView.findViewById(R.id.item_topic_name);
			check = (ImageView) itemView.findViewById(R.id.item_topic_check);
		}
	}
}

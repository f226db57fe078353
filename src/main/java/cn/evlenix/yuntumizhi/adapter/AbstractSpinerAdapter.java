/*
 * Keeps its own item list, filled by refreshData, and inflates the platform
 * simple_spinner_dropdown_item layout for each row, reusing convertView when one is given.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for drop-down (spinner) lists: one text row per item, showing the item's
 * toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	private LayoutInflater mInflater;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with the given items.
	 */
	public void refreshData(List<T> objects) {
		// The rows live in this adapter's own list, so later changes to the caller's list do not
		// show until refreshData is called again. A null argument leaves the list empty.
		mObjects.clear();
		if (objects != null) {
			mObjects.addAll(objects);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(getItem(position)));
		return convertView;
	}
}

/*
 * Inflates one history row per word and sets its text from the list given to the constructor. The
 * list is kept by reference, so the caller's changes show once the caller notifies the adapter.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

import java.util.List;

/**
 * Rows of earlier search words; a tap is reported through MyAdapter.OnItemClickListener.
 */
public class SearchHistoryAdapter extends MyAdapter {

	private Context context;
	private List<String> list;

	public SearchHistoryAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_search_history_adapter, parent, false);
		return new HistoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// MyAdapter's binding runs before the word is set.
		super.onBindViewHolder(holder, position);
		((HistoryViewHolder) holder).word.setText(list.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder never reads it.
		return list == null ? 0 : list.size();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		// Hands MyAdapter this same instance.
		return this;
	}

	class HistoryViewHolder extends RecyclerView.ViewHolder {
		TextView word;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			word = (TextView) itemView.findViewById(R.id.item_search_history_word);
		}
	}
}

/*
 * Fills daily task rows from a list of TaskBean: each bind writes the task name, the reward with a
 * leading plus, progress as done over needed, and a finished or unfinished label in a matching
 * colour.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.TaskBean;

import java.util.List;

/**
 * Daily task rows: task name, reward, progress (done/needed) and whether it is finished
 * (is_finish "1").
 */
public class TaskItemAdapter extends MyAdapter {

	private List<TaskBean> list;
	private Context context;

	public TaskItemAdapter(List<TaskBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_task_item_adapter, parent, false);
		return new TaskViewHolder(view);
	}

	/**
	 * Every bind sets both the label text and its colour, since a recycled holder keeps the
	 * previous row's values; for score "10", done "2" and needed "5" the row shows "+10" and
	 * "2/5".
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		TaskViewHolder viewHolder = (TaskViewHolder) holder;
		TaskBean bean = list.get(position);
		viewHolder.name.setText(bean.getTask_name());
		viewHolder.score.setText("+" + bean.getTask_score());
		viewHolder.progress.setText(bean.getUser_task_num() + "/" + bean.getTask_num());
		// Only the exact text "1" counts as finished; null, "0" or any other value shows the
		// unfinished label and colour.
		boolean finished = "1".equals(bean.getIs_finish());
		viewHolder.state.setText(finished ? R.string.task_item_finished : R.string.task_item_unfinished);
		viewHolder.state.setTextColor(context.getResources().getColor(
				finished ? R.color.task_item_finished : R.color.task_item_unfinished));
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}

	class TaskViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView score;
		TextView progress;
		TextView state;

		public TaskViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.item_task_name);
			score = (TextView) itemView.findViewById(R.id.item_task_score);
			progress = (TextView) itemView.findViewById(R.id.item_task_progress);
			state = (TextView) itemView.findViewById(R.id.item_task_state);
		}
	}
}

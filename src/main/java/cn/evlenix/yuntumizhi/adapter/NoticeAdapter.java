/*
 * Shows notice rows in a RecyclerView from a list of NoticeBean: each row gets a coloured title
 * built from the author and note, the message, a formatted dateline and a reply button. Tapping
 * the reply button opens CommentActivity with the forum, source and post ids of that row. The list
 * and context given to the constructor are read at bind time and again at click time.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.CommentActivity;
import cn.evlenix.yuntumizhi.bean.NoticeBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;

import java.util.List;

public class NoticeAdapter extends MyAdapter{
	private List<NoticeBean> list;
	private Context context;
	
	
	@Override
	public RecyclerView.Adapter getAdapter() {
		return null;
	}

	public NoticeAdapter(Context context,List<NoticeBean> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		super.onCreateViewHolder(parent, viewType);
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_notice_item, parent, false);
		NoticeViewHolder viewHolder = new NoticeViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		super.onBindViewHolder(viewHolder, position);
		NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
		NoticeBean noticeBean = list.get(position);
		holder.title.setText(setSpannable(noticeBean));
		holder.content.setText(noticeBean.getMessage());
		holder.time.setText(StringUtill.getData(noticeBean.getDateline()));
		// The listener calls list.get(position) when tapped rather than using the bean bound here.
		// It therefore uses whatever item sits at that index when the button is pressed.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CommentActivity.class);
				// Extras map fid to the bean's fid, tid to its from_id and replyid to its pid.
				intent.putExtra("fid", list.get(position).getFid());
				intent.putExtra("tid", list.get(position).getFrom_id());
				intent.putExtra("replyid", list.get(position).getPid());
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Joins three spans: the author in text_blue, the separator "  在  " at size 10, then the note
	 * in text_black. For author A and note N the title reads A  在  N.
	 */
	private SpannableStringBuilder setSpannable(NoticeBean noticeBean) {
		String note = noticeBean.getNote();
		String name = noticeBean.getAuthor();
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
		spannableBuilder.append(StringUtill.setSpannableColor(name,context, R.color.text_blue));
		spannableBuilder.append(StringUtill.setSpannableSize("  在  ", 10));
		spannableBuilder.append(StringUtill.setSpannableColor(note,context, R.color.text_black));
		return spannableBuilder;
	}
	private boolean isEdit = false;
	public void setEdit(boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	@Override
	public int getItemCount() {
		// A null list counts as empty rather than throwing.
		if(list==null)
			return 0;
		return list.size();
	}
	/**
	 * Caches the row's widgets by id once per inflated view, so binding does no lookups.
	 */
	public static class NoticeViewHolder extends RecyclerView.ViewHolder{
		public TextView title;
		public CheckBox checkBox;
		public TextView content;
		public TextView time;
		public Button btn;
		public NoticeViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.act_notice_item_title);
			checkBox = (CheckBox) itemView.findViewById(R.id.act_notice_item_cb);
			content = (TextView) itemView.findViewById(R.id.act_notice_item_content);
			time = (TextView) itemView.findViewById(R.id.act_notice_item_time);
			btn = (Button) itemView.findViewById(R.id.act_notice_item_reply);
		}
	}
}

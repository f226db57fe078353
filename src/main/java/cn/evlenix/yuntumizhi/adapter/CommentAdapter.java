/*
 * Fills RecyclerView rows for comments from a list of CommentBean, showing the reply name, reply
 * text and avatar for each one. When a bean carries quoted content, a second line shows the quoted
 * user's name, passed through the inherited setClickableSpan, followed by that content. The
 * constructor replaces the inherited options with avatar settings that cache in memory and on disc
 * and show photo_def for an empty URI or a failed load.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CommentBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @Description: 评论adapter
 * 
 */
public class CommentAdapter extends MyAdapter {
	private Context context;
	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	private List<CommentBean> list;

	public CommentAdapter(Context context, List<CommentBean> list) {
		super();
		this.context = context;
		this.list = list;
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageForEmptyUri(R.mipmap.photo_def)
				.showImageOnFail(R.mipmap.photo_def).build();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		super.onCreateViewHolder(arg0, arg1);
		View view = LayoutInflater.from(arg0.getContext()).inflate(
				R.layout.act_comment_item, arg0, false);
		return new CommentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		super.onBindViewHolder(arg0, arg1);
		CommentViewHolder viewHolder = (CommentViewHolder) arg0;
		
		// The bean is read by the adapter position, so the list must not shrink between the count
		// and the bind.
		CommentBean commentBean = list.get(arg1);
		String name = commentBean.getReply_name();
		viewHolder.name.setText(name);
		viewHolder.content.setText(commentBean.getReply_content());
		// 如果是二级评论
		if (commentBean.getT_content()!=null&&!"".equals(commentBean.getT_content())) {
			viewHolder.write.setVisibility(View.VISIBLE);
			String t_user=commentBean.getT_user();
			// Keeps only the text before the 发表于 marker, e.g. "user发表于..." becomes "user", and
			// then a colon is appended before it is turned into a span.
			t_user=t_user.substring(0, t_user.indexOf("发表于"));
			SpannableStringBuilder style = new SpannableStringBuilder();
			style.append(setClickableSpan(t_user+":", 0));
			style.append(commentBean.getT_content());
			viewHolder.write.setText(style);
		} else {
			// The quote line is hidden explicitly because these holders are recyclable and may
			// still show a previous row's quote.
			viewHolder.write.setVisibility(View.GONE);
		}
		// Uses the per-instance options built in the constructor, so a missing or failing avatar
		// shows photo_def.
		ImageLoader.getInstance().displayImage(commentBean.getIcon(),viewHolder.iv, options);
		
		
	}

	public static class CommentViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView content;
		public TextView write;
		public ImageView iv;

		public CommentViewHolder(View itemView) {
			super(itemView);
			content=(TextView) itemView.findViewById(R.id.act_comment_item_content);
			write= (TextView) itemView.findViewById(R.id.act_comment_item_write);
			iv=(ImageView) itemView.findViewById(R.id.act_comment_item_iv);
			name=(TextView) itemView.findViewById(R.id.act_comment_item_name);
			
		}

	}

	@Override
	public int getItemCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		
		return null;
	}

}

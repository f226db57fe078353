/*
 * Shows reply notifications, one row per MessageReplyBean with title, board name, last reply time,
 * a reply-count badge and an image. Binding first runs MyAdapter's code, which tags the row with
 * its position and wires click and long-click, then fills each view from the bean. Item ids are
 * simply the row positions.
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
import cn.evlenix.yuntumizhi.bean.MessageReplyBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息回复
 */
public class MessageReplyAdapter extends MyAdapter {
    private List<MessageReplyBean> list;
    private Context context;

    public MessageReplyAdapter(List<MessageReplyBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.act_news_reply_item, parent, false);
        MessageReplyViewHolder holder = new MessageReplyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Gives the row its position tag and click wiring from MyAdapter.
        super.onBindViewHolder(holder, position);
        MessageReplyViewHolder holder1 = (MessageReplyViewHolder) holder;
        MessageReplyBean bean = list.get(position);
        holder1.title.setText(bean.getTitle());
        holder1.board.setText(bean.getBoard_name());
        holder1.time.setText(StringUtill.getTime(bean.getLastdateline()));

        //设置提示数字
        int i = Integer.parseInt(bean.getReplies());
        // Reply count badge: 0 hides it, 7 shows " 7 ", 35 shows "35" and 150 shows "99+"; a
        // non-numeric reply value makes parseInt throw.
        if (i == 0) {
            holder1.notice.setVisibility(View.GONE);
        } else {
            holder1.notice.setVisibility(View.VISIBLE);
            if (i < 10) {
                holder1.notice.setText(" " + i + " ");
            } else if (i < 100) {
                holder1.notice.setText(i + "");
            } else if (i >= 100) {
                holder1.notice.setText("99+");
            }
        }

        if (bean.getAuthor() != null) {
            holder1.author.setVisibility(View.GONE);
            holder1.author.setText(bean.getAuthor());
        } else {
            holder1.author.setVisibility(View.GONE);
        }
        // The image value is passed as a single URI; an empty one or a failed load shows the
        // default picture set in MyAdapter's options.
        ImageLoader.getInstance().displayImage(bean.getImageList(), holder1.image, options);
    }

    @Override
    public int getItemCount() {
        // The list must not be null here.
        return list.size();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns null, so click callbacks receive null as their adapter argument.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    public static class MessageReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView notice;
        private TextView author;
        private TextView board;
        private TextView time;
        private ImageView image;

        public MessageReplyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.act_news_reply_iv);
            title = (TextView) itemView.findViewById(R.id.act_news_reply_title);
            notice = (TextView) itemView.findViewById(R.id.act_news_reply_notice);
            author = (TextView) itemView.findViewById(R.id.act_news_reply_author);
            board = (TextView) itemView.findViewById(R.id.act_news_reply_board);
            time = (TextView) itemView.findViewById(R.id.act_news_reply_time);
        }
    }
}

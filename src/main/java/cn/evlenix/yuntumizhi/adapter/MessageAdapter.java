/*
 * Shows a list of private messages, each row with a check box, the other user's name, message
 * text, formatted date, avatar and an unread-count badge. Binding runs MyAdapter's code first so
 * rows carry their position and report clicks, then fills each view from the MessageBean at that
 * position. setEdit flips an edit flag and redraws every row.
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
import cn.evlenix.yuntumizhi.bean.MessageBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息
 */
public class MessageAdapter extends MyAdapter {
    private List<MessageBean> list;
    private Context context;
    /**
     * Flipped by setEdit.
     */
    private boolean isEdit=false;

    public MessageAdapter(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_news_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageViewHolder holder1 = (MessageViewHolder) holder;
        final MessageBean bean = list.get(position);
        // A no-op listener is installed before setChecked, so restoring the bean's check state on
        // a recycled row triggers no earlier handler.
        holder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        holder1.checkBox.setChecked(bean.isCheck());
        holder1.title.setText(bean.getTousername());
        holder1.item_content.setText(bean.getMessage());
        holder1.item_date.setText(StringUtill.getTime(bean.getDateline()));
        ImageLoader.getInstance().displayImage(bean.getAvatar(), holder1.item_iv, options);
        // The unread count arrives as text; a value that is not a whole number makes parseInt
        // throw NumberFormatException.
        int i = Integer.parseInt(bean.getNew_num());
        // Zero hides the badge; otherwise single digits are padded with spaces ("5" shows " 5 "),
        // two digits show as is ("42"), and 100 or more shows "99+".
        if (i == 0) {
            holder1.item_notice.setVisibility(View.GONE);
        } else {
            holder1.item_notice.setVisibility(View.VISIBLE);
            if (i < 10) {
                holder1.item_notice.setText(" " + bean.getNew_num() + " ");
            } else if (i < 100) {
                holder1.item_notice.setText("" + bean.getNew_num());
            } else if (i >= 100) {
                holder1.item_notice.setText("99+");
            }

        }
    }

    public void setEdit() {
        // Toggles the flag and asks RecyclerView to rebind every visible row.
        isEdit = isEdit ? false : true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns null, so click callbacks receive null as their adapter argument.
        return null;
    }

    /**
     * Caches the row's views, looked up once when the row is inflated.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView item_content;
        public TextView item_date;
        public TextView item_notice;
        public CheckBox checkBox;
        public ImageView item_iv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.act_news_item_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.act_new_item_cb);
            item_iv = (ImageView) itemView.findViewById(R.id.act_new_item_iv);
            item_content = (TextView) itemView.findViewById(R.id.act_news_item_content);
            item_date = (TextView) itemView.findViewById(R.id.act_news_item_date);
            item_notice = (TextView) itemView.findViewById(R.id.act_news_item_notice);
        }
    }
}

/*
 * Shows the same draft records as DraftsAdapter through a BaseAdapter for list widgets, reusing
 * the same row layout and field fallbacks. getView either inflates a new row and stores a
 * ViewHolder as its tag, or reads the holder back from a recycled row's tag. It then fills in the
 * title, date and board name. Unlike DraftsAdapter, the date here has no time of day. The list is
 * held by reference, so the count and rows follow whatever the caller later puts into it.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.WasteBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DraftsNewAdapter extends BaseAdapter{
    private Context context;
    private List<WasteBean> list;

    /**
     * Formats epoch milliseconds as year-month-day only; two saves on the same day at different
     * hours print the same text.
     */
    public String formatTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    public DraftsNewAdapter(Context context,List<WasteBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Row ids are the positions themselves, so an id changes whenever items before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null contentView means no row is available for recycling; the tag set here is what the
        // else branch casts back, so both branches depend on the same holder type.
        if (contentView == null) {
            contentView = LayoutInflater.from (context).inflate(R.layout.act_drafts_item,parent,false);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        TextView item_tv = viewHolder.item_tv;
        TextView item_time = viewHolder.item_time;
        String title = list.get(position).getTitle();
        long saveTime = list.get(position).getSaveTime();
        if (title == null || title.equals("")) {
            item_tv.setText("帖子：未填写标题");
        } else {
            item_tv.setText(list.get(position).getTitle());
        }

        // Zero stands for no recorded save time, and a fixed date string is shown instead.
        if (saveTime == 0) {
            item_time.setText("2017-01-01");
        }else {
            item_time.setText(formatTime(saveTime));
        }
        if (list.get(position).getBoardName() != null) {
            viewHolder.boardName.setText(list.get(position).getBoardName());
        }else {
            viewHolder.boardName.setText("未知");
        }
        return contentView;
    }
    /**
     * Caches the three text views of one row; created once per inflated row and kept as that row's
     * tag.
     */
    public class ViewHolder{
        public TextView item_time;
        public TextView item_tv;
        public TextView boardName;

        public ViewHolder(View view) {
            item_time = (TextView) view.findViewById(R.id.act_drafts_item_time);
            item_tv = (TextView) view.findViewById(R.id.act_drafts_item_tv);
            boardName = (TextView) view.findViewById(R.id.act_drafts_item_boardName);
        }
    }
}

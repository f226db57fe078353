/*
 * Binds saved draft records (WasteBean) into RecyclerView rows inflated from the drafts item
 * layout, each showing a title, a save time and a board name. onCreateViewHolder inflates the row,
 * and DraftsViewHolder looks up its three text views once. onBindViewHolder then reads the record
 * at the position and fills those views. It puts fixed text in their place when the title is null
 * or empty, the save time is zero, or the board name is null. The list is held by reference, so
 * after changing it the adapter has to be notified before rows reflect the change.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.WasteBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DraftsAdapter extends MyAdapter{
    private Context context;
    private List<WasteBean> list;

    /**
     * Formats epoch milliseconds as year-month-day hours:minutes in the default time zone; a new
     * SimpleDateFormat is built on each call, so no formatter state is shared between binds.
     */
    public String formatTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    public DraftsAdapter(Context context,List<WasteBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_drafts_item,parent,false);
        return new DraftsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        DraftsViewHolder viewHolder = (DraftsViewHolder) holder;
        TextView item_tv = viewHolder.item_tv;
        TextView item_time = viewHolder.item_time;
        String title = list.get(position).getTitle();
        long saveTime = list.get(position).getSaveTime();
        // A null title and an empty title are treated alike, so a draft saved before any title was
        // typed still gets a readable label.
        if (title == null || title.equals("")) {
            item_tv.setText("帖子：未填写标题");
        } else {
            item_tv.setText(list.get(position).getTitle());
        }

        // A save time of zero is taken to mean none was recorded, and a fixed string is shown
        // instead of formatting the epoch.
        if (saveTime == 0) {
            item_time.setText("2017-01-01 10:00");
        }else {
            item_time.setText(formatTime(saveTime));
        }
        // Only a null board name gets the fallback label; an empty string is shown as it is.
        if (list.get(position).getBoardName() != null) {
            viewHolder.boardName.setText(list.get(position).getBoardName());
        }else {
            viewHolder.boardName.setText("未知");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    /**
     * Holds the row's three text views so findViewById runs once per inflated row rather than on
     * every rebind.
     */
    public class DraftsViewHolder extends MyAdapter.ViewHolder {
        public TextView item_time;
        public TextView item_tv;
        public TextView boardName;
        public DraftsViewHolder(View view) {
            super(view);
            item_time = (TextView) view.findViewById(R.id.act_drafts_item_time);
            item_tv = (TextView) view.findViewById(R.id.act_drafts_item_tv);
            boardName =(TextView) view.findViewById(R.id.act_drafts_item_boardName);
        }
    }
}

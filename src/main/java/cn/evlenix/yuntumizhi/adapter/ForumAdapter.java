/*
 * Lists forum boards (ForumBean.Board_listEntity) in a RecyclerView. Each row shows the board
 * name, description, total post count and board image. The image is loaded through Universal Image
 * Loader with the options field that MyAdapter provides. refresh replaces the list reference and
 * redraws all rows. getItemObject returns the raw entity at a position, and a null list counts as
 * empty.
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
import cn.evlenix.yuntumizhi.bean.ForumBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ForumAdapter extends MyAdapter {
    private Context context;
    private List<ForumBean.Board_listEntity> list;

    public ForumAdapter(Context context, List<ForumBean.Board_listEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_forum_item,parent,false);
        return new ForumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ForumViewHolder viewHolder = (ForumViewHolder) holder;
        // The entity is fetched once per bind and reused for all four fields.
        ForumBean.Board_listEntity entity = list.get(position);
        viewHolder.item_title.setText(entity.getBoard_name());
        viewHolder.item_nic.setText(entity.getDescription());
        // Concatenating with an empty string turns the numeric post count into text; passing the
        // int straight to setText would make Android look it up as a string resource id.
        viewHolder.invitation_num.setText(""+entity.getPosts_total_num());
        // Starts an asynchronous load of the board image URL into the row's ImageView with the
        // shared display options.
        ImageLoader.getInstance().displayImage(entity.getBoard_img(),viewHolder.item_iv,options);
    }

    @Override
    public int getItemCount() {
        // A null list, for example before refresh supplies data, reports zero rows.
        if (list == null)return 0;
        return list.size();
    }

    public Object getItemObject(int position){
        return list.get(position);
    }
    /**
     * Swaps in a new list by reference and redraws every row.
     */
    public void refresh(List<ForumBean.Board_listEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    /**
     * Static holder, so it keeps no reference to the adapter; it caches the four views of one
     * board row.
     */
    public static class ForumViewHolder extends MyAdapter.ViewHolder{
        public TextView item_title;
        public TextView item_nic;
        public TextView invitation_num;
        public ImageView item_iv;

        public ForumViewHolder(View view) {
            super(view);
            item_title = (TextView) view.findViewById(R.id.fragment_forum_item_title);
            item_nic = (TextView) view.findViewById(R.id.fragment_forum_item_nic);
            invitation_num = (TextView) view.findViewById(R.id.fragment_forum_item_invitation_num);
            item_iv = (ImageView) view.findViewById(R.id.fragment_forum_item_iv);
        }
    }
}

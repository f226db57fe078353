/*
 * Shows medal images, each loaded from its medal picture URL with Universal Image Loader using the
 * cached options inherited from MyAdapter. With type "carFriendInfo" only the first five medals
 * appear; any other type shows all. Clicks are wired on the image view rather than the row: this
 * bind does not call MyAdapter's, so the image is tagged with its position for MyAdapter's click
 * handlers to read.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.MedalBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 勋章
 */
public class MedalAdapter extends MyAdapter {
    private List<MedalBean> list;
    private Context context;
    private String type;
    /**
     * Holds only the most recently created holder; every onCreateViewHolder call overwrites it.
     */
    public MedalViewHolder holder;

    public MedalAdapter(List<MedalBean> list, Context context,String type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.medal_item, parent, false);
        holder = new MedalViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MedalViewHolder holder1 = (MedalViewHolder) holder;
        View image=holder1.image;
        // The tag must be an Integer, because MyAdapter's click and long-click handlers cast it to
        // read the position.
        image.setTag(position);
        image.setOnClickListener(this);
        image.setOnLongClickListener(this);
        ImageLoader.getInstance().displayImage(list.get(position).getMedalpic(), holder1.image, options);
    }

    @Override
    public int getItemCount() {
        if ("carFriendInfo".equals(type)) {
            // Example: nine medals in "carFriendInfo" mode show five; three medals show three.
            if (list.size()>5) {
                return 5;
            }else{
                return list.size();
            }
        }else {
            return list.size();
        }

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns null, so click callbacks receive null as their adapter argument.
        return null;
    }

    class MedalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public MedalViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.medal_item_image);
        }
    }
}

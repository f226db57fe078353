/*
 * Shows tag names from GambitBean items as labels, with a type string chosen at construction
 * deciding how many appear. In "postAll" mode at most five labels are shown and, once there are
 * more than four tags, the fifth slot becomes a gray "更多" entry with the add background.
 * "postSelected" and the default "default" both show every tag. Row clicks come through MyAdapter,
 * which tags each label row with its position.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.GambitBean;

import java.util.List;

/**
 * 装载标签Adapter
 */
public class LabelAdapter extends MyAdapter {
    private List<GambitBean> list;
    private Context context;
    /**
     * Display mode; only "postAll" changes the item count and the last slot.
     */
    private String type="default";

    public LabelAdapter(List<GambitBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public LabelAdapter(List<GambitBean> list, Context context,String type) {
        this.list = list;
        this.context = context;
        this.type=type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.label_item, parent, false);
        LabelViewHolder holder = new LabelViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LabelViewHolder holder1 = (LabelViewHolder) holder;
        holder1.name.setText(list.get(position).getTagname());
        // Example: with 8 tags in "postAll" mode the count is 5, positions 0 to 3 show tag names
        // and position 4 shows "更多"; with exactly 5 tags the fifth tag's name is also replaced,
        // since 5 is greater than 4.
        if ("postAll".equals(type) && 4 < list.size() && position==4) {
            holder1.name.setText("更多");
            holder1.name.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder1.name.setBackgroundResource(R.drawable.label_add_bg);
        }

    }

    @Override
    public int getItemCount() {
        if ("postAll".equals(type)) {
            // Caps the list at five so the "更多" slot at position 4 is the last one drawn; with
            // three tags all three show.
            if ( list.size()>5) {
                return 5;
            } else {
                return list.size();
            }
        } else if ("postSelected".equals(type)) {
            return list.size();
        } else {
            return list.size();
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns null, so MyAdapter's click and long-click callbacks receive null as their
        // adapter argument.
        return null;
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public LabelViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.label_item_name);
        }
    }
}

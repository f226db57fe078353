/*
 * Fills a grid of fixed menu cells, each an icon from a built-in list of nine drawables and, when
 * label ids are given, a text label at the same index. Cell height is set to a third of the screen
 * width when each view is created, which needs the context to be an Activity. The item count is
 * nine unless a label array is passed, in which case it is that array's length.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.utills.Utils;

public class PersonAdapter extends MyAdapter {
    private Context context;
    /**
     * Defaults to 9 to match the icon array. The one-argument constructor leaves content null, so
     * cells then show icons without labels.
     */
    private int count = 9;
    public PersonAdapter(Context context){
        this.context = context;
    }

    /**
     * Labels are indexed alongside icons, so the array should not be longer than the nine icons. A
     * null array throws here on content.length.
     */
    public PersonAdapter(Context context,int[] content){
        this.context = context;
        this.content = content;
        count = content.length;
    }

    /**
     * Icons in display order; position n shows icon[n].
     */
    private int[] icon = new int[]{
            R.mipmap.alert_pic,R.mipmap.person_info,R.mipmap.invitation_pic,R.mipmap.collect_pic,
            R.mipmap.my_friend,R.mipmap.user_verify,R.mipmap.wx,R.mipmap.setting_pic,
            R.mipmap.draft_pic};
    private int[] content;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_person_item, parent, false);
        // square-ish cells: a third of the screen width
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // Casts the context to Activity to read display metrics. For a screen 1080 pixels wide,
        // each cell is 360 pixels tall.
        layoutParams.height = (Utils.getDisplaySize((Activity)context)).widthPixels/3;
        view.setLayoutParams(layoutParams);
        PersonAdapter.ViewHolder viewHolder = new PersonAdapter.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        PersonAdapter.ViewHolder holder2 = (PersonAdapter.ViewHolder) viewHolder;
        holder2.fragment_forum_item_iv.setImageResource(icon[position]);
        // With no label array, the text view is left as the layout sets it.
        if (content != null) {
            // content holds string resource ids, so setText(int) looks each one up.
            holder2.fragment_forum_item_tv.setText(content[position]);
        }
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return count;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fragment_forum_item_iv;
        TextView fragment_forum_item_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            fragment_forum_item_iv = (ImageView) itemView.findViewById(R.id.fragment_forum_item_iv);
            fragment_forum_item_tv = (TextView) itemView.findViewById(R.id.fragment_forum_item_tv);
        }
    }

	@Override
	public RecyclerView.Adapter getAdapter() {
		return null;
	}
}

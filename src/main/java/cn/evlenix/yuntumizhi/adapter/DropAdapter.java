/*
 * Feeds a RecyclerView of filter options (ScreenBean) and shows selected items in blue and others
 * in gray. Items fall into two groups by the parity of their position, with one selected item per
 * group remembered in evenPosition and oddPosition. clickColor(int) moves the selection within the
 * tapped item's group. clickColor() clears both remembered items and marks index 2. initState
 * resets the remembered indices to 0 and 1. The selected flag lives on the beans themselves, so a
 * list passed to refresh keeps whatever flags it already carries.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.ScreenBean;

import java.util.List;

public class DropAdapter extends MyAdapter {

    private Context context;
    private List<ScreenBean> strs;
    /**
     * Index of the selected item among even positions; starts at 0, the same value initState
     * restores.
     */
    private int evenPosition = 0;
    /**
     * Index of the selected item among odd positions; starts at 1, the same value initState
     * restores.
     */
    private int oddPosition = 1;
    /**
     * When true, the first two items are drawn bold and the rest italic.
     */
    private boolean more;
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public DropAdapter(List<ScreenBean> strs, Context context,boolean more) {
        this.more = more;
        this.context = context;
        this.strs = strs;
    }

    public void initState(){
        evenPosition = 0;
        oddPosition  = 1;
    }
    private List<String> list;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from (parent.getContext()).inflate(R.layout.drop_item,parent,false);
        DropViewHolder dropViewHolder = new DropViewHolder(view);
        return dropViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView tv = ((DropViewHolder)holder).tv;
        ScreenBean bean = strs.get(position);
        tv.setText(bean.getClassificationType_name());
        // Example: with more true, positions 0 and 1 are bold and position 2 onward italic; with
        // more false every item is italic.
        if (position<2&&more){
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }

        // isClick 0 means unselected; any other value is drawn as selected.
        if (bean.getIsClick()==0){
            tv.setTextColor(context.getResources().getColor(R.color.text_gray));
        }else {
            tv.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
    }

    public Object getItemObject(int position){
        return strs.get(position);
    }

    @Override
    public int getItemCount() {
        if (strs==null)return 0;
        return strs.size();
    }

    /**
     * Marks the tapped item selected, then unselects the earlier choice of the same parity and
     * remembers the new index. Example: with evenPosition 0, tapping 4 sets item 4, clears item 0
     * and stores 4; with oddPosition 1, tapping 3 clears item 1 and stores 3. Tapping the item
     * already remembered leaves it selected and changes nothing else.
     */
    public void clickColor(int evenPosition){
        strs.get(evenPosition).setIsClick(1);
        if (evenPosition%2 ==0 && evenPosition != this.evenPosition){
            strs.get(this.evenPosition).setIsClick(0);
            this.evenPosition = evenPosition;
        }else  if (evenPosition%2 !=0 && evenPosition != oddPosition){
            strs.get(oddPosition).setIsClick(0);
            oddPosition = evenPosition;
        }
        notifyDataSetChanged();
    }
    /**
     * Clears both remembered items, checking each index against the current size because refresh
     * may have swapped in a shorter list. It then marks the item at index 2 selected, which needs
     * a list of at least three items. evenPosition and oddPosition keep their old values.
     */
    public void clickColor(){
        Log.i("init","init");
        if (evenPosition >= 0 && evenPosition < strs.size()){
            strs.get(evenPosition).setIsClick(0);
        }
        if (oddPosition >= 0 && oddPosition < strs.size()){
            strs.get(oddPosition).setIsClick(0);
        }
        strs.get(2).setIsClick(1);
        notifyDataSetChanged();
    }
    /**
     * Replaces the list by reference and redraws every row; evenPosition and oddPosition are left
     * as they were, and initState is what resets them.
     */
    public void refresh(List<ScreenBean> strs){
        this.strs = strs;
        notifyDataSetChanged();
    }
    public class DropViewHolder extends MyAdapter.ViewHolder{
        public TextView tv;
        public DropViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.drop_item_tv);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }
}

/*
 * Lists shopping cart items with a checkbox, name, count, JOY price and image, and reports
 * checkbox changes to a listener with the row position and new state. Each holder keeps the
 * position it was last bound to. The checkbox listener, attached once when the holder is made,
 * reads that field, so binding has to update it before setting the checkbox state. Unlike the
 * other adapters in this package, getAdapter returns the adapter itself.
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
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingCarAdapter extends MyAdapter {

    private List<ShoppingCarBean> list;
    private Context context;

    /**
     * Must be set before the first bind, since restoring a row's checkbox state can fire it.
     */
    private OnItemChooseListener onItemChooseListener;

    public void setOnItemChooseListener(OnItemChooseListener listener){
        this.onItemChooseListener = listener;
    }

    public interface OnItemChooseListener{
        void onItemChoose(View view,int position,boolean state);
    }

    public ShoppingCarAdapter(Context context,List<ShoppingCarBean> list){
        this.list = list;
        this.context = context;

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopping_car_item,parent,false);
        ShoppingCarViewHolder holder = new ShoppingCarViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ShoppingCarViewHolder shoppingCarViewHolder = (ShoppingCarViewHolder) holder;

        // For 2 items priced at 30, the row shows x2 and 30枚.
        shoppingCarViewHolder.mCount.setText("x" + list.get(position).getGoods_num());
        shoppingCarViewHolder.mJOY.setText(list.get(position).getGoods_joy() + "枚");
        shoppingCarViewHolder.mName.setText(list.get(position).getGoods_name());
        // Set before setChecked because the change listener can fire during binding. If the
        // restored state differs from the recycled checkbox, the listener runs here and reads this
        // position.
        shoppingCarViewHolder.setPosition(position);
        // The checked state comes from the bean, so a recycled row shows its own item's state
        // rather than the previous one.
        shoppingCarViewHolder.mCheckBox.setChecked(list.get(position).getIscheck());
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), shoppingCarViewHolder.image,options);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }


    class ShoppingCarViewHolder extends RecyclerView.ViewHolder{
        private CheckBox mCheckBox;
        private TextView mJOY;
        private TextView mName;
        private TextView mCount;
        private final ImageView image;
        /**
         * Position last bound; read by the checkbox listener.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ShoppingCarViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_shoppingcar_item);
            mJOY = (TextView) itemView.findViewById(R.id.tv_shoppingcar_item_JOY);
            mName = (TextView) itemView.findViewById(R.id.tv_shoppingcar_item_name);
            mCount = (TextView) itemView.findViewById(R.id.tv_shoppingcar_item_count);
            image = (ImageView) itemView.findViewById(R.id.iv_shoppingcar_item);
            // Attached once per holder. It fires for user taps and for any setChecked call that
            // changes the state.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onItemChooseListener.onItemChoose(mCheckBox,position,isChecked);
                }
            });
        }
    }
}

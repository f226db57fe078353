/*
 * Lists order items (ShoppingCarBean) with name, count, image and JOY price, and forwards taps on
 * each row's add and reduce buttons to listeners set by the caller. Binding stores the row
 * position as each button's tag and makes the adapter itself the click handler. onClick then tells
 * the buttons apart by view id and reads the tag back. Both listeners have to be set before a
 * button can be tapped, since onClick calls them directly.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends MyAdapter {

    private List<ShoppingCarBean> list;
    private Context context;

    /**
     * Receives add taps with the row position.
     */
    private onItemAddClickListener onItemAddClickListener;

    public void setOnItemAddClickListener(onItemAddClickListener listener){
        onItemAddClickListener = listener;
    }

    /**
     * Receives reduce taps; the delete button routes here.
     */
    private onItemReduceClickListener onItemReuceClickListener;

    public void setOnItemReduceClickListener(onItemReduceClickListener listener){
        onItemReuceClickListener = listener;
    }

    public OrderAdapter(List<ShoppingCarBean>list, Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.order_item,parent,false);

        OrderViewHolder orderViewHolder = new OrderViewHolder(view);

        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

        // The tag is rewritten on every bind, so a recycled button always carries the position it
        // now shows.
        orderViewHolder.add.setTag(position);
        orderViewHolder.add.setOnClickListener(this);
        orderViewHolder.delete.setOnClickListener(this);
        orderViewHolder.delete.setTag(position);

        orderViewHolder.commodityName.setText(list.get(position).getGoods_name());
        orderViewHolder.count.setText(list.get(position).getGoods_num());
        // options comes from the base class; the image URL is the item's goods_thumb.
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_thumb(), orderViewHolder.commodityImage, options);
        // For a JOY value of 30 the price reads JOY币：30枚.
        orderViewHolder.price.setText("JOY币："+list.get(position).getGoods_joy()+"枚");

    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is read directly.
        return list.size();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes by view id: the add button and the delete button each go to their own listener.
        // Any other id only reaches super.onClick.
        switch (v.getId()){
            case R.id.act_confirm_order_add:
                // The tag was boxed from an int position in onBindViewHolder, so the cast unboxes
                // it.
                onItemAddClickListener.onItemAddClick(v,(int)v.getTag());
                break;
            case R.id.act_confirm_order_delete:
                onItemReuceClickListener.onItemReduceClick(v,(int)v.getTag());
                break;
        }
    }

    class OrderViewHolder extends RecyclerView.ViewHolder{

        private TextView commodityName;
        private TextView price;
        private TextView count;
        private Button add;
        private Button delete;
        private ImageView commodityImage;
        public OrderViewHolder(View itemView) {
            super(itemView);

            commodityName = (TextView) itemView.findViewById(R.id.act_confirm_order_commodityName);
            price = (TextView)itemView.findViewById(R.id.act_confirm_order_price);
            count = (TextView)itemView.findViewById(R.id.act_confirm_order_count);
            add = (Button)itemView.findViewById(R.id.act_confirm_order_add);
            delete = (Button)itemView.findViewById(R.id.act_confirm_order_delete);
            commodityImage = (ImageView)itemView.findViewById(R.id.act_confirm_order_commodityImage);
        }
    }

    public interface onItemAddClickListener{
        void onItemAddClick(View view,int position);
    }
    public interface onItemReduceClickListener{
        void onItemReduceClick(View view,int position);
    }
}

/*
 * Lists points-exchange orders (OrderBean) in a RecyclerView, with a goods image, name, quantity,
 * unit price, total line and action button in each row. onBindViewHolder fills the row and then
 * styles the button by order status. Status 0 gives a coloured, enabled button and any other
 * status a gray, disabled one. The button's label is always the order's status description. Taps
 * go to the OnButtonClickListener set through setOnButtonClickListener, along with the position
 * and the button. Only the two-argument constructor supplies the list that binding and
 * getItemCount read.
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
import cn.evlenix.yuntumizhi.bean.OrderBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralAdapter extends MyAdapter{
    private Context context;
    private List<OrderBean> list;
    /**
     * Receives the action-button taps; it has to be set before an enabled button is tapped,
     * because the click handler calls it directly.
     */
    private IntegralAdapter.OnButtonClickListener onButtonClickListener;
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    public IntegralAdapter(Context context, List<OrderBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_integral_item,parent,false);
        return new IntegralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        super.onBindViewHolder(holder, position);
        final IntegralViewHolder viewHolder = (IntegralViewHolder) holder;
        viewHolder.name.setText(list.get(position).getGoods_name());
        // Quantity is shown as x followed by the number, for example x3 for three items.
        viewHolder.count.setText("x"+list.get(position).getGoods_number());
        // Unit price followed by the coin unit text; the total line below uses the same unit.
        viewHolder.joy.setText(list.get(position).getGoods_price()+"枚");
        // The total line repeats the quantity and adds the order amount; for quantity 2 and amount
        // 200 it reads "共2件商品 合计JOY币：200枚".
        viewHolder.total.setText("共"+list.get(position).getGoods_number()+"件商品 合计JOY币："+list.get(position).getGoods_amount()+"枚");
        // Loads the goods image asynchronously using the display options MyAdapter provides.
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(),viewHolder.image,options);
        viewHolder.sure.setText(list.get(position).getOrder_status_desc());
        // Status 0 is the only value that leaves the button enabled and clickable; every other
        // status value disables it, so its click listener cannot fire.
        if (list.get(position).getOrder_status()==0){//显示未兑换
            viewHolder.sure.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.sure.setBackgroundColor(context.getResources().getColor(R.color.bg_blue));
            viewHolder.sure.setEnabled(true);
            viewHolder.sure.setClickable(true);
        }else {//已兑换
            viewHolder.sure.setTextColor(context.getResources().getColor(R.color.text_black));
            viewHolder.sure.setBackgroundColor(context.getResources().getColor(R.color.other_gray));
            viewHolder.sure.setEnabled(false);
            viewHolder.sure.setClickable(false);
        }
        // A new listener is attached on every bind and captures this bind's position, so a
        // recycled row reports the position it currently shows.
        viewHolder.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClickListener.onButtonClick(position,viewHolder.sure);
            }
        });
    }

    /**
     * Callback for a row's action button; it gets the adapter position of the row and the button
     * view that was tapped.
     */
    public interface OnButtonClickListener{
        void onButtonClick(int position, View view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores only the context; the list stays unset with this constructor.
     */
    public IntegralAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    /**
     * Caches the six views of one order row, looked up once when the row is inflated.
     */
    class IntegralViewHolder extends RecyclerView.ViewHolder{
        private final ImageView image;
        private final TextView name;
        private final TextView count;
        private final TextView joy;
        private final TextView total;
        private final Button sure;

        public IntegralViewHolder (View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.integral_item_image);
            name = (TextView) view.findViewById(R.id.integral_item_name);
            count = (TextView) view.findViewById(R.id.integral_item_count);
            joy = (TextView) view.findViewById(R.id.integral_item_joy);
            total = (TextView) view.findViewById(R.id.integral_item_total);
            sure = (Button) view.findViewById(R.id.integral_item_sure);
        }
    }
}

/*
 * Builds a two-level store page in which each outer row is a goods category (IntegralBean) with a
 * title, a background image and a horizontal RecyclerView of that category's goods. Binding a row
 * creates a new VerifyRecyclerAdapter over the category's goods list and a horizontal layout
 * manager for it. It also attaches a click listener that opens either the category's full listing
 * or one item's detail screen. A null outer list counts as zero rows.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CommodityBean;
import cn.evlenix.yuntumizhi.bean.IntegralBean;
import cn.evlenix.yuntumizhi.store.CommodityDetailsActivity;
import cn.evlenix.yuntumizhi.store.CommodityListActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralMainAdapter extends MyAdapter{
    private Context context;
    private List<IntegralBean> list;

    public IntegralMainAdapter(Context context, List<IntegralBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_item,parent,false);
        return new IntegralMainViewHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        IntegralMainViewHolder viewHolder = (IntegralMainViewHolder) holder;
        viewHolder.title.setText(list.get(position).getCat_name());
        // Loads the category background through Universal Image Loader without explicit options,
        // so the loader's default display settings apply.
        ImageLoader.getInstance().displayImage(list.get(position).getCat_background(),viewHolder.mBackground);
        // A new inner adapter is created on every bind, so a recycled row never shows the previous
        // category's goods.
        final VerifyRecyclerAdapter adapter = new VerifyRecyclerAdapter(context,list.get(position).getGoodslist());
        viewHolder.recyclerview.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        viewHolder.recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position1, RecyclerView.Adapter adapter) {
                List <CommodityBean> listCommodity = list.get(position).getGoodslist();
                // The last inner item opens the category listing with its name and id, and any
                // other item opens its detail page by goods id. Example: with five goods, tapping
                // index 4 opens CommodityListActivity, and indexes 0 to 3 open
                // CommodityDetailsActivity.
                if (position1 == listCommodity.size()-1){
                    // The activity is started from the adapter's stored context.
                    Intent intent = new Intent(context, CommodityListActivity.class);
                    intent.putExtra("type", list.get(position).getCat_name());
                    intent.putExtra("cat_id", list.get(position).getCat_id());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("goods_id",(listCommodity.get(position1).getGoods_id()));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    /**
     * Holds the background image, the title and the inner horizontal RecyclerView of one category
     * row.
     */
    class IntegralMainViewHolder extends RecyclerView.ViewHolder{
        private final ImageView mBackground;
        private final TextView title;
        private final RecyclerView recyclerview;

        public IntegralMainViewHolder(View view) {
            super(view);
            mBackground = (ImageView) view.findViewById(R.id.integral_item_background);
            title = (TextView) view.findViewById(R.id.integral_item_title);
            recyclerview = (RecyclerView) view.findViewById(R.id.integral_item_recyclerView);
        }
    }
}

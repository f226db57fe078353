/*
 * A RecyclerView adapter for friend homepage entries. getItemCount always returns 0, so the
 * RecyclerView never creates or binds a row. onCreateViewHolder would inflate
 * act_car_friend_main_item, and the holder looks up a title, a content field and a date.
 * onBindViewHolder only calls the parent class and fills in no views.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

/**
 * 车友主页信息
 */
public class CarFriendMainAdapter extends MyAdapter {
    private Context context;

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_car_friend_main_item, parent, false);
        CarFriendViewHolder holder = new CarFriendViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }


    @Override
    public int getItemCount() {
        return 0;
    }

    public static class CarFriendViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView friend_main_c;
        public TextView friend_main_date;

        public CarFriendViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.act_car_friend_main_title);
            friend_main_c = (TextView) itemView.findViewById(R.id.act_car_friend_main_c);
            friend_main_date = (TextView) itemView.findViewById(R.id.act_car_friend_main_date);

        }
    }
}

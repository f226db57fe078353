/*
 * A RecyclerView adapter that lists friends (CarFriendBean) for CarFriendFragment, showing a name
 * and avatar on each row. The tab value picks the row style: tab 0 shows a triangle and no button,
 * and any other tab shows a button, which in tab 1 reads "consent" or "added" depending on
 * getAdd(). A button click saves the row's position in click_position and asks the fragment to add
 * that friend. The fragment reports the result through notifyAdaper. On code "00000000" that
 * method marks the saved row as added and redraws. Only one position is kept, so a second click
 * before the reply changes which row the reply marks.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CarFriendBean;
import cn.evlenix.yuntumizhi.fragment.CarFriendFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车友
 */
public class CarFriendAdapter extends MyAdapter {
    private Context context;
    private List<CarFriendBean> list;
    private int tab;
    private CarFriendFragment ft;
    /**
     * Position of the last clicked button. It is shared between the click handler and
     * notifyAdaper.
     */
    private int click_position;

    public CarFriendAdapter(Context context, int tab, List<CarFriendBean> list,CarFriendFragment ft) {
        this.context = context;
        this.ft = ft;
        this.list = list;
        this.tab = tab;
        // Rows with an empty avatar URI or a failed load show the photo_def placeholder.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageForEmptyUri(R.mipmap.photo_def)
                .showImageOnFail(R.mipmap.photo_def)
                .build();


    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_car_friend_item, parent, false);
        CarFriendViewHolder holder = new CarFriendViewHolder(view,tab);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        CarFriendViewHolder ch = (CarFriendViewHolder) holder;
        CarFriendBean scb = list.get(position);

        Resources re = context.getResources();
        if (tab == 1) {
            // getAdd() of 0 shows an active "consent" button. Any other value shows a white
            // "added" label in gray text.
            if (scb.getAdd() == 0) {
                ch.btn.setBackgroundResource(R.drawable.register_button_bg);
                setBtnStyle(ch.btn, re.getString(R.string.consent), re.getColor(R.color.white));
            } else {
                ch.btn.setBackgroundColor(re.getColor(R.color.white));
                setBtnStyle(ch.btn, re.getString(R.string.added), re.getColor(R.color.text_gray));
            }
            Log.i("是否添加","heih"+scb.getAdd());
        }
        // The position is stored on the button and read back on click, so the click acts on the
        // position from the latest bind.
        ch.btn.setTag(position);
        ch.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_position = (int) v.getTag();
                String fuid = list.get(click_position).getFuid();
                String fname = list.get(click_position).getFname();
                ft.addFriend(fuid,fname,"","0","add",1021);
            }
        });

        ch.title.setText(scb.getFname());
        ImageLoader.getInstance().displayImage(scb.getUserAvatar(), ch.item_photo, options);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public static class CarFriendViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public TextView title;
        public ImageView triangle;
        public ImageView item_photo;
        public TextView btn;

        public CarFriendViewHolder(View itemView,int tab) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.fragment_car_friend_item_content);
            title = (TextView) itemView.findViewById(R.id.fragment_car_friend_item_title);
            triangle = (ImageView) itemView.findViewById(R.id.fragment_car_friend_item_triangle);
            item_photo = (ImageView) itemView.findViewById(R.id.fragment_car_friend_item_photo);
            btn = (TextView) itemView.findViewById(R.id.fragment_car_friend_item_btn);
            // Only tab 0 hides the button. Every other tab value shows it.
            if (tab == 0) {
                triangle.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
            } else {
                triangle.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setBtnStyle(TextView v, String txt, int color) {
        v.setText(txt);
        v.setTextColor(color);
    }


    public void notifyAdaper(String errorCode, String msg, Object data) {
        // Only the success code "00000000" marks the friend as added. Any other code leaves the
        // row unchanged.
        if ("00000000".equals(errorCode)) {
            list.get(click_position).setAdd(1);
            notifyDataSetChanged();
        }
    }

}

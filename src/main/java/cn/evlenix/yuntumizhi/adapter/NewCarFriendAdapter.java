/*
 * Shows car-friend entries in a RecyclerView, each row with a name, level text, an avatar and,
 * outside type 0, an action button. The type given at construction is fixed for the adapter. The
 * view holder reads it once to choose between showing the button or the triangle icon.
 * onBindViewHolder styles the button by apply status only when type is 1. A tap on a status-1
 * button reads the row position back from the button's tag and passes that row's fuid and fname to
 * the hosting FriendApplyActivity's addFriend.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.app.Activity;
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
import cn.evlenix.yuntumizhi.activity.FriendApplyActivity;
import cn.evlenix.yuntumizhi.bean.CarFriendBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewCarFriendAdapter extends MyAdapter {

    private List<CarFriendBean> list;
    private Context context;
    private int type;
    private Activity activity;
    /**
     * Position of the most recently tapped button; it is set in the click handler just before
     * addFriend is called, and it is public, so it can be read from outside.
     */
    public int click_position;

    public NewCarFriendAdapter(List<CarFriendBean> list, Context context, int type, Activity activity) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.activity = activity;
        // options is inherited from MyAdapter; an empty or failed avatar URL shows photo_def, and
        // loaded images are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showImageForEmptyUri(R.mipmap.photo_def)
                .showImageOnFail(R.mipmap.photo_def).build();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_car_friend_item, parent, false);
        // Every holder gets the same fixed type, so button visibility is decided once per holder
        // at creation, not on each bind.
        return new CarFriendViewHolder(view, type);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final CarFriendViewHolder holderp = (CarFriendViewHolder) holder;
        final CarFriendBean bean = list.get(position);
        Resources resources = context.getResources();

        // Only type 1 restyles the button. Status 1 gets register_button_bg with white consent
        // text, and statuses 2 and 3 get edittext_bg with gray waiting or added text. Any other
        // status keeps whatever style the view already had.
        if (type == 1) {
            if (bean.getApplystatus() == 1) {//同意
                holderp.btn.setBackgroundResource(R.drawable.register_button_bg);
                setBtnStyle(holderp.btn, resources.getString(R.string.consent), resources.getColor(R.color.white));
            } else if (bean.getApplystatus() == 2) {//等待通过
                holderp.btn.setBackgroundResource(R.drawable.edittext_bg);
                setBtnStyle(holderp.btn, resources.getString(R.string.waiting), resources.getColor(R.color.text_gray));

            } else if (bean.getApplystatus() == 3) {//已经添加
                holderp.btn.setBackgroundResource(R.drawable.edittext_bg);
                setBtnStyle(holderp.btn, resources.getString(R.string.added), resources.getColor(R.color.text_gray));

            }
            Log.i("是否添加", "heih" + bean.getApplystatusdesc());
        }
        // The position is written to the tag on every bind, so a click reads the row this holder
        // currently shows rather than the one it was created for.
        holderp.btn.setTag(position);
        // The listener is attached only for status 1; other statuses clear any listener left on a
        // recycled holder.
        if (bean.getApplystatus() == 1) {
            // setOnClickListener also makes the view clickable again, undoing setClickable(false)
            // from an earlier bind of a row whose status was not 1.
            holderp.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_position = (int) v.getTag();
                    // Looks the row up through the tag position; activity must be a
                    // FriendApplyActivity, or the cast below throws on the tap.
                    String fuid = list.get(click_position).getFuid();
                    String fname = list.get(click_position).getFname();
                    ((FriendApplyActivity) activity).addFriend(fuid, fname, "", "0", "add", 1021);
                }
            });

        } else {
            holderp.btn.setOnClickListener(null);
            holderp.btn.setClickable(false);
        }
        holderp.title.setText(bean.getFname());
        holderp.content.setText(bean.getUserLevel());
        // The avatar loads asynchronously with the inherited options.
        ImageLoader.getInstance().displayImage(bean.getUserAvatar(), holderp.item_photo, options);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setBtnStyle(TextView view, String content, int color) {
        view.setText(content);
        view.setTextColor(color);
    }

    public static class CarFriendViewHolder extends RecyclerView.ViewHolder {

        public TextView content;
        public TextView title;
        public ImageView triangle;
        public ImageView item_photo;
        public TextView btn;

        /**
         * Type 0 hides the button and keeps the triangle; every other type hides the triangle and
         * shows the button.
         */
        public CarFriendViewHolder(View itemView, int type) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.fragment_car_friend_item_content);
            title = (TextView) itemView.findViewById(R.id.fragment_car_friend_item_title);
            triangle = (ImageView) itemView.findViewById(R.id.fragment_car_friend_item_triangle);
            item_photo = (ImageView) itemView.findViewById(R.id.fragment_car_friend_item_photo);
            btn = (TextView) itemView.findViewById(R.id.fragment_car_friend_item_btn);
            if (type == 0) {
                btn.setVisibility(View.GONE);
            } else {
                triangle.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }
        }
    }
}

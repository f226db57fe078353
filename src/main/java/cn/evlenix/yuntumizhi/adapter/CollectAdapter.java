/*
 * Fills RecyclerView rows for collected posts from a list of CollectBean. onCreateViewHolder
 * inflates the news item layout into a CollectViewHolder, and onBindViewHolder hands each position
 * to initNewest, which writes the title, counts, time, author, board and summary and loads the
 * avatar. The cover is fetched with ImageLoader.loadImage and set by a listener. The cover URL is
 * kept as the ImageView tag, so a callback only paints the view while the tag still matches. When
 * the cover fails, is cancelled or arrives null, the board id at the same list position picks a
 * fallback drawable; image settings come from the inherited options field.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CollectBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;
import cn.evlenix.yuntumizhi.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 
 * @Description: 收藏adapter
 * 
 */
public class CollectAdapter extends MyAdapter {

    /**
     * Backing data, which may be null, in which case getItemCount reports zero rows; initNewest
     * and the failure fallback both index into it by position.
     */
    private List<CollectBean> list;

    private boolean isEdit = false;

    /**
     * Used only to reach resources when decoding the placeholder and fallback bitmaps inside the
     * image listener.
     */
    private Context context;

    public CollectAdapter(Context context, List<CollectBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // The parent call's result is discarded; a new holder is always built from the news item
        // layout, inflated with attachToRoot false so RecyclerView attaches the row itself.
        super.onCreateViewHolder(arg0, arg1);
        View view = LayoutInflater.from(arg0.getContext()).inflate(
                R.layout.new_act_news_item, arg0, false);
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
        super.onBindViewHolder(arg0, arg1);
        // All row content comes from initNewest; the position is passed on so the image callbacks
        // can look the bean up again later.
        initNewest(arg0, arg1);
    }

    /**
     * 初始化数据
     * 
     * @param holder
     * @param position
     */
    private void initNewest(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder here only returns CollectViewHolder.
        final CollectViewHolder viewHolder = (CollectViewHolder) holder;
        CollectBean bean = list.get(position);
        // 分类标题
        String topicClass = bean.getTopicClassfication().trim();
        // A non-empty trimmed category is wrapped in brackets and put before the title, e.g.
        // category " News " and title "Hello" give "[News]Hello"; an empty category leaves the
        // title unchanged.
        if (!"".equals(topicClass)) {
            topicClass = "[" + topicClass + "]";
        }
        String title = bean.getTitle();
        viewHolder.title.setText(topicClass + title);
        // Concatenating with an empty string turns the value into a String for setText, whatever
        // its type.
        viewHolder.comment.setText("" + bean.getReplies());
        // The numeric dateline is converted to a string and formatted by StringUtill.getTime.
        viewHolder.time.setText(StringUtill
                .getTime(String.valueOf(bean.getDateline())));
        viewHolder.authorName.setText(bean.getUser_nick_name());
        viewHolder.plate.setText(bean.getBoard_name());
        viewHolder.praise.setText("" + bean.getHits());

        // The tag records which cover URL this view currently expects; every listener callback
        // compares against it before setting a bitmap, so a result for another URL is ignored.
        viewHolder.item_iv.setTag(bean.getTopic_cover_img());

        // 摘要
        viewHolder.articleMessage.setVisibility(View.VISIBLE);
        viewHolder.articleMessage.setText(bean.getSubject());
        // 用户头像
        ImageLoader.getInstance().displayImage(bean.getUser_avatar(),
                viewHolder.personImage, options);
        // 用户等级
        viewHolder.vip.setText(bean.getUser_level());
        // Captured for the listener, so each callback compares the view's tag with the URL this
        // bind requested.
        final String imageUrl = bean.getTopic_cover_img();
        // loadImage, unlike displayImage, does not put the result into a view, so the listener
        // sets each bitmap itself: a placeholder on start, the bitmap on success, and a board
        // default otherwise.
        ImageLoader.getInstance().loadImage(bean.getTopic_cover_img(), options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        // Shows the generic def drawable while the cover loads, but only if the
                        // view still expects this URL.
                        ImageView imageView = viewHolder.item_iv;
                        if (imageView.getTag() != null
                                && imageView.getTag().equals(imageUrl)) {
                            imageView.setImageBitmap(BitmapFactory
                                    .decodeResource(context.getResources(),
                                            R.mipmap.def));
                        }
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                            FailReason arg2) {
                        // Delegates to the private two-argument overload, which picks a default
                        // cover by board.
                        onLoadingFailed(arg1, position);

                    }

                    // 按板块显示默认封面
                    private void onLoadingFailed(View arg1, int position) {
                        // The position is bounds-checked because the callback runs asynchronously,
                        // after the list may have changed size.
                        if (position >= 0 && position < list.size()) {
                            String boardIdStr = list.get(position)
                                    .getBoard_id();
                            // The board id arrives as a string and is parsed to an int to drive
                            // the switch below.
                            int boardId = Integer.parseInt(boardIdStr);
                            ImageView imageView = viewHolder.item_iv;
                            if (imageView.getTag() != null
                                    && imageView.getTag().equals(imageUrl)) {
                                // Each listed board id maps to its own default drawable, ids 2174
                                // and 2175 share one, and any other id gets the generic def
                                // drawable; for example, a board id of "2003" shows love_car_def.
                                switch (boardId) {
                                    case 2172:
                                        imageView.setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.mipmap.essence_def));
                                        break;
                                    case 2004:
                                        imageView.setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.mipmap.taste_live_def));
                                        break;
                                    case 2003:
                                        imageView.setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.mipmap.love_car_def));
                                        break;
                                    case 2174:
                                    case 2175:
                                        imageView.setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.mipmap.people_specilize_def));
                                        break;
                                    case 2009:
                                        imageView
                                                .setImageBitmap(BitmapFactory
                                                        .decodeResource(
                                                                context.getResources(),
                                                                R.mipmap.splendid_active_def));
                                        break;
                                    case 2006:
                                        imageView.setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.mipmap.care_club_def));
                                        break;
                                    default:
                                        imageView.setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.mipmap.def));
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                            Bitmap arg2) {
                        if (arg2 == null) {
                            // A completed load with no bitmap is treated like a failure and gets
                            // the board default.
                            onLoadingFailed(arg1, position);
                        } else {
                            if (viewHolder.item_iv.getTag() != null
                                    && viewHolder.item_iv.getTag().equals(
                                            imageUrl)) {
                                viewHolder.item_iv.setImageBitmap(arg2);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        // A cancelled load also falls back to the board default, so a matching row
                        // does not stay on the loading placeholder.
                        onLoadingFailed(arg1, position);
                    }
                });
    }

    /**
     * Stores the edit flag and calls notifyDataSetChanged so every row is rebound.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Holds the views of one news item row; every field is looked up once in the constructor.
     */
    public static class CollectViewHolder extends RecyclerView.ViewHolder {
        public TextView comment;
        public TextView time;
        public final CircleImageView personImage;
        public TextView title;
        public ImageView label;
        public TextView plate;
        public ImageView item_iv;
        public TextView praise;
        public TextView vip;
        public TextView authorName;

        public TextView articleMessage;

        public CollectViewHolder(View arg0) {
            super(arg0);
            // Marks the holder as not recyclable, so RecyclerView does not reuse it for other
            // positions while this flag is set.
            setIsRecyclable(false);
            title = (TextView) (arg0.findViewById(R.id.new_act_news_item_title));
            comment = (TextView) (arg0
                    .findViewById(R.id.new_act_news_item_comment));
            time = (TextView) (arg0.findViewById(R.id.new_act_news_item_time));
            item_iv = (ImageView) (arg0
                    .findViewById(R.id.new_act_news_item_image));
            personImage = (CircleImageView) (arg0
                    .findViewById(R.id.new_act_news_item_person));
            praise = (TextView) (arg0
                    .findViewById(R.id.new_act_news_item_praise));
            vip = (TextView) (arg0.findViewById(R.id.new_act_news_item_authorVIP));
            authorName = (TextView) (arg0
                    .findViewById(R.id.new_act_news_item_authorName));
            plate = (TextView) (arg0.findViewById(R.id.new_act_news_item_plate));
            label = (ImageView) (arg0
                    .findViewById(R.id.new_act_news_item_label));

            articleMessage = (TextView) (arg0
                    .findViewById(R.id.new_act_news_item_articleMessage));

        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns itself so code holding the MyAdapter type can pass it to a RecyclerView.
        return this;
    }
}

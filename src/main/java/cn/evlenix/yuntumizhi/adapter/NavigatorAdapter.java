/*
 * Shows launch navigation pages in a ViewPager, each page a video or an image taken from
 * NavigationListBean data. A page whose picture address contains ".mp4" becomes a VideoView that
 * starts playing at once; any other becomes an ImageView loaded with Glide. Tapping a clickable
 * page logs a "startscreen" event, opens MainActivity with that item's topic id, then has the
 * hosting NavigatorAcitivity stop its timer and finish.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.NavigatorAcitivity;
import cn.evlenix.yuntumizhi.bean.NavigationListBean;
import cn.evlenix.yuntumizhi.utills.Utils;

import com.admaster.jicesdk.api.JiceSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.List;

public class NavigatorAdapter extends PagerAdapter implements View.OnClickListener {
    private List<NavigationListBean> list;
    private Context context;
    /**
     * Event-tracking client passed in by the caller; used on each page tap.
     */
    private JiceSDK mJiceAPI;

    public NavigatorAdapter(Context context, List<NavigationListBean> list, JiceSDK mJiceAPI) {
        this.context = context;
        this.list = list;
        this.mJiceAPI = mJiceAPI;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Matches ".mp4" anywhere in the address, not only at its end.
        if (list.get(position).getPic().contains(".mp4")) {
            VideoView videoView = new VideoView(context);
            // Height is 1.5 times the screen width, so a 1080-pixel-wide screen gives 1620; the
            // context must be an Activity for this cast.
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.5f * Utils.getDisplaySize((Activity) context).widthPixels)));
            videoView.setTag(position);
            // Video pages are always clickable, whatever their url.
            videoView.setOnClickListener(this);
            videoView.setVideoURI(Uri.parse(list.get(position).getPic()));
            videoView.start();
            container.addView(videoView, -1, -1);
            return videoView;
        } else {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (1.5f * Utils.getDisplaySize((Activity) context).widthPixels)));
            // The 1 passed to the target sets the loop count, so an animated GIF plays once.
            Glide.with(context)
                    .load(list.get(position).getPic())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)/*强制Glide缓存策略，始终存储在磁盘上*/
                    .into(new GlideDrawableImageViewTarget(imageView,1));
            imageView.setTag(position);
            // Only image pages with a non-empty url respond to taps.
            if (!list.get(position).getUrl().equals("")) {
                imageView.setOnClickListener(this);
            }
            container.addView(imageView, -1, -1);
            return imageView;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem for this page.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        mJiceAPI.trackEventName("startscreen");
        // The tag holds the page position set when the page was created.
        int pos = (Integer) v.getTag();
        NavigationListBean bean = list.get(pos);
        // Passes the item id as "topicId" and "nav" as "1"; afterwards the context must be a
        // NavigatorAcitivity, whose timer is stopped before it finishes.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("topicId", bean.getId());
        intent.putExtra("nav", "1");
        context.startActivity(intent);
        ((NavigatorAcitivity) context).recycleTimer();
        ((NavigatorAcitivity) context).finish();
    }
}

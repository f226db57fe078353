/*
 * Feeds a ViewPager with one full-size ImageView per carousel entry, loading each entry's picture
 * by URL. The page object is the ImageView itself. instantiateItem adds it to the container and
 * returns it, isViewFromObject matches by identity, and destroyItem removes that same view.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CarouselBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewestTopAdapter extends PagerAdapter {

    private List<CarouselBean> list;
    private Context context;
    DisplayImageOptions options;

    int[] colors = {Color.GREEN, Color.RED, Color.BLUE};

    public NewestTopAdapter(Context context, List<CarouselBean> list) {
        this.context = context;
        this.list = list;

        // view_pager_def shows while loading, for an empty URL and on failure; images are cached
        // in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.view_pager_def)
                .showImageForEmptyUri(R.mipmap.view_pager_def)
                .showImageOnFail(R.mipmap.view_pager_def)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        ImageView tv = new ImageView(container.getContext());
        Log.i("NewestTopAdapter", "getCount()=" + getCount() + ",position=" + position);
        ImageLoader.getInstance().displayImage(list.get(position).getPic_path(), tv, options);
        // The view fills the container in both directions and is returned as the page's key
        // object.
        container.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return tv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Shows one carousel picture as a page of the banner pager, sized to the screen width, and handles
 * taps on it. newInstance places the entry and its index on the instance. Only the index and
 * mContent go into saved state, so a page rebuilt from saved state has no entry, shows the default
 * picture and ignores taps. A tap records an index_banner event, then opens the post's detail for
 * a logged-in user or the login screen otherwise.
 */
package cn.evlenix.yuntumizhi.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 首页轮播图
 */

public class MBannerVPItemFragment extends BaseFragment implements View.OnClickListener {


    private static final String KEY_CONTENT = "ViewPagerFragment:Content";
    private static final String KEY_ID = "ViewPagerFragment:id";
    private String mContent = "???";
    private int mIndex = 0;
    private CarouselBean carouselBean;
    private int width;

    /**
     * The same default picture stands in while loading, for a missing address and after a failed
     * load; images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.view_pager_def)
            .showImageForEmptyUri(R.mipmap.view_pager_def)
            .showImageOnFail(R.mipmap.view_pager_def)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    public static MBannerVPItemFragment newInstance(int index, CarouselBean carousel) {
        MBannerVPItemFragment f = new MBannerVPItemFragment();

        f.mIndex = index;
        f.carouselBean = carousel;

        return f;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the index and mContent only when a saved state holds them; carouselBean is not
        // part of that state.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
            mIndex = savedInstanceState.getInt(KEY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.m_layout_banner_vp, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.vp_fragment_iv);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Screen width in pixels, taken from the default display.
        width = display.getWidth();
        // banner height is a fixed ratio of the screen width
        double a=0.5572d;
        // Height is the width times 0.5572, cut to int: a 1080-pixel-wide screen gives a
        // full-width image 601 pixels tall.
        image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (width*a)));
        // A missing entry passes a null address, which the options above turn into the default
        // picture.
        ImageLoader.getInstance().displayImage(carouselBean == null ? null : carouselBean.getPic_path(), image, options);
        image.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_CONTENT, mContent);
        outState.putInt(KEY_ID, mIndex);
    }

    @Override
    public void onClick(View v) {
        // Without an entry there is nothing to record or open.
        if (carouselBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", carouselBean.getTitle());
        // Recorded before the login check, so taps by guests are counted too.
        mJiceAPI.trackEventName("index_banner", map);
        if (Constants.is_user) {
        Intent intent = new Intent(getActivity(), NewestInfoActivity.class);
        // The detail screen receives only the topic id, as a string, and 3 under isRecommend.
        intent.putExtra("isRecommend", 3);
        intent.putExtra("topicId", carouselBean.getTopic_id() + "");
        startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
}

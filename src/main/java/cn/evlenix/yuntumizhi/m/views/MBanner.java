/*
 * A banner widget that inflates a layout holding a looping pager, a circle indicator and a title
 * text, then swaps the pager's scroller by reflection while it is being built. Callers attach a
 * PagerAdapter through setAdapter, which also binds the indicator, and auto-scroll can only be
 * switched on after that. setOnPageChangeListener ties page selection to a list of carousel items,
 * so the title shows the selected item's title and the indicator follows the page.
 */
package cn.evlenix.yuntumizhi.m.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.jpush.Logger;

import com.brantyu.bybannerlib.ViewPagerScroller;
import com.imbryk.viewPager.LoopViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.List;

public class MBanner extends LinearLayout {
    private LoopViewPager  mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * Set by setAdapter and never cleared; setAutoScroll does nothing while it is false, so
     * auto-scroll must be enabled after an adapter is attached.
     */
    private boolean mIsSetAdapter = false;

    private TextView titleTv;
    public MBanner(Context context) {
        this(context, null);
    }


    public MBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the views are inflated before the scroller swap because
     * initViewPagerScroll reads mViewPager.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MBanner(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews(context);
        initViewPagerScroll();
    }

    private void initViews(Context context) {
        // Inflates with attachToRoot true, so the returned view is this layout itself and the
        // three lookups search inside it.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.m_view_banner, this, true);
        mViewPager = (LoopViewPager ) mRootView.findViewById(R.id.by_loop_viewpager);
        mCirclePageIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.by_indicator);
        titleTv = (TextView) mRootView.findViewById(R.id.titleTv);
    }

    /**
     * 是否自动滚动
     *
     * @param isAutoScroll
     */
    public void setAutoScroll(boolean isAutoScroll) {
        if (mIsSetAdapter && mViewPager != null) {
            mViewPager.setAutoScroll(isAutoScroll);
        }
    }
    public void setTitleStr(String titleStr)
    {
        if(titleTv != null)
        {
            titleTv.setText(titleStr);
        }
    }

    /**
     * Delegates with an indicator start position of 0.
     */
    public void setAdapter(final PagerAdapter mSimplePagerAdapter) {
        setAdapter(mSimplePagerAdapter, 0);
    }

    /**
     * @param mSimplePagerAdapter
     * @param interval 指示器的初始位置
     */
    public void setAdapter(final PagerAdapter mSimplePagerAdapter, final int interval) {
        // The indicator is bound only after the pager has its adapter, with interval as its
        // starting page.
        if (mViewPager != null) {
            mViewPager.setAdapter(mSimplePagerAdapter);
            if (mCirclePageIndicator != null) {
                mCirclePageIndicator.setViewPager(mViewPager,interval);
            }
        }
        mIsSetAdapter = true;
    }
    /**
     * Registers two listeners on the pager, one through addOnPageChangeListener and one through
     * setOnPageChangeListener, with the same selection logic; their scroll and state callbacks
     * only log.
     */
    public void setOnPageChangeListener(final List<CarouselBean> carouselBeen)
    {
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Logger.e("NGC","addsetOnPageChangeListener=====>"+position);
                }

                @Override
                public void onPageSelected(int position) {
                    Logger.e("NGC", "addonPageSelected=====>"+position);
                    // Positions at or beyond the list size, a null list and null items leave the
                    // title unchanged; with three items, a selected position of 3 skips the title
                    // but still moves the indicator.
                    if (carouselBeen!=null&&carouselBeen.size()>position)
                    {
                        if (carouselBeen.get(position)!=null)
                            setTitleStr(carouselBeen.get(position).getTitle());
                    }
                    // Relies on the indicator having been found in the layout, since it is not
                    // null-checked here as it is in setAdapter.
                    mCirclePageIndicator.onPageSelected(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Logger.e("NGC","addonPageScrollStateChanged=====>"+state);
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Logger.e("NGC","setOnPageChangeListener=====>"+position);

                }

                @Override
                public void onPageSelected(int position) {
                    Logger.e("NGC","onPageSelected=====>"+position);
                    if (carouselBeen!=null&&carouselBeen.size()>position)
                    {
                        if (carouselBeen.get(position)!=null)
                            setTitleStr(carouselBeen.get(position).getTitle());
                    }
                    mCirclePageIndicator.onPageSelected(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Logger.e("NGC","onPageScrollStateChanged=====>"+state);
                }
            });
        }
    }

    // 通过反射替换 ViewPager 的滚动器
    private void initViewPagerScroll() {
        try {
            // Looks up the private mScroller field declared on ViewPager and assigns a
            // ViewPagerScroller to it on this pager instance, so page changes run through that
            // scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            // Each reflection failure is only printed; the pager keeps its default scroller and
            // construction carries on.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

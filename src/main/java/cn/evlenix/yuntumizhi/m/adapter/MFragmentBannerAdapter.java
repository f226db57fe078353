/*
 * Feeds a looping ViewPager with one banner fragment per carousel entry. The page count is taken
 * from the list's size when the adapter is built, and afterwards it changes only through setCount.
 * getItem turns the looping position into a real index with LoopViewPager.toRealPosition and
 * builds a new page fragment for that entry.
 */
package cn.evlenix.yuntumizhi.m.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.m.fragment.MBannerVPItemFragment;

import com.imbryk.viewPager.LoopViewPager;

import java.util.List;

public class MFragmentBannerAdapter extends FragmentPagerAdapter {
    protected static final String[] CONTENT = new String[]{"This", "Is", "A", "Test",};

    private int mCount = 0;
    private List<CarouselBean> carouselBeanList;

    public MFragmentBannerAdapter(android.support.v4.app.FragmentManager fm, List<CarouselBean> carouselBeanList) {
        super(fm);
        this.carouselBeanList = carouselBeanList;
        // A null list fails here at size(); later changes to the list do not update the count.
        mCount = carouselBeanList.size();

    }

    @Override
    public Fragment getItem(int position) {
        int realPos = LoopViewPager.toRealPosition(position, getCount());
        return MBannerVPItemFragment.newInstance(realPos, carouselBeanList.get(realPos));
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored; getItem indexes carouselBeanList below the count, so
        // the list needs at least that many entries.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}

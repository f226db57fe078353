package cn.evlenix.yuntumizhi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.fragment.ViewPagerFragment;

import com.imbryk.viewPager.LoopViewPager;

import java.util.List;

/**
 * Pages of the home carousel: one ViewPagerFragment (picture and title) per carousel entry.
 */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

	private List<CarouselBean> list;

	public ViewPagerFragmentAdapter(FragmentManager fm, List<CarouselBean> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// The banner's looping pager asks for its own positions (a copy page at each end).
		int real = LoopViewPager.toRealPosition(position, getCount());
		// real lies in 0..size-1 because getCount() is the real list size, so a loop copy page is
		// built from the same bean.
		return ViewPagerFragment.newInstance(real, list.get(real));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return list == null ? 0 : list.size();
	}
}

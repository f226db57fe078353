/*
 * Serves a fixed list of Fragments as ViewPager pages, with page titles read from a second list at
 * the same index, so titles must have an entry for every fragment position.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mPagers;
	List<CharSequence> titles;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> mPagers, List<CharSequence> titles) {
		super(fm);
		this.mPagers = mPagers;
		this.titles = titles;
	}

	/**
	 * 设置 页卡标题
	 * */
	@Override
	public CharSequence getPageTitle(int position) {

		// Throws if titles is shorter than the fragment list.
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			fragment = mPagers.get(position);
		} catch (IndexOutOfBoundsException e) {
			// An out-of-range position yields null instead of an exception.
			return null;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mPagers.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Delegates to FragmentPagerAdapter, which reuses a fragment already held by the
		// FragmentManager and calls getItem only when none exists.
		Object obj = super.instantiateItem(container, position);
		return obj;
	}

}

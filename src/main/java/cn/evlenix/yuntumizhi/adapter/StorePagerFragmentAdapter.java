package cn.evlenix.yuntumizhi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.evlenix.yuntumizhi.bean.StoreCarouseBean;
import cn.evlenix.yuntumizhi.fragment.StorePagerFragment;

import com.imbryk.viewPager.LoopViewPager;

import java.util.List;

/**
 * Pages of the store carousel: one StorePagerFragment per goods picture. BYBanner's looping pager
 * hands in looping positions (a copy page at each end), mapped back to the list here.
 */
public class StorePagerFragmentAdapter extends FragmentStatePagerAdapter {

	private List<StoreCarouseBean> list;

	public StorePagerFragmentAdapter(FragmentManager fm, List<StoreCarouseBean> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount() is the real list size, so toRealPosition folds the looping pager's positions
		// back into 0..size-1 and list.get(real) stays in range.
		int real = LoopViewPager.toRealPosition(position, getCount());
		return StorePagerFragment.newInstance(real, list.get(real));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return list == null ? 0 : list.size();
	}
}

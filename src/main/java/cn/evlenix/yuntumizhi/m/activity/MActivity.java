package cn.evlenix.yuntumizhi.m.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.m.fragment.MActiveFragment;
import cn.evlenix.yuntumizhi.m.fragment.MFragment;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of the M section, the first child of MTabGroupActivity: a pager with the "最新"
 * feed (MFragment, which opens its lists as further children of the group) and the "活动" feed
 * (MActiveFragment). The layout holds the FloatView "floatView" both fragments look up.
 */
public class MActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(FragmentFactory.getFragmentByTag(MFragment.FRAGMENT_TAG));
		fragments.add(FragmentFactory.getFragmentByTag(MActiveFragment.FRAGMENT_TAG));
		List<CharSequence> titles = new ArrayList<CharSequence>();
		titles.add(getString(R.string.m_tab_newest));
		titles.add(getString(R.string.m_tab_active));

		ViewPager pager = (ViewPager) findViewById(R.id.act_m_pager);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
		pager.setOffscreenPageLimit(1);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.act_m_tabs);
		float density = getResources().getDisplayMetrics().density;
		tabs.setShouldExpand(true);
		tabs.setTextSize(16);
		tabs.setIndicatorHeight((int) (2 * density));
		tabs.setIndicatorColor(getResources().getColor(R.color.text_blue));
		tabs.setIndicatorPadding((int) (40 * density));
		tabs.setCurrentColor(0, getResources().getColor(R.color.text_blue));
		tabs.setViewPager(pager);
	}
}

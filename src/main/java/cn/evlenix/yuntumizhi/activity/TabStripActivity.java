package cn.evlenix.yuntumizhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens made of a title bar, a tab strip and a pager of fragments. Subclasses fill
 * titles and fragments in getPagerAdapter and give the title bar in getView.
 */
public abstract class TabStripActivity extends BaseActivity {

	/**
	 * Subclasses fill titles and fragments in getPagerAdapter, one entry per tab and in the same
	 * order.
	 */
	public List<CharSequence> titles = new ArrayList<CharSequence>();
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public StripViewPager viewPager;
	public PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_strip);
		viewPager = (StripViewPager) findViewById(R.id.act_tab_strip_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.act_tab_strip_tabs);
		((FrameLayout) findViewById(R.id.act_tab_strip_title)).addView(getView());
		// The adapter must be set before tabs.setViewPager, because the strip reads its tabs from
		// the pager's adapter.
		viewPager.setAdapter(getPagerAdapter());
		tabs.setViewPager(viewPager);
		tabs.setIndicatorColor(getResources().getColor(R.color.text_blue));
		tabs.setIndicatorHeight(4);
		tabs.setUnderlineHeight(0);
		tabs.setDividerColorResource(R.color.view_line);
		tabs.setTextSize(16);
	}

	/** The pager's adapter; called once viewPager exists, so it may set the pager up. */
	public abstract PagerAdapter getPagerAdapter();

	/** The title bar shown above the tabs. */
	public abstract View getView();

	/** Gives the fragment its tab index (Constants.CATLOG) and tab name (Constants.TAB). */
	public Fragment addBundle(Fragment f, int catlog, String tab) {
		Bundle b = new Bundle();
		b.putInt(Constants.CATLOG, catlog);
		b.putString(Constants.TAB, tab);
		f.setArguments(b);
		return f;
	}

	/** A ViewPager whose swiping can be turned off; the tabs still switch pages. */
	public static class StripViewPager extends ViewPager {
		private boolean scrollble = true;

		public StripViewPager(Context context) {
			super(context);
		}

		public StripViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setScrollble(boolean scrollble) {
			this.scrollble = scrollble;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// When swiping is off, both methods return false. Touches then fall through to the
			// pages, while setCurrentItem from the tabs still changes the page.
			return scrollble && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return scrollble && super.onTouchEvent(ev);
		}
	}
}

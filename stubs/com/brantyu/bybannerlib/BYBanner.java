// Small working replacement for the BYBanner library (com.brantyu.bybannerlib.BYBanner), which no
// registry serves. Written from the callers in this app: only the members they use.
package com.brantyu.bybannerlib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.imbryk.viewPager.LoopViewPager;

/**
 * Banner: a looping, optionally auto-scrolling LoopViewPager with a row of dots over its bottom
 * edge. Built in code; the pager gets the app's id "by_loop_viewpager" (fragment pager adapters
 * need a container id).
 */
public class BYBanner extends RelativeLayout {
	private LoopViewPager viewPager;
	private LinearLayout indicator;

	public BYBanner(Context context) {
		this(context, null);
	}

	public BYBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new LoopViewPager(context);
		int id = getResources().getIdentifier("by_loop_viewpager", "id", context.getPackageName());
		viewPager.setId(id != 0 ? id : View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		int padding = dp(8);
		indicator.setPadding(padding, padding, padding, padding);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(indicator, params);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		indicator.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
				params.leftMargin = dp(3);
				params.rightMargin = dp(3);
				indicator.addView(dot, params);
			}
		}
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			indicator.getChildAt(i).setBackground(shape);
		}
	}

	public void setAutoScroll(boolean autoScroll) {
		viewPager.setAutoScroll(autoScroll);
	}

	/** Places the dot row; the params are relative to the banner. */
	public void setIndicatorLayout(RelativeLayout.LayoutParams params) {
		indicator.setLayoutParams(params);
	}
}

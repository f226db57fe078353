// Small working replacement for ViewPagerScroller of the BYBanner library (com.brantyu.bybannerlib),
// which no registry serves. Written from the callers in this app: only the members they use.
package com.brantyu.bybannerlib;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller that callers put into ViewPager's private mScroller field by reflection, so that page
 * changes (also the automatic ones) slide over a fixed, slower duration.
 */
public class ViewPagerScroller extends Scroller {
	private static final int SCROLL_DURATION = 800;

	public ViewPagerScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}

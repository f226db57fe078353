// Small working replacement for the looping ViewPager bundled with the BYBanner library
// (com.imbryk.viewPager.LoopViewPager), which no registry serves. Written from the callers in this
// app: only the members they use.
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that loops: with n > 1 pages the wrapped adapter shows n + 2 pages, a copy of the last
 * page before the first and a copy of the first after the last, and jumps back into the real range
 * when a scroll settles on a copy. The caller's adapter receives these looping positions in
 * instantiateItem/getItem and maps them with {@link #toRealPosition(int, int)}.
 * getCurrentItem, setCurrentItem, getAdapter and the page change listeners use real positions.
 */
public class LoopViewPager extends ViewPager {
	private static final long AUTO_SCROLL_DELAY = 4000;

	private LoopAdapter loopAdapter;
	private final List<OnPageChangeListener> listeners = new ArrayList<>();
	private OnPageChangeListener setListener;
	private boolean autoScroll;
	private int lastSelected = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable autoStep = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			if (loopAdapter != null && loopAdapter.realCount() > 1) {
				fixBoundary();
				LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, AUTO_SCROLL_DELAY);
		}
	};

	private final OnPageChangeListener internal = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int real = toReal(position);
			for (OnPageChangeListener l : outerListeners()) {
				l.onPageScrolled(real, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			int real = toReal(position);
			// Jumping from a copy to its real page selects the same real page again: report it once.
			if (real == lastSelected) {
				return;
			}
			lastSelected = real;
			for (OnPageChangeListener l : outerListeners()) {
				l.onPageSelected(real);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE) {
				fixBoundary();
			}
			for (OnPageChangeListener l : outerListeners()) {
				l.onPageScrollStateChanged(state);
			}
		}
	};

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addOnPageChangeListener(internal);
	}

	/** Maps a looping position (as handed to the caller's adapter) to the index in 0..count-1. */
	public static int toRealPosition(int position, int count) {
		if (count <= 1) {
			return 0;
		}
		int real = (position - 1) % count;
		return real < 0 ? real + count : real;
	}

	private int toReal(int position) {
		int count = loopAdapter == null ? 0 : loopAdapter.realCount();
		return count > 1 ? toRealPosition(position, count) : position;
	}

	private int toInner(int real) {
		int count = loopAdapter == null ? 0 : loopAdapter.realCount();
		return count > 1 ? real + 1 : real;
	}

	/** On a copy page, jump without animation to the real page it copies. */
	private void fixBoundary() {
		int count = loopAdapter == null ? 0 : loopAdapter.realCount();
		if (count <= 1) {
			return;
		}
		int current = super.getCurrentItem();
		if (current == 0) {
			super.setCurrentItem(count, false);
		} else if (current == count + 1) {
			super.setCurrentItem(1, false);
		}
	}

	private List<OnPageChangeListener> outerListeners() {
		List<OnPageChangeListener> all = new ArrayList<>(listeners);
		if (setListener != null) {
			all.add(setListener);
		}
		return all;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (loopAdapter != null) {
			loopAdapter.detach();
		}
		loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
		lastSelected = -1;
		super.setAdapter(loopAdapter);
		if (loopAdapter != null) {
			super.setCurrentItem(toInner(0), false);
		}
	}

	/** Returns the caller's adapter. */
	@Override
	public PagerAdapter getAdapter() {
		return loopAdapter == null ? null : loopAdapter.real;
	}

	@Override
	public int getCurrentItem() {
		return toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(toInner(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(toInner(item), smoothScroll);
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void clearOnPageChangeListeners() {
		listeners.clear();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		setListener = listener;
	}

	/** Starts or stops moving to the next page every few seconds. */
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		handler.removeCallbacks(autoStep);
		if (autoScroll) {
			handler.postDelayed(autoStep, AUTO_SCROLL_DELAY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Auto scroll pauses while a finger is on the pager.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(autoStep);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setAutoScroll(autoScroll);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutoScroll(autoScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoStep);
		super.onDetachedFromWindow();
	}

	/** Wraps the caller's adapter with the two copy pages; follows its data changes. */
	private static class LoopAdapter extends PagerAdapter {
		final PagerAdapter real;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		LoopAdapter(PagerAdapter real) {
			this.real = real;
			real.registerDataSetObserver(observer);
		}

		void detach() {
			real.unregisterDataSetObserver(observer);
		}

		int realCount() {
			return real.getCount();
		}

		private int realPosition(int position) {
			return realCount() > 1 ? toRealPosition(position, realCount()) : position;
		}

		@Override
		public int getCount() {
			int count = realCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return real.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			real.setPrimaryItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return real.getItemPosition(object);
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return real.getPageTitle(realPosition(position));
		}

		@Override
		public float getPageWidth(int position) {
			return real.getPageWidth(realPosition(position));
		}
	}
}

/*
 * Wraps the caller's adapter so that each row is a MenuLayout, with the content view and a button
 * strip placed past its right edge; scrolling the row sideways brings the strip into view.
 * dispatchTouchEvent records the down point, the row under it and that row's scroll, and it can
 * swallow a whole gesture that only closes the open row. detect then classifies the gesture once
 * as horizontal or vertical. A horizontal gesture is intercepted, moves the row with the finger,
 * and on release snaps the row open or closed. openView is the row treated as open; a row that is
 * bound again is reset and is no longer openView.
 */
package cn.evlenix.yuntumizhi.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under the finger to reveal a menu of buttons made by the
 * SwipeMenuCreator. A row opens when it is dragged past half of its menu; a tap outside the open
 * menu closes it; a tap on a button goes to OnMenuItemClickListener with the row position and the
 * button index (a false result closes the menu). Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * STATE_REST means undecided, STATE_X a row swipe and STATE_Y a list scroll; each down resets
	 * it.
	 */
	private static final int STATE_REST = 0;
	private static final int STATE_X = 1;
	private static final int STATE_Y = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int touchSlop;
	private float downX;
	private float downY;
	private int touchState = STATE_REST;
	/**
	 * The row's scroll at the down, so a swipe on an open row continues from where that row is.
	 */
	private int startScroll;
	/**
	 * While true, the rest of the gesture is consumed without reaching the list.
	 */
	private boolean swallowGesture;
	/**
	 * The row under the down point, or null when there is none or it has no menu.
	 */
	private MenuLayout touchView;
	private MenuLayout openView;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter set here is wrapped in a MenuAdapter; null clears the adapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			touchState = STATE_REST;
			swallowGesture = false;
			touchView = rowAt((int) downX, (int) downY);
			// This applies to a down on another row, on empty space, or on the open row outside
			// its menu.
			if (openView != null && openView.isOpen()
					&& (touchView != openView || !openView.isInMenu(downX - openView.getLeft()))) {
				// A tap anywhere but on the open menu only closes that menu.
				openView.smoothClose();
				openView = null;
				swallowGesture = true;
			}
			// 0 when there is no swipeable row under the finger.
			startScroll = touchView == null ? 0 : touchView.getScrollX();
		}
		if (swallowGesture) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallowGesture = false;
			}
			// Up to and including up or cancel, events stop here, so the closing tap neither
			// clicks a row nor scrolls.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private MenuLayout rowAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		// A row whose menu has zero width is treated as not swipeable.
		return child instanceof MenuLayout && ((MenuLayout) child).getMenuWidth() > 0 ? (MenuLayout) child : null;
	}

	/**
	 * Decides on the first clear movement whether the gesture swipes a row or scrolls the list.
	 */
	private void detect(MotionEvent ev) {
		// Only decides once per gesture, and only over a swipeable row.
		if (touchState != STATE_REST || touchView == null) {
			return;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// The swipe wins only past the slop and when larger than the vertical move. With slop 16,
		// a move 20 right and 10 down is a swipe, and 10 right and 20 down is a scroll.
		if (dx > touchSlop && dx > dy) {
			touchState = STATE_X;
		} else if (dy > touchSlop) {
			touchState = STATE_Y;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			detect(ev);
		}
		// Intercepting from the first horizontal move takes the gesture away from any child that
		// got the down.
		if (touchState == STATE_X) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (touchState == STATE_REST) {
					detect(ev);
					if (touchState == STATE_X) {
						// The list stops treating this gesture as a press or a scroll.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (touchState == STATE_X) {
					// Keeps a parent from taking the gesture during the swipe.
					getParent().requestDisallowInterceptTouchEvent(true);
					// A move to the left gives a positive scroll, which opens the menu. With
					// startScroll 0 and the finger 60 px left, the row scrolls 60; swipeTo clamps
					// the result to 0 through menuWidth.
					touchView.swipeTo(startScroll + (int) (downX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchState == STATE_X) {
					touchState = STATE_REST;
					// With a 200 px menu, a release at 101 opens the row and a release at 100
					// closes it.
					if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
						touchView.smoothOpen();
						openView = touchView;
					} else {
						touchView.smoothClose();
						if (openView == touchView) {
							openView = null;
						}
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * One row: the adapter's view with the menu buttons laid out to its right; scrolling the row
	 * left brings the buttons in.
	 */
	class MenuLayout extends ViewGroup {
		private View content;
		private LinearLayout menuView;
		private SwipeMenu menu;
		private Scroller scroller;
		private int menuWidth;
		private int position;

		MenuLayout(View content, SwipeMenu menu) {
			super(content.getContext());
			this.menu = menu;
			scroller = new Scroller(getContext());
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				menuView.addView(createItemView(menu.getMenuItem(i), i));
				// The menu width is the sum of the item widths.
				menuWidth += menu.getMenuItem(i).getWidth();
			}
			setContent(content);
			addView(menuView);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView view = new TextView(getContext());
			view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			view.setGravity(Gravity.CENTER);
			view.setBackgroundDrawable(item.getBackground());
			view.setText(item.getTitle());
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			view.setTextColor(item.getTitleColor());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean keepOpen = false;
					if (onMenuItemClickListener != null) {
						// position is read at click time, so it is the row's position from its
						// latest bind.
						keepOpen = onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
					// A true result keeps the menu open; otherwise it closes only if this row is
					// still openView.
					if (!keepOpen && openView == MenuLayout.this) {
						smoothClose();
						openView = null;
					}
				}
			});
			return view;
		}

		void setContent(View newContent) {
			if (content != null) {
				removeView(content);
			}
			content = newContent;
			// Index 0 keeps the content ahead of menuView in child order.
			addView(content, 0);
		}

		int getMenuWidth() {
			return menuWidth;
		}

		boolean isOpen() {
			// A row that is still closing counts as open until its scroll reaches 0, and one
			// animating open counts as open at once.
			return getScrollX() > 0 || (!scroller.isFinished() && scroller.getFinalX() > 0);
		}

		boolean isInMenu(float x) {
			// x is in row coordinates, and the menu starts at width minus scroll. For example, a
			// 1080 px row scrolled 200 has its menu from x 880.
			return isOpen() && x >= getWidth() - getScrollX();
		}

		void swipeTo(int x) {
			// Stops any running animation so the finger alone sets the offset.
			scroller.forceFinished(true);
			scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
		}

		void smoothOpen() {
			// Animates over 250 ms from the current offset to the full menu width.
			scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 250);
			invalidate();
		}

		void smoothClose() {
			scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
			invalidate();
		}

		/**
		 * Closed at once, for a row that is bound to new data.
		 */
		void reset() {
			scroller.forceFinished(true);
			scrollTo(0, 0);
		}

		@Override
		public void computeScroll() {
			// Called while drawing; each step sets the offset and asks for another frame until the
			// scroller finishes.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postInvalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// The content's height comes from its own layout params, and its width is forced to
			// the row width.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			int height = content.getMeasuredHeight();
			// The menu is given exactly the content's height, so the buttons fill the row.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			content.layout(0, 0, width, height);
			// The menu is laid out just past the right edge, so it stays out of view until the row
			// scrolls left.
			menuView.layout(width, 0, width + menuWidth, height);
		}
	}

	/**
	 * Wraps the caller's adapter: each row view it makes is put into a MenuLayout with a fresh
	 * menu from the creator.
	 */
	class MenuAdapter implements WrapperListAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				// The old content is passed back as the convert view, and it is swapped only if
				// the caller returns a different view.
				View content = adapter.getView(position, layout.content, parent);
				if (content != layout.content) {
					layout.setContent(content);
				}
			} else {
				View content = adapter.getView(position, null, parent);
				// Only new layouts get a menu from the creator; a reused layout keeps the menu it
				// was built with.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new MenuLayout(content, menu);
			}
			layout.position = position;
			// Every bind shows the row closed, so a recycled view never shows another row's open
			// menu.
			layout.reset();
			// A rebound row is no longer tracked as the open one.
			if (openView == layout) {
				openView = null;
			}
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}

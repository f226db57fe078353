/*
 * Reorders list rows by drag and reports taps on a row's remove view. It intercepts a touch that
 * starts on a row's handle or remove view, and from then on handles the whole gesture itself
 * instead of ListView. A drag copies the row into a bitmap, hides the real row in drawChild and
 * moves the bitmap with the finger. The landing row is worked out again on each move and on each
 * autoScroll tick, and dispatchDraw paints the insertion line and the bitmap over the children.
 * Positions are kept as adapter positions that include headers; the header count is subtracted
 * only when they are passed to a listener.
 */
package cn.evlenix.yuntumizhi.view.dragsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.evlenix.yuntumizhi.R;

/**
 * A ListView whose rows can be reordered by dragging their handle (the view R.id.drag_handle in
 * the row): the row follows the finger as a floating image, a line marks where it will land, the
 * list scrolls near its edges, and on release DropListener.drop(from, to) gets the row's old and
 * new positions. A tap on a row's R.id.click_remove view goes to RemoveListener.remove(position).
 */
public class DragSortListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/**
	 * A drag only starts when a DropListener is set; the drag and remove listeners are optional.
	 */
	private DragListener dragListener;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private boolean dragEnabled = true;

	private boolean dragging;
	/**
	 * srcPos is the picked-up row and floatPos the current landing row; both count headers and are
	 * INVALID_POSITION outside a drag.
	 */
	private int srcPos = INVALID_POSITION;
	private int floatPos = INVALID_POSITION;
	/**
	 * Set on a down over a remove view. While it is set, this view takes every event of the
	 * gesture until up or cancel.
	 */
	private int removePos = INVALID_POSITION;
	private Bitmap floatBitmap;
	/**
	 * floatY is the top of the floating image in list coordinates. touchOffsetY keeps the finger
	 * at the same spot inside the image. lastY is the last finger y, which autoScroll reads.
	 */
	private int floatY;
	private int touchOffsetY;
	private int lastY;
	private final Paint floatPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Rect rect = new Rect();

	public DragSortListView(Context context) {
		super(context);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The floating image is drawn partly transparent, at alpha 200 of 255.
		floatPaint.setAlpha(200);
		linePaint.setColor(Color.parseColor("#3399ff"));
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	/**
	 * Whether (x, y) falls on the shown view with the id inside the row.
	 */
	private boolean hit(View row, int id, int x, int y) {
		View view = row.findViewById(id);
		if (view == null || !view.isShown()) {
			return false;
		}
		// The rect starts in the view's own coordinates and is shifted into this list's
		// coordinates, where the touch x and y are.
		rect.set(0, 0, view.getWidth(), view.getHeight());
		offsetDescendantRectToMyCoords(view, rect);
		return rect.contains(x, y);
	}

	/**
	 * True only for a data row, not for a header, a footer or empty space. For example, with 1
	 * header, 5 items and 1 footer, getCount is 7 and only positions 1 to 5 pass.
	 */
	private boolean isItem(int position) {
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts with no pending remove.
			removePos = INVALID_POSITION;
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (isItem(position)) {
				// Child indexes count from the first visible row, not from the adapter start.
				View row = getChildAt(position - getFirstVisiblePosition());
				// The handle is checked before the remove view, so where the two overlap the drag
				// wins.
				if (dragEnabled && dropListener != null && hit(row, R.id.drag_handle, x, y)) {
					startDrag(position, row, y);
					// Returning true on the down sends the rest of the gesture to this view's
					// onTouchEvent.
					return true;
				}
				if (removeListener != null && hit(row, R.id.click_remove, x, y)) {
					removePos = position;
					return true;
				}
			}
		}
		if (dragging || removePos != INVALID_POSITION) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (removePos != INVALID_POSITION) {
			if (action == MotionEvent.ACTION_UP) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int which = removePos;
				removePos = INVALID_POSITION;
				// The remove fires only if the finger is lifted on the same row's remove view, so
				// sliding off it drops the tap.
				if (pointToPosition(x, y) == which
						&& hit(getChildAt(which - getFirstVisiblePosition()), R.id.click_remove, x, y)) {
					removeListener.remove(which - getHeaderViewsCount());
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				removePos = INVALID_POSITION;
			}
			// Moves are consumed, so the list neither scrolls nor presses rows during a remove
			// tap.
			return true;
		}
		if (dragging) {
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					lastY = (int) ev.getY();
					// Subtracting the grab offset keeps the image under the finger at the spot
					// where it was grabbed.
					floatY = lastY - touchOffsetY;
					updateFloatPos();
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					stopDrag(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					stopDrag(false);
					break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(int position, View row, int y) {
		// Both sides are at least 1, because createBitmap rejects a zero width or height.
		floatBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		srcPos = position;
		floatPos = position;
		touchOffsetY = y - row.getTop();
		floatY = row.getTop();
		lastY = y;
		dragging = true;
		if (getParent() != null) {
			// Keeps a parent scroll view from taking the gesture during the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Starts the scroll loop, which runs until stopDrag removes it.
		post(autoScroll);
		invalidate();
	}

	private void stopDrag(boolean drop) {
		dragging = false;
		removeCallbacks(autoScroll);
		if (floatBitmap != null) {
			floatBitmap.recycle();
			floatBitmap = null;
		}
		// These are read before the fields are reset. For example, with 1 header, srcPos 3 and
		// floatPos 5 give drop(2, 4). A drag that ends where it began reports equal from and to.
		int from = srcPos - getHeaderViewsCount();
		int to = floatPos - getHeaderViewsCount();
		srcPos = INVALID_POSITION;
		floatPos = INVALID_POSITION;
		invalidate();
		if (drop) {
			// Only an up reports a drop; a cancel just ends the drag. The listener is called after
			// all drag state is cleared.
			dropListener.drop(from, to);
		}
	}

	/**
	 * The landing position is the row under the centre of the floating image.
	 */
	private void updateFloatPos() {
		int childCount = getChildCount();
		if (childCount == 0 || floatBitmap == null) {
			return;
		}
		// The image's vertical centre decides the target row.
		int centre = floatY + floatBitmap.getHeight() / 2;
		// The x is the list's middle, so only the y matters.
		int position = pointToPosition(getWidth() / 2, centre);
		if (position == INVALID_POSITION) {
			// Above the first child the target is the first visible row, and below the last child
			// it is the last visible row.
			if (centre < getChildAt(0).getTop()) {
				position = getFirstVisiblePosition();
			} else if (centre >= getChildAt(childCount - 1).getBottom()) {
				position = getLastVisiblePosition();
			} else {
				// Between two rows (a divider): keep the current target.
				return;
			}
		}
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		// Clamped so headers and footers are never targets. For example, with 1 header and 4
		// items, 0 becomes 1 and 6 becomes 4.
		position = Math.max(first, Math.min(last, position));
		if (position != floatPos) {
			int old = floatPos;
			floatPos = position;
			if (dragListener != null) {
				// Reports each change of target, with headers subtracted from both positions.
				dragListener.drag(old - getHeaderViewsCount(), position - getHeaderViewsCount());
			}
		}
	}

	/**
	 * While dragging near the top or bottom sixth of the list, the list scrolls that way.
	 */
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			if (!dragging) {
				return;
			}
			int height = getHeight();
			// The top and bottom sixths are scroll zones. For example, a list 1200 px tall has 200
			// px zones and scrolls 20 px per tick; the step is at least 1 px.
			int zone = height / 6;
			int speed = Math.max(1, height / 60);
			int dy = 0;
			// canScrollList stops the loop from pushing past either end.
			if (lastY < zone && canScrollList(-1)) {
				dy = -speed;
			} else if (lastY > height - zone && canScrollList(1)) {
				dy = speed;
			}
			if (dy != 0) {
				scrollListBy(dy);
				// Rows have moved under a finger that may not have moved, so the target is worked
				// out again.
				updateFloatPos();
				invalidate();
			}
			// Reposts every 16 ms, about once per frame at 60 Hz, until removeCallbacks in
			// stopDrag or the dragging check ends it.
			postDelayed(this, 16);
		}
	};

	/**
	 * The dragged row itself is not drawn while its floating image is shown.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The child index plus the first visible position gives the child's adapter position.
		if (dragging && getFirstVisiblePosition() + indexOfChild(child) == srcPos) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!dragging || floatBitmap == null) {
			return;
		}
		// Null when the target row is scrolled out of view, in which case no line is drawn.
		View target = getChildAt(floatPos - getFirstVisiblePosition());
		if (target != null && floatPos != srcPos) {
			// When moving down, the line marks the target's bottom edge; when moving up, its top
			// edge.
			int lineY = floatPos > srcPos ? target.getBottom() : target.getTop();
			// Uses integer division. densityDpi 480 gives 480/160*2 = 6 px each side, a 12 px
			// line; densities under 160 give 0 and fall back to 2.
			int half = Math.max(2, getResources().getDisplayMetrics().densityDpi / 160 * 2);
			canvas.drawRect(0, lineY - half, getWidth(), lineY + half, linePaint);
		}
		// Drawn last, over the children and the line, at the list's left edge.
		canvas.drawBitmap(floatBitmap, 0, floatY, floatPaint);
	}
}

package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Header view for a RecyclerView whose adapter knows nothing about it. fromXml inflates a layout into
 * the header; attachTo places the header over the top of the list, leaves room for it above the
 * first row (the first row of a grid) and moves it with the list as the list scrolls, clipping the
 * part scrolled away. When the list is empty the header stays at the top.
 * If the list's parent is a FrameLayout or RelativeLayout the header is added next to the list;
 * otherwise the list is wrapped in a new FrameLayout in its place.
 */
public class RecyclerViewHeader extends FrameLayout {
	private RecyclerView recyclerView;
	private final Rect clip = new Rect();

	public RecyclerViewHeader(Context context) {
		super(context);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A header holding the inflated layout. */
	public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
		RecyclerViewHeader header = new RecyclerViewHeader(context);
		LayoutInflater.from(context).inflate(layoutRes, header, true);
		return header;
	}

	/** Shows this header above the list; the list must already be in a layout (have a parent). */
	public void attachTo(RecyclerView list) {
		if (!(list.getParent() instanceof ViewGroup)) {
			throw new IllegalStateException("RecyclerView must have a parent before attachTo");
		}
		this.recyclerView = list;
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		if (parent instanceof RelativeLayout) {
			// RelativeLayout rules refer to the list by id, so one is generated if the list has
			// none.
			if (list.getId() == View.NO_ID) {
				list.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, list.getId());
			lp.addRule(RelativeLayout.ALIGN_LEFT, list.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, list.getId());
			// Added right after the list, so the header is drawn over it and gets touches first.
			parent.addView(this, index + 1, lp);
		} else if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (list.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams listLp = (FrameLayout.LayoutParams) list.getLayoutParams();
				// Copies the list's top and side margins so the header lines up with it; the
				// bottom margin stays 0.
				lp.setMargins(listLp.leftMargin, listLp.topMargin, listLp.rightMargin, 0);
			}
			parent.addView(this, index + 1, lp);
		} else {
			FrameLayout wrapper = new FrameLayout(getContext());
			ViewGroup.LayoutParams listLp = list.getLayoutParams();
			// The wrapper takes the list's old index and layout params, so the surrounding layout
			// is unchanged.
			parent.removeViewAt(index);
			wrapper.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			wrapper.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			parent.addView(wrapper, index, listLp);
		}

		list.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView rv, RecyclerView.State state) {
				if (isFirstRow(rv, rv.getChildAdapterPosition(view))) {
					// The height is 0 until the header is first laid out; the layout listener
					// below refreshes the inset. In a 3-span grid, positions 0–2 all get it.
					outRect.top = getHeight();
				}
			}

			@Override
			public void onDraw(Canvas c, RecyclerView rv, RecyclerView.State state) {
				// Runs on every list draw, so the header also follows layouts and adapter changes,
				// not only scrolls.
				follow();
			}
		});
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Only a change in height changes the inset.
				if (b - t != ob - ot) {
					// Posted: this runs inside a layout pass, where the list must not be asked to lay out again.
					post(new Runnable() {
						@Override
						public void run() {
							recyclerView.invalidateItemDecorations();
						}
					});
				}
			}
		});
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				follow();
			}
		});
	}

	/** Touches on the part scrolled out of the list belong to whatever lies there, not to the header. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// y is in header coordinates, and clip.top is the height scrolled away. Rejecting the DOWN
		// keeps the rest of that gesture away from the header.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < clip.top) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	private static boolean isFirstRow(RecyclerView rv, int position) {
		if (position == RecyclerView.NO_POSITION) {
			return false;
		}
		RecyclerView.LayoutManager lm = rv.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			GridLayoutManager glm = (GridLayoutManager) lm;
			// Span group 0 is the first row whatever the span sizes.
			return glm.getSpanSizeLookup().getSpanGroupIndex(position, glm.getSpanCount()) == 0;
		}
		return position == 0;
	}

	/** Puts the header just above the first row, or keeps it at the top while the list is empty. */
	private void follow() {
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		float y;
		if (lm == null || adapter == null || adapter.getItemCount() == 0) {
			y = 0;
		} else {
			View first = lm.findViewByPosition(0);
			// When position 0 is not laid out, the header is parked a full height above the top,
			// out of view.
			y = first == null ? -getHeight() : lm.getDecoratedTop(first);
		}
		if (y != getTranslationY()) {
			setTranslationY(y);
		}
		int clipTop = recyclerView.getClipToPadding() ? recyclerView.getPaddingTop() : 0;
		// This is the part above the list's padded top. For example, padding 0 and y −30 with
		// height 100 give hidden 30 and clip 30–100.
		int hidden = (int) Math.min(getHeight(), Math.max(0, clipTop - y));
		clip.set(0, hidden, getWidth(), getHeight());
		setClipBounds(clip);
		// A header with height 0 counts as not hidden.
		setVisibility(hidden >= getHeight() && getHeight() > 0 ? INVISIBLE : VISIBLE);
	}
}

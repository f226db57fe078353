/*
 * Reserves a gap after each item in getItemOffsets and paints the divider into that same gap in
 * onDraw; size() sets the width of both. The drawable is chosen once, in the constructor.
 */
package cn.evlenix.yuntumizhi.utills;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView divider between items of a linear list: the theme's listDivider, or a 1px light
 * grey line when the theme has none. Orientation is LinearLayoutManager.VERTICAL (1) or
 * HORIZONTAL (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		// Reads listDivider from the context's theme; the TypedArray is recycled right after the
		// read.
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		Drawable d = a.getDrawable(0);
		a.recycle();
		if (d == null) {
			// A ColorDrawable reports -1 as its intrinsic size, so size() gives it 1px.
			d = new ColorDrawable(0xFFE5E5E5);
		}
		this.divider = d;
		this.orientation = orientation;
	}

	private int size() {
		// Uses height for vertical lists and width for horizontal ones; any size of zero or less
		// becomes 1px.
		int s = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
		return s > 0 ? s : 1;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Each visible child, the last one included, gets a divider just past its bottom (or
			// right) margin, spanning the padded width (or height).
			if (orientation == LinearLayoutManager.VERTICAL) {
				int top = child.getBottom() + lp.bottomMargin;
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
			} else {
				int left = child.getRight() + lp.rightMargin;
				divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
			}
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, size());
		} else {
			outRect.set(0, 0, size(), 0);
		}
	}
}

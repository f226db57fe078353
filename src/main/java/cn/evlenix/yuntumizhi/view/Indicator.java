package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for a pager: a centred row of small circles, the checked one white and the others
 * half transparent. addSymbol adds dots; setChecked takes a 1-based dot number.
 */
public class Indicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private int count;
	/** Checked dot, 1-based; 0 when none. */
	private int checked;

	public Indicator(Context context) {
		this(context, null);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		radius = 3 * dp;
		gap = 8 * dp;
	}

	/** Adds count dots to the row. */
	public void addSymbol(int count) {
		// Counts add up; there is no way to remove dots.
		this.count += count;
		// Width depends on count, so layout must run again.
		requestLayout();
		invalidate();
	}

	/** Checks dot number position (1 is the first); numbers outside 1..count check none. */
	public void setChecked(int position) {
		this.checked = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 3 dots at density 2 (radius 6, gap 16) need 3*12 + 2*16 = 68 px plus padding.
		int w = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count == 0) {
			return;
		}
		float rowWidth = count * 2 * radius + (count - 1) * gap;
		// The row is centred in the padded area; x starts at the first dot's centre.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Dots are numbered from 1 to match checked, so 0 checks none.
		for (int i = 1; i <= count; i++) {
			paint.setColor(i == checked ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + gap;
		}
	}
}

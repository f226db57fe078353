package cn.evlenix.yuntumizhi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.evlenix.yuntumizhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical column of text rows dragged up and down, the middle row being the choice
 * (larger and darker, between two lines; rows fade and shrink away from it). When a drag ends the
 * column settles on the nearest row and onSelectListener.onSelect gets that row's text. The first
 * row is chosen after setData.
 */
public class PickerView extends View {
	private final List<String> data = new ArrayList<>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final float rowHeight;
	private final float maxTextSize;
	private final float minTextSize;
	private int selected;
	/** Drag offset of the selected row from the centre, in pixels (positive = moved down). */
	private float offset;
	private float lastY;
	private ValueAnimator settle;
	private onSelectListener selectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float sp = getResources().getDisplayMetrics().scaledDensity;
		float dp = getResources().getDisplayMetrics().density;
		rowHeight = 44 * dp;
		maxTextSize = 18 * sp;
		minTextSize = 13 * sp;
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(getResources().getColor(R.color.view_line));
		linePaint.setStrokeWidth(Math.max(1, dp));
	}

	public void setData(List<String> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		// Resets to the first row without calling onSelect.
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows tall plus padding; resolveSize lets an exact or smaller at-most height from
		// the parent win.
		int h = (int) (rowHeight * 5) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawLine(0, cy - rowHeight / 2, getWidth(), cy - rowHeight / 2, linePaint);
		canvas.drawLine(0, cy + rowHeight / 2, getWidth(), cy + rowHeight / 2, linePaint);
		int textColor = getResources().getColor(R.color.text_black);
		for (int i = 0; i < data.size(); i++) {
			float y = cy + (i - selected) * rowHeight + offset;
			// distance is 0 at the centre and 1 at the top or bottom edge. For example, with a
			// height of 220 and rowHeight 44, a row two away is 88/110 = 0.8, giving 18 − 5 × 0.8
			// = 14sp and alpha 255 × 0.36 ≈ 91.
			float distance = Math.abs(y - cy) / (getHeight() / 2f);
			if (distance >= 1f) {
				continue;
			}
			textPaint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * distance);
			textPaint.setColor(textColor);
			textPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// ascent is negative, so subtracting half of ascent + descent centres the glyphs on y.
			canvas.drawText(data.get(i), cx, y - (fm.ascent + fm.descent) / 2f, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data, touches are not taken and onSelect never runs.
		if (data.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (settle != null) {
					// A cancelled settle keeps its last offset, the new drag continues from there,
					// and that settle never reports a choice.
					settle.cancel();
				}
				lastY = event.getY();
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				// Every half row passed moves the selection by one and rebases offset, so offset
				// stays within half a row of the selected row.
				while (offset > rowHeight / 2 && selected > 0) {
					selected--;
					offset -= rowHeight;
				}
				while (offset < -rowHeight / 2 && selected < data.size() - 1) {
					selected++;
					offset += rowHeight;
				}
				// No dragging past the first or last row by more than half a row.
				offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				settle();
				break;
		}
		return true;
	}

	private void settle() {
		settle = ValueAnimator.ofFloat(offset, 0f);
		settle.setDuration(150);
		settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
				// onSelect fires once, on the final frame only. A tap with no move also reports
				// the current row.
				if (animation.getAnimatedFraction() >= 1f && selectListener != null) {
					selectListener.onSelect(data.get(selected));
				}
			}
		});
		settle.start();
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}

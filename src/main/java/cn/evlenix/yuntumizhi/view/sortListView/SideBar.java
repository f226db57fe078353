/*
 * Draws 27 labels in equal slots down the padded height and maps a touch's y to a slot. The touch
 * handler clamps the slot, reports and shows a letter only when it differs from the last one
 * chosen, and on up or cancel clears the highlight and hides the centre TextView. choose is the
 * state shared with onDraw, which highlights that slot.
 */
package cn.evlenix.yuntumizhi.view.sortListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (and #) index strip beside the city list. Touching or sliding over it reports the
 * letter under the finger and shows it in the optional centre TextView.
 */
public class SideBar extends View {

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 while no finger is down, so no label is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView textDialog;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The TextView that shows the touched letter large while the finger is down.
	 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		float singleHeight = height / (float) LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			// The text is 12 dp unless the slot is smaller. For example, a 270 px strip gives 10
			// px slots and 8 px text.
			paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
			}
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline puts the text's vertical centre on the slot's centre; ascent is
			// negative, so taking away half of ascent plus descent moves the baseline down.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, 540 px of content with y 100 below the padding gives 100/540*27 = 5, the
		// letter F. A touch above or below the strip is clamped to A or #.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				setBackgroundColor(Color.TRANSPARENT);
				if (textDialog != null) {
					textDialog.setVisibility(View.INVISIBLE);
				}
				invalidate();
				break;
			default:
				// Tints the strip while the finger is down.
				setBackgroundColor(Color.parseColor("#22000000"));
				// Moves within the same slot do not call the listener again. choose is reset on
				// up, so the first touch of a gesture always reports.
				if (index != choose) {
					choose = index;
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
					}
					if (textDialog != null) {
						textDialog.setText(LETTERS[index]);
						textDialog.setVisibility(View.VISIBLE);
					}
					invalidate();
				}
				break;
		}
		// Consumes every event, so the moves after a down keep coming to this view.
		return true;
	}
}

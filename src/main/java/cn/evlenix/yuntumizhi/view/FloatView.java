package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.interfaces.FloatClickListener;

/**
 * Floating pair of round buttons over a list: the upper one opens customer service chat
 * (FloatClickListener.referClick), the lower one scrolls back to the top (backClick). Lists slide it
 * out to the right while the user reads on and back in when they scroll back, via
 * startAnimation(animate, position).
 */
public class FloatView extends LinearLayout {
	/** Value passed to startAnimation for "in place" (shown). */
	public static final int SHOW = 0;
	/** Value passed to startAnimation for "slid out" (hidden). */
	public static final int HIDE = -1;

	private FloatClickListener floatClickListener;
	/**
	 * Starts at SHOW, matching translationX 0.
	 */
	private int position = SHOW;

	public FloatView(Context context) {
		this(context, null);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float dp = getResources().getDisplayMetrics().density;
		TextView refer = button(R.string.widget_float_refer, dp);
		refer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null-checked so taps before setFloatClickListener do nothing.
				if (floatClickListener != null) floatClickListener.referClick();
			}
		});
		TextView back = button(R.string.widget_float_top, dp);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (floatClickListener != null) floatClickListener.backClick();
			}
		});
		// Both buttons are 44dp squares, the second 10dp below the first.
		int size = (int) (44 * dp);
		addView(refer, new LayoutParams(size, size));
		LayoutParams lp = new LayoutParams(size, size);
		lp.topMargin = (int) (10 * dp);
		addView(back, lp);
	}

	private TextView button(int text, float dp) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setTextColor(getResources().getColor(R.color.white));
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(getResources().getColor(R.color.text_blue));
		tv.setBackgroundDrawable(bg);
		return tv;
	}

	public void setFloatClickListener(FloatClickListener floatClickListener) {
		this.floatClickListener = floatClickListener;
	}

	/**
	 * Moves the buttons to position: SHOW (0) puts them in place, HIDE (-1) slides them past the
	 * right edge. Repeated calls with the current position do nothing, so this can be called on every
	 * scroll step. With animate false the move is immediate.
	 */
	public void startAnimation(boolean animate, int position) {
		// Compared with the last requested position, not the current translation.
		if (position == this.position) {
			return;
		}
		this.position = position;
		float target = 0;
		// Any value other than SHOW hides.
		if (position != SHOW) {
			int margin = 0;
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				margin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin;
			}
			// Width plus right margin moves it fully past the parent's edge: 132 px wide with a 48
			// px margin slides 180 px. Before the first layout getWidth() is 0.
			target = getWidth() + margin;
		}
		// Stops a running slide so it cannot finish after an immediate set or a reversal.
		animate().cancel();
		if (animate) {
			animate().translationX(target).setDuration(300).start();
		} else {
			setTranslationX(target);
		}
	}
}

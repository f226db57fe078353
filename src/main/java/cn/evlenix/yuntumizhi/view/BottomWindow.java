/*
 * Builds a bottom-anchored dialog in code from three full-width text rows stacked on a column
 * filled with the line colour, so that colour shows through the top margins as separators. Every
 * row sends its taps to the one onClick. onClick passes the tapped view to the registered
 * listener, or just dismisses when no listener is set.
 */
package cn.evlenix.yuntumizhi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

/**
 * Bottom dialog asked when leaving the post editor: "save draft and exit"
 * (R.id.bottom_window_take_picture), "exit without saving" (R.id.bottom_window_gallery) and
 * "cancel" (R.id.bottom_window_cancel). A click only goes to the listener; the listener closes it.
 */
public class BottomWindow extends Dialog implements View.OnClickListener {
	private BottonWindowListener listener;

	public BottomWindow(Activity context) {
		super(context, R.style.AnimBottom);
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.view_line));
		root.addView(button(R.id.bottom_window_take_picture, R.string.widget_bottom_save, dp), params(dp, 0));
		root.addView(button(R.id.bottom_window_gallery, R.string.widget_bottom_discard, dp), params(dp, 1));
		// A gap of 8 dp before cancel makes a wide band of the column colour, unlike the 1 px line
		// between the first two rows.
		root.addView(button(R.id.bottom_window_cancel, R.string.widget_cancel, dp), params(dp, 8));
		setContentView(root);

		// A transparent window background stops the default dialog background from showing around
		// the rows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog is pinned to the bottom edge and stretched to the full screen width.
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	private TextView button(int id, int text, float dp) {
		TextView tv = new TextView(getContext());
		tv.setId(id);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(getContext().getResources().getColor(R.color.text_black));
		tv.setBackgroundColor(Color.WHITE);
		// The 50 dp minimum height becomes 150 px at density 3.
		tv.setMinHeight((int) (50 * dp));
		tv.setOnClickListener(this);
		return tv;
	}

	/** Full width row; gapDp is the gap above it (a thin line between the two actions, a band before cancel). */
	private LinearLayout.LayoutParams params(float dp, int gapDp) {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A gap of 1 is taken as exactly one pixel, not one dp, so the separator stays thin on
		// dense screens; a gap of 8 at density 2 gives 16 px.
		p.topMargin = gapDp == 1 ? 1 : (int) (gapDp * dp);
		return p;
	}

	public void setWindowListener(BottonWindowListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The listener must dismiss the dialog itself, because this branch leaves it showing.
			listener.buttonClick(v);
		} else {
			dismiss();
		}
	}

	public interface BottonWindowListener {
		void buttonClick(View view);
	}
}

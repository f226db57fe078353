/*
 * Builds the fill-sign dialog in code, with no layout file: a rounded white window holding a
 * title, the given text, a divider and two equal buttons. The constructor builds the whole view
 * tree. The confirm listener is read only when confirm is tapped, so it may be set at any time
 * before that.
 */
package cn.evlenix.yuntumizhi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

/**
 * Confirmation before a fill-in sign ("补签") on the sign calendar: shows the server's fill-sign
 * text with cancel and confirm buttons. Confirm calls OnSureClickListener.sure and closes the dialog.
 */
public class MySignDialog extends Dialog {
	private OnSureClickListener onSureListener;

	public MySignDialog(Context context, String fillSignText) {
		super(context);
		// Has to come before setContentView at the end of the constructor, since the window
		// rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Turns dp into pixels: at density 2 the corners get a 16px radius and the dialog is at
		// least 540px wide.
		float dp = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		getWindow().setBackgroundDrawable(bg);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth((int) (270 * dp));
		int pad = (int) (20 * dp);

		TextView title = new TextView(context);
		title.setText(R.string.widget_sign_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(context.getResources().getColor(R.color.text_black));
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, 0);
		root.addView(title);

		TextView message = new TextView(context);
		message.setText(fillSignText);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		message.setTextColor(context.getResources().getColor(R.color.text_gray));
		message.setGravity(Gravity.CENTER);
		// Half the top padding keeps the message close under the title.
		message.setPadding(pad, pad / 2, pad, pad);
		root.addView(message);

		View line = new View(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.view_line));
		// One pixel high at every density, so the divider stays a hairline.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = button(R.string.widget_cancel, R.color.text_gray);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView sure = button(R.string.widget_sure, R.color.text_blue);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, confirm only closes the dialog.
				if (onSureListener != null) {
					onSureListener.sure(v);
				}
				dismiss();
			}
		});
		// Width 0 with weight 1 on both buttons splits the row equally around the one-pixel split
		// view.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (46 * dp), 1));
		View split = new View(context);
		split.setBackgroundColor(context.getResources().getColor(R.color.view_line));
		buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(sure, new LinearLayout.LayoutParams(0, (int) (46 * dp), 1));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Takes resource ids for both the text and the colour.
	 */
	private TextView button(int text, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(getContext().getResources().getColor(color));
		return tv;
	}

	public void setOnSureListener(OnSureClickListener listener) {
		this.onSureListener = listener;
	}

	public interface OnSureClickListener {
		void sure(View view);
	}
}

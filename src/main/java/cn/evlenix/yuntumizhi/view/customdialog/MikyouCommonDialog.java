/*
 * Builds and shows a rounded white dialog entirely in code, with no layout resource. The
 * constructors only store the texts and the cancel flag, and setOnDiaLogListener stores an
 * optional callback. Each showDialog call builds a new Dialog that stacks an optional title, an
 * optional message, a hairline and a row of two equal-width buttons. Each button's click handler
 * passes the event to the listener, if one is set, and then dismisses the dialog, so the listener
 * gets the dialog while it is still showing. The listener field is read at click time, so a
 * listener set after showDialog still takes effect.
 */
package cn.evlenix.yuntumizhi.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

/**
 * Common two-button message dialog: title, message, a left and a right button. The left button
 * (4th constructor argument) calls OnDialogListener.dialogPositiveListener, the right one (5th)
 * dialogNegativeListener; either way the dialog closes afterwards. An empty title or message is
 * not shown. Usage: new MikyouCommonDialog(...).setOnDiaLogListener(l).showDialog().
 */
public class MikyouCommonDialog {
	private final Context context;
	private final String message;
	private final String title;
	private final String leftText;
	private final String rightText;
	private final boolean cancelable;
	/**
	 * Optional; when it is null, the buttons only close the dialog.
	 */
	private OnDialogListener listener;

	public MikyouCommonDialog(Context context, String message, String title, String leftText, String rightText) {
		// The short constructor always makes a cancelable dialog.
		this(context, message, title, leftText, rightText, true);
	}

	/** cancelable false: back key and outside taps do not close it. */
	public MikyouCommonDialog(Context context, String message, String title, String leftText, String rightText,
							  boolean cancelable) {
		this.context = context;
		this.message = message;
		this.title = title;
		this.leftText = leftText;
		this.rightText = rightText;
		this.cancelable = cancelable;
	}

	public MikyouCommonDialog setOnDiaLogListener(OnDialogListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * A fresh Dialog and view tree are built on each call, so calling this twice shows two
	 * dialogs.
	 */
	public void showDialog() {
		final Dialog dialog = new Dialog(context);
		// This must come before setContentView, because window features can only be requested
		// before the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		// Sizes below are in dp, turned into pixels by the screen density. For example, at a
		// density of 3.0 the corner radius is 24 px, the minimum width 810 px and pad 60 px.
		float dp = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		// The rounded drawable replaces the window's default background, so the rounded corners
		// are what shows.
		dialog.getWindow().setBackgroundDrawable(bg);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth((int) (270 * dp));
		int pad = (int) (20 * dp);
		// The root has only a half-pad top inset, and the title and message carry their own side
		// padding, so the divider and the buttons reach both edges.
		root.setPadding(0, pad / 2, 0, 0);

		if (!TextUtils.isEmpty(title)) {
			TextView titleView = text(title, 17, R.color.text_black);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setPadding(pad, pad / 2, pad, pad / 2);
			root.addView(titleView);
		}
		if (!TextUtils.isEmpty(message)) {
			TextView messageView = text(message, 15, R.color.text_gray);
			messageView.setPadding(pad, pad / 2, pad, pad / 2);
			root.addView(messageView);
		}
		View line = new View(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.view_line));
		// The divider is 1 px tall at every density.
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lineLp.topMargin = pad / 2;
		root.addView(line, lineLp);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView left = text(leftText, 16, R.color.text_gray);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.dialogPositiveListener(v, dialog, DialogInterface.BUTTON_POSITIVE);
				}
				dialog.dismiss();
			}
		});
		TextView right = text(rightText, 16, R.color.text_blue);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.dialogNegativeListener(v, dialog, DialogInterface.BUTTON_NEGATIVE);
				}
				dialog.dismiss();
			}
		});
		int buttonHeight = (int) (46 * dp);
		// A width of 0 with weight 1 on both buttons splits the row evenly around the 1 px
		// divider.
		buttons.addView(left, new LinearLayout.LayoutParams(0, buttonHeight, 1));
		View split = new View(context);
		split.setBackgroundColor(context.getResources().getColor(R.color.view_line));
		buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(right, new LinearLayout.LayoutParams(0, buttonHeight, 1));
		root.addView(buttons);

		dialog.setContentView(root);
		dialog.show();
	}

	/**
	 * Makes a centred TextView; sp is a scaled text size, and colorRes is a color resource id
	 * resolved through the context.
	 */
	private TextView text(String s, int sp, int colorRes) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(context.getResources().getColor(colorRes));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public interface OnDialogListener {
		void dialogPositiveListener(View view, DialogInterface dialog, int which);

		void dialogNegativeListener(View view, DialogInterface dialog, int which);
	}
}

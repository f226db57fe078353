/*
 * Shows a medal as a vertical card built entirely in code by Builder.create. The card holds a 100
 * dp picture, then a bold title, a grey second title and a message. Each text row is hidden when
 * its text is empty. The Builder only stores values, and create reads them once, so setters called
 * after create do not change a dialog already built. The card's own click listener dismisses the
 * dialog, and touches outside the card cancel it.
 */
package cn.evlenix.yuntumizhi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

/**
 * Card dialog for one medal: its picture, name (title), class (title2) and description (message) on
 * a background picture. Built with MedalDialog.Builder; a tap anywhere closes it.
 */
public class MedalDialog extends Dialog {

	public MedalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves the card's own background as the only visible
		// frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
	}

	public static class Builder {
		private final Context context;
		private Bitmap image;
		private String message;
		private String title;
		private String title2;
		/**
		 * A value of 0 means no background resource; create then paints the card plain white.
		 */
		private int background;
		/**
		 * This holds a colour resource id, which create resolves; it is not a colour value.
		 */
		private int titleColor = R.color.text_black;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setImage(Bitmap image) {
			this.image = image;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** Background drawable resource of the card (sic: the callers' spelling). */
		public Builder setBackgroud(int resId) {
			this.background = resId;
			return this;
		}

		/** Colour resource id for the title. */
		public Builder setTitleColor(int colorRes) {
			this.titleColor = colorRes;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle2(String title2) {
			this.title2 = title2;
			return this;
		}

		public MedalDialog create() {
			final MedalDialog dialog = new MedalDialog(context);
			float dp = context.getResources().getDisplayMetrics().density;
			LinearLayout card = new LinearLayout(context);
			card.setOrientation(LinearLayout.VERTICAL);
			card.setGravity(Gravity.CENTER_HORIZONTAL);
			int pad = (int) (24 * dp);
			card.setPadding(pad, pad, pad, pad);
			// Zero is never a valid resource id, so it marks an unset background.
			if (background != 0) {
				card.setBackgroundResource(background);
			} else {
				card.setBackgroundColor(Color.WHITE);
			}
			// The card is at least 260 dp wide, so short texts do not shrink it.
			card.setMinimumWidth((int) (260 * dp));

			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A null image leaves the picture blank but keeps its 100 dp box, so the text rows
			// stay in place.
			iv.setImageBitmap(image);
			int size = (int) (100 * dp);
			card.addView(iv, new LinearLayout.LayoutParams(size, size));

			TextView titleView = text(title, 18, context.getResources().getColor(titleColor), (int) (12 * dp));
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			card.addView(titleView);
			card.addView(text(title2, 14, context.getResources().getColor(R.color.text_gray), (int) (4 * dp)));
			card.addView(text(message, 14, context.getResources().getColor(R.color.text_black), (int) (12 * dp)));

			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is declared final above so that this listener can capture it.
					dialog.dismiss();
				}
			});
			dialog.setContentView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private TextView text(String s, int sp, int color, int top) {
			TextView tv = new TextView(context);
			tv.setText(s);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			tv.setTextColor(color);
			tv.setGravity(Gravity.CENTER);
			// The space above each text row is padding, not a margin, so it belongs to the row.
			tv.setPadding(0, top, 0, 0);
			// Null or empty text makes the row GONE, so its top padding leaves no gap either.
			tv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			return tv;
		}
	}
}

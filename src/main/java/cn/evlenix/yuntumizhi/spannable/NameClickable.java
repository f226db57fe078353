package cn.evlenix.yuntumizhi.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span over a user name: drawn without underline, in the link colour for colour slot 0 (in the
 * plain text colour otherwise), and a click goes to the given listener.
 */
public class NameClickable extends ClickableSpan {
	private final View.OnClickListener listener;
	private final int position;

	/**
	 * @param listener gets the click
	 * @param position colour slot: 0 draws the name in the link colour
	 */
	public NameClickable(View.OnClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Other slots keep the paint's current colour, which is the view's normal text colour.
		if (position == 0) {
			ds.setColor(ds.linkColor);
		}
		// Always cleared, which overrides ClickableSpan's default underline.
		ds.setUnderlineText(false);
	}
}

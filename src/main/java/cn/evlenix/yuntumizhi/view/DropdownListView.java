package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that asks its OnRefreshListenerHeader for a refresh when it is pulled down from the top
 * (a drag of at least 80dp that starts while the first row is fully shown), as chat lists do to load
 * older messages.
 */
public class DropdownListView extends ListView {
	private OnRefreshListenerHeader refreshListener;
	private float downY = -1;

	public DropdownListView(Context context) {
		super(context);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
		this.refreshListener = listener;
	}

	private boolean atTop() {
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// -1 marks a touch that did not start at the top; such a touch can never trigger a
				// refresh.
				downY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pulled = ev.getY() - downY;
				// The list must still be at the top on release and pulled far enough: at density 2
				// the threshold is 160 px.
				if (downY >= 0 && refreshListener != null && atTop()
						&& pulled >= 80 * getResources().getDisplayMetrics().density) {
					refreshListener.onRefresh();
				}
				downY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				break;
		}
		// Always passed on, so normal scrolling and clicks are unaffected.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListenerHeader {
		void onRefresh();
	}
}

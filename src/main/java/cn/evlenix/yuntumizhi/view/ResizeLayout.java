package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout (screen root) that reports each size change to an OnResizeListener, so a screen can
 * tell the soft keyboard opening (height shrinks) from closing (height grows). The first layout is
 * reported too, as a change from 0x0.
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener onResizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener is optional. The first call has oldw and oldh 0, so a grow from 0 is not a
		// keyboard closing.
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}

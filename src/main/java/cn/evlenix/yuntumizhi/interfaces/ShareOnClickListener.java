package cn.evlenix.yuntumizhi.interfaces;

import android.view.View;

/**
 * Click on one of the share targets of the share window; the view's id tells which.
 */
public interface ShareOnClickListener {

	void onShareOnClick(View view);
}

package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab row of the home pager: a PagerSlidingTabStrip whose selected tab is marked by a typeface
 * style (setCurrentStyle(position, Typeface.BOLD), i.e. 1) rather than an indicator line. Its text
 * colour and background are switched by the home fragments (festival, white, transparent skins).
 */
public class PagerSlidingTabStripHome extends PagerSlidingTabStrip {

	public PagerSlidingTabStripHome(Context context) {
		super(context);
	}

	public PagerSlidingTabStripHome(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the tab at position the Typeface style (0 normal, 1 bold, 2 italic, 3 both); the others are normal. */
	public void setCurrentStyle(int position, int style) {
		// onPageSelected moves selectedPosition later, so the style follows the selected page from
		// then on.
		currentStyle = style;
		selectedPosition = position;
		updateTabStyles();
	}
}

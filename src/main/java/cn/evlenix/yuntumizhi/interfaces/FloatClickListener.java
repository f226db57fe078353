package cn.evlenix.yuntumizhi.interfaces;

/**
 * Clicks on the floating button over a list: refresh the list or scroll back to its top.
 */
public interface FloatClickListener {

	void referClick();

	void backClick();
}

package cn.evlenix.yuntumizhi.view.swipemenulistview;

/**
 * Fills the menu that a row of a SwipeMenuListView reveals when swiped left.
 */
public interface SwipeMenuCreator {

	/**
	 * Called only when a new row view is built. Recycled rows keep their menu, so the menu cannot
	 * depend on the row position.
	 */
	void create(SwipeMenu menu);
}

package cn.evlenix.yuntumizhi.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one row of a SwipeMenuListView, in order from left to right.
 */
public class SwipeMenu {

	private Context context;
	/**
	 * List order is the button order from left to right. getMenuItems returns this list itself.
	 */
	private List<SwipeMenuItem> menuItems = new ArrayList<>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public SwipeMenuItem getMenuItem(int index) {
		return menuItems.get(index);
	}
}

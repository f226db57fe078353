package cn.evlenix.yuntumizhi.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: width in pixels, background resource (a color or drawable), title
 * text, title size in sp and title color.
 */
public class SwipeMenuItem {

	private Context context;
	/**
	 * Width in pixels, 0 by default. A menu whose widths sum to 0 cannot be swiped.
	 */
	private int width;
	private Drawable background;
	private String title;
	/**
	 * In sp.
	 */
	private int titleSize = 15;
	/**
	 * Defaults to 0, which as a color int is fully transparent.
	 */
	private int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/**
	 * @param resId a color or drawable resource
	 */
	public void setBackground(int resId) {
		// The resource is read at once.
		this.background = context.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}

package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one text tab per page title, an indicator line under the current tab that
 * follows the pager while it scrolls, an optional underline across the bottom and thin dividers
 * between tabs. Tapping a tab tells the OnTabClickListener and selects that page.
 * Units: text size in sp (setTextSize(17)); heights, paddings and the indicator inset in pixels.
 * Indicator and underline are not drawn until a height is set.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private OnTabClickListener onTabClickListener;

	private int currentPosition;
	private float currentPositionOffset;
	/** Page the tab styles treat as selected. */
	protected int selectedPosition;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int indicatorPadding;
	private int dividerWidth = 1;
	private boolean shouldExpand;
	private int tabPadding;
	private int textSizeSp = 14;
	private int textColor = 0xFF666666;
	/** Colour for the selected tab, or null to use textColor. */
	private Integer currentColor;
	/** Typeface style (Typeface.BOLD...) for the selected tab, or -1 for none. */
	protected int currentStyle = -1;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets tabsContainer stretch to the full strip width when the tabs are narrower, which the
		// shouldExpand weights need.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this, the indicator, underline and dividers
		// are never drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tabPadding = (int) (12 * getResources().getDisplayMetrics().density);
		rectPaint.setStyle(Paint.Style.FILL);
		// The divider stroke is set once from dividerWidth (1px), and no setter changes it later.
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	public void setViewPager(ViewPager pager) {
		// The adapter must be set on the pager before this call.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		this.pager = pager;
		// Each call adds one more listener to the pager.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the left one of the two pages in view; positionOffset goes from 0 to
				// 1 towards the next page.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToChild(position, positionOffset);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				selectedPosition = position;
				updateTabStyles();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager adapter's page titles. */
	public void notifyDataSetChanged() {
		if (pager == null) {
			return;
		}
		// Tabs are rebuilt from scratch, and their sizes and colours come from updateTabStyles at
		// the end.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTabClickListener != null) {
						// The listener is told before the pager changes page.
						onTabClickListener.getTabPosition(position);
					}
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// The indicator and the selected style restart at the pager's current page, with no
		// partial scroll.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0;
		updateTabStyles();
	}

	protected void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Fresh layout params on every call let a change to shouldExpand take effect. Width 0
			// with weight 1 gives equal shares.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
			boolean selected = i == selectedPosition;
			tab.setTextColor(selected && currentColor != null ? currentColor : textColor);
			// With currentStyle -1, every tab is Typeface.NORMAL.
			tab.setTypeface(Typeface.DEFAULT, selected && currentStyle >= 0 ? currentStyle : Typeface.NORMAL);
		}
		invalidate();
	}

	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Centres the tab, moved along by the scroll offset. For example, a tab with left 300 and
		// width 100 at offset 0.5 in a 400-wide strip gives 300 + 50 − 150 = 200. The result is
		// never below 0.
		int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, target), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// Tab edges are relative to the container, so base is added to every x drawn.
		int base = tabsContainer.getLeft();

		if (underlineHeight > 0) {
			rectPaint.setColor(underlineColor);
			canvas.drawRect(base, height - underlineHeight, base + tabsContainer.getWidth(), height, rectPaint);
		}

		// Skips a currentPosition left over from before the tabs were rebuilt with fewer pages.
		if (indicatorHeight > 0 && currentPosition < count) {
			View tab = tabsContainer.getChildAt(currentPosition);
			float left = tab.getLeft();
			float right = tab.getRight();
			if (currentPositionOffset > 0f && currentPosition < count - 1) {
				View next = tabsContainer.getChildAt(currentPosition + 1);
				// Slides linearly towards the next tab. For example, offset 0.25 from a tab
				// spanning 0–100 to one spanning 100–250 gives left 25 and right 137.5.
				left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
				right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
			}
			left += indicatorPadding;
			right -= indicatorPadding;
			// If the inset on both sides meets or passes the tab width, no indicator is drawn.
			if (right > left) {
				rectPaint.setColor(indicatorColor);
				canvas.drawRect(base + left, height - indicatorHeight, base + right, height, rectPaint);
			}
		}

		dividerPaint.setColor(dividerColor);
		// There are count − 1 dividers, one at the right edge of every tab except the last.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(base + tab.getRight(), dividerPadding, base + tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	/** Tab text size in sp. */
	public void setTextSize(int textSizeSp) {
		this.textSizeSp = textSizeSp;
		updateTabStyles();
	}

	/** Text colour of the tabs, given as a colour resource id (R.color...). */
	public void setTextColor(int colorRes) {
		this.textColor = getResources().getColor(colorRes);
		updateTabStyles();
	}

	/** Gives the tab at position (and later the selected tab) the colour value color. */
	public void setCurrentColor(int position, int color) {
		// Also moves the selection. Later page changes keep the colour for whichever tab becomes
		// selected.
		this.currentColor = color;
		this.selectedPosition = position;
		updateTabStyles();
	}

	/** True: the tabs share the whole width equally; false: each tab is as wide as its text. */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	/** Left and right padding of each tab, in pixels. */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	/** Divider colour as a colour value. */
	public void setDividerColor(int color) {
		this.dividerColor = color;
		invalidate();
	}

	/** Divider colour as a colour resource id. */
	public void setDividerColorResource(int colorRes) {
		setDividerColor(getResources().getColor(colorRes));
	}

	/** Space left above and below each divider, in pixels. */
	public void setDividerPadding(int dividerPaddingPx) {
		this.dividerPadding = dividerPaddingPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/** Indicator colour as a colour value. */
	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/** Inset of the indicator from each side of its tab, in pixels. */
	public void setIndicatorPadding(int indicatorPaddingPx) {
		this.indicatorPadding = indicatorPaddingPx;
		invalidate();
	}

	public interface OnTabClickListener {
		void getTabPosition(int position);
	}
}

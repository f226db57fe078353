package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar: a row of tabs above a content view. Tapping a tab drops its popup view over the top of
 * the content with a dimmed mask below; tapping the same tab, the mask, or calling closeMenu() /
 * hideMenu() folds it up again. Tab i belongs to popup view i.
 */
public class DropDownMenu extends LinearLayout {
	private LinearLayout tabBar;
	private FrameLayout popupContainer;
	private View mask;
	private final List<TextView> tabs = new ArrayList<>();
	/** Index of the open tab, -1 when all are folded. */
	private int current = -1;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Builds the tabs, the popups and the content. tabTexts and popupViews must have the same size;
	 * the views must not have a parent yet.
	 */
	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
		// Checked before anything is removed, so a bad call leaves the current menu as it was.
		if (tabTexts.size() != popupViews.size()) {
			throw new IllegalArgumentException("tabTexts and popupViews differ in size");
		}
		removeAllViews();
		tabs.clear();
		// Reset so a stale index never points into the new tabs.
		current = -1;
		float dp = getResources().getDisplayMetrics().density;

		tabBar = new LinearLayout(getContext());
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setBackgroundColor(getResources().getColor(R.color.white));
		for (int i = 0; i < tabTexts.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(getResources().getColor(R.color.text_black));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (current == index) {
						closeMenu();
					} else {
						open(index);
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabBar.addView(tab, new LayoutParams(0, (int) (44 * dp), 1));
			tabs.add(tab);
		}
		addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View line = new View(getContext());
		line.setBackgroundColor(getResources().getColor(R.color.view_line));
		// At least one pixel even when density is below 1.
		addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));

		FrameLayout body = new FrameLayout(getContext());
		// Children of body stack in add order: content, then mask, then popups on top.
		body.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mask = new View(getContext());
		// Black at alpha 0x88 (136 of 255); being clickable, it also takes taps meant for the
		// content while open.
		mask.setBackgroundColor(0x88000000);
		mask.setVisibility(GONE);
		mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		body.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		popupContainer = new FrameLayout(getContext());
		popupContainer.setBackgroundColor(getResources().getColor(R.color.white));
		popupContainer.setVisibility(GONE);
		// Added in order, so child i of popupContainer is popup i; open() and closeMenu() index by
		// that.
		for (View popup : popupViews) {
			popup.setVisibility(GONE);
			popupContainer.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		body.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the body fill what the tab bar and line leave.
		addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	private void open(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			boolean on = i == index;
			popupContainer.getChildAt(i).setVisibility(on ? VISIBLE : GONE);
			tabs.get(i).setTextColor(getResources().getColor(on ? R.color.text_blue : R.color.text_black));
		}
		popupContainer.setVisibility(VISIBLE);
		mask.setVisibility(VISIBLE);
		current = index;
	}

	/** Folds the open popup, if any. */
	public void closeMenu() {
		// popupContainer is null until setDropDownMenu has run.
		if (current == -1 || popupContainer == null) {
			return;
		}
		popupContainer.getChildAt(current).setVisibility(GONE);
		tabs.get(current).setTextColor(getResources().getColor(R.color.text_black));
		popupContainer.setVisibility(GONE);
		mask.setVisibility(GONE);
		current = -1;
	}

	/** Folds the open popup after a choice; the same as closeMenu(). */
	public void hideMenu() {
		closeMenu();
	}

	/**
	 * Returns the current text, which after setTextContent may be a choice rather than the title.
	 */
	public String getTabText(int position) {
		return tabs.get(position).getText().toString();
	}

	/**
	 * Records a choice made in the popup of tab position. With showText the tab shows the chosen text
	 * in place of its title; without it the tab keeps its title (the "more" grid holds two choices).
	 */
	public void setTextContent(String text, int position, boolean showText) {
		// With showText false this call changes nothing.
		if (showText) {
			tabs.get(position).setText(text);
		}
	}
}

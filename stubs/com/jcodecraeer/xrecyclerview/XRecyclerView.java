// Small working replacement for the XRecyclerView library (com.jcodecraeer:xrecyclerview), which no
// registry serves. Written from the callers in this app: only the members they use.
package com.jcodecraeer.xrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The caller's adapter is wrapped so that the
 * wrapper shows, in this order: the refresh header (position 0, zero height unless pulled or
 * refreshing), the views given to addHeaderView, the caller's rows, the views given to addFootView,
 * and the load-more footer (zero height unless loading). The caller's adapter always sees its own
 * positions (0..getItemCount()-1).
 */
public class XRecyclerView extends RecyclerView {
	private static final int TYPE_REFRESH_HEADER = -1000;
	private static final int TYPE_LOAD_MORE_FOOTER = -1001;
	private static final int TYPE_HEADER_BASE = -2000;
	private static final int TYPE_FOOT_BASE = -3000;
	/** Finger travel is divided by this to get the header growth. */
	private static final float DRAG_RATE = 2f;

	private final List<View> headerViews = new ArrayList<>();
	private final List<View> footViews = new ArrayList<>();
	private RefreshHeader refreshHeader;
	private LoadingFooter loadingFooter;
	private WrapAdapter wrapAdapter;
	private Adapter userAdapter;
	private LoadingListener loadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean hasStable;
	private boolean loadingMore;
	private float lastY = -1;

	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			wrapAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.offset(), itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.offset(), itemCount, payload);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.offset(), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.offset(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			int offset = wrapAdapter.offset();
			wrapAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
		}
	};

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshHeader = new RefreshHeader(context);
		loadingFooter = new LoadingFooter(context);
	}

	/** Callbacks for a pull-to-refresh gesture and for reaching the end of the list. */
	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			loadMoreComplete();
		}
	}

	/** Makes the wrapper report stable ids: the caller's getItemId for its rows. */
	public void setHasStable(boolean hasStable) {
		this.hasStable = hasStable;
		if (userAdapter != null) {
			setAdapter(userAdapter);
		}
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		if (wrapAdapter != null) {
			wrapAdapter.notifyDataSetChanged();
		}
	}

	public void addFootView(View view) {
		footViews.add(view);
		if (wrapAdapter != null) {
			wrapAdapter.notifyDataSetChanged();
		}
	}

	/** Ends a refresh: the header collapses again. */
	public void refreshComplete() {
		refreshHeader.complete();
	}

	/** Ends a load-more: the footer hides and the end of the list may trigger again. */
	public void loadMoreComplete() {
		loadingMore = false;
		loadingFooter.show(false);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (userAdapter != null) {
			userAdapter.unregisterAdapterDataObserver(observer);
		}
		userAdapter = adapter;
		wrapAdapter = new WrapAdapter();
		wrapAdapter.setHasStableIds(hasStable);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		super.setAdapter(wrapAdapter);
		applySpanLookup();
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
		applySpanLookup();
	}

	/** In a grid, the header and footer views take a whole row. */
	private void applySpanLookup() {
		if (!(getLayoutManager() instanceof GridLayoutManager)) {
			return;
		}
		final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
		grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return wrapAdapter != null && wrapAdapter.isItem(position) ? 1 : grid.getSpanCount();
			}
		});
	}

	private boolean canPull() {
		return pullRefreshEnabled && !loadingMore && refreshHeader.getParent() != null
				&& refreshHeader.state < RefreshHeader.STATE_REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (lastY == -1) {
			lastY = e.getRawY();
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = e.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = e.getRawY() - lastY;
				lastY = e.getRawY();
				if (canPull()) {
					refreshHeader.onMove(dy / DRAG_RATE);
					if (refreshHeader.getVisibleHeight() > 0) {
						// The pull is used by the header, so the list itself does not scroll.
						return false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (canPull() && refreshHeader.release() && loadingListener != null) {
					loadingListener.onRefresh();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore
				|| wrapAdapter == null || refreshHeader.state == RefreshHeader.STATE_REFRESHING) {
			return;
		}
		LayoutManager layoutManager = getLayoutManager();
		// Only a LinearLayoutManager or its subclass GridLayoutManager can start a load-more in
		// this stub; with a StaggeredGridLayoutManager the end of the list never calls onLoadMore,
		// unlike XRecyclerView, which also finds the last visible position in staggered grids.
		if (!(layoutManager instanceof LinearLayoutManager)) {
			return;
		}
		int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		// Position of the caller's last row (both footers may have zero height).
		int lastRow = wrapAdapter.getItemCount() - 2 - footViews.size();
		// The list must be longer than the screen, i.e. the user has scrolled to its end.
		if (lastVisible >= lastRow && layoutManager.getChildCount() < layoutManager.getItemCount()) {
			loadingMore = true;
			loadingFooter.show(true);
			loadingListener.onLoadMore();
		}
	}

	/** Holder for the fixed header and footer views. */
	private static class FixedHolder extends ViewHolder {
		FixedHolder(View itemView) {
			super(itemView);
		}
	}

	/** Adapter that puts the header and footer views around the caller's rows. */
	private class WrapAdapter extends Adapter<ViewHolder> {

		int offset() {
			return 1 + headerViews.size();
		}

		int innerCount() {
			return userAdapter == null ? 0 : userAdapter.getItemCount();
		}

		boolean isItem(int position) {
			int inner = position - offset();
			return inner >= 0 && inner < innerCount();
		}

		@Override
		public int getItemCount() {
			return offset() + innerCount() + footViews.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_REFRESH_HEADER;
			}
			position -= 1;
			if (position < headerViews.size()) {
				return TYPE_HEADER_BASE - position;
			}
			position -= headerViews.size();
			int count = innerCount();
			if (position < count) {
				return userAdapter.getItemViewType(position);
			}
			position -= count;
			if (position < footViews.size()) {
				return TYPE_FOOT_BASE - position;
			}
			return TYPE_LOAD_MORE_FOOTER;
		}

		@Override
		public long getItemId(int position) {
			if (isItem(position)) {
				return userAdapter.getItemId(position - offset());
			}
			return Long.MIN_VALUE - getItemViewType(position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View fixed = null;
			if (viewType == TYPE_REFRESH_HEADER) {
				fixed = refreshHeader;
			} else if (viewType == TYPE_LOAD_MORE_FOOTER) {
				fixed = loadingFooter;
			} else if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_FOOT_BASE) {
				fixed = headerViews.get(TYPE_HEADER_BASE - viewType);
			} else if (viewType <= TYPE_FOOT_BASE && viewType > TYPE_FOOT_BASE - 1000) {
				fixed = footViews.get(TYPE_FOOT_BASE - viewType);
			}
			if (fixed == null) {
				return userAdapter.onCreateViewHolder(parent, viewType);
			}
			if (fixed.getLayoutParams() == null) {
				// Views inflated without a parent would otherwise only wrap their content.
				fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return new FixedHolder(fixed);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (isItem(position)) {
				userAdapter.onBindViewHolder(holder, position - offset());
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
			if (isItem(position)) {
				userAdapter.onBindViewHolder(holder, position - offset(), payloads);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onViewRecycled(ViewHolder holder) {
			if (userAdapter != null && !(holder instanceof FixedHolder)) {
				userAdapter.onViewRecycled(holder);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			if (userAdapter != null && !(holder instanceof FixedHolder)) {
				userAdapter.onViewAttachedToWindow(holder);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			if (userAdapter != null && !(holder instanceof FixedHolder)) {
				userAdapter.onViewDetachedFromWindow(holder);
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			if (userAdapter != null) {
				userAdapter.onAttachedToRecyclerView(recyclerView);
			}
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			if (userAdapter != null) {
				userAdapter.onDetachedFromRecyclerView(recyclerView);
			}
		}
	}

	/** Header row at position 0: its height follows the pull and stays open while refreshing. */
	private static class RefreshHeader extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_RELEASE_TO_REFRESH = 1;
		static final int STATE_REFRESHING = 2;
		static final int STATE_DONE = 3;

		int state = STATE_NORMAL;
		private final LinearLayout content;
		private final ProgressBar progress;
		private final TextView text;
		private final int fullHeight;
		private ValueAnimator animator;

		/**
		 * The header holds only a spinner and one line of text, unlike XRecyclerView's
		 * ArrowRefreshHeader, which also shows an arrow and the time of the last refresh.
		 */
		RefreshHeader(Context context) {
			super(context);
			setOrientation(VERTICAL);
			fullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			progress = new ProgressBar(context);
			int size = fullHeight / 2;
			content.addView(progress, new LinearLayout.LayoutParams(size, size));
			text = new TextView(context);
			text.setPadding(size / 3, 0, 0, 0);
			content.addView(text);
			addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			setState(STATE_NORMAL);
		}

		int getVisibleHeight() {
			return content.getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			content.getLayoutParams().height = Math.max(0, height);
			content.requestLayout();
		}

		void setState(int state) {
			this.state = state;
			progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			switch (state) {
				case STATE_RELEASE_TO_REFRESH:
					text.setText("释放立即刷新");
					break;
				case STATE_REFRESHING:
					text.setText("正在刷新...");
					break;
				case STATE_DONE:
					text.setText("刷新完成");
					break;
				default:
					text.setText("下拉刷新");
					break;
			}
		}

		void onMove(float delta) {
			if (getVisibleHeight() <= 0 && delta <= 0) {
				return;
			}
			if (animator != null) {
				animator.cancel();
			}
			setVisibleHeight(getVisibleHeight() + (int) delta);
			setState(getVisibleHeight() > fullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
		}

		/** Finger lifted: returns true when this starts a refresh. */
		boolean release() {
			if (getVisibleHeight() <= 0) {
				return false;
			}
			boolean refresh = state == STATE_RELEASE_TO_REFRESH;
			if (refresh) {
				setState(STATE_REFRESHING);
			}
			animateTo(refresh ? fullHeight : 0, refresh ? STATE_REFRESHING : STATE_NORMAL);
			return refresh;
		}

		void complete() {
			if (state == STATE_REFRESHING) {
				setState(STATE_DONE);
			}
			animateTo(0, STATE_NORMAL);
		}

		private void animateTo(int height, final int endState) {
			if (animator != null) {
				animator.cancel();
			}
			if (getVisibleHeight() == height) {
				setState(endState);
				return;
			}
			animator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setVisibleHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!cancelled) {
						setState(endState);
					}
				}
			});
			animator.start();
		}
	}

	/** Last row: a spinner and text while more rows are loading, zero height otherwise. */
	private static class LoadingFooter extends LinearLayout {
		private final LinearLayout content;

		LoadingFooter(Context context) {
			super(context);
			setOrientation(VERTICAL);
			float density = context.getResources().getDisplayMetrics().density;
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			int padding = (int) (12 * density);
			content.setPadding(0, padding, 0, padding);
			int size = (int) (24 * density);
			content.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
			TextView text = new TextView(context);
			text.setText("正在加载...");
			text.setPadding(padding, 0, 0, 0);
			content.addView(text);
			addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			show(false);
		}

		/**
		 * This footer knows only two states, loading and hidden; XRecyclerView's footer also has a
		 * no-more state, set through setNoMore, which this stub does not offer.
		 */
		void show(boolean visible) {
			content.setVisibility(visible ? VISIBLE : GONE);
		}
	}
}

/*
 * Pages through a list of PhotoView instances supplied by the caller, one image per ViewPager
 * page. Each page is the PhotoView itself: instantiateItem adds it to the container, tags it with
 * its position and hooks a tap and a long-press listener that forward that position to the
 * listeners set on this adapter, and destroyItem removes the same view. isViewFromObject compares
 * identity because the key returned for each page is the view.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LookImagesAdapter extends PagerAdapter {
	/**
	 * Replaced by the caller's list in the constructor; pages are never created here.
	 */
	private ArrayList<PhotoView> imageViewList = new ArrayList<>();
	private Activity context;
	DisplayImageOptions options;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public LookImagesAdapter(Activity context, ArrayList<PhotoView> imageViewList) {
		this.context = context;
		this.imageViewList = imageViewList;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return imageViewList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {// 初始化position位置的界面

		// A view can have only one parent, so each PhotoView must be removed in destroyItem before
		// the pager can add it again.
		container.addView(imageViewList.get(position));
		imageViewList.get(position).setTag(position);
		Log.i("adapter-->", "imageViewList.size-" + imageViewList.size() + " position-" + position);
		// Taps are caught through PhotoViewAttacher's tap listener; when no click listener is set
		// a tap does nothing.
		imageViewList.get(position).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(view, position);
				}
			}
		});
		// Long presses are forwarded with the page position captured when the page was created.
		imageViewList.get(position).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				Log.i("adapter-->", "onLongClick");
				onItemLongClickListener.onItemLongClick(v, position);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return imageViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the PhotoView stored at this position, which is the same object returned by
		// instantiateItem.
		container.removeView(imageViewList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	public interface OnItemLongClickListener {
		public void onItemLongClick(View v, int position);
	}
}

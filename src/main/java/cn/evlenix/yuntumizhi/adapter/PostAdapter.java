/*
 * Backs a picture picker grid for a new post: each cell shows a picked local image path with a
 * delete mark, and while fewer than nine are chosen an extra add cell follows them. getItemCount
 * records the picture count in size. onBindViewHolder and onClick then use size to tell the add
 * cell from picture cells, so they rely on the count having been taken after the list last
 * changed. Deleting removes the path from the shared list, refreshes the grid and reports the
 * index. Tapping the add cell asks the hosting PhotoBaseAct to take a picture, so the context must
 * be that activity.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.PhotoBaseAct;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PostAdapter extends MyAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Picture count seen by the last getItemCount call; the add cell sits at this index.
	 */
	private int size = 0;
	private onItemPicDeletClickListener picDeletClickListener;

	public void setonItemPicDeletClickListener(onItemPicDeletClickListener listener){
		picDeletClickListener = listener;
	}
	
	DisplayImageOptions options;

	public PostAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		// Images are cached in memory and on disk, with def shown for empty or failed paths.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageForEmptyUri(R.mipmap.def)
				.showImageOnFail(R.mipmap.def).build();
	}
	
	
	
	public List<String> getList(){
		return this.list;
	}
	/**
	 * Number of cells when nine pictures are chosen and no add cell remains.
	 */
	private final int count = 9;

	@Override
	public RecyclerView.Adapter getAdapter() {
		return null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		super.onCreateViewHolder(parent, viewType);
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.act_post_item, parent, false);
		PostViewHolder viewHolder = new PostViewHolder(view);
		return viewHolder;
	}

	// Up to 9 pictures; below that an extra "add" cell is shown at the end.
	@Override
	public int getItemCount() {
		if (list == null) {
			size = 0;
			return 0;
		}
		// For example, 4 paths give 5 cells (index 4 is the add cell), and 9 paths give 9 cells
		// with no add cell. A null list gives no cells.
		if (list.size() == 9) {
			size = 9;
			return count;
		} else {
			size = list.size();
			return size + 1;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		final PostViewHolder viewHolder = (PostViewHolder) holder;
		// With 4 paths size is 4, so position 4 is the add cell. With 9 paths no position equals
		// 9, so every cell is a picture.
		if (position == size && position != 9) {
			viewHolder.act_post_item_iv
					.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.post_add));
			
			viewHolder.act_post_item_del.setVisibility(View.GONE);
			
			// The add tap is handled in onClick, matched by the image view's id.
			viewHolder.act_post_item_iv.setOnClickListener(this);
		} else {
			Log.i("ImageLoader", "onBindViewHolder");
			ImageLoader.getInstance().displayImage("file://" + list.get(position), viewHolder.act_post_item_iv, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View paramView) {
							Log.i("ImageLoader", "onLoadingStarted");
							// Shows def while the file decodes.
							viewHolder.act_post_item_iv.setImageBitmap(
									BitmapFactory.decodeResource(context.getResources(), R.mipmap.def));
						}

						@Override
						public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {
							Log.i("ImageLoader", "onLoadingFailed");
						}

						@Override
						public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
							Log.i("ImageLoader", "onLoadingComplete");
							// Passes the degree that getBitmapDegree returns for the path,
							// together with the loaded bitmap, to the activity's getNice, then
							// shows the result.
							viewHolder.act_post_item_iv
                                    .setImageBitmap(((PhotoBaseAct) context).getNice(
                                            ((PhotoBaseAct) context).getBitmapDegree(list.get(position)),paramBitmap));
						}

						@Override
						public void onLoadingCancelled(String paramString, View paramView) {
							Log.i("ImageLoader", "onLoadingStarted");
						}
					});
			
			// Clears any add listener left on a recycled holder, so tapping a picture does
			// nothing.
			viewHolder.act_post_item_iv.setOnClickListener(null);
			viewHolder.act_post_item_del.setVisibility(View.VISIBLE);
			// The delete mark carries its position for onClick.
			viewHolder.act_post_item_del.setTag(position);
			viewHolder.act_post_item_del.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.act_post_item_del:
			int del_position = (int) v.getTag();
			// Returns early when the tag equals size, the add cell's index.
			if(del_position == size)
				return;
			// Removes the path from the list the caller passed in, which is the same list getList
			// returns.
			list.remove(del_position);
			notifyDataSetChanged();
            // The listener must be set before any delete; it receives the index the path had.
            picDeletClickListener.onItemPicDeletClick(del_position);
			break;
		case R.id.act_post_item_iv:
			((PhotoBaseAct) context).createPhoto_();
			break;
		}

	}

	public static class PostViewHolder extends RecyclerView.ViewHolder {
		public ImageView act_post_item_iv;
		public ImageView act_post_item_del;

		public PostViewHolder(View itemView) {
			super(itemView);
			act_post_item_iv = (ImageView) itemView.findViewById(R.id.act_post_item_iv);
			act_post_item_del = (ImageView) itemView.findViewById(R.id.act_post_item_del);
		}
	}

    public interface onItemPicDeletClickListener{
        void onItemPicDeletClick(int position);
    }
}

/*
 * Backs the editable body of a post in NewPostActivity as a list of Body blocks, each either an
 * image (tag 1) or a text field (any other tag). getView shows or hides the image and text parts
 * of each row. Each text row's EditText carries its position as its tag, and that tag links focus,
 * typing and deletion back to the right entry in items. When a field gains focus, the adapter
 * publishes it to the activity as et_message, attaches a watcher that copies the text into its
 * Body, and attaches a delete-key listener that removes an empty text block next to another text
 * block.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.NewPostActivity;
import cn.evlenix.yuntumizhi.bean.Body;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * base adapter，image和edittext
 */
public class AMDragRateAdapter extends BaseAdapter implements View.OnFocusChangeListener {
	/**
	 * 输入框得到的焦点
	 */
	public EditText editText;
	/**
	 * The list passed in by the caller is used and changed in place by remove, insert, edits and
	 * deletions, so the caller sees every change.
	 */
	List<Body> items;
	private Context context;
	ImageViewHolder holder;
    DisplayImageOptions options;
    
    /**
     * Position of the text row touched most recently, or -1 before any touch.
     */
    private int indexs=-1;
    private final NewPostActivity activity;

	public AMDragRateAdapter(Context context, List<Body> items) {
		this.context = context;
		this.items = items;
		// The context must be a NewPostActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (NewPostActivity) context;
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	public void remove(int i) {
		items.remove(i);
		// Every change to items is followed by a redraw, so the row positions stored in the
		// EditText tags are rebuilt.
		notifyDataSetChanged();
	}
	public void insert(Body body, int i) {
		// Adding at index i shifts i and every later block one place down. i may range from 0 to
		// size().
		items.add(i, body);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("AMDragRateAdapter", "getView-position"+position);
		Body item = (Body)getItem(position);
		// A new row is inflated on every call and convertView is not reused, so the holder field
		// always points at the row built last.
		View itemView = LayoutInflater.from(context).inflate(R.layout.drag_image_item, null);
		holder = new ImageViewHolder(itemView);
		// The "添加正文" hint appears only when the body holds a single block.
		if (position == 0&&items.size()==1) {
			//第一个item
			holder.drag_edit.setHint("添加正文");
		}
		
		if (item.getTag()==1) {
			
			
			holder.image_relativeLayout.setVisibility(View.VISIBLE);
			String imagePath = items.get(position).getImagePath();
			try {
				ImageLoader.getInstance().displayImage("file://" + imagePath,
						holder.drag_image, options);
			} catch (Exception e) {
				System.out.print(e);
			}
			holder.edit_layout.setVisibility(View.GONE);
			
		}else {
			holder.image_relativeLayout.setVisibility(View.GONE);
			holder.edit_layout.setVisibility(View.VISIBLE);
			holder.drag_edit.setText(item.getEditString());
			// Stores the row's position, which the focus and key listeners read back to find this
			// block's Body.
			holder.drag_edit.setTag(position);
			holder.drag_edit.setOnFocusChangeListener(this);
			//记录最后所在索引
			holder.drag_edit.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					// Records the touched row and hides the activity's face panel. Returning false
					// lets the EditText still handle the touch and take focus.
					indexs = position;
					activity.faceLayout.setVisibility(View.GONE);
					Log.i("AMDragRateAdapter", "onTouchIndex="+indexs);
					return false;
				}
			});
			
			if (indexs!=-1&&indexs==position) {
				Log.i("AMDragRateAdapter", "indexs="+indexs+" position="+position);
			}
		}
		
		return itemView;
	}
	
	
	   @Override
        public void notifyDataSetChanged() {
		   Log.i("AMDragRateAdapter", "notifyDataSetChanged");
	        super.notifyDataSetChanged();

	    }

	/**
	 * 监听删除最后edittext
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		editText = (EditText) v;
		activity.et_message = editText;

		final TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// s---> the whole text
				// start--->the start index of changed text
				// count---->number of changed text/adding text
				// before--->length before editted
				Log.i("AMDragRateAdapter-->", "onTextChanged--s==" + s.toString());
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				// Puts the caret after the inserted text. For example, start 3 and count 1 places
				// it at index 4.
				editText.setSelection(start + count);
				// Copies the whole field text into the Body at the field's tagged position, so
				// items always holds the latest text.
				items.get((Integer) editText.getTag()).setEditString(
						s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.i("AMDragRateAdapter-->", "afterTextChanged");

			}
		};

		// Only a tag that is still inside the list is handled on focus loss. A removed last block
		// leaves a tag equal to size() or more.
		if (!hasFocus && items.size() > (Integer) editText.getTag()) {
			editText.removeTextChangedListener(watcher);
		} else if (hasFocus) {
			editText.addTextChangedListener(watcher);
			// 删除键：移除空的输入框
			editText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View arg0, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						Integer index = (Integer) editText.getTag();
						// Handles the last block. It is removed only when the block before it is
						// text (tag 2) and this field is empty. For example, in [text, image,
						// empty text] the last block stays, because the block before it is an
						// image.
						if (index == (items.size() - 1) && items.size() > 1) {
							// 最后一个edittext
							if (items.get(index - 1).getTag() == 2
									&& editText.getText().toString()
											.equals("")) {
								// 上一个也是edittext，并且当前输入框为空
								items.remove((int) index);
								notifyDataSetChanged();
							}

						} else {
							// Handles a middle block. It is removed when it is empty and either
							// neighbour is a text block. The first block (index 0) is never
							// removed here.
							if (index > 0 && index < (items.size() - 1)) {
								if ((items.get(index + 1).getTag() == 2 || items
										.get(index - 1).getTag() == 2)
										&& editText.getText().toString()
												.equals("")) {
									items.remove((int) index);
									notifyDataSetChanged();
								}
							}
						}
					}
					// Returning false lets the delete key still reach the EditText and erase a
					// character.
					return false;
				}
			});
		}
	}

	class ImageViewHolder {
		ImageView drag_image,click_remove;
		ImageView drag_handle;
		AppCompatEditText drag_edit;
		RelativeLayout image_relativeLayout;
		LinearLayout edit_layout;

		public ImageViewHolder(View itemView) {
			drag_image = (ImageView) itemView.findViewById(R.id.drag_image);
			click_remove = (ImageView) itemView.findViewById(R.id.click_remove);
			drag_handle = (ImageView) itemView.findViewById(R.id.drag_handle);
			drag_edit = (AppCompatEditText) itemView.findViewById(R.id.drag_edit);
			image_relativeLayout = (RelativeLayout)itemView.findViewById(R.id.drag_item_image_relativeLayout);
			edit_layout=(LinearLayout)itemView.findViewById(R.id.drag_edit_layout);
		}
	}
}

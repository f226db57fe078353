/*
 * Builds the classic emoji board when the view is created: the face lists are loaded here if still
 * empty, each list becomes one grid page in a ViewPager, and every grid passes real taps to the
 * shared click listener from GlobalOnItemClickManager. Cells are numbered by a single counter
 * across all pages.
 */
package cn.evlenix.yuntumizhi.emotion;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.FacePagerAdapter;
import cn.evlenix.yuntumizhi.bean.FaceBean;
import cn.evlenix.yuntumizhi.utills.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The classic emoji board: pages of 7-column grids from FaceConversionUtil, each page ending with
 * the delete key. Taps go to GlobalOnItemClickManager, which writes into the attached EditText.
 */
public class ClassicFragment extends Fragment {

	/**
	 * Passed as the last argument of every Emojicon made on this board.
	 */
	private static final String TYPE = "classic";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FaceConversionUtil util = FaceConversionUtil.getInstace();
		if (util.emojiLists.isEmpty()) {
			// The start screen reads the list in the background; read it here if that has not run.
			util.getFileText(getActivity().getApplicationContext());
		}
		List<View> pages = new ArrayList<>();
		// Not reset per page, so each cell gets a different number across the whole board; if the
		// first page holds 21 faces, the first face of the second page gets 21.
		int value = 0;
		for (List<FaceBean> faces : util.emojiLists) {
			List<Emojicon> emojicons = new ArrayList<>();
			for (FaceBean face : faces) {
				emojicons.add(new Emojicon(face.getId(), value++, face.getCharacter(), "", TYPE));
			}
			pages.add(createGrid(emojicons));
		}
		ViewPager viewPager = new ViewPager(getActivity());
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new FacePagerAdapter(pages));
		return viewPager;
	}

	private GridView createGrid(final List<Emojicon> emojicons) {
		GridView grid = new GridView(getActivity());
		// Seven columns per row; a page of 21 cells fills three rows.
		grid.setNumColumns(7);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setGravity(Gravity.CENTER);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setBackgroundColor(Color.TRANSPARENT);
		grid.setAdapter(new EmojiAdapter(emojicons));
		// Fetched once per grid and reused for every tap on that page.
		final AdapterView.OnItemClickListener listener =
				GlobalOnItemClickManager.getInstance().getOnItemClickListener(0);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blank padding cells do nothing; the last cell is the delete key.
				if (position != emojicons.size() - 1
						&& TextUtils.isEmpty(emojicons.get(position).getEmojiStr())) {
					return;
				}
				listener.onItemClick(parent, view, position, id);
			}
		});
		return grid;
	}

	/**
	 * One page of emoji cells; getItem returns the Emojicon, as GlobalOnItemClickManager expects.
	 */
	class EmojiAdapter extends BaseAdapter {
		private List<Emojicon> emojicons;

		EmojiAdapter(List<Emojicon> emojicons) {
			this.emojicons = emojicons;
		}

		@Override
		public int getCount() {
			return emojicons.size();
		}

		@Override
		public Emojicon getItem(int position) {
			return emojicons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, and that id is what the shared listener receives.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_iv_face);
			Emojicon emojicon = emojicons.get(position);
			// A resource id of 0 marks a blank cell; the image is cleared so a recycled cell does
			// not keep showing the face it held before.
			if (emojicon.getResId() == 0) {
				image.setImageDrawable(null);
			} else {
				image.setImageResource(emojicon.getResId());
			}
			return convertView;
		}
	}
}

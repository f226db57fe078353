package cn.evlenix.yuntumizhi.view.sortListView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.CityBean;

import java.util.List;

/**
 * City rows sorted by pinyin; the first city of each initial shows that letter as a header, and
 * getPositionForSection finds the row a SideBar letter points to.
 */
public class SelectCityAdapter extends MyAdapter {

	private Context context;
	private List<CityBean> list;
	private CharacterParser parser = CharacterParser.getInstance();

	public SelectCityAdapter(Context context, List<CityBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
		return new CityViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		CityViewHolder viewHolder = (CityViewHolder) holder;
		CityBean bean = list.get(position);
		viewHolder.tvTitle.setText(bean.getCityname());
		// The section is the initial's char value, for example 'B' = 66.
		int section = getSectionForPosition(position);
		// Only the first row of each initial shows the header. The else branch is needed because
		// holders are reused.
		if (position == getPositionForSection(section)) {
			viewHolder.catalogRoot.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(String.valueOf((char) section));
		} else {
			viewHolder.catalogRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * The initial (as a char value) of the city at the position.
	 */
	public int getSectionForPosition(int position) {
		// getFirstLetter never returns an empty string, so charAt(0) always has a character. '#'
		// is returned for unknown initials.
		return parser.getFirstLetter(list.get(position).getCityname()).charAt(0);
	}

	/**
	 * The first position whose city starts with the given initial, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getItemCount(); i++) {
			// Upper-casing lets a lower-case section match. Each call scans from the top of the
			// list.
			if (getSectionForPosition(i) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return this;
	}

	class CityViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		View catalogRoot;

		public CityViewHolder(View view) {
			super(view);
			tvTitle = (TextView) view.findViewById(R.id.title);
			tvLetter = (TextView) view.findViewById(R.id.catalog);
			catalogRoot = view.findViewById(R.id.catalog_root);
		}
	}
}

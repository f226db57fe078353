/*
 * Shows one page of a store carousel: a goods image loaded through Universal Image Loader that
 * opens the goods detail screen when tapped. newInstance stores the index and the bean,
 * onCreateView inflates the layout, and initView binds the image and its click listener.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.StoreCarouseBean;
import cn.evlenix.yuntumizhi.store.CommodityDetailsActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class StorePagerFragment extends Fragment implements
		android.view.View.OnClickListener {
	private ImageView image;
	private int mIndex;
	private StoreCarouseBean carouseBean;
	/**
	 * Uses the same default picture while loading, for an empty URI and on failure, and caches
	 * loaded images in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.mipmap.view_pager_def)
			.showImageForEmptyUri(R.mipmap.view_pager_def)
			.showImageOnFail(R.mipmap.view_pager_def).cacheInMemory()
			.cacheOnDisc().build();

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	public StorePagerFragment() {
		// Required empty public constructor
	}

	/**
	 * mIndex and carouseBean are set as plain fields, not put in arguments, so they are null or
	 * zero if the system recreates the fragment; the page then shows the placeholder and ignores taps.
	 */
	public static StorePagerFragment newInstance(int param1,
			StoreCarouseBean bean) {
		StorePagerFragment fragment = new StorePagerFragment();
		fragment.mIndex = param1;
		fragment.carouseBean = bean;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_store_pager, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		image = (ImageView) view.findViewById(R.id.fragment_store_image);
		image.setOnClickListener(this);
		// Loading is asynchronous, so the stub picture shows until the image arrives or the load
		// fails.
		ImageLoader.getInstance().displayImage(carouseBean == null ? null : carouseBean.getGoods_img(),
				image, options);

	}

	@Override
	public void onClick(View v) {
		// Both checks must pass; without a bean there is no goods id to send.
		if (v.getId() == R.id.fragment_store_image && carouseBean != null) {
			Intent intent = new Intent(getActivity(),
					CommodityDetailsActivity.class);
			// The details screen reads the goods id from the "goods_id" extra.
			intent.putExtra("goods_id", carouseBean.getGoods_id());
			startActivity(intent);

		}
	}

}

package cn.evlenix.yuntumizhi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.LookImagesAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pictures of a post, one zoomable page each (opened by NewestInfoActivity's page
 * script). Extras: "imagesUrl" (String[]) and "currentNum" (String, 1-based number of the picture
 * tapped). The title shows "n/total"; a tap on a picture or the back area closes the screen.
 */
public class LookPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private TextView title;
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_picture);
		String[] imagesUrl = getIntent().getStringArrayExtra("imagesUrl");
		if (imagesUrl == null) {
			imagesUrl = new String[0];
		}
		total = imagesUrl.length;
		int current = 0;
		try {
			// "currentNum" is 1-based, so "3" selects page index 2. A missing or non-numeric value
			// makes parseInt throw NumberFormatException, which falls back to the first picture.
			current = Integer.parseInt(getIntent().getStringExtra("currentNum")) - 1;
		} catch (NumberFormatException e) {
			current = 0;
		}
		// Also catches an empty list (total 0), where every index is out of range.
		if (current < 0 || current >= total) {
			current = 0;
		}

		title = (TextView) findViewById(R.id.lookimage_simple_title);
		RelativeLayout titleBack = (RelativeLayout) findViewById(R.id.lookimage_simple_title_back);
		titleBack.setOnClickListener(this);

		// Runs before the displayImage calls below, which use the loader and the options.
		initImageLoader();
		ArrayList<PhotoView> views = new ArrayList<PhotoView>();
		for (String url : imagesUrl) {
			PhotoView photoView = new PhotoView(this);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(url, photoView, options);
			views.add(photoView);
		}
		LookImagesAdapter adapter = new LookImagesAdapter(this, views);
		// The adapter calls this listener on every long press without a null check; nothing is
		// offered on a long press.
		adapter.setOnItemLongClickListener(new LookImagesAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View v, int position) {
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.act_look_picture_pager);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
		pager.setCurrentItem(current);
		// Selecting page 0 on a new pager fires no page-change event, so the title is set directly
		// here.
		onPageSelected(current);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lookimage_simple_title_back) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// With no pictures the title stays blank, not "1/0".
		title.setText(total == 0 ? "" : (position + 1) + "/" + total);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

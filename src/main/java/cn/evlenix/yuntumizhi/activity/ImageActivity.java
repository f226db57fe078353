/*
 * Shows one image full screen in a zoomable PhotoView, taking its location from the "imagePath"
 * extra. Tapping the photo or the back area of the title closes the screen, and the title text is
 * hidden.
 */
package cn.evlenix.yuntumizhi.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图，点击图片关闭
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
    private PhotoView imageView;
    private TextView title;
    private RelativeLayout title_back;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Read before initImageView runs, which parses it into a Uri.
        path = getIntent().getStringExtra("imagePath");

        initTitles();
        initImageView();
    }

    private void initImageView() {
        imageView = (PhotoView) findViewById(R.id.act_image_imageView);
        Uri uri = Uri.parse(path);
        if (uri != null) {
            imageView.setImageURI(uri);
        }

        // A tap on the photo finishes the activity, while zoom and pan gestures are left to
        // PhotoView.
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    private void initTitles() {
        title = (TextView) findViewById(R.id.lookimage_simple_title);
        title_back = (RelativeLayout) findViewById(R.id.lookimage_simple_title_back);
        title_back.setOnClickListener(this);
        // Only the back area stays visible and usable; the title text is hidden.
        title.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookimage_simple_title_back:
                finish();
                break;
        }
    }
}

/*
 * Shows the image whose path arrives in the "imagePath" extra inside a ClipImageLayout, and hands
 * the clipped region back to the caller as JPEG bytes. onCreate reads the path, then initView
 * shrinks the file with the inherited helpers until getMinHight no longer exceeds the screen
 * width, and loads the result. The confirm button clips, encodes and sets RESULT_OK with the bytes
 * under "bitmap". Cancel finishes without setting a result.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.PhotoBaseAct;
import cn.evlenix.yuntumizhi.view.clipImageView.ClipImageLayout;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片
 */
public class ClipImageActivity extends PhotoBaseAct  {

    private Button cancel;
    private Button sure;
    private ClipImageLayout clipImageLayout;
    private TextView message;


    /**
     * Overwritten in onCreate; it becomes null if the launching intent carries no "imagePath"
     * extra.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        // Must be read before initView, because initView passes imagePath straight into
        // toCompImage.
        imagePath = this.getIntent().getStringExtra("imagePath");
        initView();
    }

    private void initView() {
        cancel = (Button) this.findViewById(R.id.act_clip_image_cancel);
        sure = (Button) this.findViewById(R.id.act_clip_image_sure);
        message = (TextView) this.findViewById(R.id.act_clip_image_message);
        clipImageLayout = (ClipImageLayout) this.findViewById(R.id.act_clip_image_ClipImageLayout);
        // The layout gets the possibly compressed file, not the one the caller passed in.
        String path = toCompImage(imagePath);
        clipImageLayout.setImageBitmap(BitmapFactory.decodeFile(path));
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }


    /**
     * 反复压缩图片，直到不超过屏幕宽度
     *
     * @param path
     */
    public String  toCompImage(String path) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Each pass feeds the path returned by compressImage2 back into getMinHight, so the loop
        // ends only when that value is at or below the width. For example, with a width of 1080, a
        // file reporting 3000 is compressed and checked again until it reports 1080 or less.
        while(true){
            if( getMinHight(path)> width){
                path=compressImage2(path);
            }else{
              break;
            }

        }
        return path;
    }


    @Override
    public void onClick(View v) {
        // The base class handles every click first; only the two button ids are acted on here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_clip_image_cancel:
                // No setResult is called, so the caller receives the default RESULT_CANCELED.
                finish();
                break;
            case R.id.act_clip_image_sure:
                // The message is made visible before the clip and encode work runs on the UI
                // thread.
                message.setVisibility(View.VISIBLE);
                Bitmap bitmap = clipImageLayout.clip();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the clipped bitmap as JPEG at quality 60 into memory.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                byte[] byteArray = stream.toByteArray();
                Intent intent = new Intent();
                // The caller reads the clipped image from this "bitmap" key as a byte array.
                intent.putExtra("bitmap", byteArray);
                this.setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                return;
        }
    }
}

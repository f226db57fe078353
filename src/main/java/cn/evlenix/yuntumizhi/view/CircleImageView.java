/*
 * Replaces ImageView's own drawing, because onDraw never calls super. Each frame, onDraw gets a
 * bitmap from toBitmap, scales it so it covers the circle's square and centres it, then fills the
 * circle through a bitmap shader. Drawables that are not BitmapDrawables are painted into an
 * offscreen bitmap held in a field and reused across frames.
 */
package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture cropped to a circle (centre crop into the largest circle that fits
 * inside the padding). Used for avatars, also as a Universal Image Loader target.
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/** Bitmap for drawables that are not BitmapDrawables; redrawn on every frame, reused while the size fits. */
	private Bitmap rendered;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no drawable or when the padding leaves no room.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// Taking the larger ratio makes the bitmap cover the whole square and crop its longer
		// side: a 200x100 bitmap in a radius of 50 gets max(0.5, 1) = 1, so half its width falls
		// outside.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// The translate comes after the scale so that the centre of the scaled bitmap lands on the
		// circle's centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	private Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			// A recycled bitmap cannot be drawn, so returning null skips this frame.
			if (b != null && !b.isRecycled()) {
				return b;
			}
			return null;
		}
		// Drawables with no intrinsic size are rendered at the view's content size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		if (rendered == null || rendered.getWidth() != bw || rendered.getHeight() != bh) {
			rendered = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		}
		// The bitmap is cleared to transparent before each draw so a reused bitmap keeps no pixels
		// from the last frame.
		rendered.eraseColor(0);
		Canvas c = new Canvas(rendered);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		return rendered;
	}
}

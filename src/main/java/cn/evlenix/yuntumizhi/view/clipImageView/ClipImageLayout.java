package cn.evlenix.yuntumizhi.view.clipImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Image cropper: shows a picture under a square clip frame (the layout's width less 20dp on each
 * side, centred) with the outside dimmed. The picture can be dragged and pinch-zoomed, but always
 * covers the frame. clip() returns the part of the picture inside the frame, at the picture's own
 * resolution.
 */
public class ClipImageLayout extends FrameLayout {
	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final float horizontalPadding;
	private Bitmap bitmap;
	private boolean needsFit;
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The frame side is width minus 40dp; for example, 1080px at density 3 gives a 960px
		// square.
		horizontalPadding = 20 * getResources().getDisplayMetrics().density;
		imageView = new ImageView(context);
		// MATRIX makes the image view draw with the matrix alone, which fit and the gestures set.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the image, so the dimming and outline are drawn over it.
		addView(new FrameBorder(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Zoom-in is capped at 4 × the covering scale; zooming out below the covering
				// scale is undone by keepCovered.
				float max = minScale() * 4;
				float next = currentScale() * factor;
				if (next > max) {
					// Shrinks the factor so the result lands exactly on max.
					factor = max / currentScale();
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepCovered();
				return true;
			}
		});
	}

	/** Shows bitmap fitted to cover the frame and centred on it; null clears the picture. */
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		needsFit = true;
		// Before the first layout the width is 0, so fitting waits for onLayout through needsFit.
		if (getWidth() > 0) {
			fit();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		float side = getWidth() - 2 * horizontalPadding;
		float top0 = (getHeight() - side) / 2f;
		frame.set(horizontalPadding, top0, horizontalPadding + side, top0 + side);
		// Any change of position or size fits again, dropping the user's pan and zoom.
		if (changed || needsFit) {
			fit();
		}
	}

	private void fit() {
		// A frame with no width would give a scale of 0.
		if (bitmap == null || frame.width() <= 0) {
			return;
		}
		needsFit = false;
		float scale = minScale();
		matrix.reset();
		// For example, a 2000×1000 picture in a 960 frame gets scale max(0.48, 0.96) = 0.96. It
		// shows at 1920×960, centred, and overflows sideways.
		matrix.postScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
				frame.centerY() - bitmap.getHeight() * scale / 2f);
		imageView.setImageMatrix(matrix);
	}

	/** Smallest scale at which the picture still covers the frame. */
	private float minScale() {
		// The larger ratio makes the shorter side fill the frame and the longer one overflow.
		return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
	}

	private float currentScale() {
		float[] v = new float[9];
		matrix.getValues(v);
		// Reading MSCALE_X alone is enough because every scale applied is uniform and nothing
		// rotates.
		return v[Matrix.MSCALE_X];
	}

	/** Scales up to the minimum if needed and shifts the picture so no part of the frame is left empty. */
	private void keepCovered() {
		float scale = currentScale();
		float min = minScale();
		if (scale < min) {
			// Scales about the frame centre so the frame stays over the same part of the picture.
			matrix.postScale(min / scale, min / scale, frame.centerX(), frame.centerY());
		}
		RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(shown);
		float dx = 0, dy = 0;
		// At least the covering scale, the picture can have a gap on one side per axis only, so
		// closing it cannot open the other.
		if (shown.left > frame.left) dx = frame.left - shown.left;
		else if (shown.right < frame.right) dx = frame.right - shown.right;
		if (shown.top > frame.top) dy = frame.top - shown.top;
		else if (shown.bottom < frame.bottom) dy = frame.bottom - shown.bottom;
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		// The scale detector sees every event; dragging is skipped while a pinch is in progress.
		scaleDetector.onTouchEvent(event);
		// Drag with the centre of all fingers, restarting whenever the finger count changes.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		// The finger being lifted is still in this event, so it is left out and the centre moves
		// to the remaining fingers.
		int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int used = 0;
		for (int i = 0; i < count; i++) {
			if (i == skip) continue;
			x += event.getX(i);
			y += event.getY(i);
			used++;
		}
		if (used > 0) {
			x /= used;
			y /= used;
		}
		// Restarts the anchor when the finger count changes, so the centre's jump does not move
		// the picture.
		if (used != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = used;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress()) {
					matrix.postTranslate(x - lastX, y - lastY);
					keepCovered();
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				break;
		}
		return true;
	}

	/** The part of the picture inside the frame; null when no picture is set. */
	public Bitmap clip() {
		if (bitmap == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		// The inverse maps the frame from view pixels into picture pixels.
		matrix.invert(inverse);
		RectF src = new RectF(frame);
		inverse.mapRect(src);
		int left = Math.max(0, Math.round(src.left));
		int top = Math.max(0, Math.round(src.top));
		int right = Math.min(bitmap.getWidth(), Math.round(src.right));
		int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
		// Rounding and the edge clamps can leave width and height a pixel apart. The smaller is
		// used to keep a square of at least 1 that stays inside the picture.
		int side = Math.max(1, Math.min(right - left, bottom - top));
		side = Math.min(side, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
		return Bitmap.createBitmap(bitmap, left, top, side, side);
	}

	/** Dims everything outside the frame and outlines the frame in white. */
	private class FrameBorder extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FrameBorder(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xAA000000);
			// Four bands around the frame dim the outside and leave the frame itself undimmed.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}
	}
}

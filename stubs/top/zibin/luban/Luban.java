// Small working replacement for the Luban image compression library (top.zibin.luban), which no
// registry serves. Written from the callers in this app: only the members they use.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image compression: decodes the image scaled down by the largest power of two that keeps its long
 * side at least {@value #MAX_SIDE} px, turns it upright from its EXIF orientation and writes it as
 * a JPEG of quality {@value #QUALITY} into the target directory. Images the predicate rejects,
 * and files of at most ignoreBy KB, are handed back unchanged. Works off the main thread; the
 * listener is called on the main thread.
 */
public class Luban {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;

	public static Builder with(Context context) {
		return new Builder(context);
	}

	/** Collects the settings of one compression; launch() starts it. */
	public static class Builder {
		private final Context context;
		private String path;
		private int ignoreKb = 100;
		private String targetDir;
		private CompressionPredicate predicate;
		private OnCompressListener listener;

		Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder load(String path) {
			this.path = path;
			return this;
		}

		public Builder ignoreBy(int kb) {
			this.ignoreKb = kb;
			return this;
		}

		public Builder setTargetDir(String targetDir) {
			this.targetDir = targetDir;
			return this;
		}

		public Builder filter(CompressionPredicate predicate) {
			this.predicate = predicate;
			return this;
		}

		public Builder setCompressListener(OnCompressListener listener) {
			this.listener = listener;
			return this;
		}

		public void launch() {
			final Handler main = new Handler(Looper.getMainLooper());
			main.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onStart();
					}
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final File result = compress();
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onSuccess(result);
								}
							}
						});
					} catch (final Throwable e) {
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onError(e);
								}
							}
						});
					}
				}
			}, "luban").start();
		}

		private File compress() throws IOException {
			File source = new File(path == null ? "" : path);
			if (predicate != null && !predicate.apply(path)) {
				return source;
			}
			if (source.length() <= ignoreKb * 1024L) {
				return source;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				throw new IOException("Not an image: " + path);
			}
			int longSide = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			// This stub only doubles the sample while the long side stays at least 1280 px, so a
			// 4000 px side gives sample 2 and 2000 px. Luban itself picks the sample size from the
			// aspect ratio and its own thresholds.
			while (longSide / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				throw new IOException("Cannot decode: " + path);
			}
			int degrees = rotation(path);
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (rotated != bitmap) {
					bitmap.recycle();
					bitmap = rotated;
				}
			}
			File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("Cannot create " + dir);
			}
			File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
			OutputStream stream = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
			} finally {
				stream.close();
				bitmap.recycle();
			}
			return out;
		}

		private static int rotation(String path) {
			try {
				int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;
					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;
					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
					default:
						return 0;
				}
			} catch (IOException e) {
				return 0;
			}
		}
	}
}

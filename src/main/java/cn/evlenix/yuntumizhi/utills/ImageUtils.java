package cn.evlenix.yuntumizhi.utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers: saving a bitmap and checking a picked picture before upload.
 */
public class ImageUtils {

	/** Largest picture accepted for upload: 5 MB. */
	private static final long MAX_PIC_SIZE = 5 * 1024 * 1024;

	private ImageUtils() {
	}

	/**
	 * Writes the bitmap as PNG to dir/name (a leading "/" in name is fine), creating dir first.
	 * Returns false when it could not be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			// If mkdirs fails, opening the stream below throws and the method returns false.
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return true;
		} catch (IOException e) {
			LogUtil.e("saveBitmap: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** True when the file exists and is at most 5 MB; otherwise tells the user why not. */
	public static boolean isPicSizeOk(Context context, String path) {
		// A null or empty path is treated like a missing file.
		File file = TextUtils.isEmpty(path) ? null : new File(path);
		if (file == null || !file.isFile()) {
			Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Exactly 5 MB (5,242,880 bytes) still passes; one byte more is refused.
		if (file.length() > MAX_PIC_SIZE) {
			Toast.makeText(context, "图片过大~", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}

package cn.evlenix.yuntumizhi.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.view.SelectPicWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Base for screens that take pictures: camera (tempUri holds the shot), gallery single pick,
 * multi-pick (request 2, result extra "select_result"), and the size, compression and rotation
 * helpers the picture screens share. Subclasses handle the results in their own
 * onActivityResult, usually through dealWithGetPicResult.
 */
public class PhotoBaseAct extends BaseActivity {

	/** Request code of the multi-pick; its result carries "select_result". */
	public static final int PICK_IMAGES = 2;
	/** Request code createPhoto_ uses for the camera. */
	public static final int TAKE_PHOTO = 1001;
	/** Pictures larger than this count as too big for upload. */
	private static final long MAX_IMAGE_SIZE = 5 * 1024 * 1024;
	/** Most pictures the multi-pick returns. */
	private static final int MAX_PICK = 9;

	/** File of the last camera shot (a file:// Uri, so getPath() is the file), or a picked Uri. */
	public Uri tempUri;
	/** Paths of the pictures chosen so far; handed to the multi-pick as already chosen. */
	public List<String> mSelectPath = new ArrayList<String>();
	/** File name (with a leading "/") under Constants.LOCATION_PATH for a cropped avatar. */
	public String name = "/avatar.png";

	/** Told the path of a compressed copy (or the original when it could not be compressed). */
	public interface ICompressImageListener {
		void onCompressImage(String newPath);
	}

	/** Subclasses handle a camera or gallery result here; the base does nothing. */
	public void dealWithGetPicResult(int requestCode, Intent data) {
	}

	/** Offers camera (request 1001) or the multi-pick (request 2). */
	public void createPhoto_() {
		final SelectPicWindow window = new SelectPicWindow(this);
		window.show();
		window.setText(getString(R.string.photo_take), getString(R.string.photo_pick), getString(R.string.photo_cancel));
		window.setPopWindowListener(new SelectPicWindow.PopWindowListener() {
			@Override
			public void buttonClick(View view) {
				int id = view.getId();
				if (id == R.id.select_pic_window_top) {
					takePhoto(TAKE_PHOTO);
				} else if (id == R.id.select_pic_window_middle) {
					pickImage();
				}
				window.dismiss();
			}
		});
	}

	/** Starts the camera writing to a new file; tempUri is set to that file. */
	public void takePhoto(int requestCode) {
		// The file is named by the millisecond time, so every shot gets its own file.
		File file = new File(Constants.getImageCacheFilePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
		tempUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output;
		try {
			// Cameras get a content Uri from the "<package>.provider" FileProvider. If that
			// provider doesn't cover the path, getUriForFile throws IllegalArgumentException and
			// the file Uri is used. tempUri is a file Uri either way.
			output = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
		} catch (IllegalArgumentException e) {
			output = tempUri;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Lets the camera app write through the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent, requestCode);
	}

	/** Starts the gallery for one picture; the result's getData() is the picture. */
	public void getLocalPic(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		start(intent, requestCode);
	}

	/** Starts the multi-pick (request 2) with mSelectPath as the pictures already chosen. */
	public void pickImage() {
		Intent intent = new Intent(this, MultiImagePickActivity.class);
		// Passes a copy, so the picker's list is separate from mSelectPath.
		intent.putStringArrayListExtra(MultiImagePickActivity.EXTRA_SELECTED, new ArrayList<String>(mSelectPath));
		intent.putExtra(MultiImagePickActivity.EXTRA_MAX, MAX_PICK);
		start(intent, PICK_IMAGES);
	}

	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			toast(getString(R.string.photo_no_app));
		}
	}

	/** The file path of the picture a gallery result points at, or "" when it has none. */
	public String getPathFromIntent(Intent data) {
		if (data == null || data.getData() == null) {
			return "";
		}
		return getPathFromUri(this, data.getData());
	}

	/**
	 * The file path behind a picture Uri: a file Uri's path, the media store's file, or else a
	 * copy of the content in the image cache folder. "" when it cannot be read.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// The media store's DATA path is used only if the file can be read; otherwise the
			// content is copied below.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			Log.i("PhotoBaseAct", "no media path for " + uri + ": " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Each call writes a new file, named by nanoTime, so repeated picks never overwrite each
		// other.
		File copy = new File(Constants.getImageCacheFilePath(), "PICK_" + System.nanoTime() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return "";
			}
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return copy.getAbsolutePath();
		} catch (IOException e) {
			Log.i("PhotoBaseAct", "cannot copy " + uri + ": " + e);
			return "";
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Width and height of the picture file, or {-1, -1} when it is not a readable picture. */
	private static int[] getImageBounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, so no pixels are loaded. An unreadable file leaves both sizes at
		// -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/** The longer side of the picture in pixels (-1 when unreadable). */
	public int getMaxHight(String path) {
		int[] size = getImageBounds(path);
		// For example, 4000x3000 gives 4000.
		return Math.max(size[0], size[1]);
	}

	/** The shorter side of the picture in pixels (-1 when unreadable). */
	public int getMinHight(String path) {
		int[] size = getImageBounds(path);
		return Math.min(size[0], size[1]);
	}

	/** File size in bytes, 0 when the file is missing. */
	public long getImageSize(String path) {
		if (path == null) {
			return 0;
		}
		// File.length() is 0 for a missing file, so a missing picture never counts as big.
		return new File(path).length();
	}

	/** True when the file is over 5 MB. */
	public boolean isBigMore(String path) {
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		return getImageSize(path) > MAX_IMAGE_SIZE;
	}

	/**
	 * Writes a copy at half the width and height (JPEG, upright) to the image cache folder and
	 * returns its path; returns the path unchanged when the picture cannot be read or written.
	 */
	public String compressImage2(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Halves each side: 4000x3000 decodes as 2000x1500, a quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		// Bitmap.compress writes no EXIF orientation, so the pixels are turned here to keep the
		// copy upright.
		bitmap = getNice(getBitmapDegree(path), bitmap);
		File out = new File(Constants.getImageCacheFilePath(), "CMP_" + System.nanoTime() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
			return out.getAbsolutePath();
		} catch (IOException e) {
			Log.i("PhotoBaseAct", "compress failed: " + e);
			return path;
		} finally {
			closeQuietly(stream);
			// Runs after compress, on the turned bitmap; getNice has already recycled the original
			// if it made a new one.
			bitmap.recycle();
		}
	}

	/**
	 * Compresses with Luban off the main thread, then halves the copy until its longer side is at
	 * most max; the listener gets the result's path (the original when compression failed).
	 */
	public void compressImage3(final String path, final int max, final ICompressImageListener listener) {
		Luban.with(this)
				.load(path)
				.ignoreBy(100)
				.setTargetDir(Constants.getImageCacheFilePath().getAbsolutePath())
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						String result = file.getAbsolutePath();
						// Halves until the longer side is at most max. For example, 4000 with max
						// 1280 goes 4000, 2000, 1000, which is two passes. An unreadable file
						// measures -1, which ends the loop.
						while (getMaxHight(result) > max) {
							String smaller = compressImage2(result);
							// compressImage2 returns its input when it fails, so this stops an
							// endless loop.
							if (smaller.equals(result)) {
								break;
							}
							result = smaller;
						}
						listener.onCompressImage(result);
					}

					@Override
					public void onError(Throwable e) {
						Log.i("PhotoBaseAct", "Luban failed: " + e);
						// On failure the listener still gets a path: the uncompressed original.
						listener.onCompressImage(path);
					}
				}).launch();
	}

	/** Rotation the picture's EXIF data asks for: 0, 90, 180 or 270. */
	public int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Mirrored and transposed orientations return 0, so they are not turned.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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

	/** The bitmap turned by degree (the same bitmap when degree is 0). */
	public Bitmap getNice(int degree, Bitmap bitmap) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same object; recycling only a different one means the
		// returned bitmap is never recycled.
		if (turned != bitmap) {
			bitmap.recycle();
		}
		return turned;
	}

	/** The bitmap as a JPEG stream, for uploads. */
	public InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100, and the whole JPEG is held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}

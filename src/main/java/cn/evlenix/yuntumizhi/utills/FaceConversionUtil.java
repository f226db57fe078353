package cn.evlenix.yuntumizhi.utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.FaceBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoji support for the post and reply editors. The emoji list is the asset "emoji.txt": one
 * emoji per line as "[name],drawable_name" (lines starting with "#" are comments). getFileText
 * splits it into pages of 20 faces plus a delete key (3 rows of 7), and addFace turns a picked
 * "[name]" code into text showing its picture.
 */
public class FaceConversionUtil {

	private static final String EMOJI_FILE = "emoji.txt";
	/** Faces per page; the 21st cell of each page is the delete key. */
	private static final int PAGE_SIZE = 20;

	private static FaceConversionUtil instance;

	/** Emoji pages; empty until getFileText has run. */
	public volatile List<List<FaceBean>> emojiLists = new ArrayList<List<FaceBean>>();

	private FaceConversionUtil() {
	}

	/**
	 * Synchronized so that the start-up thread and the UI thread always share one instance.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** Reads the emoji asset and builds emojiLists (called once at start-up, off the main thread). */
	public void getFileText(Context context) {
		List<FaceBean> faces = new ArrayList<FaceBean>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Splits at the last comma, so a name containing a comma still keeps its drawable.
				// Lines with no comma, or one at the start, are skipped.
				int comma = line.lastIndexOf(',');
				if (comma <= 0) {
					continue;
				}
				String character = line.substring(0, comma).trim();
				String drawable = line.substring(comma + 1).trim();
				// Looked up by name. An unknown drawable is logged and skipped, so every later
				// face moves up one cell.
				int resId = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
				if (resId == 0) {
					LogUtil.e("emoji drawable not found: " + drawable);
					continue;
				}
				FaceBean bean = new FaceBean();
				bean.setId(resId);
				bean.setCharacter(character);
				faces.add(bean);
			}
		} catch (IOException e) {
			// The faces read before the error are still paged below.
			LogUtil.e("emoji list not read: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}

		List<List<FaceBean>> pages = new ArrayList<List<FaceBean>>();
		// For example, 45 faces give pages of 20, 20 and 5 plus 15 blanks, each with the delete
		// key at index 20. No faces give no pages.
		for (int start = 0; start < faces.size(); start += PAGE_SIZE) {
			List<FaceBean> page = new ArrayList<FaceBean>(faces.subList(start, Math.min(start + PAGE_SIZE, faces.size())));
			// blank cells keep the delete key in the last cell
			while (page.size() < PAGE_SIZE) {
				FaceBean blank = new FaceBean();
				// Blanks and the delete key both have character "". Only the delete key's id tells
				// them apart.
				blank.setCharacter("");
				page.add(blank);
			}
			FaceBean del = new FaceBean();
			del.setId(R.drawable.face_del_icon);
			del.setCharacter("");
			page.add(del);
			pages.add(page);
		}
		// Swapped in with one write to the volatile field, so readers see either the old list or
		// complete pages.
		emojiLists = pages;
	}

	/** The code text (e.g. "[微笑]") shown as the picture of the given drawable, about 20dp square. */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		// Empty text returns an empty spannable without decoding any bitmap.
		if (TextUtils.isEmpty(spannableString)) {
			return spannable;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
		if (bitmap == null) {
			return spannable;
		}
		// 20dp becomes, for example, 60 px at density 3.
		int size = Utils.dip2px(context, 20);
		bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
		// The span covers the whole code, so the picture stands for all of "[name]" while the text
		// still holds the code itself.
		spannable.setSpan(new ImageSpan(context, bitmap), 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}

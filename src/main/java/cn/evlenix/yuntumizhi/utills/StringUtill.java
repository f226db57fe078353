package cn.evlenix.yuntumizhi.utills;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import cn.evlenix.yuntumizhi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers: server timestamps to display text, coloured/sized/underlined spans, key sorting.
 */
public class StringUtill {

	private StringUtill() {
	}

	/**
	 * Server time (Unix seconds, or milliseconds when longer than 10 digits) as relative text:
	 * 刚刚, N分钟前, N小时前, N天前, then the date. Text that is not a number is returned as is.
	 */
	public static String getTime(String dateline) {
		// Negative means not a number; a parsed time is never negative.
		long millis = toMillis(dateline);
		if (millis < 0) {
			return dateline == null ? "" : dateline;
		}
		// Whole seconds elapsed; a time in the future gives a negative diff and shows 刚刚.
		long diff = (System.currentTimeMillis() - millis) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			// Integer division truncates: 90 seconds shows 1分钟前, and 7199 seconds shows 1小时前.
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else if (diff < 7 * 24 * 3600) {
			return diff / (24 * 3600) + "天前";
		}
		// A new SimpleDateFormat per call, since instances are not thread-safe; the device time
		// zone applies.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** Server time as "yyyy-MM-dd"; text that is not a number is returned as is. */
	public static String getData(String dateline) {
		long millis = toMillis(dateline);
		if (millis < 0) {
			return dateline == null ? "" : dateline;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	private static long toMillis(String dateline) {
		if (TextUtils.isEmpty(dateline)) {
			return -1;
		}
		String s = dateline.trim();
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return -1;
			}
		}
		// Whitespace-only text is empty after trim. Up to 15 digits parse without long overflow.
		if (s.length() == 0 || s.length() > 15) {
			return -1;
		}
		long v = Long.parseLong(s);
		// Ten digits or fewer are seconds: "1500000000" becomes 1,500,000,000,000 ms.
		return s.length() > 10 ? v : v * 1000;
	}

	/** The whole text in the given colour resource. */
	public static CharSequence setSpannableColor(String str, Context context, int colorRes) {
		String text = str == null ? "" : str;
		return setSpannableColor(0, text.length(), text, context, colorRes);
	}

	/** The text with characters start..end in the given colour resource. */
	public static CharSequence setSpannableColor(int start, int end, String str, Context context, int colorRes) {
		// setSpan throws unless 0 <= start <= end <= str.length().
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** The text at the given size in dp. */
	public static CharSequence setSpannableSize(String str, int size) {
		SpannableString ss = new SpannableString(str);
		// true makes size a dp value rather than pixels.
		ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** The text underlined and in the link colour (text_blue), for a tappable term. */
	public static CharSequence setunderline(String str, Context context) {
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue)), 0,
				ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** A copy of the list sorted ascending (natural string order). */
	public static List<String> sortStr(List<String> list) {
		// Sorting a copy leaves the caller's list unchanged; order is by char code, so "B" sorts
		// before "a".
		List<String> sorted = new ArrayList<String>(list);
		Collections.sort(sorted);
		return sorted;
	}
}

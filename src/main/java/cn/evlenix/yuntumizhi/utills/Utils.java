package cn.evlenix.yuntumizhi.utills;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import java.util.regex.Pattern;

/**
 * Misc helpers: screen size, dp to px, phone number and password checks, and reading the
 * error body of a failed carmaker sign-in (GCDM) request.
 */
public class Utils {

	/**
	 * matches() needs the whole text: "13800138000" passes, "12800138000" fails on its second
	 * digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private Utils() {
	}

	public static DisplayMetrics getDisplaySize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest for non-negative values: 3dp at density 1.5 is 4.5, giving
		// 5 px.
		return (int) (dip * scale + 0.5f);
	}

	/** True for an 11-digit mainland mobile number (1, then 3-9, then 9 digits). */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** True when the text has at least one digit and at least one letter. */
	public static boolean isContainAll(String str) {
		if (str == null) {
			return false;
		}
		boolean digit = false;
		boolean letter = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII digits and letters count; other characters are ignored, so "abc!!!" is
			// false.
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = true;
			}
		}
		return digit && letter;
	}

	/**
	 * Reads {"errorcode": ...} from the body of an xUtils HttpException; null for any other
	 * throwable or a body without it.
	 */
	public static ErrorResult getErrorResultFromEx(Throwable ex) {
		if (!(ex instanceof HttpException)) {
			return null;
		}
		// getResult() holds the response body of the failed request.
		String body = ((HttpException) ex).getResult();
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(body);
			if (!obj.has("errorcode")) {
				return null;
			}
			ErrorResult result = new ErrorResult();
			// optString gives the value as text, so a numeric code 401 comes back as "401".
			result.errorcode = obj.optString("errorcode");
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Error body of a GCDM request. */
	public static class ErrorResult {
		private String errorcode;

		public String getErrorcode() {
			return errorcode;
		}
	}
}

package cn.evlenix.yuntumizhi.utills;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson helpers for turning server JSON into beans and beans into JSON.
 */
public class GsonUtill {

	/**
	 * One shared Gson; Gson instances are thread-safe, so every caller may use it.
	 */
	private static final Gson gson = new Gson();

	private GsonUtill() {
	}

	/** Parses a JSON object into the given class; null for null or empty text. */
	public static <T> T getObejctFromJSON(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Malformed JSON throws Gson's JsonSyntaxException rather than returning null.
		return gson.fromJson(json, cls);
	}

	/**
	 * Parses a JSON array with the type of the given token (a TypeToken&lt;List&lt;X&gt;&gt;);
	 * null for null or empty text. The list is raw so callers may name any type argument.
	 */
	public static <T> List getListObjectFromJSON(String json, TypeToken token) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// The cast is unchecked; the element type comes only from the token.
		return (List) gson.fromJson(json, token.getType());
	}

	public static String tojson(Object obj) {
		return gson.toJson(obj);
	}
}

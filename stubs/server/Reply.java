/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: the reply envelope the app reads.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the envelope {"errcode": String, "errmsg": String, "data": ...}. Success is the string
 * "00000000"; "00100001" tells the app the token is invalid and sends it to the login screen.
 */
public class Reply {
	public static final String OK = "00000000";
	public static final String BAD_TOKEN = "00100001";

	public static Map<String, Object> ok(Object data) {
		return envelope(OK, "成功", data);
	}

	public static Map<String, Object> fail(String errcode, String errmsg) {
		return envelope(errcode, errmsg, "");
	}

	public static Map<String, Object> badToken() {
		return fail(BAD_TOKEN, "登录已失效，请重新登录");
	}

	public static Map<String, Object> envelope(String errcode, String errmsg, Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errcode", errcode);
		reply.put("errmsg", errmsg);
		reply.put("data", data == null ? "" : data);
		return reply;
	}

	/** A map from alternating keys and values, for building small JSON objects. */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}

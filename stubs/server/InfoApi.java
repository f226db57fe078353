/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: routes over the fixed data of data.json (navigator pages, update check, cities,
 * districts, weather, topics to pick at registration).
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes answered from the data file. The navigator and weather replies have their own shapes
 * (no envelope), and the district list is a bare array, as the app reads them.
 */
public class InfoApi {
	private final Store store;

	public InfoApi(Store store) {
		this.store = store;
	}

	public void register(AppServer server) {
		server.route(Constants.NAVIGATOR_URL, this::navigator);
		server.route(Constants.UPDATE, this::update);
		server.route(Constants.CITY_URL, this::cities);
		server.route(Constants.CITY_URL_, this::districts);
		server.route(Constants.WEATHER_URL, this::weather);
		server.route(Constants.REGISTER_TOPIC_URL, this::gambits);
	}

	/** NAVIGATOR_URL: {"status":"succ","data":[{id, pic, title, url}],"ipinfo":{"ip": caller's address}}. */
	Object navigator(Request req) {
		List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("navigator")) {
			JsonObject n = e.getAsJsonObject();
			pages.add(Reply.map("id", Store.str(n, "id"), "pic", UserApi.picture(req, Store.str(n, "pic")),
					"title", Store.str(n, "title"), "url", UserApi.picture(req, Store.str(n, "url"))));
		}
		return Reply.map("status", "succ", "data", pages, "ipinfo", Reply.map("ip", req.remoteIp));
	}

	/**
	 * UPDATE: compares the app's "version" with the data file's latest; when the app is older,
	 * forced "y" and the update text and download link.
	 */
	Object update(Request req) {
		JsonObject latest = store.data.getAsJsonObject("update");
		String version = Store.str(latest, "version");
		if (compareVersions(req.get("version"), version) >= 0) {
			return Reply.ok(Reply.map("forced", "n", "version", version, "update_title", "", "update_content", "",
					"android_url", ""));
		}
		return Reply.ok(Reply.map("forced", "y", "version", version,
				"update_title", Store.str(latest, "title"),
				"update_content", Store.str(latest, "content"),
				"android_url", UserApi.picture(req, Store.str(latest, "android_url"))));
	}

	/** CITY_URL: data is the city list [{citycode, cityname, k}]. */
	Object cities(Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("cities")) {
			JsonObject c = e.getAsJsonObject();
			list.add(Reply.map("citycode", Store.str(c, "citycode"), "cityname", Store.str(c, "cityname"),
					"k", Store.str(c, "k")));
		}
		return Reply.ok(list);
	}

	/** CITY_URL_ (province = a city's k): the bare array of its districts [{k, v}]. */
	Object districts(Request req) {
		JsonObject city = city("k", req.get("province"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (city != null && city.has("districts")) {
			for (JsonElement e : city.getAsJsonArray("districts")) {
				JsonObject d = e.getAsJsonObject();
				list.add(Reply.map("k", Store.str(d, "k"), "v", Store.str(d, "v")));
			}
		}
		return list;
	}

	/** WEATHER_URL (code = "CH" + citycode): top-level {high, low, quality} of that city. */
	Object weather(Request req) {
		String code = req.get("code");
		JsonObject city = city("citycode", code.startsWith("CH") ? code.substring(2) : code);
		if (city == null || !city.has("weather")) {
			Map<String, Object> reply = Reply.fail("00000001", "没有该城市的天气");
			reply.put("high", "--");
			reply.put("low", "--");
			reply.put("quality", "");
			return reply;
		}
		JsonObject w = city.getAsJsonObject("weather");
		return Reply.map("errcode", Reply.OK, "errmsg", "成功", "high", Store.str(w, "high"),
				"low", Store.str(w, "low"), "quality", Store.str(w, "quality"));
	}

	/** REGISTER_TOPIC_URL: the topics (gambits) to pick [{tagid, tagname, tagpic}]. */
	Object gambits(Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("gambits")) {
			JsonObject g = e.getAsJsonObject();
			list.add(Reply.map("tagid", Store.str(g, "tagid"), "tagname", Store.str(g, "tagname"),
					"tagpic", UserApi.picture(req, Store.str(g, "tagpic"))));
		}
		return Reply.ok(list);
	}

	private JsonObject city(String key, String value) {
		for (JsonElement e : store.array("cities")) {
			JsonObject c = e.getAsJsonObject();
			if (Store.str(c, key).equals(value)) {
				return c;
			}
		}
		return null;
	}

	/** Compares dotted versions ("2.1.0" < "2.2.0" < "2.10.0"); a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

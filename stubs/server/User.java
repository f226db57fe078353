/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: a member account as the server keeps it in memory.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One member: login data, session, profile, balances and verification flags. The password is
 * kept as the MD5 hex the app sends.
 */
public class User {
	public int uid;
	public String username = "";
	/** MD5 hex of the password, as the app sends it (lower case). */
	public String passwordMd5 = "";
	public String mobile = "";
	public String email = "";
	/** Session handed out at login/registration; both must match on later calls. */
	public String token = "";
	public String secret = "";
	/** Picture path on this server ("/img/..."), or "" for none. */
	public String avatar = "";
	/** "1" man, "2" woman, "0" unknown. */
	public String gender = "0";
	public String birthyear = "";
	public String birthmonth = "";
	public String birthday = "";
	public String resideprovince = "";
	public String residecity = "";
	public String bio = "";
	/** Favourite topic ids (gambits) picked at registration or in the profile. */
	public List<String> tags = new ArrayList<String>();
	/** Points (shown as mileage / extcredits2). */
	public int points;
	/** JOY coins, the store currency (extcredits3). */
	public int joy;
	/** Owner verification: 0 none, 1 verified, -1 refused, -2 pending. */
	public int verify6;
	public int mVerify;
	public int mfansVerify;
	public int boccVerify;
	/** Registration time, unix seconds. */
	public long regdate;
	/** Day (yyyy-MM-dd) of the last daily login reward. */
	public String lastDayLogin = "";
	/** Days (yyyy-MM-dd) the member signed in on the calendar. */
	public List<String> signedDays = new ArrayList<String>();
	/** Uids of accepted friends. */
	public Set<Integer> friends = new LinkedHashSet<Integer>();
	/** Uids of members who asked to be friends (kept once accepted, then they are in friends too). */
	public Set<Integer> applies = new LinkedHashSet<Integer>();
	/** Tids of favourite posts, in the order they were added. */
	public Set<Integer> favorites = new LinkedHashSet<Integer>();

	// ---- account and store state (AccountApi, StoreApi, GcdmApi)

	/** Real name given in the owner verification. */
	public String realname = "";
	/** Third-party accounts bound: bindtype ("1" WeChat, "2" Sina, "3" QQ) → bindid. */
	public Map<String, String> binds = new LinkedHashMap<String, String>();
	/** Forms the member sent, by name ("verify", "wechat", "mfans", "address", "gcdm" (bound carmaker account), ...). */
	public Map<String, Map<String, String>> forms = new HashMap<String, Map<String, String>>();
	/** WeChat group application: 0 none, -2 pending, 1 joined, -1 refused. */
	public int wechatStatus;
	public List<AccountApi.Car> cars = new ArrayList<AccountApi.Car>();
	/** Daily-task rewards given, as "yyyy-MM-dd:task_id". */
	public Set<String> taskRewards = new LinkedHashSet<String>();
	/** Lucky bag: day of the last draws, draws that day, prizes won and not yet sent for. */
	public String drawDay = "";
	public int draws;
	public int prizes;
	public List<StoreApi.CartItem> cart = new ArrayList<StoreApi.CartItem>();
	/** Store orders, oldest first. */
	public List<StoreApi.Order> orders = new ArrayList<StoreApi.Order>();

	/** The named form, made empty when the member has not sent it. */
	public Map<String, String> form(String name) {
		Map<String, String> f = forms.get(name);
		if (f == null) {
			f = new LinkedHashMap<String, String>();
			forms.put(name, f);
		}
		return f;
	}
}

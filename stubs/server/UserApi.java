/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: member routes (phone and name checks, SMS codes, register, login, daily login,
 * profile, unread count).
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Member routes. Passwords arrive as the MD5 hex the app computes and are compared as such.
 * Routes that need a session answer "00100001" when the token/secret pair is unknown.
 */
public class UserApi {
	/** Points for the first daily login of a day. */
	static final int DAY_LOGIN_POINTS = 5;

	private final Store store;

	public UserApi(Store store) {
		this.store = store;
	}

	public void register(AppServer server) {
		server.route(Constants.REGISTER_CHECKPHONE_URL, this::checkPhone);
		server.route(Constants.REGISTER_CHECKNAME_URL, this::checkName);
		server.route(Constants.GET_CODE, this::getCode);
		server.route(Constants.SEND_VERTIFY_URL, this::sendVerify);
		server.route(Constants.CHECK_VERIFY, this::checkVerify);
		server.route(Constants.USER_REGISTER_URL, this::registerUser);
		server.route(Constants.LOG_URL, this::login);
		server.route(Constants.USER_DAYLOGIN_URL, this::dayLogin);
		server.route(Constants.USERINFO_URL, this::userInfo);
		server.route(Constants.MESSAGE_NOTICE_URL, this::messageNotice);
	}

	/** REGISTER_CHECKPHONE_URL: "00000003" when the number is taken. */
	Object checkPhone(Request req) {
		String mobile = req.get("mobile").trim();
		if (!isMobile(mobile)) {
			return Reply.fail("00000001", "请输入正确的手机号");
		}
		if (store.userByMobile(mobile) != null) {
			return Reply.fail("00000003", "该手机号已注册");
		}
		return Reply.ok("");
	}

	/** REGISTER_CHECKNAME_URL: codes 00000001-00000004 for an empty, too short/long, badly formed or taken name. */
	Object checkName(Request req) {
		String error = nameError(req.get("username").trim());
		return error != null ? Reply.fail(error.substring(0, 8), error.substring(9)) : Reply.ok("");
	}

	/** "code message" for a name that can't be used, or null. */
	private String nameError(String name) {
		if (name.length() == 0) {
			return "00000001 请输入用户名";
		}
		if (name.length() < 2 || name.length() > 15) {
			return "00000002 用户名长度为2-15个字符";
		}
		if (!name.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]+$")) {
			return "00000003 用户名只能以汉字、字母、数字加下划线组成";
		}
		if (store.userByName(name) != null) {
			return "00000004 该用户名已被使用";
		}
		return null;
	}

	/**
	 * GET_CODE (act = register, bindphone, passchange, find...): makes and keeps a code for the
	 * mobile. A number must be free to register or bind, and known to change a password (to find
	 * one, a carmaker sign-in account's number will do).
	 */
	Object getCode(Request req) {
		String mobile = req.get("mobile").trim();
		String act = req.get("act");
		if (!isMobile(mobile)) {
			return Reply.fail("00000001", "请输入正确的手机号");
		}
		boolean known = store.userByMobile(mobile) != null;
		boolean carmaker = "find".equals(act) && store.gcdmAccounts.containsKey(mobile);
		if (("register".equals(act) || "bindphone".equals(act)) && known) {
			return Reply.fail("00000003", "该手机号已注册");
		}
		if (("passchange".equals(act) || "find".equals(act)) && !known && !carmaker) {
			return Reply.fail("00000004", "该手机号未注册");
		}
		store.sendCode(mobile);
		return Reply.ok("");
	}

	/** SEND_VERTIFY_URL (owner verification, signed in): sends a code; data is an array. */
	Object sendVerify(Request req) {
		if (store.user(req) == null) {
			return Reply.badToken();
		}
		String mobile = req.get("mobile").trim();
		if (!isMobile(mobile)) {
			return Reply.fail("00000001", "请输入正确的手机号");
		}
		store.sendCode(mobile);
		return Reply.ok(new ArrayList<Object>());
	}

	/** CHECK_VERIFY: is this the code last sent to the mobile? The code stays valid for the next step. */
	Object checkVerify(Request req) {
		if (!store.checkCode(req.get("mobile").trim(), req.get("code").trim())) {
			return Reply.fail("00000002", "验证码错误");
		}
		return Reply.ok("");
	}

	/**
	 * USER_REGISTER_URL: username, password (MD5), mobile, code, gambit[]; a third-party sign-up
	 * (bindtype, bindid) may come without a password. Replies the new member as a UserBean, signed in.
	 */
	Object registerUser(Request req) {
		String username = req.get("username").trim();
		String password = req.get("password");
		String mobile = req.get("mobile").trim();
		boolean thirdParty = req.get("bindtype").length() > 0 && req.get("bindid").length() > 0;
		if (!isMobile(mobile)) {
			return Reply.fail("00000001", "请输入正确的手机号");
		}
		if (store.userByMobile(mobile) != null) {
			return Reply.fail("00000003", "该手机号已注册");
		}
		if (!store.checkCode(mobile, req.get("code").trim())) {
			return Reply.fail("00000002", "验证码错误");
		}
		String error = nameError(username);
		if (error != null) {
			return Reply.fail(error.substring(0, 8), error.substring(9));
		}
		if (password.length() == 0 && !thirdParty) {
			return Reply.fail("00000006", "请设置密码");
		}
		store.useCode(mobile);
		User u = store.addUser(username, password, mobile);
		if (thirdParty) {
			u.binds.put(req.get("bindtype"), req.get("bindid"));
		}
		for (String tag : req.list("gambit[]")) {
			if (tag.length() > 0) {
				u.tags.add(tag);
			}
		}
		store.newSession(u);
		return Reply.ok(userBean(req, u, ""));
	}

	/** LOG_URL: username (or mobile) and MD5 password; hands out a new token and secret. */
	Object login(Request req) {
		if ("binded".equals(req.get("type"))) {
			return new GcdmApi(store).bind(req); // CHECK_BIND_GCDM is this route too
		}
		if ("check".equals(req.get("type"))) {
			return new GcdmApi(store).check(req); // after a carmaker sign-in
		}
		String name = req.get("username").trim();
		String password = req.get("password").trim();
		User u = store.userByName(name);
		if (u == null) {
			u = store.userByMobile(name);
		}
		if (u == null || u.passwordMd5.length() == 0 || !u.passwordMd5.equalsIgnoreCase(password)) {
			return Reply.fail("00000001", "用户名或密码错误");
		}
		store.newSession(u);
		return Reply.ok(userBean(req, u, ""));
	}

	/**
	 * USER_DAYLOGIN_URL: the member as a UserBean plus "msg"; the first call of a day gives
	 * points and says so in msg.
	 */
	Object dayLogin(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String msg = "";
		String today = Store.today();
		if (!today.equals(u.lastDayLogin)) {
			u.lastDayLogin = today;
			u.points += DAY_LOGIN_POINTS;
			msg = "每日登录，积分+" + DAY_LOGIN_POINTS;
		}
		return Reply.ok(userBean(req, u, msg));
	}

	/** USERINFO_URL: the member's profile in data, as the member page sends it. */
	Object userInfo(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		return Reply.ok(new SocialApi(store).memberProfile(req, u));
	}

	/** MESSAGE_NOTICE_URL: {count} of unread notices. */
	Object messageNotice(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		return Reply.ok(Reply.map("count", store.unreadNotices(u)));
	}

	/** The member as the app's UserBean reads it. */
	Map<String, Object> userBean(Request req, User u, String msg) {
		Map<String, Object> bean = Reply.map(
				"uid", String.valueOf(u.uid),
				"token", u.token,
				"secret", u.secret,
				"userName", u.username,
				"avatar", picture(req, u.avatar),
				"isValidation", u.verify6 == 1 ? "1" : "0",
				"user_tags_desc", tagNames(u),
				"bocc_verify", u.boccVerify,
				"m_verify", u.mVerify,
				"mfans_verify", u.mfansVerify,
				"verify6", u.verify6,
				"if_signin", u.signedDays.contains(Store.today()) ? "y" : "n",
				"msg", msg,
				"isbindphone", u.mobile.length() > 0 ? "1" : "0",
				"phone", u.mobile,
				"joy", String.valueOf(u.joy),
				"mileage", String.valueOf(u.points),
				"grouptitle", groupTitle(u));
		bean.put("wechatgroup", AccountApi.wechatGroup(store, u));
		return bean;
	}

	/** The member's profile as PersonNewBean / PersonBean read it. */
	Map<String, Object> profile(Request req, User u) {
		String birthday = u.birthyear.length() > 0 ? u.birthyear + "-" + u.birthmonth + "-" + u.birthday : "";
		Map<String, Object> p = Reply.map(
				"uid", String.valueOf(u.uid),
				"userName", u.username,
				"user_nickname", u.username,
				"email", u.email,
				"avatar", picture(req, u.avatar),
				"user_signature", u.bio,
				"bio", u.bio,
				"gender", u.gender,
				"user_birthyear", u.birthyear,
				"user_birthmonth", u.birthmonth,
				"user_feteday", u.birthday,
				"birthday", birthday,
				"user_birthday", birthday,
				"resideprovince", u.resideprovince,
				"residecity", u.residecity,
				"user_resideprovince", u.resideprovince,
				"user_residecity", u.residecity,
				"user_address", (u.resideprovince + " " + u.residecity).trim(),
				"user_level", String.valueOf(level(u)),
				"grouptitle", groupTitle(u),
				"user_posts", String.valueOf(postCount(u)),
				"user_friends", String.valueOf(u.friends.size()),
				"extcredits2", u.points,
				"mileage", u.points,
				"score", String.valueOf(u.points),
				"credits", String.valueOf(u.points),
				"extcredits3", u.joy,
				"joy", u.joy,
				"user_joy", u.joy,
				"user_credits", String.valueOf(u.points),
				"verify6", u.verify6,
				"m_verify", u.mVerify,
				"mfans_verify", u.mfansVerify,
				"isbindphone", u.mobile.length() > 0 ? 1 : 0);
		p.put("realname", u.realname);
		p.put("wechatgroup", AccountApi.wechatGroup(store, u));
		p.put("tag_list", tagList(req, u, false));
		p.put("user_tag_list", tagList(req, u, true));
		return p;
	}

	/** Level from points: one level per 100 points, from 1. */
	static int level(User u) {
		return 1 + u.points / 100;
	}

	static String groupTitle(User u) {
		return "Lv." + level(u) + " 车友";
	}

	private int postCount(User u) {
		int n = 0;
		for (Post p : store.posts.values()) {
			if (p.uid == u.uid) {
				n++;
			}
		}
		return n;
	}

	/** The member's topics (chosen) or the others (not chosen) as GambitBeans {tagid, tagname, tagpic}. */
	private List<Map<String, Object>> tagList(Request req, User u, boolean chosen) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("gambits")) {
			JsonObject g = e.getAsJsonObject();
			if (u.tags.contains(Store.str(g, "tagid")) == chosen) {
				list.add(Reply.map("tagid", Store.str(g, "tagid"), "tagname", Store.str(g, "tagname"),
						"tagpic", picture(req, Store.str(g, "tagpic"))));
			}
		}
		return list;
	}

	private String tagNames(User u) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : store.array("gambits")) {
			JsonObject g = e.getAsJsonObject();
			if (u.tags.contains(Store.str(g, "tagid"))) {
				sb.append(sb.length() > 0 ? "," : "").append(Store.str(g, "tagname"));
			}
		}
		return sb.toString();
	}

	/** A server path ("/img/...") as a full link on the origin the app called; other text as is. */
	static String picture(Request req, String path) {
		return path.startsWith("/") ? req.origin + path : path;
	}

	static boolean isMobile(String mobile) {
		return mobile.matches("^1\\d{10}$");
	}
}

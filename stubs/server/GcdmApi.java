/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: the carmaker-account (GCDM) side. The forum routes that bind such an account to a
 * member, and a plain stand-in of the carmaker's sign-in service REST paths (Constants.GCDM_*:
 * policy text, policy check, is-account-registered, password reset, and sign-in: register an
 * account, get a token, read the signed-in account). No real identity work: a sign-in account is a
 * login id (mobile) and password with a gcid made from the login id, kept in Store.gcdmAccounts;
 * a member bound to one keeps its carmaker data (gcid, login id = mobile).
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Carmaker-account routes. The REST stand-in answers plain JSON (no envelope) with HTTP status
 * codes, errors as {"errorcode": "1014-…", "message"}; the policy comes from data.json
 * ("gcdm_policy"). Binding a carmaker account sets the member's bocc_verify to 1.
 */
public class GcdmApi {
	/** The carmaker fields sent when binding, kept in the member's "gcdm" form. */
	private static final String[] FIELDS = {"gcid", "ucid", "partner_category", "sur_name", "given_name", "gender", "login_id"};
	/** The carmaker password rule: 8 to 40 letters and digits, at least one of each. */
	private static final String PASSWORD = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{8,40}$";

	private final Store store;
	private final UserApi users;

	public GcdmApi(Store store) {
		this.store = store;
		this.users = new UserApi(store);
	}

	public void register(AppServer server) {
		server.route(Constants.BIND_BOCC_NEW, this::registerNew);
		server.route(Constants.BIND_BOCC_FORGET, this::forgetAccount);
		server.route(Constants.GCDM_LOGOUT, this::logout);
		server.route(path(Constants.GCDM_POLICY_TEXT), this::policyText);
		server.route(path(Constants.GCDM_POLICY_TEXT) + ".html", this::policyPage);
		server.routePrefix(path(Constants.GCDM_CHECK_POLICY), this::checkPolicy);
		server.routePrefix(path(Constants.GCDM_ISACCOUNTREGISTERED), this::isRegistered);
		server.routePrefix(path(Constants.GCDM_RESET_PASSWORD), this::resetPassword);
		server.route(path(Constants.GCDM_REGISTER), this::registerAccount);
		server.route(path(Constants.GCDM_LOGIN), this::signIn);
		server.route(path(Constants.GCDM_ACCOUNT), this::account);
	}

	// ---- forum side

	/**
	 * CHECK_BIND_GCDM (user/login with type=binded, called from UserApi.login): signs in with the
	 * forum username (or mobile) and MD5 password and binds the carmaker account (gcid, ucid,
	 * partner_category, sur_name, given_name, gender, login_id) to that member. Data: UserBean.
	 */
	Object bind(Request req) {
		String name = req.get("username").trim();
		User u = store.userByName(name);
		if (u == null) {
			u = store.userByMobile(name);
		}
		if (u == null || u.passwordMd5.length() == 0 || !u.passwordMd5.equalsIgnoreCase(req.get("password").trim())) {
			return Reply.fail("00000001", "用户名或密码错误");
		}
		String gcid = req.get("gcid").trim();
		if (gcid.length() == 0) {
			return Reply.fail("00000002", "车主账号信息不完整");
		}
		User owner = userByGcid(gcid);
		if (owner != null && owner != u) {
			return Reply.fail("00000003", "该车主账号已绑定其他用户");
		}
		String bound = field(u, "gcid");
		if (bound != null && !bound.equals(gcid)) {
			return Reply.fail("00000004", "该用户已绑定其他车主账号");
		}
		keepAccount(u, req);
		store.newSession(u);
		return AccountApi.ok("绑定成功", users.userBean(req, u, ""));
	}

	/**
	 * BIND_BOCC_NEW: a new member for a carmaker account: username, password (sent unhashed; kept
	 * as its MD5), the carmaker fields, gambit[]. The login id becomes the mobile when it is a free
	 * number. Data: UserBean, signed in.
	 */
	Object registerNew(Request req) {
		@SuppressWarnings("unchecked")
		Map<String, Object> nameCheck = (Map<String, Object>) users.checkName(req);
		if (!Reply.OK.equals(nameCheck.get("errcode"))) {
			return nameCheck;
		}
		String gcid = req.get("gcid").trim();
		if (gcid.length() == 0) {
			return Reply.fail("00000005", "车主账号信息不完整");
		}
		if (userByGcid(gcid) != null) {
			return Reply.fail("00000006", "该车主账号已注册，请直接登录");
		}
		String password = req.get("password");
		if (password.length() == 0) {
			return Reply.fail("00000007", "请设置密码");
		}
		String login = loginId(req.get("login_id"));
		String mobile = UserApi.isMobile(login) && store.userByMobile(login) == null ? login : "";
		User u = store.addUser(req.get("username").trim(),
				password.matches("[0-9a-fA-F]{32}") ? password : AccountApi.md5(password), mobile);
		for (String tag : req.list("gambit[]")) {
			if (tag.length() > 0) {
				u.tags.add(tag);
			}
		}
		keepAccount(u, req);
		store.newSession(u);
		return AccountApi.ok("注册成功", users.userBean(req, u, ""));
	}

	/** BIND_BOCC_FORGET: username and its mobile; sends a code to that mobile for the forgotten-password screen. */
	Object forgetAccount(Request req) {
		String mobile = req.get("mobile").trim();
		User u = store.userByName(req.get("username").trim());
		if (u == null || !u.mobile.equals(mobile)) {
			return Reply.fail("00000001", "用户名与手机号不匹配");
		}
		store.sendCode(mobile);
		return AccountApi.ok("验证码已发送至您的手机，请在忘记密码中重设密码", "");
	}

	/**
	 * CHECK_BIND_GCDM with type=check (called from UserApi.login after a carmaker sign-in):
	 * access_token of the carmaker account. The member bound to it gets a new session (data
	 * UserBean); else "00000008" when a member has the account's mobile (to bind), "00000009" when
	 * none has (to register one).
	 */
	Object check(Request req) {
		Map<String, String> account = accountByToken(req.get("access_token").trim());
		if (account == null) {
			return Reply.fail("00000001", "车主账号登录已失效，请重新登录");
		}
		User u = userByGcid(account.get("gcid"));
		if (u != null) {
			store.newSession(u);
			return AccountApi.ok("登录成功", users.userBean(req, u, ""));
		}
		if (store.userByMobile(account.get("login_id")) != null) {
			return Reply.fail("00000008", "检测到您已有论坛账号，请绑定");
		}
		return Reply.fail("00000009", "请设置论坛昵称完成注册");
	}

	/** GCDM_LOGOUT: ends the member's sessions. */
	Object logout(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		store.endSessions(u);
		return AccountApi.ok("已退出登录", "");
	}

	private void keepAccount(User u, Request req) {
		Map<String, String> f = u.form("gcdm");
		for (String key : FIELDS) {
			f.put(key, req.get(key).trim());
		}
		f.put("login_id", loginId(f.get("login_id")));
		u.boccVerify = 1;
	}

	private User userByGcid(String gcid) {
		for (User u : store.users.values()) {
			if (gcid.equals(field(u, "gcid"))) {
				return u;
			}
		}
		return null;
	}

	/** A field of the member's bound carmaker account, or null when none is bound. */
	private static String field(User u, String key) {
		Map<String, String> f = u.forms.get("gcdm");
		return f == null ? null : f.get(key);
	}

	/** A login id (mobile) without a leading "+86"/"86" country code. */
	private static String loginId(String id) {
		String s = id.trim().replaceFirst("^\\+", "");
		return s.length() == 13 && s.startsWith("86") ? s.substring(2) : s;
	}

	// ---- REST stand-in

	/**
	 * GCDM_POLICY_TEXT: the privacy policy as PolicyTextBaseBean. The app reads
	 * languageElements[1].policyElements[0].usageBlock; its policyText holds a link to the page.
	 */
	Object policyText(Request req) {
		JsonObject p = store.data.getAsJsonObject("gcdm_policy");
		String link = req.origin + "/" + path(Constants.GCDM_POLICY_TEXT) + ".html";
		List<Map<String, Object>> languages = new ArrayList<Map<String, Object>>();
		for (String lang : new String[] {"en-CN", "zh-CN"}) {
			String text = "<p>" + AccountApi.esc(Store.str(p, "intro_" + lang.substring(0, 2))) + "<a href=\"" + link + "\">"
					+ AccountApi.esc(Store.str(p, "title_" + lang.substring(0, 2))) + "</a></p>";
			Map<String, Object> usage = Reply.map("policyText", Reply.map("value", text), "usageIDs", list(Store.str(p, "usageId")));
			languages.add(Reply.map("language", lang, "policyElements",
					list(Reply.map("sequencePosition", 1, "usageBlock", usage))));
		}
		return Reply.map("interfaceSchemaVersion", 1, "majorVersion", p.get("majorVersion").getAsInt(),
				"minorVersion", p.get("minorVersion").getAsInt(), "newMajorVersion", false,
				"policyId", Store.str(p, "policyId"), "policyReferenceId", 1, "validFrom", Store.str(p, "validFrom"),
				"languageElements", languages);
	}

	/** The policy page the text links to (opened in the app's WebView with its agree button). */
	Object policyPage(Request req) {
		JsonObject p = store.data.getAsJsonObject("gcdm_policy");
		StringBuilder body = new StringBuilder();
		for (String para : Store.str(p, "text").split("\n")) {
			body.append("<p>").append(AccountApi.esc(para)).append("</p>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + AccountApi.esc(Store.str(p, "title_zh")) + "</title></head><body style=\"font-family:sans-serif;padding:16px\">"
				+ "<h3>" + AccountApi.esc(Store.str(p, "title_zh")) + "</h3>" + body + "</body></html>";
	}

	/**
	 * GCDM_CHECK_POLICY + policyId: CheckPolicyBean. This stand-in issues no carmaker access tokens,
	 * so no caller has accepted a version: policyVersionCurrent is absent. 404 for another policy.
	 */
	Object checkPolicy(Request req) {
		JsonObject p = store.data.getAsJsonObject("gcdm_policy");
		String id = tail(req, Constants.GCDM_CHECK_POLICY);
		if (!Store.str(p, "policyId").equals(id)) {
			return error(404, "1014-404", "policy not found: " + id);
		}
		return Reply.map("interfaceSchemaVersion", 1, "timeStamp", java.time.Instant.now().toString(), "policyId", id,
				"majorVersion", p.get("majorVersion").getAsInt(), "minorVersion", p.get("minorVersion").getAsInt());
	}

	/** GCDM_ISACCOUNTREGISTERED + phone: JSON array of the gcids registered with that login id ([] for none). */
	Object isRegistered(Request req) {
		return registered(loginId(tail(req, Constants.GCDM_ISACCOUNTREGISTERED)));
	}

	/** The gcids of the sign-in account and of the members bound with this login id. */
	private List<String> registered(String phone) {
		List<String> found = new ArrayList<String>();
		if (store.gcdmAccounts.containsKey(phone)) {
			found.add(store.gcdmAccounts.get(phone).get("gcid"));
		}
		for (User u : store.users.values()) {
			if (phone.length() > 0 && phone.equals(field(u, "login_id"))) {
				found.add(field(u, "gcid"));
			}
		}
		return found;
	}

	/**
	 * GCDM_RESET_PASSWORD + phone (POST, text/plain body = new password, header X-c2b-mTAN = the SMS
	 * code last sent to the phone): sets the password of the member bound with that login id (else
	 * of the member with that mobile); a sign-in account's own password when there is one. 204 done;
	 * 400 bad code or password; 404 "1014-200" no account.
	 */
	Object resetPassword(Request req) {
		String phone = loginId(tail(req, Constants.GCDM_RESET_PASSWORD));
		Map<String, String> account = store.gcdmAccounts.get(phone);
		User u = null;
		for (User m : store.users.values()) {
			if (phone.equals(field(m, "login_id"))) {
				u = m;
			}
		}
		if (u == null) {
			u = store.userByMobile(phone);
		}
		if (u == null && account == null) {
			return error(404, "1014-200", "account does not exist");
		}
		if (!store.checkCode(phone, req.header("X-c2b-mTAN").trim())) {
			return error(400, "1014-400", "invalid mTAN");
		}
		String password = req.bodyText().trim();
		if (!password.matches(PASSWORD)) {
			return error(400, "1014-100", "password does not meet the rules");
		}
		store.useCode(phone);
		if (account != null) {
			account.put("password", AccountApi.md5(password));
			account.remove("access_token");
		} else {
			u.passwordMd5 = AccountApi.md5(password);
			store.endSessions(u);
		}
		return new AppServer.Raw(204, "text/plain", "");
	}

	/**
	 * GCDM_REGISTER: a sign-in account: login_id (mobile, "86" optional), password (plain, 8-40
	 * letters and digits, at least one of each), gender. 200 GCDMRegisteredBean; 409 "1014-409"
	 * when the login id is taken.
	 */
	Object registerAccount(Request req) {
		String mobile = loginId(req.get("login_id"));
		if (!UserApi.isMobile(mobile)) {
			return error(400, "1014-101", "invalid login id");
		}
		if (!registered(mobile).isEmpty()) {
			return error(409, "1014-409", "account already exists");
		}
		if (!req.get("password").matches(PASSWORD)) {
			return error(400, "1014-100", "password does not meet the rules");
		}
		return registeredBean(addAccount(store, mobile, AccountApi.md5(req.get("password")), "", "", req.get("gender").trim()));
	}

	/** Adds a sign-in account (also for tests): its gcid and ucid are made from the login id. */
	public static Map<String, String> addAccount(Store store, String mobile, String passwordMd5, String surname, String givenName, String gender) {
		Map<String, String> a = new HashMap<String, String>();
		a.put("login_id", mobile);
		a.put("gcid", "GC" + AccountApi.md5("gcid" + mobile).substring(0, 14));
		a.put("ucid", "UC" + AccountApi.md5("ucid" + mobile).substring(0, 14));
		a.put("password", passwordMd5);
		a.put("sur_name", surname);
		a.put("given_name", givenName);
		a.put("gender", gender);
		store.gcdmAccounts.put(mobile, a);
		return a;
	}

	/**
	 * GCDM_LOGIN (POST): username (the login id) and password (plain). 200 GCDMLoginBean with a new
	 * access token; 401 "1014-401" for a wrong pair.
	 */
	Object signIn(Request req) {
		Map<String, String> a = store.gcdmAccounts.get(loginId(req.get("username")));
		if (a == null || !a.get("password").equals(AccountApi.md5(req.get("password")))) {
			return error(401, "1014-401", "invalid username or password");
		}
		a.put("access_token", UUID.randomUUID().toString().replace("-", ""));
		return Reply.map("access_token", a.get("access_token"), "token_type", "Bearer", "expires_in", "3600",
				"refresh_token", AccountApi.md5(a.get("access_token")), "scope", "authenticate_user", "app_id", "community",
				"legacy_login_id", a.get("login_id"));
	}

	/** GCDM_ACCOUNT (GET, Authorization "Bearer token"): the signed-in account as GCDMRegisteredBean; 401 otherwise. */
	Object account(Request req) {
		String auth = req.header("Authorization").trim();
		Map<String, String> a = accountByToken(auth.startsWith("Bearer ") ? auth.substring(7).trim() : "");
		return a == null ? error(401, "1014-401", "not signed in") : registeredBean(a);
	}

	private Map<String, String> accountByToken(String token) {
		for (Map<String, String> a : store.gcdmAccounts.values()) {
			if (token.length() > 0 && token.equals(a.get("access_token"))) {
				return a;
			}
		}
		return null;
	}

	/** GCDMRegisteredBean: the business partner and the user account (mobile with the "86" country code). */
	private static Map<String, Object> registeredBean(Map<String, String> a) {
		return Reply.map("businessPartner", Reply.map("gcid", a.get("gcid"), "ucid", a.get("ucid"), "partnerCategory", "PERSON",
				"surname", a.get("sur_name"), "givenName", a.get("given_name"), "gender", a.get("gender")),
				"userAccount", Reply.map("mobile", "86" + a.get("login_id"), "notificationLevel", "STANDARD",
						"authenticationLevel", "PASSWORD", "secretKnowledgeActivated", false, "status", "ACTIVE"));
	}

	private static AppServer.Raw error(int status, String code, String message) {
		return new AppServer.Raw(status, "application/json; charset=utf-8", Reply.map("errorcode", code, "message", message));
	}

	/** The path of a carmaker URL without its leading '/' ("gcdm/policy/text"). */
	static String path(String url) {
		return URI.create(url).getPath().replaceFirst("^/+", "");
	}

	/** What follows the prefix URL's path in the request path (case kept). */
	private static String tail(Request req, String prefixUrl) {
		String prefix = "/" + path(prefixUrl);
		return req.path.length() > prefix.length() ? req.path.substring(prefix.length()) : "";
	}

	private static <T> List<T> list(T item) {
		List<T> l = new ArrayList<T>();
		l.add(item);
		return l;
	}
}

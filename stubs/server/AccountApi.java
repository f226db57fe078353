/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: account routes (profile, avatar and signature, passwords, account safety and
 * bindings, cars, owner verification, WeChat group, the M fan page, daily tasks, the sign-in
 * calendar, the lucky bag and points to JOY).
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Account routes over the member's state. Applications (cars, owner verification, WeChat group,
 * M fan) are kept as pending (-2): this stand-in has no reviewer, tests may set the User's flags.
 * Every route needs a session and answers "00100001" without one.
 */
public class AccountApi {
	/** Points for signing in on the calendar. */
	static final int SIGN_POINTS = 10;
	/** JOY coins a fill-in sign costs. */
	static final int FILL_SIGN_JOY = 5;
	/** Points exchanged for one JOY coin. */
	static final int POINTS_PER_JOY = 10;
	/** Lucky-bag draws a day, JOY a coin draw gives, JOY sending a won prize costs. */
	static final int DRAWS_PER_DAY = 3;
	static final int DRAW_JOY = 5;
	static final int PRIZE_JOY = 20;

	/** One car of the member, waiting for a review (status -2) unless a test sets it to 1. */
	public static class Car {
		public int id;
		public String chejia = "";
		public String chepai = "";
		public String provincecode = "";
		public String citycode = "";
		/**
		 * -2 is the pending state used throughout this file; one pending car switches the whole
		 * car list to errcode "10000000".
		 */
		public int status = -2;
		public long dateline;
	}

	private final Store store;
	private final UserApi users;
	/**
	 * Used only by the lucky-bag draw.
	 */
	private final SecureRandom random = new SecureRandom();

	public AccountApi(Store store) {
		this.store = store;
		this.users = new UserApi(store);
	}

	public void register(AppServer server) {
		server.route(Constants.UPDATE_USERINFO_URL, this::updateInfo);
		server.route(Constants.UPDATE_PERSON_AVATAR, this::updateAvatar);
		server.route(Constants.UPDATE_SIGN_USER_URL, this::updateSign);
		server.route(Constants.UPDATE_PASSWORD_URL, this::updatePassword);
		server.route(Constants.FORGETPWD_URL, this::forgetPassword);
		server.route(Constants.SAFETY_INFO, this::safetyInfo);
		server.route(Constants.BIND_THIRD, this::bindThird);
		server.route(Constants.BIND_PHONE, this::bindPhone);
		server.route(Constants.CAR_LIST_URL, this::carList);
		server.route(Constants.ADD_CAR_URL, this::addCar);
		server.route(Constants.INIT_VERIFY_URL, this::initVerify);
		server.route(Constants.USER_VERIFY_RUL, this::verify);
		server.route(Constants.USER_VERIFYINFO_URL, this::verifyInfo);
		server.route(Constants.JOINWEIXIN_URL, this::joinWechat);
		server.route("user/fansverify", this::fansVerifyPage);
		server.route(Constants.DAILY_TASK_URL, this::dailyTasks);
		server.route(Constants.MY_SIGN_LIST, this::signIn);
		server.route(Constants.REDBAG, this::redbag);
		server.route(Constants.REDBAG_ADDRESS, this::redbagAddress);
		server.route(Constants.JOY_URL, this::joy);
	}

	// ---- profile

	/** UPDATE_USERINFO_URL: gender, birthyear/month/day, resideprovince, residecity, bio, gambit[] (topic ids). */
	Object updateInfo(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		// Gender must be exactly "0", "1" or "2" after trimming.
		String gender = req.get("gender").trim();
		if (!gender.matches("[012]")) {
			return Reply.fail("00000001", "性别不正确");
		}
		String y = req.get("birthyear").trim(), m = req.get("birthmonth").trim(), d = req.get("birthday").trim();
		LocalDate birth = null;
		// Three empty birth fields clear the birthday. If any one is filled, all three must parse
		// to a real date.
		if (y.length() + m.length() + d.length() > 0) {
			try {
				// parseInt and LocalDate.of both throw RuntimeExceptions, so "x" or 2/30 ends as
				// null and is refused below.
				birth = LocalDate.of(Integer.parseInt(y), Integer.parseInt(m), Integer.parseInt(d));
			} catch (RuntimeException e) {
				birth = null;
			}
			// The allowed range is 1900 through today, inclusive.
			if (birth == null || birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
				return Reply.fail("00000002", "生日不正确");
			}
		}
		u.gender = gender;
		// The parsed numbers are stored, not the text, so a month sent as "05" is kept as "5".
		u.birthyear = birth == null ? "" : String.valueOf(birth.getYear());
		u.birthmonth = birth == null ? "" : String.valueOf(birth.getMonthValue());
		u.birthday = birth == null ? "" : String.valueOf(birth.getDayOfMonth());
		u.resideprovince = req.get("resideprovince").trim();
		u.residecity = req.get("residecity").trim();
		u.bio = req.get("bio").trim();
		// Topics are replaced, not merged. Only ids found in the data file's gambits are kept, in
		// the data file's order; unknown ids are dropped.
		u.tags.clear();
		for (JsonElement e : store.array("gambits")) {
			String id = Store.str(e.getAsJsonObject(), "tagid");
			if (req.list("gambit[]").contains(id)) {
				u.tags.add(id);
			}
		}
		return ok("修改成功", users.profile(req, u));
	}

	/** UPDATE_PERSON_AVATAR: multipart file userAvatar; the picture is kept and served at /pic/ID. */
	Object updateAvatar(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Request.Upload file = req.file("userAvatar");
		if (file == null || file.bytes.length == 0) {
			return Reply.fail("00000001", "请选择头像");
		}
		// The member keeps the picture path; only the reply turns it into a link.
		u.avatar = Store.PICTURE_PATH + store.addPicture(file);
		return ok("头像修改成功", Reply.map("avatar", UserApi.picture(req, u.avatar)));
	}

	/** UPDATE_SIGN_USER_URL (no caller): the signature from "signature", else "bio". */
	Object updateSign(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		// A sent "signature" takes precedence over "bio".
		u.bio = (req.list("signature").isEmpty() ? req.get("bio") : req.get("signature")).trim();
		return ok("签名修改成功", Reply.map("user_signature", u.bio));
	}

	// ---- passwords

	/**
	 * UPDATE_PASSWORD_URL: either password (new MD5) with the SMS code last sent to the member's
	 * mobile, or password (old MD5) with newpassword (new MD5). Signs the member out everywhere.
	 */
	Object updatePassword(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String password = req.get("password").trim();
		// Sending newpassword selects the old-password form. In that form "password" holds the old
		// MD5, compared without case because stored hashes are lower case.
		if (!req.list("newpassword").isEmpty()) {
			if (!password.equalsIgnoreCase(u.passwordMd5)) {
				return Reply.fail("00000002", "原密码错误");
			}
			password = req.get("newpassword").trim();
		} else {
			// SMS codes are kept per mobile, so the code form needs a bound number.
			if (u.mobile.length() == 0) {
				return Reply.fail("00000003", "请先绑定手机");
			}
			if (!store.checkCode(u.mobile, req.get("code").trim())) {
				return Reply.fail("00000002", "验证码错误");
			}
		}
		// The new password is checked after the identity check, so a wrong old password or code is
		// reported first.
		if (!isPassword(password)) {
			return Reply.fail("00000001", "请输入新密码");
		}
		// The code is used up only once every check has passed, so a failed attempt leaves it
		// valid.
		store.useCode(u.mobile);
		setPassword(u, password);
		return ok("密码修改成功", "");
	}

	/**
	 * FORGETPWD_URL: by mobile, code and newpassword (MD5); or type=email with username and email,
	 * which "mails" a reset code (kept like an SMS code under the address, see AppServer.lastCode).
	 */
	Object forgetPassword(Request req) {
		if ("email".equals(req.get("type"))) {
			User u = store.userByName(req.get("username").trim());
			String email = req.get("email").trim();
			// An unknown user and a wrong email give the same reply. This form only sends a code
			// and changes no password.
			if (u == null || email.length() == 0 || !email.equalsIgnoreCase(u.email)) {
				return Reply.fail("00000001", "用户名与邮箱不匹配");
			}
			store.sendCode(email);
			return ok("重置密码的邮件已发送至 " + email + "，请查收", "");
		}
		String mobile = req.get("mobile").trim();
		User u = store.userByMobile(mobile);
		if (u == null) {
			// An unknown number is refused before the code is looked at.
			return Reply.fail("00000004", "该手机号未注册");
		}
		if (!store.checkCode(mobile, req.get("code").trim())) {
			return Reply.fail("00000002", "验证码错误");
		}
		String password = req.get("newpassword").trim();
		if (!isPassword(password)) {
			return Reply.fail("00000001", "请输入新密码");
		}
		store.useCode(mobile);
		setPassword(u, password);
		return ok("密码修改成功，请重新登录", "");
	}

	/** Sets the MD5 password and ends every session of the member. */
	void setPassword(User u, String md5) {
		// Lower-cased so the case-insensitive comparisons elsewhere match hashes sent in either
		// case.
		u.passwordMd5 = md5.toLowerCase(Locale.ROOT);
		store.endSessions(u);
	}

	/** An MD5 hex that is not the MD5 of an empty password. */
	static boolean isPassword(String md5) {
		// Checking for 32 hex digits alone would accept the hash of an empty text, so that one
		// hash is refused explicitly.
		return md5.matches("[0-9a-fA-F]{32}") && !md5.equalsIgnoreCase(md5(""));
	}

	/** MD5 hex (lower case) of the text's UTF-8 bytes, as the app computes passwords. */
	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x on a Byte prints its unsigned value in two digits, so 16 bytes always give
				// 32 characters.
				sb.append(String.format(Locale.ROOT, "%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	// ---- account safety

	/** SAFETY_INFO: {mobile, mobile_format, isbindphone, isbindWX, isbindsina, isbindQQ} (flags 0/1). */
	Object safetyInfo(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		// Only 11-digit numbers are masked, e.g. 13812345678 becomes 138****5678. Other lengths
		// are shown as they are.
		String masked = u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile;
		return Reply.ok(Reply.map("mobile", u.mobile, "mobile_format", masked,
				"isbindphone", u.mobile.length() > 0 ? 1 : 0,
				"isbindWX", u.binds.containsKey("1") ? 1 : 0,
				"isbindsina", u.binds.containsKey("2") ? 1 : 0,
				"isbindQQ", u.binds.containsKey("3") ? 1 : 0));
	}

	/** BIND_THIRD: bindtype 1 WeChat, 2 Sina, 3 QQ; bindstatus 1 binds bindid, 0 unbinds. */
	Object bindThird(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String type = req.get("bindtype");
		if (!type.matches("[123]")) {
			return Reply.fail("00000001", "绑定类型不正确");
		}
		// Any bindstatus other than "1", including a missing one, means unbind.
		if (!"1".equals(req.get("bindstatus"))) {
			return u.binds.remove(type) == null ? Reply.fail("00000004", "尚未绑定") : ok("解绑成功", "");
		}
		String id = req.get("bindid").trim();
		if (id.length() == 0) {
			return Reply.fail("00000002", "授权信息有误");
		}
		// An id may belong to one member per type. Sending the member's own id again just
		// overwrites it.
		for (User other : store.users.values()) {
			if (other != u && id.equals(other.binds.get(type))) {
				return Reply.fail("00000003", "该账号已绑定其他用户");
			}
		}
		u.binds.put(type, id);
		return ok("绑定成功", "");
	}

	/** BIND_PHONE: mobile and the SMS code last sent to it; the number must be free. */
	Object bindPhone(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String mobile = req.get("mobile").trim();
		if (!UserApi.isMobile(mobile)) {
			return Reply.fail("00000001", "请输入正确的手机号");
		}
		User other = store.userByMobile(mobile);
		// The member's own number may be bound again. A number taken by someone else is refused
		// before the code is checked.
		if (other != null && other != u) {
			return Reply.fail("00000003", "该手机号已注册");
		}
		if (!store.checkCode(mobile, req.get("code").trim())) {
			return Reply.fail("00000002", "验证码错误");
		}
		store.useCode(mobile);
		u.mobile = mobile;
		return ok("手机号绑定成功", "");
	}

	// ---- cars

	/** CAR_LIST_URL: data {list: cars}; errcode "10000000" (same data) while a car waits for review. */
	Object carList(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		boolean pending = false;
		for (Car c : u.cars) {
			// One pending car is enough to switch the reply; the data is the same either way.
			pending |= c.status == -2;
			list.add(Reply.map("car_id", String.valueOf(c.id), "chejia", c.chejia, "chepai", c.chepai,
					"provincecode", c.provincecode, "citycode", c.citycode, "status", c.status,
					"dateline", String.valueOf(c.dateline)));
		}
		Map<String, Object> data = Reply.map("list", list);
		return pending ? Reply.envelope("10000000", "您的车辆正在审核中，请耐心等待", data) : Reply.ok(data);
	}

	/** ADD_CAR_URL: chejia (frame number), chepai (plate), provincecode, citycode; the car waits for review. */
	Object addCar(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Car car = new Car();
		// Upper-cased before the duplicate check, so "abc" and "ABC" count as the same car.
		car.chejia = req.get("chejia").trim().toUpperCase(Locale.ROOT);
		car.chepai = req.get("chepai").trim().toUpperCase(Locale.ROOT);
		car.provincecode = req.get("provincecode").trim();
		car.citycode = req.get("citycode").trim();
		// The province is checked first, so a form missing everything reports the city message.
		if (car.provincecode.length() == 0) {
			return Reply.fail("00000001", "请选择城市");
		}
		if (car.chejia.length() == 0 || car.chepai.length() == 0) {
			return Reply.fail("00000002", "请输入车架号和车牌号");
		}
		// The search covers every member's cars, the member's own included, and a match on either
		// the frame number or the plate is enough to refuse.
		for (User other : store.users.values()) {
			for (Car c : other.cars) {
				if (c.chejia.equals(car.chejia) || c.chepai.equals(car.chepai)) {
					return Reply.fail("00000003", "该车辆已添加");
				}
			}
		}
		car.id = store.newId();
		car.dateline = Store.now();
		u.cars.add(car);
		return ok("提交成功，请等待审核", "");
	}

	// ---- owner verification

	/** INIT_VERIFY_URL: the verification sent before, as VerifyBean (pictures as links). */
	Object initVerify(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Map<String, String> f = u.form("verify");
		return Reply.ok(Reply.map("realname", u.realname,
				"mobile", f.containsKey("mobile") ? f.get("mobile") : u.mobile,
				"field1", value(f, "field1"), "field9", value(f, "field9"),
				"field10", UserApi.picture(req, value(f, "field10")),
				"field11", UserApi.picture(req, value(f, "field11")),
				"field12", value(f, "field12")));
	}

	/**
	 * USER_VERIFY_RUL (multipart), two forms: realname, remarks, bmwvin, bmwseries and the picture
	 * drivinglicence; or realname, mobile, mobile_verify (SMS code), field1 (frame number), field9
	 * (id number), field12 (notes) and the pictures field10, field11. Data: the member's UserBean
	 * plus user_verify (-2, pending).
	 */
	Object verify(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		// 1 means verified and -2 means pending; any other value lets the member send again.
		if (u.verify6 == 1) {
			return Reply.fail("00000005", "您已通过车主认证");
		}
		if (u.verify6 == -2) {
			return Reply.fail("00000006", "您的认证正在审核中");
		}
		String realname = req.get("realname").trim();
		if (realname.length() == 0) {
			return Reply.fail("00000001", "请填写真实姓名");
		}
		// The earlier form supplies field10/field11 pictures when a resend uploads no new ones.
		Map<String, String> old = u.form("verify");
		Map<String, String> f = new LinkedHashMap<String, String>();
		// Sending bmwvin selects the first form.
		if (!req.list("bmwvin").isEmpty()) {
			Request.Upload licence = req.file("drivinglicence");
			f.put("remarks", req.get("remarks").trim());
			f.put("bmwvin", req.get("bmwvin").trim().toUpperCase(Locale.ROOT));
			f.put("bmwseries", req.get("bmwseries").trim());
			if (f.get("bmwvin").length() == 0) {
				return Reply.fail("00000002", "请填写车架号");
			}
			if (f.get("bmwseries").length() == 0) {
				return Reply.fail("00000003", "请选择车系");
			}
			if (licence == null || licence.bytes.length == 0) {
				return Reply.fail("00000004", "请上传行驶证照片");
			}
			// The licence is stored only after the text checks, so a refused form stores no
			// picture.
			f.put("drivinglicence", Store.PICTURE_PATH + store.addPicture(licence));
		} else {
			String mobile = req.get("mobile").trim();
			if (!UserApi.isMobile(mobile)) {
				return Reply.fail("00000007", "请输入正确的手机号");
			}
			if (!store.checkCode(mobile, req.get("mobile_verify").trim())) {
				return Reply.fail("00000008", "验证码错误");
			}
			f.put("mobile", mobile);
			// field12 is optional; field1 and field9 are required.
			for (String key : new String[] {"field1", "field9", "field12"}) {
				f.put(key, req.get(key).trim());
			}
			if (f.get("field1").length() == 0 || f.get("field9").length() == 0) {
				return Reply.fail("00000002", "请填写车架号和证件号");
			}
			for (String key : new String[] {"field10", "field11"}) {
				Request.Upload pic = req.file(key);
				// A new upload replaces the picture, none keeps the earlier path, and having
				// neither is refused.
				f.put(key, pic != null && pic.bytes.length > 0 ? Store.PICTURE_PATH + store.addPicture(pic) : value(old, key));
				if (f.get(key).length() == 0) {
					return Reply.fail("00000004", "请上传证明材料照片");
				}
			}
			// Only this form uses an SMS code, and it is used up only after all of its checks
			// pass.
			store.useCode(mobile);
		}
		u.realname = realname;
		// The new form replaces the old one whole, so fields of the other form are dropped.
		u.forms.put("verify", f);
		// It stays -2 until a test changes it, and until then this route refuses further sends.
		u.verify6 = -2;
		Map<String, Object> data = users.userBean(req, u, "");
		data.put("user_verify", u.verify6);
		return ok("提交成功，工作人员会在1~2个工作日内完成审核", data);
	}

	/** USER_VERIFYINFO_URL (no caller): {user_verify, realname, and the sent fields (pictures as links)}. */
	Object verifyInfo(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Map<String, Object> data = Reply.map("user_verify", u.verify6, "realname", u.realname);
		for (Map.Entry<String, String> e : u.form("verify").entrySet()) {
			data.put(e.getKey(), UserApi.picture(req, e.getValue()));
		}
		return Reply.ok(data);
	}

	// ---- WeChat group and M fans

	/**
	 * JOINWEIXIN_URL (verified owners): wechatnumber, series, province, city, wechatgroupid, and
	 * realname/gender from the older screen. Data: the UserBean with its wechatgroup (pending).
	 */
	Object joinWechat(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		// Only verified owners (verify6 == 1) may apply.
		if (u.verify6 != 1) {
			return Reply.fail("00000001", "您尚未完成实名认证，请先进行实名认证后再申请");
		}
		// Refused (-1) or never-applied (0) members may apply again.
		if (u.wechatStatus == 1 || u.wechatStatus == -2) {
			return Reply.fail("00000002", u.wechatStatus == 1 ? "您已加入微信群" : "您的申请正在审核中");
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		// realname and gender are stored but not required.
		for (String key : new String[] {"wechatnumber", "series", "province", "city", "wechatgroupid", "realname", "gender"}) {
			f.put(key, req.get(key).trim());
		}
		if (f.get("wechatnumber").length() == 0 || f.get("series").length() == 0) {
			return Reply.fail("00000003", "请填写微信号和车型");
		}
		if (f.get("province").length() == 0 || f.get("city").length() == 0) {
			return Reply.fail("00000004", "请选择城市");
		}
		// The group id must match a group_id in the data file's wechat_groups.
		if (groupName(store, f.get("wechatgroupid")) == null) {
			return Reply.fail("00000005", "请选择您想要加入的微信群");
		}
		u.forms.put("wechat", f);
		u.wechatStatus = -2;
		Map<String, Object> data = users.userBean(req, u, "");
		data.put("wechatgroup", wechatGroup(store, u));
		return ok("您的申请已提交", data);
	}

	/**
	 * The member's WeChat group state as WeChatGroup: {applystatus (0 none, -2 pending, 1 joined,
	 * -1 refused), applystatusdesc (the group's name once joined), grouplist [{group_id, group_name}]}.
	 */
	static Map<String, Object> wechatGroup(Store store, User u) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("wechat_groups")) {
			JsonObject g = e.getAsJsonObject();
			groups.add(Reply.map("group_id", Store.str(g, "group_id"), "group_name", Store.str(g, "group_name")));
		}
		List<String> desc = new ArrayList<String>();
		// The name is taken from the last sent form and shown only once joined. An id no longer in
		// the data file leaves the list empty.
		String joined = groupName(store, value(u.form("wechat"), "wechatgroupid"));
		if (u.wechatStatus == 1 && joined != null) {
			desc.add(joined);
		}
		return Reply.map("applystatus", u.wechatStatus, "applystatusdesc", desc, "grouplist", groups);
	}

	/**
	 * The first group with a matching id wins; null when none matches.
	 */
	private static String groupName(Store store, String id) {
		for (JsonElement e : store.array("wechat_groups")) {
			JsonObject g = e.getAsJsonObject();
			if (Store.str(g, "group_id").equals(id)) {
				return Store.str(g, "group_name");
			}
		}
		return null;
	}

	/**
	 * "user/fansverify" (WebView page, token and secret in the link): the M fan state, and while
	 * none is sent a form that posts back with act=apply (realname, model, reason).
	 */
	Object fansVerifyPage(Request req) {
		User u = store.user(req);
		if (u == null) {
			return page("<p>登录已失效，请重新登录。</p>");
		}
		String note = "";
		// The post is handled before the state is drawn, so a successful apply shows the pending
		// page at once. Posts while pending or joined are ignored.
		if ("apply".equals(req.get("act")) && u.mfansVerify != 1 && u.mfansVerify != -2) {
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String key : new String[] {"realname", "model", "reason"}) {
				f.put(key, req.get(key).trim());
			}
			if (f.get("realname").length() == 0 || f.get("model").length() == 0) {
				note = "<p class=\"err\">请填写姓名和喜爱的 M 车型</p>";
			} else {
				u.forms.put("mfans", f);
				u.mfansVerify = -2;
			}
		}
		if (u.mfansVerify == 1) {
			return page("<p>您已是 M 粉丝。</p>");
		}
		if (u.mfansVerify == -2) {
			return page("<p>申请已提交，工作人员会在1~2个工作日内完成审核。</p>");
		}
		// The page is reached with token and secret in its link, so the form posts them back the
		// same way. They are URL-encoded here and HTML-escaped below.
		String action = "?r=user/fansverify&token=" + enc(req.get("token")) + "&secret=" + enc(req.get("secret"));
		Map<String, String> f = u.form("mfans");
		return page(note + "<form method=\"post\" action=\"" + esc(action) + "\">"
				+ "<input type=\"hidden\" name=\"act\" value=\"apply\">"
				+ "<p>姓名<br><input name=\"realname\" value=\"" + esc(value(f, "realname")) + "\"></p>"
				+ "<p>喜爱的 M 车型<br><input name=\"model\" value=\"" + esc(value(f, "model")) + "\"></p>"
				+ "<p>申请理由<br><textarea name=\"reason\">" + esc(value(f, "reason")) + "</textarea></p>"
				+ "<p><button type=\"submit\">提交申请</button></p></form>");
	}

	private static String page(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>申请成为M粉丝</title>"
				+ "<style>body{font-family:sans-serif;padding:16px}input,textarea{width:100%}.err{color:#c00}</style>"
				+ "</head><body><h3>申请成为M粉丝</h3>" + body + "</body></html>";
	}

	/**
	 * "&" is replaced first so the entities added after it are not escaped twice; "<" becomes
	 * "&lt;", not "&amp;lt;". Single quotes are left as they are, as attributes here use double
	 * quotes.
	 */
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		try {
			// UTF-8 is always supported, so the fallback is not expected to run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- tasks, sign-in calendar, lucky bag, JOY

	/**
	 * DAILY_TASK_URL: the data file's tasks as TaskBeans with today's progress. Kinds: login and
	 * sign (rewarded by their own routes), post and reply (counted from today's posts and replies,
	 * rewarded once a day here when first seen done).
	 */
	Object dailyTasks(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String today = Store.today();
		// Today's own posts and comments are counted over all posts, with days taken by day() in
		// the JVM's default time zone.
		int posts = 0, replies = 0;
		for (Post p : store.posts.values()) {
			if (p.uid == u.uid && today.equals(day(p.dateline))) {
				posts++;
			}
			for (Post.Comment c : p.comments) {
				if (c.uid == u.uid && today.equals(day(c.dateline))) {
					replies++;
				}
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("tasks")) {
			JsonObject t = e.getAsJsonObject();
			String kind = Store.str(t, "kind");
			int need = t.get("task_num").getAsInt();
			int score = t.get("task_score").getAsInt();
			// Any kind other than login, sign or post is counted as replies.
			int done = "login".equals(kind) ? (today.equals(u.lastDayLogin) ? 1 : 0)
					: "sign".equals(kind) ? (u.signedDays.contains(today) ? 1 : 0)
					: "post".equals(kind) ? posts : replies;
			// The key is per day and task, so each task pays at most once a day; the set grows by
			// one entry per rewarded day.
			String rewarded = today + ":" + Store.str(t, "task_id");
			// The reward is paid when this list is fetched, not when posting. Login and sign are
			// rewarded by their own routes.
			if (done >= need && ("post".equals(kind) || "reply".equals(kind)) && !u.taskRewards.contains(rewarded)) {
				u.taskRewards.add(rewarded);
				u.points += score;
			}
			list.add(Reply.map("task_id", t.get("task_id").getAsInt(), "task_name", Store.str(t, "task_name"),
					"task_num", String.valueOf(need), "user_task_num", String.valueOf(Math.min(done, need)),
					"task_score", String.valueOf(score), "is_finish", done >= need ? "1" : "0"));
		}
		return Reply.ok(list);
	}

	private static String day(long unixSeconds) {
		// The seconds are widened to long before multiplying, so milliseconds cannot overflow.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(unixSeconds * 1000));
	}

	/**
	 * MY_SIGN_LIST: act=list with date "yyyy/M" gives SignListBean {fill_sign, month_bg, date[]}
	 * (status 1 signed, 2 missed and fillable, 3 today unsigned, 0 other, 5 padding to 32 cells);
	 * act=sign with today's "yyyy/M/d" signs (once a day, points added); act=fill_sign with a
	 * missed day of this month since registration signs it for FILL_SIGN_JOY coins.
	 */
	Object signIn(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String act = req.get("act");
		// A short or malformed date throws inside the try below and is answered with "日期不正确".
		String[] parts = req.get("date").trim().split("/");
		LocalDate today = LocalDate.now();
		LocalDate joined = LocalDate.parse(day(u.regdate));
		// Filling starts at the later of the registration day and the 1st of this month. Joining
		// on the 10th makes the 10th through yesterday fillable.
		LocalDate from = joined.isAfter(today.withDayOfMonth(1)) ? joined : today.withDayOfMonth(1);
		LocalDate d;
		try {
			if ("list".equals(act)) {
				LocalDate first = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 1);
				List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
				for (LocalDate x = first; x.getMonth() == first.getMonth(); x = x.plusDays(1)) {
					// Signed (1) wins over today (3), and both win over fillable (2).
					int status = u.signedDays.contains(x.toString()) ? 1 : x.equals(today) ? 3
							: !x.isBefore(from) && x.isBefore(today) ? 2 : 0;
					days.add(Reply.map("status", status, "today", x.getDayOfMonth()));
				}
				// Padded to 32 cells with status 5, so a 30-day month gets two padding cells.
				while (days.size() < 32) {
					days.add(Reply.map("status", 5, "today", 0));
				}
				return Reply.ok(Reply.map("fill_sign", "补签一天需消耗 " + FILL_SIGN_JOY + " JOY币，确定补签吗？",
						"month_bg", UserApi.picture(req, "/img/sign-" + first.getYear() + "-" + first.getMonthValue() + ".png"),
						"date", days));
			}
			// An already signed date is refused before act is checked, so an unknown act on a
			// signed day gets "00000002".
			d = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			// signedDays holds yyyy-MM-dd strings, the form LocalDate.toString gives.
			if (u.signedDays.contains(d.toString())) {
				return Reply.fail("00000002", d.equals(today) ? "今天已经签到过了" : "这一天已经签到过了");
			}
			if ("sign".equals(act)) {
				if (!d.equals(today)) {
					return Reply.fail("00000003", "只能签到今天");
				}
			} else if ("fill_sign".equals(act)) {
				// Only days from the start of the fill window up to yesterday can be filled.
				if (d.isBefore(from) || !d.isBefore(today)) {
					return Reply.fail("00000004", "这一天不能补签");
				}
				if (u.joy < FILL_SIGN_JOY) {
					return Reply.fail("00000010", "JOY币不足，无法补签");
				}
				u.joy -= FILL_SIGN_JOY;
			} else {
				return Reply.fail("00000001", "请求类型不正确");
			}
		} catch (RuntimeException e) {
			return Reply.fail("00000001", "日期不正确");
		}
		// A sign and a fill both add SIGN_POINTS.
		u.signedDays.add(d.toString());
		u.points += SIGN_POINTS;
		return ok(("sign".equals(act) ? "签到成功" : "补签成功") + "，积分+" + SIGN_POINTS,
				Reply.map("mileage", u.points, "joy", u.joy));
	}

	/**
	 * REDBAG (type=1): one lucky-bag draw, DRAWS_PER_DAY a day. Data {gift_type: 0 nothing, 1 JOY
	 * coins (added), 2 a prize to send for (see REDBAG_ADDRESS), 4 no draws left; joy won}.
	 */
	Object redbag(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String today = Store.today();
		// The count resets on the first draw of a new day.
		if (!today.equals(u.drawDay)) {
			u.drawDay = today;
			u.draws = 0;
		}
		if (u.draws >= DRAWS_PER_DAY) {
			return ok("您的抽奖机会已用尽", Reply.map("gift_type", 4, "joy", 0));
		}
		// The draw is counted before the roll, whatever it gives.
		u.draws++;
		int roll = random.nextInt(10);
		// Rolls 0-3 give nothing (40%), 4-7 give JOY (40%) and 8-9 give a prize (20%).
		int type = roll < 4 ? 0 : roll < 8 ? 1 : 2;
		if (type == 1) {
			u.joy += DRAW_JOY;
		} else if (type == 2) {
			u.prizes++;
		}
		return ok(type == 0 ? "很遗憾，没有抽中" : type == 1 ? "恭喜获得 " + DRAW_JOY + " JOY币" : "恭喜获得神秘大礼",
				Reply.map("gift_type", type, "joy", type == 1 ? DRAW_JOY : 0));
	}

	/**
	 * REDBAG_ADDRESS (type=1): realname, mobile, address, zipcode for a won prize; sending it
	 * costs PRIZE_JOY. Codes "00000005" bad phone, "00000010" too few JOY.
	 */
	Object redbagAddress(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String key : new String[] {"realname", "mobile", "address", "zipcode"}) {
			f.put(key, req.get(key).trim());
		}
		if (f.get("realname").length() == 0 || f.get("address").length() == 0) {
			return Reply.fail("00000001", "请填写姓名和地址");
		}
		if (!UserApi.isMobile(f.get("mobile"))) {
			return Reply.fail("00000005", "您的手机号不正确");
		}
		// Each send uses one prize and PRIZE_JOY, and is checked only after the address fields.
		if (u.prizes <= 0) {
			return Reply.fail("00000006", "您没有待领取的奖品");
		}
		if (u.joy < PRIZE_JOY) {
			return Reply.fail("00000010", "JOY币不够，无法兑换");
		}
		u.joy -= PRIZE_JOY;
		u.prizes--;
		f.put("dateline", String.valueOf(Store.now()));
		// A fresh id per send keeps earlier addresses from being overwritten.
		u.forms.put("prize" + store.newId(), f);
		return ok("您的神秘大礼已经打包，敬请期待", "");
	}

	/** JOY_URL: credits = points to exchange, a multiple of POINTS_PER_JOY; data {user_credits, user_joy}. */
	Object joy(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		// A missing or unreadable value becomes 0 and is refused below.
		int credits = req.getInt("credits", 0);
		// 35 points are refused; 30 points give 3 JOY.
		if (credits <= 0 || credits % POINTS_PER_JOY != 0) {
			return Reply.fail("00000001", "请输入" + POINTS_PER_JOY + "的整数倍积分");
		}
		if (credits > u.points) {
			return Reply.fail("00000002", "积分不足");
		}
		u.points -= credits;
		u.joy += credits / POINTS_PER_JOY;
		return ok("兑换成功，获得 " + credits / POINTS_PER_JOY + " JOY币",
				Reply.map("user_credits", String.valueOf(u.points), "user_joy", String.valueOf(u.joy)));
	}

	// ---- helpers

	static Map<String, Object> ok(String msg, Object data) {
		return Reply.envelope(Reply.OK, msg, data);
	}

	/**
	 * A missing key gives "".
	 */
	static String value(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v;
	}
}

/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: friends, a member's page, medals, private messages, reply notices and the chat page.
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Social routes. A friend request from A to B puts A in B's applies; B's "add" for A accepts it
 * and makes both friends. A private message is a Notice from a member with tid 0 (so unread ones
 * count in MESSAGE_NOTICE_URL); a conversation's plid is the other member's uid.
 */
public class SocialApi {
	/** Days at which the sign changes in each month (1 = capricornus ... 12 = sagittarius, as the app codes them). */
	private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	private final Store store;
	private final UserApi users;

	public SocialApi(Store store) {
		this.store = store;
		this.users = new UserApi(store);
	}

	public void register(AppServer server) {
		server.route(Constants.FRIEND_LIST_URL, this::friendList);
		server.route(Constants.ADD_FRIEND_ACTION, this::friendAction);
		server.route(Constants.APPLYNUM_URL, this::applyCount);
		server.route(Constants.CAR_FRIEND_URL, this::memberPage);
		server.route(Constants.REGISTER_MEDAL_URL, this::medals);
		server.route(Constants.NEWS__LIST_RUL, this::newsList);
		server.route(Constants.NOTICE_URL, this::noticeList);
		server.route(Constants.DEL_MESSAGE_URL, this::deleteConversation);
		server.route("user/chatview", this::chatPage);
	}

	// ---- friends

	/**
	 * FRIEND_LIST_URL (type "" = friends, "apply" = requests): CarFriendBeans. In the request list
	 * applystatus is 1 for a request to accept, 2 for one's own request waiting, 3 once accepted.
	 */
	Object friendList(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if ("apply".equals(req.get("type"))) {
			for (int uid : u.applies) {
				if (!u.friends.contains(uid)) {
					rows.add(friendRow(req, uid, 1));
				}
			}
			for (User other : store.users.values()) {
				if (other.applies.contains(u.uid) && !other.friends.contains(u.uid)) {
					rows.add(friendRow(req, other.uid, 2));
				}
			}
			for (int uid : u.applies) {
				if (u.friends.contains(uid)) {
					rows.add(friendRow(req, uid, 3));
				}
			}
		} else {
			for (int uid : u.friends) {
				rows.add(friendRow(req, uid, 3));
			}
		}
		return Reply.ok(FeedApi.page(req, rows));
	}

	private Map<String, Object> friendRow(Request req, int uid, int status) {
		User f = store.users.get(uid);
		String[] desc = {"", "同意", "等待通过", "已添加"};
		return Reply.map("fuid", String.valueOf(uid), "fname", f.username, "userAvatar", UserApi.picture(req, f.avatar),
				"userLevel", UserApi.groupTitle(f), "car", "", "note", "", "dateline", "",
				"add", status == 3 ? 1 : 0, "applystatus", status, "applystatusdesc", desc[status]);
	}

	/**
	 * ADD_FRIEND_ACTION (fuid, type): "add" / "adduser" asks fuid to be a friend, or accepts when
	 * fuid asked first; "del" ends the friendship. The app shows errmsg.
	 */
	Object friendAction(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String type = req.get("type");
		User f = store.users.get(req.getInt("fuid", 0));
		if (f == null) {
			return Reply.fail("00000001", "该用户不存在");
		}
		if (f.uid == u.uid) {
			return Reply.fail("00000002", "不能添加自己为好友");
		}
		if ("del".equals(type)) {
			if (!u.friends.remove(f.uid)) {
				return Reply.fail("00000004", "你们还不是好友");
			}
			f.friends.remove(u.uid);
			u.applies.remove(f.uid);
			f.applies.remove(u.uid);
			return Reply.envelope(Reply.OK, "已删除好友", "");
		}
		if (!"add".equals(type) && !"adduser".equals(type)) {
			return Reply.fail("00000005", "未知操作");
		}
		if (u.friends.contains(f.uid)) {
			return Reply.fail("00000003", "你们已经是好友了");
		}
		if (u.applies.contains(f.uid)) {
			u.friends.add(f.uid);
			f.friends.add(u.uid);
			return Reply.envelope(Reply.OK, "已添加为好友", "");
		}
		f.applies.add(u.uid);
		return Reply.envelope(Reply.OK, "好友申请已发送，请等待对方通过", "");
	}

	/** APPLYNUM_URL: {applynum} = friend requests waiting for the member's answer. */
	Object applyCount(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		int count = 0;
		for (int uid : u.applies) {
			count += u.friends.contains(uid) ? 0 : 1;
		}
		return Reply.ok(Reply.map("applynum", count));
	}

	/**
	 * CAR_FRIEND_URL (userid, page, pagesize): another member's page as CarFriendMainBean: the
	 * profile, medals, a page of posts (user_topic_list) and firendstatus (1 may ask, 2 asked
	 * and waiting, 3 friends, 0 oneself). Guests may look.
	 */
	Object memberPage(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		User viewer = store.user(req);
		User u = store.users.get(req.getInt("userid", 0));
		if (u == null) {
			return Reply.fail("00000001", "该用户不存在");
		}
		Map<String, Object> m = memberProfile(req, u);
		List<Post> posts = new ArrayList<Post>();
		for (Post p : store.posts.values()) {
			if (p.uid == u.uid) {
				posts.add(0, p);
			}
		}
		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
		for (Post p : FeedApi.page(req, posts)) {
			articles.add(Reply.map("tid", String.valueOf(p.tid), "subject", p.title, "luntanname", store.boardName(p.fid),
					"dateline", String.valueOf(p.dateline), "views", String.valueOf(p.hits),
					"replies", String.valueOf(p.comments.size())));
		}
		m.put("user_topic_list", articles);
		int status = viewer == null ? 1 : viewer.uid == u.uid ? 0 : viewer.friends.contains(u.uid) ? 3
				: u.applies.contains(viewer.uid) ? 2 : 1;
		m.put("firendstatus", status);
		m.put("firendstatusdesc", new String[] {"", "加为好友", "等待验证", "已是好友"}[status]);
		return Reply.ok(m);
	}

	/** The member's profile with what a member page adds: age, sign, level scores, background and medals. */
	Map<String, Object> memberProfile(Request req, User u) {
		Map<String, Object> m = users.profile(req, u);
		int birthYear = number(u.birthyear);
		m.put("user_age", birthYear > 0 ? Calendar.getInstance().get(Calendar.YEAR) - birthYear : 0);
		m.put("user_constellation", sign(number(u.birthmonth), number(u.birthday)));
		m.put("user_level_score", String.valueOf(u.points));
		m.put("level_score", String.valueOf(UserApi.level(u) * 100));
		m.put("user_background_pic", req.origin + "/img/background.png");
		m.put("user_medal_list", medalList(req, u));
		return m;
	}

	/** REGISTER_MEDAL_URL (user_id, or the member when empty): every medal with medalstatus 1 when earned. */
	Object medals(Request req) {
		User me = store.user(req);
		if (me == null) {
			return Reply.badToken();
		}
		User u = store.users.get(number(req.get("user_id")));
		return Reply.ok(medalList(req, u != null ? u : me));
	}

	private List<Map<String, Object>> medalList(Request req, User u) {
		int posts = 0;
		int replies = 0;
		for (Post p : store.posts.values()) {
			posts += p.uid == u.uid ? 1 : 0;
			for (Post.Comment c : p.comments) {
				replies += c.uid == u.uid ? 1 : 0;
			}
		}
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		counts.put("posts", posts);
		counts.put("replies", replies);
		counts.put("friends", u.friends.size());
		counts.put("favorites", u.favorites.size());
		counts.put("verified", u.verify6 == 1 ? 1 : 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("medals")) {
			JsonObject d = e.getAsJsonObject();
			Integer count = counts.get(Store.str(d, "count"));
			boolean earned = count != null && count >= d.get("min").getAsInt();
			list.add(Reply.map("medalid", Store.str(d, "medalid"), "medalname", Store.str(d, "medalname"),
					"medalclass", Store.str(d, "medalclass"), "medaldesc", Store.str(d, "medaldesc"),
					"medalpic", UserApi.picture(req, Store.str(d, "medalpic")), "medalstatus", earned ? 1 : 0));
		}
		return list;
	}

	// ---- messages and notices

	/**
	 * NEWS__LIST_RUL: data.list. type "notice": private-message conversations, latest first
	 * (MessageBean, new_num = unread); type "reply": the member's posts others replied to, latest
	 * first (MessageReplyBean, replies = unread reply notices).
	 */
	Object newsList(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if ("reply".equals(req.get("type"))) {
			List<Post> replied = new ArrayList<Post>();
			for (Post p : store.posts.values()) {
				if (p.uid == u.uid && lastOther(p) != null) {
					replied.add(p);
				}
			}
			replied.sort((a, b) -> Long.compare(lastOther(b).dateline, lastOther(a).dateline));
			for (Post p : FeedApi.page(req, replied)) {
				int unread = 0;
				for (Notice n : store.notices) {
					unread += n.uid == u.uid && n.tid == p.tid && !n.read ? 1 : 0;
				}
				Post.Comment last = lastOther(p);
				rows.add(Reply.map("topic_id", String.valueOf(p.tid), "title", p.title,
						"author", store.users.get(last.uid).username, "board_name", store.boardName(p.fid),
						"imageList", UserApi.picture(req, p.cover), "lastdateline", String.valueOf(last.dateline),
						"replies", String.valueOf(unread)));
			}
			return Reply.ok(Reply.map("list", rows));
		}
		// Conversations keyed by the other member, the latest message last in store order.
		Map<Integer, Notice> latest = new LinkedHashMap<Integer, Notice>();
		Map<Integer, Integer> unread = new LinkedHashMap<Integer, Integer>();
		for (Notice n : store.notices) {
			if (isMessage(n) && (n.uid == u.uid || n.fromUid == u.uid)) {
				int other = n.uid == u.uid ? n.fromUid : n.uid;
				latest.remove(other);
				latest.put(other, n);
				unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + (n.uid == u.uid && !n.read ? 1 : 0));
			}
		}
		List<Integer> others = new ArrayList<Integer>(latest.keySet());
		Collections.reverse(others);
		for (int other : FeedApi.page(req, others)) {
			User o = store.users.get(other);
			Notice n = latest.get(other);
			rows.add(Reply.map("plid", String.valueOf(other), "touid", String.valueOf(other), "tousername", o.username,
					"avatar", UserApi.picture(req, o.avatar), "message", n.note, "dateline", String.valueOf(n.dateline),
					"new_num", String.valueOf(unread.get(other))));
		}
		return Reply.ok(Reply.map("list", rows));
	}

	/** NOTICE_URL (page, pagesize): data.list of reply notices, newest first (NoticeBean); listing marks them read. */
	Object noticeList(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Notice> mine = new ArrayList<Notice>();
		for (Notice n : store.notices) {
			if (n.uid == u.uid && n.tid != 0) {
				mine.add(0, n);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Notice n : FeedApi.page(req, mine)) {
			n.read = true;
			Post p = store.posts.get(n.tid);
			String message = "";
			for (Post.Comment c : p == null ? new ArrayList<Post.Comment>() : p.comments) {
				message = c.pid == n.pid ? ForumApi.plain(c.content) : message;
			}
			User from = store.users.get(n.fromUid);
			rows.add(Reply.map("id", String.valueOf(n.id), "fid", p == null ? "" : String.valueOf(p.fid),
					"from_id", String.valueOf(n.tid), "pid", String.valueOf(n.pid), "author", from == null ? "" : from.username,
					"note", n.note, "message", message, "dateline", String.valueOf(n.dateline)));
		}
		return Reply.ok(Reply.map("list", rows));
	}

	/** DEL_MESSAGE_URL (plid = the other member's uid): removes the conversation. */
	Object deleteConversation(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		int other = req.getInt("plid", 0);
		boolean removed = store.notices.removeIf(n -> isMessage(n)
				&& (n.uid == u.uid && n.fromUid == other || n.uid == other && n.fromUid == u.uid));
		return removed ? Reply.envelope(Reply.OK, "删除成功", "") : Reply.fail("00000001", "会话不存在");
	}

	/**
	 * user/chatview (uid = the other member): the conversation, oldest first, with a form that
	 * posts "message" back to this page. Opening it marks the other member's messages read.
	 */
	Object chatPage(Request req) {
		User u = store.user(req);
		User other = store.users.get(req.getInt("uid", 0));
		if (u == null) {
			return ForumApi.page("私信", "<p>请先登录</p>");
		}
		if (other == null || other.uid == u.uid) {
			return ForumApi.page("私信", "<p>该用户不存在</p>");
		}
		String text = req.get("message").trim();
		if ("POST".equals(req.method) && text.length() > 0) {
			Notice n = new Notice();
			n.id = store.newId();
			n.uid = other.uid;
			n.fromUid = u.uid;
			n.note = text;
			n.dateline = Store.now();
			store.notices.add(n);
		}
		StringBuilder b = new StringBuilder("<h3>与 " + ForumApi.esc(other.username) + " 的私信</h3>");
		for (Notice n : store.notices) {
			boolean mine = n.fromUid == u.uid && n.uid == other.uid;
			if (isMessage(n) && (mine || n.fromUid == other.uid && n.uid == u.uid)) {
				n.read |= !mine;
				b.append("<div class='reply").append(mine ? " me" : "").append("'><small>")
						.append(ForumApi.esc(mine ? u.username : other.username)).append(" · ").append(ForumApi.time(n.dateline))
						.append("</small><div class='text'>").append(ForumApi.esc(n.note)).append("</div></div>");
			}
		}
		b.append("<form method='post'><input name='message' style='width:70%' placeholder='说点什么…'>")
				.append(" <button type='submit'>发送</button></form><script>window.scrollTo(0,document.body.scrollHeight);</script>");
		return ForumApi.page("私信", b.toString());
	}

	// ---- helpers

	private static boolean isMessage(Notice n) {
		return n.tid == 0 && n.fromUid != 0;
	}

	/** The post's latest reply by someone other than its author, or null. */
	private static Post.Comment lastOther(Post p) {
		for (int i = p.comments.size() - 1; i >= 0; i--) {
			if (p.comments.get(i).uid != p.uid) {
				return p.comments.get(i);
			}
		}
		return null;
	}

	/** Star sign code 1-12 of a birthday as the app numbers them, "" when unknown. */
	static String sign(int month, int day) {
		if (month < 1 || month > 12 || day < 1) {
			return "";
		}
		return String.valueOf(day < SIGN_STARTS[month - 1] ? month : month % 12 + 1);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

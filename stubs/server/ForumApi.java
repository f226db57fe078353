/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: forum routes (board lists, post detail, praise, favourites, share, replies, new
 * posts, picture upload, my posts, search) and the forum pages the app shows in WebViews.
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forum routes over the stored posts. Lists and pages may be read by guests (no token); a token
 * that is sent but unknown gets "00100001", and every change needs a member. Post bodies keep the
 * app's markup: [attach]ID[/attach] for an uploaded picture, [align=...] around it.
 */
public class ForumApi {
	/** boardId for every board. */
	static final String ALL_BOARDS = "-1";
	/** boardId (or fid "m" from the post screen) for the M boards. */
	static final String M_BOARDS = "-4";
	/** Replies shown under a post before "see all". */
	static final int REPLIES_SHOWN = 5;
	private static final Pattern ATTACH = Pattern.compile("\\[attach\\](\\d+)\\[/attach\\]");
	/** Layout tags of the app's editor, dropped when showing a body. */
	private static final String TAGS = "\\[/?(align|b|i|u|color|size)(=[^\\]]*)?\\]";

	private final Store store;
	private final FeedApi feed;
	/** Uploaded picture id → uid of the member who uploaded it. */
	private final Map<Integer, Integer> uploaders = new HashMap<Integer, Integer>();

	public ForumApi(Store store) {
		this.store = store;
		this.feed = new FeedApi(store);
	}

	public void register(AppServer server) {
		server.route(Constants.SPECIALLIST_URL, this::boardList);
		server.route(Constants.HOT_URL, this::hotList);
		server.route(Constants.INVITATIONINFO_POSTLIST_URL, this::postInfo);
		server.route(Constants.PRAISE_URL, this::praise);
		server.route(Constants.FAVORITE_RUL, this::favorite);
		server.route(Constants.FAVORITE_LIST_RUL, this::favoriteList);
		server.route(Constants.SHARE_URL, this::share);
		server.route(Constants.REPLY_POST_URL, this::reply);
		server.route(Constants.REPLY_POST_URL_, this::reply);
		server.route(Constants.REPLY_INVITATION_URL, this::reply);
		server.route(Constants.RELEASE_URL, this::release);
		server.route(Constants.UPLOAD_URL, this::upload);
		server.route(Constants.DELETEPIC_URL, this::deletePicture);
		server.route(Constants.MyINVIT_URL, this::myPosts);
		server.route(Constants.SEARCH_URL, this::search);
		server.route("forum/forumindex", this::forumPage);
		server.route("forum/newthreadandroidview", this::postPage);
		server.route("forum/seeallcomment", this::commentsPage);
		server.route("forumeallauthorcomment", this::authorCommentsPage);
	}

	// ---- lists

	/**
	 * SPECIALLIST_URL: a board's posts as {classificationType_list, list}. Filters: sortby marrow
	 * (digest only) or new (newest first), heats=1 (most read first), filterType typeid + filterId
	 * (post class), filterType provincecode + provincecode (author's province), dateline N (posted
	 * within N days), orderby replies or views. Default order: top posts, then latest activity.
	 */
	Object boardList(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		String board = req.get("boardId");
		String filterType = req.get("filterType");
		String sortby = req.get("sortby");
		String orderby = req.get("orderby");
		String typeName = "typeid".equals(filterType) ? typeName(req.get("filterId")) : null;
		String province = "provincecode".equals(filterType) ? provinceName(req.get("provincecode")) : null;
		int days = req.getInt("dateline", 0);
		long since = Store.now() - 86400L * days;
		List<Post> picked = new ArrayList<Post>();
		for (Post p : store.posts.values()) {
			if (inBoard(p, board) && (!"marrow".equals(sortby) || p.digest) && (days <= 0 || p.dateline >= since)
					&& (typeName == null || typeName.equals(p.typeName))
					&& (province == null || province.equals(provinceOf(store.users.get(p.uid))))) {
				picked.add(p);
			}
		}
		Comparator<Post> order;
		if ("1".equals(req.get("heats")) || "views".equals(orderby)) {
			order = (a, b) -> Integer.compare(b.hits, a.hits);
		} else if ("replies".equals(orderby)) {
			order = (a, b) -> Integer.compare(b.comments.size(), a.comments.size());
		} else if ("new".equals(sortby)) {
			order = (a, b) -> Long.compare(b.dateline, a.dateline);
		} else {
			order = (a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(lastActivity(b), lastActivity(a));
		}
		Collections.sort(picked, order);
		return boardReply(req, board, picked);
	}

	/** HOT_URL: a board's posts with the most replies first (then the most read), as {classificationType_list, list}. */
	Object hotList(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		String board = req.get("boardId");
		List<Post> picked = new ArrayList<Post>();
		for (Post p : store.posts.values()) {
			if (inBoard(p, board)) {
				picked.add(p);
			}
		}
		Collections.sort(picked, (a, b) -> a.comments.size() != b.comments.size()
				? Integer.compare(b.comments.size(), a.comments.size()) : Integer.compare(b.hits, a.hits));
		return boardReply(req, board, picked);
	}

	private Object boardReply(Request req, String board, List<Post> posts) {
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		JsonObject b = store.boards.get(number(board));
		if (b != null && b.has("types")) {
			for (JsonElement e : b.getAsJsonArray("types")) {
				JsonObject t = e.getAsJsonObject();
				types.add(Reply.map("classificationType_id", Store.str(t, "id"), "classificationType_name", Store.str(t, "name")));
			}
		}
		return Reply.ok(Reply.map("classificationType_list", types, "list", items(req, FeedApi.page(req, posts))));
	}

	/** MyINVIT_URL: the member's posts, newest first, as a bare array of list rows (MyInviBean). */
	Object myPosts(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Post> mine = new ArrayList<Post>();
		for (Post p : store.posts.values()) {
			if (p.uid == u.uid) {
				mine.add(0, p);
			}
		}
		return Reply.ok(items(req, FeedApi.page(req, mine)));
	}

	/**
	 * SEARCH_URL: keyword in post titles and bodies (newest first, list rows), or with
	 * mod=spacecp in member names ([{uid, uname, avatar, user_level}]).
	 */
	Object search(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
		if ("spacecp".equals(req.get("mod"))) {
			List<User> found = new ArrayList<User>();
			for (User u : store.users.values()) {
				if (keyword.length() > 0 && u.username.toLowerCase(Locale.ROOT).contains(keyword)) {
					found.add(u);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (User u : FeedApi.page(req, found)) {
				list.add(Reply.map("uid", String.valueOf(u.uid), "uname", u.username,
						"avatar", UserApi.picture(req, u.avatar), "user_level", String.valueOf(UserApi.level(u))));
			}
			return Reply.ok(list);
		}
		List<Post> found = new ArrayList<Post>();
		for (Post p : store.posts.values()) {
			if (keyword.length() > 0 && (p.title + "\n" + p.content).toLowerCase(Locale.ROOT).contains(keyword)) {
				found.add(0, p);
			}
		}
		return Reply.ok(items(req, FeedApi.page(req, found)));
	}

	// ---- one post

	/**
	 * INVITATIONINFO_POSTLIST_URL (topicId): the post's head as NewstInfoBean. Counts a read and
	 * marks the reader's notices about the post as read.
	 */
	Object postInfo(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		User viewer = store.user(req);
		Post p = store.posts.get(req.getInt("topicId", 0));
		if (p == null) {
			return Reply.fail("00000001", "帖子不存在或已删除");
		}
		p.hits++;
		int favTimes = 0;
		for (User u : store.users.values()) {
			favTimes += u.favorites.contains(p.tid) ? 1 : 0;
		}
		if (viewer != null) {
			for (Notice n : store.notices) {
				if (n.uid == viewer.uid && n.tid == p.tid) {
					n.read = true;
				}
			}
		}
		User author = store.users.get(p.uid);
		return Reply.ok(Reply.map(
				"topic_id", p.tid,
				"fid", String.valueOf(p.fid),
				"board_name", store.boardName(p.fid),
				"user_id", p.uid,
				"user_name", author == null ? "" : author.username,
				"topicClassfication", p.typeName,
				"topicTags", String.join(",", p.tags),
				"zan_num", String.valueOf(p.praises.size()),
				"isZan", viewer != null && p.praises.contains(viewer.uid) ? 1 : 0,
				"is_favor", viewer != null && viewer.favorites.contains(p.tid) ? 1 : 0,
				"favtimes", String.valueOf(favTimes)));
	}

	/** PRAISE_URL (type=thread, tid): one praise per member; "00000002" when already given. */
	Object praise(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Post p = store.posts.get(req.getInt("tid", 0));
		if (p == null) {
			return Reply.fail("00000001", "帖子不存在或已删除");
		}
		if (!p.praises.add(u.uid)) {
			return Reply.fail("00000002", "您已经赞过了");
		}
		return Reply.envelope(Reply.OK, "点赞成功", Reply.map("zan_num", String.valueOf(p.praises.size())));
	}

	/** FAVORITE_RUL (id = tid, action favorite | delfavorite): adds or removes a favourite. */
	Object favorite(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		int tid = req.getInt("id", 0);
		if ("delfavorite".equals(req.get("action"))) {
			u.favorites.remove(tid);
			return Reply.envelope(Reply.OK, "已取消收藏", "");
		}
		if (!"favorite".equals(req.get("action"))) {
			return Reply.fail("00000003", "未知操作");
		}
		if (!store.posts.containsKey(tid)) {
			return Reply.fail("00000001", "帖子不存在或已删除");
		}
		u.favorites.add(tid);
		return Reply.envelope(Reply.OK, "收藏成功", "");
	}

	/** FAVORITE_LIST_RUL: the member's favourite posts, last added first, as a bare array of list rows (CollectBean). */
	Object favoriteList(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Post> favs = new ArrayList<Post>();
		for (int tid : u.favorites) {
			Post p = store.posts.get(tid);
			if (p != null) {
				favs.add(0, p);
			}
		}
		return Reply.ok(items(req, FeedApi.page(req, favs)));
	}

	/** SHARE_URL (tid, type 1 = get the link, 2 = shared): {subject, url}; type 2 counts a share. */
	Object share(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Post p = store.posts.get(req.getInt("tid", 0));
		if (p == null) {
			return Reply.fail("00000001", "帖子不存在或已删除");
		}
		if ("2".equals(req.get("type"))) {
			p.shares++;
		}
		return Reply.ok(Reply.map("subject", p.title,
				"url", req.origin + req.path + "?r=forum/newthreadandroidview&topicId=" + p.tid));
	}

	/**
	 * REPLY_POST_URL, REPLY_POST_URL_, REPLY_INVITATION_URL (tid, content, replyId = the quoted
	 * reply, aids = "12,34" uploaded pictures): adds a reply, tells the post's author and the
	 * quoted reply's author, and answers {tid, pid, replies}.
	 */
	Object reply(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Post p = store.posts.get(req.getInt("tid", 0));
		if (p == null) {
			return Reply.fail("00000002", "帖子不存在或已删除");
		}
		StringBuilder content = new StringBuilder(req.get("content").trim());
		for (String aid : req.get("aids").split(",")) {
			if (aid.trim().matches("\\d+")) {
				content.append("[attach]").append(aid.trim()).append("[/attach]");
			}
		}
		if (content.length() == 0) {
			return Reply.fail("00000001", "请输入回复内容");
		}
		Post.Comment c = new Post.Comment();
		c.pid = store.newId();
		c.uid = u.uid;
		c.content = content.toString();
		c.dateline = Store.now();
		Post.Comment quoted = comment(p, req.getInt("replyId", 0));
		c.quotePid = quoted == null ? 0 : quoted.pid;
		p.comments.add(c);
		notify(p.uid, u, p, c, "《" + p.title + "》中回复了你");
		if (quoted != null && quoted.uid != p.uid) {
			notify(quoted.uid, u, p, c, "《" + p.title + "》中回复了你的评论");
		}
		return Reply.envelope(Reply.OK, "回复成功", Reply.map("tid", String.valueOf(p.tid),
				"pid", String.valueOf(c.pid), "replies", String.valueOf(p.comments.size())));
	}

	/** A notice to a member about a reply, unless the member wrote it. */
	private void notify(int uid, User from, Post p, Post.Comment c, String note) {
		if (uid == from.uid || !store.users.containsKey(uid)) {
			return;
		}
		Notice n = new Notice();
		n.id = store.newId();
		n.uid = uid;
		n.fromUid = from.uid;
		n.tid = p.tid;
		n.pid = c.pid;
		n.note = note;
		n.dateline = c.dateline;
		store.notices.add(n);
	}

	/**
	 * RELEASE_URL (fid, title, content, typeID = post class, gambit[] = topic ids, file part
	 * coverimage): a new post; fid "m" or -4 means the first M board. Without a cover the first
	 * attached picture is used. Answers {tid, fid}, tid also at the top level (one caller reads the
	 * whole reply).
	 */
	Object release(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		int fid = boardOf(req.get("fid"));
		String title = req.get("title").trim();
		String content = req.get("content").trim();
		if (!store.boards.containsKey(fid)) {
			return Reply.fail("00000003", "请选择版块");
		}
		if (title.length() == 0) {
			return Reply.fail("00000001", "请输入标题");
		}
		if (content.length() == 0) {
			return Reply.fail("00000002", "请输入内容");
		}
		Post p = new Post();
		p.tid = store.newId();
		p.fid = fid;
		p.uid = u.uid;
		p.title = title;
		p.content = content;
		p.dateline = Store.now();
		String typeName = typeName(req.get("typeID"));
		p.typeName = typeName == null ? "" : typeName;
		for (JsonElement e : store.array("gambits")) {
			JsonObject g = e.getAsJsonObject();
			if (req.list("gambit[]").contains(Store.str(g, "tagid"))) {
				p.tags.add(Store.str(g, "tagname"));
			}
		}
		Request.Upload cover = req.file("coverimage");
		Matcher attach = ATTACH.matcher(content);
		if (cover != null && cover.bytes.length > 0) {
			p.cover = Store.PICTURE_PATH + store.addPicture(cover);
		} else if (attach.find()) {
			p.cover = Store.PICTURE_PATH + attach.group(1);
		}
		store.posts.put(p.tid, p);
		Map<String, Object> reply = Reply.envelope(Reply.OK, "发表成功",
				Reply.map("tid", String.valueOf(p.tid), "fid", String.valueOf(p.fid)));
		reply.put("tid", String.valueOf(p.tid));
		return reply;
	}

	// ---- pictures

	/** UPLOAD_URL (file part uploadFile): keeps the picture; data is [{id}]. */
	Object upload(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Request.Upload file = req.file("uploadFile");
		if (file == null || file.bytes.length == 0) {
			return Reply.fail("00000001", "图片上传失败");
		}
		int id = store.addPicture(file);
		uploaders.put(id, u.uid);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(Reply.map("id", id));
		return Reply.ok(list);
	}

	/** DELETEPIC_URL (aid): removes a picture the member uploaded. */
	Object deletePicture(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		int aid = req.getInt("aid", 0);
		Integer owner = uploaders.get(aid);
		if (owner == null || owner != u.uid) {
			return Reply.fail("00000001", "图片不存在");
		}
		uploaders.remove(aid);
		store.pictures.remove(aid);
		return Reply.envelope(Reply.OK, "删除成功", "");
	}

	// ---- pages

	/** forum/forumindex: the boards; a tap calls wst.showForumList(fid, name). */
	Object forumPage(Request req) {
		StringBuilder b = new StringBuilder("<h3>论坛版块</h3>");
		long today = Store.now() - 86400;
		for (JsonObject board : store.boards.values()) {
			int fid = board.get("fid").getAsInt();
			int total = 0;
			int recent = 0;
			Post last = null;
			for (Post p : store.posts.values()) {
				if (p.fid == fid) {
					total++;
					recent += p.dateline >= today ? 1 : 0;
					last = last == null || lastActivity(p) > lastActivity(last) ? p : last;
				}
			}
			String name = Store.str(board, "name");
			b.append("<div class='row' onclick=\"openBoard(").append(js(String.valueOf(fid), name)).append(")\">")
					.append("<img class='icon' src='").append(req.origin).append("/img/board").append(fid).append(".png'>")
					.append("<b>").append(esc(name)).append("</b><br><small>帖子 ").append(total).append(" · 今日 ")
					.append(recent).append(last == null ? "" : " · 最新：" + esc(last.title)).append("</small></div>");
		}
		b.append("<script>function openBoard(f,n){if(window.wst&&wst.showForumList)wst.showForumList(f,n);}</script>");
		return page("论坛", b.toString());
	}

	/**
	 * forum/newthreadandroidview (topicId): the post with its latest replies. Buttons call the
	 * screen's wst.praise(), wst.share(), wst.openSendMsg(tid, fid, pid, name),
	 * wst.seeAllComment() and wst.showCarFriend(uid, avatar).
	 */
	Object postPage(Request req) {
		Post p = store.posts.get(req.getInt("topicId", 0));
		if (p == null) {
			return page("帖子", "<p>帖子不存在或已删除</p>");
		}
		User author = store.users.get(p.uid);
		StringBuilder b = new StringBuilder("<h2>");
		b.append(p.typeName.length() > 0 ? "[" + esc(p.typeName) + "] " : "").append(esc(p.title)).append("</h2>");
		b.append(byline(req, author, p.dateline, esc(store.boardName(p.fid)) + " · 阅读 " + p.hits));
		if (p.cover.length() > 0 && !p.content.contains("[attach]" + p.cover.substring(p.cover.lastIndexOf('/') + 1) + "[")) {
			b.append("<img class='pic' src='").append(esc(UserApi.picture(req, p.cover))).append("'>");
		}
		b.append("<div class='text'>").append(render(req, p.content)).append("</div>");
		for (String tag : p.tags) {
			b.append("<span class='tag'>#").append(esc(tag)).append("</span> ");
		}
		b.append("<div class='bar'><a onclick=\"call('praise')\">赞 ").append(p.praises.size())
				.append("</a><a onclick=\"call('share')\">分享</a><a onclick=\"reply(")
				.append(js("", author == null ? "" : author.username)).append(")\">回复</a></div>");
		List<Post.Comment> latest = p.comments.subList(Math.max(0, p.comments.size() - REPLIES_SHOWN), p.comments.size());
		b.append("<h4>回复 ").append(p.comments.size()).append("</h4>").append(comments(req, p, latest));
		if (p.comments.size() > latest.size()) {
			b.append("<p><a onclick=\"call('seeAllComment')\">查看全部 ").append(p.comments.size()).append(" 条回复</a></p>");
		}
		return page(p.title, b.toString() + script(p));
	}

	/** forum/seeallcomment (topicId): every reply; "only the author" calls wst.showAllAuthorComment(tid, fid, pid). */
	Object commentsPage(Request req) {
		Post p = store.posts.get(req.getInt("topicId", 0));
		if (p == null) {
			return page("全部回复", "<p>帖子不存在或已删除</p>");
		}
		String body = "<h3>" + esc(p.title) + " · 全部回复 " + p.comments.size() + "</h3>"
				+ "<p><a onclick=\"if(window.wst)wst.showAllAuthorComment(" + js(String.valueOf(p.tid), String.valueOf(p.fid), "")
				+ ")\">只看楼主</a></p>" + comments(req, p, p.comments);
		return page("全部回复", body + script(p));
	}

	/** forumeallauthorcomment (topicId): the replies the post's author wrote. */
	Object authorCommentsPage(Request req) {
		Post p = store.posts.get(req.getInt("topicId", 0));
		if (p == null) {
			return page("楼主回复", "<p>帖子不存在或已删除</p>");
		}
		List<Post.Comment> own = new ArrayList<Post.Comment>();
		for (Post.Comment c : p.comments) {
			if (c.uid == p.uid) {
				own.add(c);
			}
		}
		return page("楼主回复", "<h3>" + esc(p.title) + " · 楼主回复 " + own.size() + "</h3>" + comments(req, p, own) + script(p));
	}

	/** Reply rows: author, time, quoted text and a reply link. */
	private String comments(Request req, Post p, List<Post.Comment> list) {
		StringBuilder b = new StringBuilder();
		if (list.isEmpty()) {
			b.append("<p class='muted'>暂无回复</p>");
		}
		for (Post.Comment c : list) {
			User u = store.users.get(c.uid);
			String name = u == null ? "" : u.username;
			b.append("<div class='reply'>").append(byline(req, u, c.dateline, ""));
			Post.Comment q = comment(p, c.quotePid);
			if (q != null) {
				User qu = store.users.get(q.uid);
				b.append("<div class='quote'>").append(esc(qu == null ? "" : qu.username)).append("：")
						.append(render(req, q.content)).append("</div>");
			}
			b.append("<div class='text'>").append(render(req, c.content)).append("</div>")
					.append("<a onclick=\"reply(").append(js(String.valueOf(c.pid), name)).append(")\">回复</a></div>");
		}
		return b.toString();
	}

	/** Avatar, name and time of a post or reply; a tap on the avatar calls wst.showCarFriend(uid, avatar). */
	private String byline(Request req, User u, long dateline, String extra) {
		String avatar = u == null || u.avatar.length() == 0 ? req.origin + "/img/avatar.png" : UserApi.picture(req, u.avatar);
		String uid = u == null ? "" : String.valueOf(u.uid);
		return "<div class='by'><img class='avatar' src='" + esc(avatar) + "' onclick=\"friend(" + js(uid, avatar) + ")\">"
				+ "<b>" + esc(u == null ? "" : u.username) + "</b> <small>" + time(dateline)
				+ (extra.length() > 0 ? " · " + extra : "") + "</small></div>";
	}

	/** The page script: calls into the screen's "wst" object when there is one; a tapped picture opens them all full screen (wst.showPic(urls, 1-based number)). */
	private static String script(Post p) {
		return "<script>function call(m){if(window.wst&&wst[m])wst[m]();}"
				+ "function reply(pid,name){if(window.wst)wst.openSendMsg(" + js(String.valueOf(p.tid), String.valueOf(p.fid))
				+ ",pid,name);}function friend(uid,pic){if(window.wst&&uid)wst.showCarFriend(uid,pic);}"
				+ "document.addEventListener('click',function(e){var t=e.target;if(t.className!='pic'||!window.wst||!wst.showPic)return;"
				+ "var a=[].map.call(document.querySelectorAll('img.pic'),function(i){return i.src;});wst.showPic(a,String(a.indexOf(t.src)+1));});</script>";
	}

	/** A post or reply body as HTML: text escaped, [attach]ID[/attach] as the picture, other tags dropped. */
	static String render(Request req, String content) {
		Matcher m = ATTACH.matcher(esc(content));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "<img class='pic' src='" + req.origin + Store.PICTURE_PATH + m.group(1) + "'>");
		}
		m.appendTail(sb);
		return sb.toString().replaceAll(TAGS, "").replaceAll("\r?\n", "<br>");
	}

	/** A post or reply body as plain text: pictures as "[图片]", other tags dropped. */
	static String plain(String content) {
		return ATTACH.matcher(content).replaceAll("[图片]").replaceAll(TAGS, "");
	}

	/** A plain mobile page. */
	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
				+ "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + esc(title) + "</title><style>"
				+ "body{font-family:sans-serif;margin:12px;color:#222}a{color:#1c69d4;margin-right:16px}"
				+ ".row,.reply{border-bottom:1px solid #eee;padding:10px 0}.icon{float:left;width:44px;height:44px;margin-right:10px}"
				+ ".avatar{width:32px;height:32px;border-radius:16px;vertical-align:middle;margin-right:6px}"
				+ ".pic{max-width:100%;display:block;margin:8px 0}.text{line-height:1.6;margin:6px 0}"
				+ ".quote{background:#f4f4f4;padding:6px;color:#666}.tag{color:#1c69d4}.bar{margin:12px 0}"
				+ "small,.muted{color:#888}.me{text-align:right}"
				+ "</style></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** Arguments of a JavaScript call inside an HTML attribute: 'a','b'. */
	static String js(String... args) {
		StringBuilder sb = new StringBuilder();
		for (String a : args) {
			sb.append(sb.length() > 0 ? "," : "").append("'")
					.append(esc(a.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " "))).append("'");
		}
		return sb.toString();
	}

	static String time(long dateline) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(dateline * 1000));
	}

	// ---- helpers

	private List<Map<String, Object>> items(Request req, List<Post> posts) {
		User viewer = store.user(req);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Post p : posts) {
			list.add(feed.item(req, viewer, p));
		}
		return list;
	}

	/** True when the post is in the list's board: -1 or "" every board, -4 or "m" the M boards, else that fid. */
	private boolean inBoard(Post p, String board) {
		if (board.length() == 0 || ALL_BOARDS.equals(board)) {
			return true;
		}
		if (M_BOARDS.equals(board) || "m".equalsIgnoreCase(board)) {
			return store.isMBoard(p.fid);
		}
		return p.fid == number(board);
	}

	/** The board a new post goes to: its fid, or the first M board for "m" / -4. */
	private int boardOf(String fid) {
		if (M_BOARDS.equals(fid) || "m".equalsIgnoreCase(fid)) {
			for (int id : store.boards.keySet()) {
				if (store.isMBoard(id)) {
					return id;
				}
			}
		}
		return number(fid);
	}

	/** Name of a post class by its id (ids are unique over all boards), or null. */
	private String typeName(String id) {
		for (JsonObject board : store.boards.values()) {
			if (id.length() > 0 && board.has("types")) {
				for (JsonElement e : board.getAsJsonArray("types")) {
					if (id.equals(Store.str(e.getAsJsonObject(), "id"))) {
						return Store.str(e.getAsJsonObject(), "name");
					}
				}
			}
		}
		return null;
	}

	private String provinceName(String code) {
		JsonElement e = store.data.has("provinces") ? store.data.getAsJsonObject("provinces").get(code) : null;
		return e == null ? null : e.getAsString();
	}

	/** A member's province: the province of the city named in resideprovince, else that name itself. */
	private String provinceOf(User u) {
		if (u == null) {
			return "";
		}
		for (JsonElement e : store.array("cities")) {
			JsonObject c = e.getAsJsonObject();
			if (u.resideprovince.length() > 0 && u.resideprovince.startsWith(Store.str(c, "cityname"))) {
				return Store.str(c, "province");
			}
		}
		return u.resideprovince;
	}

	private static Post.Comment comment(Post p, int pid) {
		for (Post.Comment c : p.comments) {
			if (pid != 0 && c.pid == pid) {
				return c;
			}
		}
		return null;
	}

	static long lastActivity(Post p) {
		return p.comments.isEmpty() ? p.dateline : p.comments.get(p.comments.size() - 1).dateline;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

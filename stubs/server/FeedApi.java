/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: the home feeds (topic list with its carousel, newest list, M list, activity list).
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Feed routes over the stored posts. Guests (no token) may read them; a token that is sent but
 * unknown gets "00100001".
 */
public class FeedApi {
	/** boardId of TOPIC_URL for the newest posts of every board (data is a bare array). */
	static final int NEWEST = -1;
	/** boardId of TOPIC_URL for the M section (data is {list, carousel}). */
	static final int M_SECTION = -4;
	static final int CAROUSEL_SIZE = 5;

	private final Store store;

	public FeedApi(Store store) {
		this.store = store;
	}

	public void register(AppServer server) {
		server.route(Constants.TOPIC_URL, this::topicList);
		server.route(Constants.ACTIVE_URL, this::activeList);
	}

	/**
	 * TOPIC_URL: without boardId the picked topics (digest or top posts) with the carousel; with
	 * boardId -1 the newest posts of all boards; -4 the M boards with their carousel; a board id
	 * that board's newest posts.
	 */
	Object topicList(Request req) {
		User viewer = null;
		if (req.hasToken()) {
			viewer = store.user(req);
			if (viewer == null) {
				return Reply.badToken();
			}
		}
		int boardId = req.getInt("boardId", 0);
		List<Post> picked = new ArrayList<Post>();
		List<Post> carousel = new ArrayList<Post>();
		for (Post p : newestFirst()) {
			if (p.isActivity()) {
				continue;
			}
			boolean inList;
			if (boardId == 0) {
				inList = p.digest || p.top;
			} else if (boardId == NEWEST) {
				inList = true;
			} else if (boardId == M_SECTION) {
				inList = store.isMBoard(p.fid);
			} else {
				inList = p.fid == boardId;
			}
			if (inList) {
				picked.add(p);
				if (p.carousel && carousel.size() < CAROUSEL_SIZE) {
					carousel.add(p);
				}
			}
		}
		List<Map<String, Object>> list = items(req, viewer, page(req, picked));
		if (boardId != 0 && boardId != M_SECTION) {
			return Reply.ok(list);
		}
		List<Map<String, Object>> banner = new ArrayList<Map<String, Object>>();
		for (Post p : carousel) {
			banner.add(Reply.map("topic_id", String.valueOf(p.tid), "title", p.title,
					"pic_path", UserApi.picture(req, p.cover)));
		}
		return Reply.ok(Reply.map("list", list, "carousel", banner));
	}

	/** ACTIVE_URL: activities, latest start first; site=1 those of the M boards, else the others. */
	Object activeList(Request req) {
		User viewer = null;
		if (req.hasToken()) {
			viewer = store.user(req);
			if (viewer == null) {
				return Reply.badToken();
			}
		}
		boolean mSite = "1".equals(req.get("site"));
		List<Post> picked = new ArrayList<Post>();
		for (Post p : store.posts.values()) {
			if (p.isActivity() && store.isMBoard(p.fid) == mSite) {
				picked.add(p);
			}
		}
		Collections.sort(picked, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return Long.compare(b.starttime, a.starttime);
			}
		});
		return Reply.ok(items(req, viewer, page(req, picked)));
	}

	/** All posts, newest first, top posts ahead of the rest. */
	private List<Post> newestFirst() {
		List<Post> all = new ArrayList<Post>(store.posts.values());
		Collections.sort(all, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				if (a.top != b.top) {
					return a.top ? -1 : 1;
				}
				return Long.compare(b.dateline, a.dateline);
			}
		});
		return all;
	}

	/** The requested page (page from 1, pageSize default 20). */
	static <T> List<T> page(Request req, List<T> all) {
		int size = Math.max(1, req.getInt("pageSize", req.getInt("pagesize", 20)));
		int page = Math.max(1, req.getInt("page", 1));
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private List<Map<String, Object>> items(Request req, User viewer, List<Post> posts) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Post p : posts) {
			list.add(item(req, viewer, p));
		}
		return list;
	}

	/** A post as a list row (the app's NewstBean). */
	Map<String, Object> item(Request req, User viewer, Post p) {
		User author = store.users.get(p.uid);
		String avatar = author == null ? "" : UserApi.picture(req, author.avatar);
		String cover = UserApi.picture(req, p.cover);
		long lastReply = p.comments.isEmpty() ? p.dateline : p.comments.get(p.comments.size() - 1).dateline;
		String summary = p.content.length() > 60 ? p.content.substring(0, 60) + "…" : p.content;
		Map<String, Object> m = Reply.map(
				"topic_id", String.valueOf(p.tid),
				"board_id", p.fid,
				"board_name", store.boardName(p.fid),
				"title", p.title,
				"subject", summary,
				"user_id", String.valueOf(p.uid),
				"user_nick_name", author == null ? "" : author.username,
				"user_avatar", avatar,
				"userAvatar", avatar,
				"user_level", author == null ? "1" : String.valueOf(UserApi.level(author)),
				"user_isfriend", viewer != null && viewer.friends.contains(p.uid) ? "y" : "n",
				"dateline", String.valueOf(p.dateline),
				"last_reply_date", String.valueOf(lastReply),
				"hits", String.valueOf(p.hits),
				"replies", String.valueOf(p.comments.size()),
				"zan", String.valueOf(p.praises.size()),
				"hot", p.comments.size() >= 10 ? "1" : "0",
				"jinghua", p.digest ? "1" : "0",
				"essence", p.digest ? "1" : "0",
				"zhiding", p.top ? "1" : "0",
				"top", p.top ? "1" : "0",
				"topic_cover_img", cover,
				"pic_path", cover,
				"imageList", cover,
				"topicClassfication", p.typeName,
				"tag", p.isActivity() ? p.activityTag : join(p.tags),
				"ism", store.isMBoard(p.fid) ? "1" : "0");
		if (p.isActivity()) {
			long now = Store.now();
			m.put("starttime", String.valueOf(p.starttime));
			m.put("endtime", String.valueOf(p.endtime));
			// 0 not started, 1 under way, 2 ended (the list's status pictures).
			m.put("status", now < p.starttime ? 0 : now <= p.endtime ? 1 : 2);
			m.put("interest", String.valueOf(p.praises.size()));
		}
		return m;
	}

	private static String join(List<String> tags) {
		StringBuilder sb = new StringBuilder();
		for (String t : tags) {
			sb.append(sb.length() > 0 ? "," : "").append(t);
		}
		return sb.toString();
	}
}

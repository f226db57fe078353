/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: a forum post (thread) as the server keeps it in memory.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One thread in a board, with its replies and praises. Activities are posts with a start and end
 * time; carousel posts also appear in the banner of their list.
 */
public class Post {
	/** One reply to a post. */
	public static class Comment {
		public int pid;
		public int uid;
		/** Pid of the reply this one quotes, 0 for none. */
		public int quotePid;
		public String content = "";
		public long dateline;
	}

	public int tid;
	public int fid;
	public int uid;
	public String title = "";
	public String content = "";
	/** Name of the post's class within its board (shown as "[class]" before the title), or "". */
	public String typeName = "";
	/** Cover picture path on this server ("/img/..."), or "". */
	public String cover = "";
	/** Labels (gambit names) given when posting. */
	public List<String> tags = new ArrayList<String>();
	/** Post time, unix seconds. */
	public long dateline;
	public int hits;
	/** Times members reported sharing the post. */
	public int shares;
	public boolean digest;
	public boolean top;
	/** Shown in the banner of the topic list. */
	public boolean carousel;
	/** Activity times (unix seconds); both 0 for a plain post. */
	public long starttime;
	public long endtime;
	/** Place or kind shown after an activity's interest count. */
	public String activityTag = "";
	public Set<Integer> praises = new LinkedHashSet<Integer>();
	public List<Comment> comments = new ArrayList<Comment>();

	public boolean isActivity() {
		return starttime > 0;
	}
}

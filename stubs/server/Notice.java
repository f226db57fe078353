/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: a notice to a member (a reply to a post, a friend request, a system note).
 */
package server;

/**
 * One notice in a member's message centre; unread notices make up the unread count.
 */
public class Notice {
	public int id;
	/** Member the notice is for. */
	public int uid;
	/** Member who caused it, 0 for the system. */
	public int fromUid;
	/** Post it is about, 0 for none; a notice from a member with tid 0 is a private message. */
	public int tid;
	/** The reply (Post.Comment pid) it is about, 0 for none. */
	public int pid;
	public String note = "";
	public long dateline;
	public boolean read;
}

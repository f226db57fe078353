/*
 * Robolectric tests that drive the friends, member page, message centre and chat screens against
 * the in-process server store that ServerTest exposes as server. Each test seeds members, posts
 * and notices straight into the store, signs in through the app's real login request, then builds
 * activities and clicks their views. It polls with waitUntil until the asynchronous replies reach
 * the screen, and finally checks both the screen and the store. The row helpers scroll a
 * RecyclerView position by position and lay it out at a fixed size, because only laid-out
 * positions have a view holder to inspect. Every direct read or write of the store holds the
 * store's own monitor.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evlenix.yuntumizhi.activity.CarFriendActivity;
import cn.evlenix.yuntumizhi.activity.CarFriendMainActivity;
import cn.evlenix.yuntumizhi.activity.ChatActivity;
import cn.evlenix.yuntumizhi.activity.FriendApplyActivity;
import cn.evlenix.yuntumizhi.activity.JoyActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.NewCarFriendActivity;
import cn.evlenix.yuntumizhi.activity.NewMesActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.activity.NoticeActivity;
import cn.evlenix.yuntumizhi.activity.PersonActivity;
import cn.evlenix.yuntumizhi.activity.SetActivity;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.newActivity.MedalActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.Notice;
import server.Post;
import server.Store;
import server.User;

/** Friends, a member's page, the message centre and chat, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class FriendsMessagesAndChatTest extends ServerTest {
	/**
	 * Counter that makes each new member's username and phone number unique; it is static, so it
	 * keeps counting across the tests of this class. The third call, for example, gives "chat3"
	 * and "13900001003".
	 */
	private static int members;

	/**
	 * Sends a request from the other member's page, accepts it while signed in as that member,
	 * then checks that the friend shows in the sender's own list and opens their page.
	 */
	@Test
	public void aRequestSentFromAMembersPageIsAcceptedAndBothSeeTheFriendship() throws Exception {
		User me = member();
		User other = member();
		signIn(me);
		CarFriendInfoActivity page = memberPage(other);
		TextView add = (TextView) page.findViewById(R.id.act_car_friend_info_addFriend);
		// Before any request the button offers to add the member.
		assertEquals("＋好友", add.getText().toString());
		add.performClick();
		// The label only changes to the pending text once the server has answered the request.
		waitUntil(() -> "正在审核".equals(add.getText().toString()));
		// The request is recorded on the receiving member, not on the sender.
		synchronized (server.store()) {
			assertTrue(other.applies.contains(me.uid));
		}

		// Signing in again overwrites the stored user, so the following screens act as the other
		// member.
		signIn(other);
		NewCarFriendActivity friends = Robolectric.buildActivity(NewCarFriendActivity.class).setup().get();
		// The new-info marker becomes visible once the pending request from the first member has
		// been loaded.
		waitUntil(() -> friends.findViewById(R.id.other_title_new_info).getVisibility() == View.VISIBLE);
		friends.findViewById(R.id.other_title_right).performClick();
		FriendApplyActivity requests = open(shadowOf(friends).getNextStartedActivity(), FriendApplyActivity.class);
		RecyclerView list = (RecyclerView) requests.findViewById(R.id.act_new_car_friend_recyclerView);
		waitUntil(() -> row(list, me.username) != null);
		// A row for a pending request carries the accept label on its button.
		TextView accept = (TextView) row(list, me.username).findViewById(R.id.fragment_car_friend_item_btn);
		assertEquals("同意", accept.getText().toString());
		accept.performClick();
		// Accepting turns the label into the added text; the store must then hold the friendship
		// on both sides.
		waitUntil(() -> "已添加".equals(button(list, me.username)));
		synchronized (server.store()) {
			assertTrue(other.friends.contains(me.uid) && me.friends.contains(other.uid));
		}

		signIn(me);
		NewCarFriendActivity mine = Robolectric.buildActivity(NewCarFriendActivity.class).setup().get();
		RecyclerView myList = (RecyclerView) mine.findViewById(R.id.act_new_car_friend_recyclerView);
		waitUntil(() -> row(myList, other.username) != null);
		// Tapping a friend row must open the member page with the friend's uid passed as a string
		// extra.
		row(myList, other.username).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(CarFriendInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(other.uid), open.getStringExtra("uid"));
	}

	/**
	 * The friendship and the pending request are written straight into the store, so only
	 * accepting and deleting go through the screens.
	 */
	@Test
	public void carFriendsAcceptsARequestInPlaceAndDeletesAFriendFromTheirPage() throws Exception {
		User me = member();
		User friend = member();
		User asking = member();
		synchronized (server.store()) {
			me.friends.add(friend.uid);
			friend.friends.add(me.uid);
			me.applies.add(asking.uid);
		}
		signIn(me);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.act_set_car_friend).performClick();
		CarFriendActivity tabs = open(shadowOf(set).getNextStartedActivity(), CarFriendActivity.class);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.act_tab_strip_pager);

		// The second pager page holds the requests; idle() runs before list() reads that page's
		// fragment view.
		pager.setCurrentItem(1);
		idle();
		RecyclerView requests = list(tabs, 1);
		// The waits use button(), which returns null while the row is missing, so the equals check
		// stays false until the row is loaded.
		waitUntil(() -> "同意".equals(button(requests, asking.username)));
		row(requests, asking.username).findViewById(R.id.fragment_car_friend_item_btn).performClick();
		waitUntil(() -> "已添加".equals(button(requests, asking.username)));
		synchronized (server.store()) {
			assertTrue(asking.friends.contains(me.uid));
		}

		pager.setCurrentItem(0);
		idle();
		RecyclerView friends = list(tabs, 0);
		waitUntil(() -> row(friends, friend.username) != null);
		assertTabScreenShows(tabs, friend.username);
		// The first page lists friends; tapping one opens their main page, where the button offers
		// deletion.
		row(friends, friend.username).performClick();
		CarFriendMainActivity page = open(shadowOf(tabs).getNextStartedActivity(), CarFriendMainActivity.class);
		TextView button = (TextView) page.findViewById(R.id.fragmen_person_friend);
		waitUntil(() -> "删除车友".equals(button.getText().toString()));
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting only happens after the confirmation dialog's positive button, after which the
		// label offers adding again.
		waitUntil(() -> "添加车友".equals(button.getText().toString()));
		synchronized (server.store()) {
			// The deletion must remove the uid from both members' friend sets.
			assertFalse(friend.friends.contains(me.uid) || me.friends.contains(friend.uid));
		}
	}

	/**
	 * Checks a member's page for post count, badges, post list and medals, then the signed-in
	 * member's own page and personal centre.
	 */
	@Test
	public void aMembersPageShowsTheirPostsAndMedalsAndTheOwnCentreOpensJoy() throws Exception {
		User me = member();
		User other = member();
		Post post = post(other, "周末跑山记");
		post(me, "提车一周感受");
		synchronized (server.store()) {
			// With mfansVerify set to 1 the page must show the mFans badge and keep the car owner
			// badge hidden.
			other.mfansVerify = 1;
			me.points = 120;
			me.joy = 7;
		}
		signIn(me);
		CarFriendInfoActivity page = memberPage(other);
		// Only the other member's single post is counted; the post by the signed-in member must
		// not raise this number.
		assertEquals("文章：1", text(page, R.id.act_car_friend_info_articleNum));
		assertEquals(View.VISIBLE, page.findViewById(R.id.mFansIv).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.mCarOwnerIv).getVisibility());
		RecyclerView posts = (RecyclerView) page.findViewById(R.id.act_car_friend_info_hisArticle);
		row(posts, post.title).performClick();
		assertEquals(String.valueOf(post.tid), shadowOf(page).getNextStartedActivity().getStringExtra("topicId"));

		page.findViewById(R.id.act_car_friend_info_medalLayout).performClick();
		Intent medals = shadowOf(page).getNextStartedActivity();
		assertEquals(String.valueOf(other.uid), medals.getStringExtra("user_id"));
		MedalActivity medalScreen = open(medals, MedalActivity.class);
		RecyclerView grid = (RecyclerView) medalScreen.findViewById(R.id.act_medal_xRecyclerView);
		// The medal list counts a refresh header and a load-more footer, so a count above 2 means
		// at least one medal has arrived.
		waitUntil(() -> grid.getAdapter().getItemCount() > 2);
		synchronized (server.store()) {
			// After subtracting those two rows, the grid must hold exactly as many medals as the
			// store's medals array.
			assertEquals(server.store().array("medals").size(), grid.getAdapter().getItemCount() - 2);
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_head).performClick();
		CarFriendInfoActivity own = open(shadowOf(main).getNextStartedActivity(), CarFriendInfoActivity.class);
		// The own page opened from the drawer head shows the seeded 120 points and 7 JOY coins.
		waitUntil(() -> "积分：120".equals(text(own, R.id.act_car_friend_info_point)));
		assertEquals("JOY币：7", text(own, R.id.act_car_friend_info_joy));
		assertEquals("文章：1", text(own, R.id.act_car_friend_info_articleNum));
		assertEquals(5, ((RecyclerView) own.findViewById(R.id.act_car_friend_info_medal)).getAdapter().getItemCount());

		main.findViewById(R.id.menu_headLayout).performClick();
		PersonActivity centre = open(shadowOf(main).getNextStartedActivity(), PersonActivity.class);
		waitUntil(() -> me.username.equals(text(centre, R.id.fragment_person_name)));
		// The centre's mileage field shows the member's points, here 120.
		assertEquals("120", text(centre, R.id.fragment_person_mileage));
		centre.findViewById(R.id.fragment_person_joy).performClick();
		Intent joy = shadowOf(centre).getNextStartedActivity();
		assertEquals(JoyActivity.class.getName(), joy.getComponent().getClassName());
		// The JOY screen receives the coin count as a string extra, "7".
		assertEquals("7", joy.getStringExtra("joy"));
	}

	/**
	 * Pages 25 conversations in pages of 20, checks that refresh and load-more do not duplicate
	 * rows, deletes one conversation, then opens a reply from the second tab.
	 */
	@Test
	public void theMessageCentrePagesConversationsDeletesOneAndListsRepliesToMyPosts() throws Exception {
		User me = member();
		User last = null;
		// Each message comes from a different member, so there are 25 separate conversations; the
		// last sender is kept for deletion.
		for (int i = 0; i < 25; i++) {
			last = member();
			message(last, me, "你好 " + i);
		}
		User replier = member();
		Post post = post(me, "新车提车作业");
		reply(post, replier, "恭喜提车");
		signIn(me);
		NewMesActivity centre = Robolectric.buildActivity(NewMesActivity.class).setup().get();
		ViewPager pager = (ViewPager) centre.findViewById(R.id.act_tab_strip_pager);
		RecyclerView talks = list(centre, 0);
		// The first page holds 20 conversations, and load-more brings the remaining 5. Refreshing
		// drops back to 20, and a second load-more must reach 25 again rather than 30.
		waitUntil(() -> rows(talks) == 20);
		loadMore(talks);
		waitUntil(() -> rows(talks) == 25);
		pullToRefresh(talks);
		waitUntil(() -> rows(talks) == 20);
		loadMore(talks);
		waitUntil(() -> rows(talks) == 25);
		// names() gathers titles into a set, so 25 distinct names alongside 25 rows proves no row
		// appears twice.
		assertEquals(25, names(talks).size());

		final User gone = last;
		// A long press offers deletion through a dialog whose positive button confirms it.
		row(talks, gone.username).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(talks) == 24);
		assertNull(row(talks, gone.username));
		synchronized (server.store()) {
			// No notice from the deleted sender to this member may remain in the store.
			for (Notice n : server.store().notices) {
				assertFalse(n.fromUid == gone.uid && n.uid == me.uid);
			}
		}

		// The second page lists replies to the member's posts.
		pager.setCurrentItem(1);
		idle();
		RecyclerView replies = list(centre, 1);
		waitUntil(() -> row(replies, post.title) != null);
		assertTabScreenShows(centre, post.title);
		row(replies, post.title).performClick();
		Intent detail = shadowOf(centre).getNextStartedActivity();
		assertEquals(NewestInfoActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping a reply opens the post detail with the post's tid passed as topicId.
		assertEquals(String.valueOf(post.tid), detail.getStringExtra("topicId"));
	}

	/**
	 * Opens the notice list from the personal centre's grid and follows a reply notice to its
	 * post.
	 */
	@Test
	public void theNoticeListFromThePersonalCentreOpensThePostRepliedTo() throws Exception {
		User me = member();
		User replier = member();
		Post post = post(me, "求推荐轮胎");
		reply(post, replier, "米其林不错");
		signIn(me);
		PersonActivity centre = Robolectric.buildActivity(PersonActivity.class).setup().get();
		RecyclerView grid = (RecyclerView) centre.findViewById(R.id.fragment_person_rv);
		// The grid entry is found by the label text it shows, taken from the person_alert string.
		row(grid, centre.getString(R.string.person_alert)).performClick();
		NoticeActivity notices = open(shadowOf(centre).getNextStartedActivity(), NoticeActivity.class);
		RecyclerView list = (RecyclerView) notices.findViewById(R.id.act_xrv);
		waitUntil(() -> row(list, "米其林不错") != null);
		synchronized (server.store()) {
			// Loading the notice list must mark the member's notices as read, leaving no unread
			// ones.
			assertEquals(0, server.store().unreadNotices(me));
		}
		row(list, "米其林不错").performClick();
		assertEquals(String.valueOf(post.tid), shadowOf(notices).getNextStartedActivity().getStringExtra("topicId"));
	}

	/**
	 * Chat is a web page, so the test reads the URL the WebView loaded and posts to it directly,
	 * as the page's form would.
	 */
	@Test
	public void chatOpensTheConversationPageWithTheOtherMemberAndSendsMessages() throws Exception {
		User me = member();
		User other = member();
		signIn(me);
		CarFriendInfoActivity page = memberPage(other);
		page.findViewById(R.id.act_car_friend_info_sendMessage).performClick();
		ChatActivity chat = open(shadowOf(page).getNextStartedActivity(), ChatActivity.class);
		String url = shadowOf((WebView) chat.findViewById(R.id.act_chat_wv)).getLastLoadedUrl();
		// The ampersands on both sides keep uid 12 from matching, for example, uid 123.
		assertTrue(url, url.contains("&uid=" + other.uid + "&"));
		// A POST with the form field makes the server store the message and answer with a page
		// that shows it.
		assertTrue(fetch(url, "message=" + java.net.URLEncoder.encode("明天一起洗车", "UTF-8")).contains("明天一起洗车"));
		synchronized (server.store()) {
			// The sent message becomes one unread notice for the recipient.
			assertEquals(1, server.store().unreadNotices(other));
		}

		NoticeActivity anyList = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		((ViewGroup) anyList.findViewById(R.id.fragment_forum_float)).getChildAt(0).performClick();
		// The first child of the floating view opens a chat with the service account, whose page
		// is fetched with a plain GET.
		ChatActivity service = open(shadowOf(anyList).getNextStartedActivity(), ChatActivity.class);
		String serviceUrl = shadowOf((WebView) service.findViewById(R.id.act_chat_wv)).getLastLoadedUrl();
		assertTrue(serviceUrl, serviceUrl.contains("&uid=" + Store.SERVICE_UID + "&"));
		assertTrue(fetch(serviceUrl, null).contains("与 客服 的私信"));
	}

	/**
	 * Once the server no longer knows the session, the friends screen must start the login screen
	 * and show the reset_hint toast.
	 */
	@Test
	public void anEndedSessionSendsTheFriendListToLogin() throws Exception {
		User me = member();
		signIn(me);
		synchronized (server.store()) {
			server.store().endSessions(me);
		}
		NewCarFriendActivity friends = Robolectric.buildActivity(NewCarFriendActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so the condition can be polled
		// repeatedly without consuming it.
		waitUntil(() -> shadowOf(friends).peekNextStartedActivity() != null
				&& LoginActivity.class.getName().equals(shadowOf(friends).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals(friends.getString(R.string.reset_hint), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The member already has this friend and also has a request from them, so the row shows the
	 * added label while the accept action still reaches the server.
	 */
	@Test
	public void acceptingAnAlreadyAddedRequestShowsTheServersAnswer() throws Exception {
		User me = member();
		User friend = member();
		synchronized (server.store()) {
			me.applies.add(friend.uid);
			me.friends.add(friend.uid);
			friend.friends.add(me.uid);
		}
		signIn(me);
		CarFriendActivity tabs = Robolectric.buildActivity(CarFriendActivity.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.act_tab_strip_pager);
		pager.setCurrentItem(1);
		idle();
		RecyclerView tab = list(tabs, 1);
		waitUntil(() -> "已添加".equals(button(tab, friend.username)));
		row(tab, friend.username).findViewById(R.id.fragment_car_friend_item_btn).performClick();
		// The server's refusal is shown as a toast with its message.
		waitUntil(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers

	private static User member() {
		// Creates the member with the MD5 of "pass1234", the same plain password that signIn
		// sends.
		synchronized (server.store()) {
			return server.store().addUser("chat" + (++members), MD5Util.getMD5Str("pass1234"), "1390000" + (1000 + members));
		}
	}

	/** Signs the member in through the login route and keeps the session as the app does. */
	private static void signIn(User u) throws Exception {
		// Logs in through NetWorkUtill and waits for the reply; "00000000" is the success code
		// this route returns.
		Reply reply = new Reply();
		GetParamsUtill params = new GetParamsUtill();
		params.add("username", u.username);
		params.add("password", "pass1234");
		new NetWorkUtill().requestLogin(params, reply);
		reply.await();
		assertEquals("00000000", reply.errcode);
		// Storing the returned user JSON as a UserBean gives later requests the session token, as
		// the app does after login.
		SharePrefUitl.getInstance(RuntimeEnvironment.getApplication())
				.saveUserTolocal(GsonUtill.getObejctFromJSON((String) reply.payload, UserBean.class));
	}

	/**
	 * Opens a member page with the extras the app passes; the wait on the shown name means the
	 * profile reply has been applied.
	 */
	private static CarFriendInfoActivity memberPage(User u) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarFriendInfoActivity.class);
		intent.putExtra("type", "friend");
		intent.putExtra("uid", String.valueOf(u.uid));
		CarFriendInfoActivity page = Robolectric.buildActivity(CarFriendInfoActivity.class, intent).setup().get();
		waitUntil(() -> u.username.equals(text(page, R.id.act_car_friend_info_name)));
		return page;
	}

	/**
	 * Files the post in the first board the store's boards map yields, reusing the title as its
	 * content.
	 */
	private static Post post(User author, String title) {
		synchronized (server.store()) {
			Post p = new Post();
			p.tid = server.store().newId();
			p.fid = server.store().boards.keySet().iterator().next();
			p.uid = author.uid;
			p.title = title;
			p.content = title;
			p.dateline = Store.now();
			server.store().posts.put(p.tid, p);
			return p;
		}
	}

	/** A reply by the member, with the notice the server gives the post's author. */
	private static void reply(Post p, User from, String text) {
		// Adds the comment and, alongside it, a notice to the post's author that links the post
		// tid and the comment pid.
		synchronized (server.store()) {
			Post.Comment c = new Post.Comment();
			c.pid = server.store().newId();
			c.uid = from.uid;
			c.content = text;
			c.dateline = Store.now();
			p.comments.add(c);
			Notice n = new Notice();
			n.id = server.store().newId();
			n.uid = p.uid;
			n.fromUid = from.uid;
			n.tid = p.tid;
			n.pid = c.pid;
			n.note = "《" + p.title + "》中回复了你";
			n.dateline = c.dateline;
			server.store().notices.add(n);
		}
	}

	/**
	 * A notice with no tid, addressed from one member to another, is what the message centre lists
	 * as a conversation.
	 */
	private static void message(User from, User to, String text) {
		synchronized (server.store()) {
			Notice n = new Notice();
			n.id = server.store().newId();
			n.uid = to.uid;
			n.fromUid = from.uid;
			n.note = text;
			n.dateline = Store.now();
			server.store().notices.add(n);
		}
	}

	/** GET the page, or POST the form when one is given, and return the body. */
	private static String fetch(String url, String form) throws Exception {
		// With a form the request becomes a urlencoded POST; without one it stays a plain GET.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole body a single token; an empty body returns "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}


	/** The list of the pager's page at position. */
	private static RecyclerView list(Activity host, int position) {
		// The fragment is picked by its index in the fragment manager, so that index must match
		// the pager position.
		idle();
		android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager()
				.getFragments().get(position);
		return (RecyclerView) page.getView().findViewById(R.id.act_friend_simple_rv);
	}

	private static void layout(RecyclerView list) {
		// An exact 480 by 800 measure and layout make the RecyclerView bind view holders around
		// the position it was scrolled to.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** The caller's rows in the list (the XRecyclerView adds a refresh header and a loading footer). */
	private static int rows(RecyclerView list) {
		// Takes 2 off the adapter count, which covers the refresh header and the loading footer.
		return list.getAdapter().getItemCount() - 2;
	}

	/** The member names the message list shows, scrolling through it. */
	private static Set<String> names(RecyclerView list) {
		Set<String> names = new HashSet<String>();
		// Every adapter position is visited, header and footer included; positions without a title
		// view are skipped.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			layout(list);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			TextView title = h == null ? null : (TextView) h.itemView.findViewById(R.id.act_news_item_title);
			if (title != null) {
				names.add(title.getText().toString());
			}
		}
		return names;
	}

	/** The row (a direct child of the list) that shows the text, scrolled into view, or null. */
	private static View row(RecyclerView list, String text) {
		// Scrolls and lays out one position at a time, so a match further down is still found; the
		// header and footer are tested too.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			layout(list);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			if (h != null && shows(h.itemView, text)) {
				return h.itemView;
			}
		}
		return null;
	}

	private static String button(RecyclerView list, String name) {
		View row = row(list, name);
		// Returns null when no row shows the name, which keeps the callers' equals checks false
		// while they wait.
		return row == null ? null : ((TextView) row.findViewById(R.id.fragment_car_friend_item_btn)).getText().toString();
	}

	/**
	 * Depth-first search for a TextView whose entire text equals the given one; partial matches do
	 * not count.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Scrolls to the end of the list and lets it settle, as a user reaching the bottom does. */
	private static void loadMore(RecyclerView list) {
		// Scrolls to the last item, which is the footer, then reports the idle scroll state, which
		// XRecyclerView checks before loading more.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		layout(list);
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
	}

	/** Drags the top of the list down and lets go. */
	private static void pullToRefresh(RecyclerView list) {
		// Pulls from y 50 down to 500 through nine moves of 50 pixels, then lifts at 500: a
		// 450-pixel drag from the top.
		list.scrollToPosition(0);
		layout(list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		idle();
	}


}

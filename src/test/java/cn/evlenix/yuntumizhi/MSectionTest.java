package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.m.activity.MActiveListAcitivty;
import cn.evlenix.yuntumizhi.m.activity.MActivity;
import cn.evlenix.yuntumizhi.m.activity.MNewListAcitivty;
import cn.evlenix.yuntumizhi.m.activity.MTabGroupActivity;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.Post;
import server.Store;
import server.User;

/** The M tab: its banner and feed, the hot-topic and activity lists it opens, and a post opened from them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
public class MSectionTest extends ServerTest {

	private User member;
	private MainActivity main;
	private MTabGroupActivity group;

	@Before
	public void logIn() {
		// The store is changed under its lock here, as it is everywhere in these tests, so a
		// request being answered while it changes never sees half an update.
		synchronized (server.store()) {
			member = server.store().addUser("m_owner", MD5Util.getMD5Str("Secret99"), "13922223333");
			server.store().newSession(member);
		}
		UserBean user = new UserBean();
		user.setUid(String.valueOf(member.uid));
		user.setToken(member.token);
		user.setSecret(member.secret);
		// The app reads its token and secret from this saved user, so it must be stored before any
		// screen is built.
		SharePrefUitl.getInstance(RuntimeEnvironment.getApplication()).saveUserTolocal(user);
		// What the start screen (a BaseActivity) sets from the stored uid before MainActivity.
		Constants.is_user = true;
	}

	/** Adds posts to the M board (fid 6), each newer than the last; returns the newest. */
	private static Post addMPosts(int count) {
		Post p = null;
		synchronized (server.store()) {
			for (int i = 1; i <= count; i++) {
				p = new Post();
				p.tid = server.store().newId();
				p.fid = 6;
				p.uid = Store.SERVICE_UID;
				p.title = "M 帖子 " + p.tid;
				// Ids increase, so each post's dateline is later than the one before it, and the
				// last post added sorts first. For example, tid 41 gets now + 41.
				p.dateline = Store.now() + p.tid;
				server.store().posts.put(p.tid, p);
			}
		}
		return p;
	}

	/** Taps the M tab; returns its first screen. */
	private Activity openMTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_button_4).performClick();
		// The M tab's group runs its screens as local activities; current() reads whichever one is
		// in front.
		group = (MTabGroupActivity) main.getCurrentActivity();
		return current();
	}

	private Activity current() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Lays the list out and returns its row that shows the text, or null. */
	private static View row(RecyclerView list, String text) {
		// A RecyclerView has no child views until it is measured and laid out. Only rows inside
		// the 480 x 800 area exist, so callers scroll before they search.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View v, String text) {
		// The whole text must match; a TextView that only contains the text does not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The finger pulls the list down from its top and lets go. */
	private static void pull(RecyclerView list) {
		// The finger goes down at y 100, moves 500 px down to y 600 within 10 ms, and lifts there.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	private static Intent opened(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void mTabShowsItsFeedAndListsAndOpensTheirPosts() throws Exception {
		final Post newest = addMPosts(22);
		Activity m = openMTab();
		assertTrue(m instanceof MActivity);
		final RecyclerView list = (RecyclerView) m.findViewById(R.id.act_home_pager_rv);
		waitUntil(() -> row(list, newest.title) != null);
		m.findViewById(R.id.vp_fragment_iv).performClick();
		// This needs a carousel post on board 6 in the store; without one, get() throws.
		assertEquals("" + server.store().posts.values().stream().filter(p -> p.carousel && p.fid == 6).findFirst().get().tid,
				opened(m).getStringExtra("topicId"));

		// Scrolled to the end, the next page comes: the two oldest new posts and the seeded one.
		final int shown = list.getAdapter().getItemCount();
		list.scrollToPosition(shown - 1);
		// Called only for its layout pass; the row it returns is ignored.
		row(list, "");
		// Going idle at the last row is what asks for the next page.
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		waitUntil(() -> list.getAdapter().getItemCount() == shown + 3);
		list.scrollToPosition(shown + 2);
		assertNotNull(row(list, "M 车主赛道日回顾"));

		// Pulled down at the top, page 1 comes again, with a post written meanwhile.
		final Post later = addMPosts(1);
		list.scrollToPosition(0);
		row(list, "");
		pull(list);
		// After a refresh, the count is back to one page's worth, so page 1 replaces the list
		// instead of being added to it.
		waitUntil(() -> list.getAdapter().getItemCount() == shown && row(list, later.title) != null);
		row(list, later.title).performClick();
		Intent post = opened(m);
		assertEquals(NewestInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("" + later.tid, post.getStringExtra("topicId"));
		Robolectric.buildActivity(NewestInfoActivity.class, post).setup();
		// Opening the post screen counts one hit on the server.
		waitUntil(() -> later.hits == 1);

		// The header's hot-topic button opens the M boards' list in the tab; the back key returns.
		m.findViewById(R.id.tab_remen_iv).performClick();
		final MNewListAcitivty hot = (MNewListAcitivty) current();
		assertEquals("热门话题", ((TextView) hot.findViewById(R.id.simple_title)).getText().toString());
		final RecyclerView hotList = (RecyclerView) hot.findViewById(R.id.act_new_special_recyclerView);
		waitUntil(() -> row(hotList, later.title) != null);
		row(hotList, later.title).performClick();
		assertEquals("" + later.tid, opened(hot).getStringExtra("topicId"));
		// The key goes to MainActivity, which passes it to the tab's group; the group steps back
		// instead of letting the main screen finish.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(current() instanceof MActivity);
		assertFalse(main.isFinishing());

		// The "精彩" button opens the activity list: the M boards' activities only, twenty a page;
		// twenty newer ones fill page 1 and the first load-more brings page 2.
		synchronized (server.store()) {
			for (int i = 1; i <= 20; i++) {
				Post a = new Post();
				a.tid = server.store().newId();
				a.fid = 6;
				a.title = "M 活动 " + a.tid;
				a.starttime = Store.now() + i;
				// Each activity runs for one day (86400 s) from a start that is i seconds later
				// than now.
				a.endtime = a.starttime + 86400;
				server.store().posts.put(a.tid, a);
			}
		}
		m.findViewById(R.id.tab_jingcai_iv).performClick();
		final MActiveListAcitivty active = (MActiveListAcitivty) current();
		final RecyclerView activeList = (RecyclerView) active.findViewById(R.id.act_home_pager_rv);
		waitUntil(() -> activeList.getAdapter().getItemCount() == 22);
		activeList.scrollToPosition(21);
		row(activeList, "");
		activeList.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		// The count grows while page 2 arrives, so each check scrolls to the current last row
		// again.
		waitUntil(() -> {
			activeList.scrollToPosition(activeList.getAdapter().getItemCount() - 1);
			return row(activeList, "M 车主驾驶培训") != null;
		});
		assertNull(row(activeList, "周末城市夜骑"));
		row(activeList, "M 车主驾驶培训").performClick();
		post = opened(active);
		// The activity list starts the post screen with these two extras.
		assertEquals(5, post.getIntExtra("isRecommend", 0));
		assertTrue(post.getBooleanExtra("isM", false));
	}

	@Test
	public void anEndedSessionSendsTheFeedToLoginOnce() throws Exception {
		synchronized (server.store()) {
			server.store().endSessions(member);
		}
		// The tab's group alone: the other tabs would send to login too.
		group = Robolectric.buildActivity(MTabGroupActivity.class).setup().get();
		final Activity m = current();
		final Intent[] login = new Intent[1];
		// A lambda can only assign to an effectively final variable, so the one-element array
		// holds what it found.
		waitUntil(() -> (login[0] = shadowOf(m).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		// Nothing else is started, so the login screen opens exactly once.
		assertNull(shadowOf(m).getNextStartedActivity());
	}
}

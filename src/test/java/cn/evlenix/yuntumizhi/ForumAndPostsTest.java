/*
 * Drives the forum screens under Robolectric against a server whose store the tests fill and read
 * directly, with the tab activity classes replaced by the RealTabs shadows so hosted screens
 * really start. Before each test, signIn writes a fresh member's session into shared preferences,
 * so screens act as that member without going through login. Helpers seed users and posts in the
 * store, open screens or a board, answer picture picks, and find rows by the visible text under
 * them. Most waits go through until: it runs the main looper for 50 ms, then checks its condition
 * under the store lock, repeating through waitUntil until the condition holds.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evlenix.yuntumizhi.activity.CollectActivity;
import cn.evlenix.yuntumizhi.activity.CommentActivity;
import cn.evlenix.yuntumizhi.activity.DraftsActivity;
import cn.evlenix.yuntumizhi.activity.ForumActivity;
import cn.evlenix.yuntumizhi.activity.GotoForumActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.LookPictureActivity;
import cn.evlenix.yuntumizhi.activity.MultiImagePickActivity;
import cn.evlenix.yuntumizhi.activity.MyInvitationActivity;
import cn.evlenix.yuntumizhi.activity.NewPostActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.activity.SearchAcitivity;
import cn.evlenix.yuntumizhi.activity.SpecialAcitivty;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.dao.ChannelManage;
import cn.evlenix.yuntumizhi.newActivity.CoverClipActivity;
import cn.evlenix.yuntumizhi.newActivity.NewApplyActivity;
import cn.evlenix.yuntumizhi.utills.FaceConversionUtil;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.Post;
import server.User;

/**
 * Boards with their filters, reading a post, replying with pictures, writing a post,
 * the drafts box, favourites, my posts and search, driven through the app's screens against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class,
		RealTabs.Sandbox.class})
public class ForumAndPostsTest extends ServerTest {

	// The member each test acts as; signIn replaces it before every test.
	private User me;

	@Before
	public void signIn() throws Exception {
		ChannelManage.channelManage = null;    // the drafts singleton would keep an earlier test's database
		// member adds a suffix to the name, so each test gets a distinct "luke" with its own
		// session.
		me = member("luke");
		UserBean bean = new UserBean();
		bean.setUid(String.valueOf(me.uid));
		bean.setToken(me.token);
		bean.setSecret(me.secret);
		bean.setUserName(me.username);
		// Saving uid, token, secret and name is all the screens need to count as signed in.
		SharePrefUitl.getInstance(RuntimeEnvironment.getApplication()).saveUserTolocal(bean);
	}

	// ---- boards

	@Test
	public void aBoardFromTheForumIndexListsItsPostsWithFiltersAndTheHotList() throws Exception {
		// Two posts in board 3 with different post types, and one in board 4 that must never show
		// on board 3.
		Post care = post(member("anna"), 3, "冬季轮胎怎么选", "保养", 0);
		// Twelve replies put this post first on the hot list.
		Post fault = post(member("bert"), 3, "仪表盘报警求助", "故障", 12);
		post(me, 4, "别的版块", "", 0);
		SpecialAcitivty board = boardOf(3);
		// The board loads over the network, so the first check polls.
		until(() -> texts(board.recyclerView).contains(care.title));
		assertTrue(texts(board.recyclerView).contains(fault.title));
		assertFalse(texts(board.recyclerView).contains("别的版块"));

		ViewGroup menu = board.findViewById(R.id.dropDownMenu);
		pick(menu, 1, "故障");    // the theme filter, its names from the server's post types
		until(() -> !texts(board.recyclerView).contains(care.title));
		assertTrue(texts(board.recyclerView).contains(fault.title));

		pick(menu, 0, "热帖");    // the hot list: most replies first, every post of the board again
		RecyclerView list = board.recyclerView;
		// On the hot list the row at child 1 must be the 12-reply post.
		until(() -> list.getAdapter().getItemCount() == 2 + 3 && texts(list.getChildAt(1)).contains(fault.title));
		// Scrolling binds the last rows, so the post with no replies can be found among the
		// laid-out children.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		until(() -> texts(list).contains(care.title));
	}

	// ---- read a post

	@Test
	public void aPostShowsItsHeadAndTakesPraiseFavouriteShareAndOpensPicturesAndReplies() throws Exception {
		User cara = member("cara");
		Post p = post(cara, 2, "周末去露营", "闲聊", 0);
		// The screen reads the post id from the "topicId" extra as a string.
		NewestInfoActivity screen = open(NewestInfoActivity.class, new Intent().putExtra("topicId", "" + p.tid));
		TextView praises = screen.findViewById(R.id.intricacy_title_praise_tv);
		// The author name appears once the post head has loaded; praise starts at 0.
		until(() -> cara.username.equals(((TextView) screen.findViewById(R.id.intricacy_title_authorName)).getText().toString()));
		assertEquals("0", praises.getText().toString());

		screen.praise();    // the page's praise button
		until(() -> "1".equals(praises.getText().toString()));
		synchronized (server.store()) {
			// The praise is recorded as the member's uid in the post's praises.
			assertTrue(p.praises.contains(me.uid));
		}

		View favourite = screen.findViewById(R.id.intricacy_title_favorite);
		favourite.performClick();
		// The screen takes the reply too, so that it does not reach the next test.
		until(() -> me.favorites.contains(p.tid) && shadowOf(favourite.getBackground()).getCreatedFromResId() == R.mipmap.colloct_selecd);

		screen.findViewById(R.id.intricacy_title_share).performClick();
		// The share button opens a dialog; its WeChat entry is tapped.
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.act_share_wx).performClick();
		until(() -> p.shares == 1);    // the link came from the share route, the stand-in shared it, the route counted it

		screen.showPic(new String[] {"http://127.0.0.1/pic/1", "http://127.0.0.1/pic/2"}, "2");
		Intent pictures = shadowOf(screen).getNextStartedActivity();
		assertEquals(LookPictureActivity.class.getName(), pictures.getComponent().getClassName());
		// Both picture URLs reach the picture viewer in its "imagesUrl" extra.
		assertEquals(2, pictures.getStringArrayExtra("imagesUrl").length);

		screen.openSendMsg("" + p.tid, "2", "", cara.username);    // the page's reply link
		Intent reply = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewApplyActivity.class.getName(), reply.getComponent().getClassName());
		// The reply screen receives the post id as "tid".
		assertEquals("" + p.tid, reply.getStringExtra("tid"));
	}

	// ---- reply with pictures

	@Test
	public void aReplyUploadsItsPicturesThenCarriesTheirIds() throws Exception {
		Post p = post(member("dora"), 2, "求推荐行车记录仪", "求助", 0);
		// An empty replyid makes this a reply to the post itself, not to a comment.
		CommentActivity screen = open(CommentActivity.class,
				new Intent().putExtra("fid", "2").putExtra("tid", "" + p.tid).putExtra("replyid", ""));
		((EditText) screen.findViewById(R.id.act_comment_ed)).setText("我用的这款不错");
		// Two pictures of different widths are picked through the strip's add cell and then
		// uploaded before the reply is sent.
		pickPictures(screen, (RecyclerView) screen.findViewById(R.id.act_post_rv), picture("a", 40), picture("b", 50));
		screen.findViewById(R.id.act_simple_title_right).performClick();
		// The screen finishes only after the reply is accepted.
		until(screen::isFinishing);
		synchronized (server.store()) {
			assertEquals(1, p.comments.size());
			String content = p.comments.get(0).content;
			assertTrue(content.startsWith("我用的这款不错[attach]"));
			// Splitting on the marker and subtracting one counts the markers:
			// "t[attach]1[attach]2" gives three pieces, so two pictures.
			assertEquals(2, content.split("\\[attach\\]").length - 1);
		}
	}

	// ---- write a post

	@Test
	public void aNewPostGoesOutWithEmojiTextPicturesInDraggedOrderACoverLabelsAndItsType() throws Exception {
		FaceConversionUtil.getInstace().getFileText(RuntimeEnvironment.getApplication());    // as the start screen does
		NewPostActivity screen = open(NewPostActivity.class, writer());
		RecyclerView labels = screen.findViewById(R.id.act_new_post_allLabel);
		// The label list is loaded from the server; five entries mean it has arrived.
		until(() -> labels.getAdapter().getItemCount() == 5);
		((EditText) screen.findViewById(R.id.act_new_post_ed_title)).setText("川西自驾");
		screen.findViewById(R.id.act_new_post_drop).performClick();
		// The type is chosen from the drop-down popup by its text.
		rowWith(popup(), "攻略").performClick();

		AbsListView body = screen.findViewById(R.id.dslvList);
		settle();
		// The body's first row is a text paragraph with its own edit field.
		EditText text = body.getChildAt(0).findViewById(R.id.drag_edit);
		text.requestFocus();
		text.setText("路况很好");
		screen.findViewById(R.id.act_new_post_face).performClick();
		ViewPager faces = screen.findViewById(R.id.act_new_post_vp_contains);
		settle();
		// Counting down keeps the last GridView met, which is the lowest-index one.
		GridView page = null;    // the first page of emoji (the pager keeps a blank page before it)
		for (int i = faces.getChildCount() - 1; i >= 0; i--) {
			page = faces.getChildAt(i) instanceof GridView ? (GridView) faces.getChildAt(i) : page;
		}
		page.performItemClick(page.getChildAt(0), 0, 0);    // [微笑]

		screen.findViewById(R.id.act_new_post_camera).performClick();
		// The dialog's middle entry opens the multi-picture picker, whose result answerPick
		// supplies.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		String first = picture("first", 60);
		String second = picture("second", 70);
		// Each picked picture is added to the body as a draggable row.
		answerPick(screen, first, second);
		settle();
		dragToEnd(body, 1);    // the first picture goes below the second

		screen.findViewById(R.id.act_new_post_addCover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The gallery's answer for the cover is a file Uri of a 200-wide picture.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("cover", 200)))));
		// The screen passes the chosen cover to the clip screen.
		Intent clip = shadowOf(screen).getNextStartedActivityForResult().intent;
		CoverClipActivity clipper = Robolectric.buildActivity(CoverClipActivity.class, clip).setup().get();
		settle();
		clipper.findViewById(R.id.act_cover_clip_image_sure).performClick();
		// The clip screen's own result intent is handed back, so the clipped file is what gets
		// uploaded.
		shadowOf(screen).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());

		settle();
		labels.findViewHolderForAdapterPosition(0).itemView.performClick();    // 自驾游
		screen.findViewById(R.id.act_simple_title_rightIv).performClick();
		until(screen::isFinishing);
		synchronized (server.store()) {
			Post p = null;
			for (Post each : server.store().posts.values()) {
				p = "川西自驾".equals(each.title) ? each : p;
			}
			// The board id comes from the "boardId" extra that writer() sets.
			assertEquals(4, p.fid);
			assertEquals(me.uid, p.uid);
			assertEquals("攻略", p.typeName);
			assertEquals(Arrays.asList("自驾游"), p.tags);
			assertTrue(p.content.startsWith("路况很好[微笑]"));
			// The attach ids are read in content order. "second" comes first, which proves the
			// drag reordered the pictures.
			Matcher ids = Pattern.compile("\\[attach\\](\\d+)").matcher(p.content);
			assertTrue(ids.find());
			assertEquals("second.png", server.store().pictures.get(Integer.parseInt(ids.group(1))).fileName);
			assertTrue(ids.find());
			assertEquals("first.png", server.store().pictures.get(Integer.parseInt(ids.group(1))).fileName);
			// The cover id on the post resolves to the picture the clip screen wrote.
			assertEquals("coverImage.png", server.store().picture(p.cover).fileName);    // the clipped cover
		}
	}

	// ---- drafts

	@Test
	public void aSavedDraftOpensAgainWholeAndDeletes() throws Exception {
		NewPostActivity writer = open(NewPostActivity.class, writer());
		RecyclerView labels = writer.findViewById(R.id.act_new_post_allLabel);
		until(() -> labels.getAdapter().getItemCount() == 5);
		((EditText) writer.findViewById(R.id.act_new_post_ed_title)).setText("周末洗车");
		writer.findViewById(R.id.act_new_post_drop).performClick();
		rowWith(popup(), "游记").performClick();
		AbsListView body = writer.findViewById(R.id.dslvList);
		settle();
		EditText text = body.getChildAt(0).findViewById(R.id.drag_edit);
		text.requestFocus();
		text.setText("先冲后擦");
		writer.findViewById(R.id.act_new_post_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		String wash = picture("wash", 80);
		// One picture after a paragraph leaves text, picture, text in the body.
		answerPick(writer, wash);
		settle();
		labels.findViewHolderForAdapterPosition(2).itemView.performClick();    // 保养
		// A full back key press, down then up, as a device sends it.
		writer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		writer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(writer.isFinishing());    // the back key leaves the save-draft prompt open
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The title's back button opens the save dialog, whose take-picture entry saves the draft.
		writer.findViewById(R.id.act_simple_title_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bottom_window_take_picture).performClick();    // save the draft
		assertTrue(writer.isFinishing());

		DraftsActivity drafts = open(DraftsActivity.class, new Intent());
		AbsListView rows = drafts.findViewById(R.id.act_simple_rv);
		settle();
		assertTrue(texts(rows).contains("周末洗车"));
		// Tapping a draft row opens the writer with the draft in its intent.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		NewPostActivity again = Robolectric.buildActivity(NewPostActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("周末洗车", ((TextView) again.findViewById(R.id.act_new_post_ed_title)).getText().toString());
		assertEquals("游记", ((TextView) again.findViewById(R.id.act_new_post_drop)).getText().toString());
		AbsListView restored = again.findViewById(R.id.dslvList);
		assertEquals(3, restored.getCount());    // text, picture, text
		assertEquals("先冲后擦", ((TextView) restored.getChildAt(0).findViewById(R.id.drag_edit)).getText().toString());
		assertTrue(texts(again.findViewById(R.id.act_new_post_selectLabel)).contains("保养"));
		again.findViewById(R.id.act_new_post_drop).performClick();    // the board's types are there to change it
		settle();
		// The restored draft still carries the board's types, so the drop-down lists 攻略.
		assertTrue(texts(popup()).contains("攻略"));

		drafts = open(DraftsActivity.class, new Intent());
		rows = drafts.findViewById(R.id.act_simple_rv);
		settle();
		withText(rows.getChildAt(0), "删除").performClick();    // the row's swipe menu
		// Deleting the only draft empties the list.
		assertEquals(0, rows.getAdapter().getCount());
		// After deletion no draft record is left for the member.
		assertEquals(null, ChannelManage.getManage(null).getUserChannel(String.valueOf(me.uid)));
	}

	// ---- favourites

	@Test
	public void favouritesListAndDelete() throws Exception {
		Post older = post(member("finn"), 2, "机油怎么选", "", 0);
		Post newer = post(member("gina"), 4, "海边公路", "", 0);
		synchronized (server.store()) {
			// The favourites are added in order, older first; the list must show the newer one
			// first.
			me.favorites.add(older.tid);
			me.favorites.add(newer.tid);
		}
		CollectActivity screen = open(CollectActivity.class, new Intent());
		RecyclerView list = screen.findViewById(R.id.act_xrv);
		until(() -> list.getAdapter().getItemCount() == 2 + 2 && texts(list.getChildAt(1)).contains(newer.title));    // last added first

		rowWith(list, newer.title).performLongClick();
		// A long press opens a dialog whose middle entry deletes the favourite.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();    // 删除
		until(() -> texts(list).contains(older.title) && !texts(list).contains(newer.title));
		synchronized (server.store()) {
			// Only the older post's id remains in the stored favourites.
			assertEquals(Arrays.asList(older.tid), new ArrayList<Integer>(me.favorites));
		}
		rowWith(list, older.title).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		// Once the last favourite is gone, the empty-state view shows.
		until(() -> me.favorites.isEmpty() && screen.findViewById(R.id.act_notice_no_data).getVisibility() == View.VISIBLE);
	}

	// ---- my posts

	@Test
	public void myPostsListsTheMembersOwnPostsNewestFirst() throws Exception {
		Post first = post(me, 2, "我的第一帖", "", 0);
		post(member("hugo"), 2, "别人的帖子", "", 0);
		// Created after the first post, so it must come first in the list.
		Post second = post(me, 4, "我的第二帖", "", 0);
		MyInvitationActivity screen = open(MyInvitationActivity.class, new Intent());
		RecyclerView list = screen.findViewById(R.id.act_xrv);
		until(() -> texts(list).contains(first.title));
		String shown = texts(list);
		// A smaller index in the joined row texts means the second post appears earlier.
		assertTrue(shown.indexOf(second.title) < shown.indexOf(first.title));
		assertFalse(shown.contains("别人的帖子"));
		rowWith(list, first.title).performClick();
		// Tapping a row opens the post with its id in "topicId".
		assertEquals("" + first.tid, shadowOf(screen).getNextStartedActivity().getStringExtra("topicId"));
	}

	// ---- search

	@Test
	public void searchFindsPostsAndMembersAndKeepsTheHistory() throws Exception {
		Post camping = post(member("ivy"), 4, "露营装备清单", "", 0);
		// Member names also contain the keyword, so the members tab has something to find.
		User camper = member("露营王");
		Post washing = post(member("jack"), 2, "洗车心得", "", 0);
		User washer = member("洗车达人");
		SearchAcitivity screen = open(SearchAcitivity.class, new Intent());
		search(screen, "露营");
		// The pager holds one page per result tab: posts at 0 and members at 1.
		RecyclerView posts = screen.viewPager.getChildAt(0).findViewById(R.id.act_home_pager_rv);
		RecyclerView members = screen.viewPager.getChildAt(1).findViewById(R.id.act_home_pager_rv);
		until(() -> rows(posts).contains(camping.title));
		screen.viewPager.setCurrentItem(1);    // the members tab
		until(() -> rows(members).contains(camper.username));

		search(screen, "洗车");    // both tabs follow the new keyword
		// The members tab drops the first keyword's match and shows the second's.
		until(() -> rows(members).contains(washer.username) && !rows(members).contains(camper.username));
		screen.viewPager.setCurrentItem(0);
		until(() -> rows(posts).contains(washing.title) && !rows(posts).contains(camping.title));

		// A new search screen shows the history saved by the earlier searches.
		SearchAcitivity again = open(SearchAcitivity.class, new Intent());
		settle();
		String history = texts(again.findViewById(R.id.act_search_history_rv));
		// The newer keyword is listed before the older one.
		assertTrue(history.indexOf("洗车") >= 0 && history.indexOf("洗车") < history.indexOf("露营"));
	}

	// ---- rules and error paths

	@Test
	public void aBoardRowTakesOnePraisePerMemberAndAsksTheAuthorToBeFriends() throws Exception {
		User kim = member("kim");
		Post p = post(kim, 5, "线下聚会报名", "", 0);
		SpecialAcitivty board = boardOf(5);
		until(() -> rows(board.recyclerView).contains(p.title));
		rowWith(board.recyclerView, p.title).findViewById(R.id.new_act_news_item_zan).performClick();
		// The count on the row goes to 1 after the first praise.
		until(() -> "1".equals(praisesOn(board.recyclerView, p.title)));
		rowWith(board.recyclerView, p.title).findViewById(R.id.new_act_news_item_zan).performClick();    // again: refused
		// A second praise is refused with a toast, and the count stays at 1.
		until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", praisesOn(board.recyclerView, p.title));
		synchronized (server.store()) {
			assertEquals(1, p.praises.size());
		}

		rowWith(board.recyclerView, p.title).findViewById(R.id.new_act_news_item_addFriend).performClick();
		// The friend request reaches the author as the member's uid in kim's applies.
		until(() -> kim.applies.contains(me.uid));
	}

	@Test
	public void aPostNeedsATitleALabelAndACoverBeforeItIsSent() throws Exception {
		NewPostActivity screen = open(NewPostActivity.class, writer());
		RecyclerView labels = screen.findViewById(R.id.act_new_post_allLabel);
		until(() -> labels.getAdapter().getItemCount() == 5);
		View publish = screen.findViewById(R.id.act_simple_title_rightIv);
		// Each publish tap stops at the first missing part: the title, then a label, then a cover.
		publish.performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.act_new_post_ed_title)).setText("没有封面");
		publish.performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		labels.findViewHolderForAdapterPosition(0).itemView.performClick();
		publish.performClick();
		assertEquals("请添加封面图", ShadowToast.getTextOfLatestToast());
		settle();
		// After the last refusal the screen is still open, and no post with that title reached the
		// store.
		assertFalse(screen.isFinishing());
		synchronized (server.store()) {
			for (Post p : server.store().posts.values()) {
				assertFalse("没有封面".equals(p.title));
			}
		}
	}

	@Test
	public void typingInsideAParagraphKeepsTheCursorThere() throws Exception {
		NewPostActivity screen = open(NewPostActivity.class, writer());
		AbsListView body = screen.findViewById(R.id.dslvList);
		settle();
		EditText text = body.getChildAt(0).findViewById(R.id.drag_edit);
		text.requestFocus();
		text.setText("路况好");
		// The cursor sits between the second and third characters; inserting there must move it to
		// 3, after the new character.
		text.setSelection(2);
		text.getText().insert(2, "很");
		assertEquals("路况很好", text.getText().toString());
		assertEquals(3, text.getSelectionStart());
	}

	@Test
	public void anEmptyReplyIsNotSent() throws Exception {
		Post p = post(member("lily"), 2, "有人一起跑山吗", "", 0);
		CommentActivity screen = open(CommentActivity.class,
				new Intent().putExtra("fid", "2").putExtra("tid", "" + p.tid).putExtra("replyid", ""));
		// Nothing was typed, so the reply is refused before any request is made.
		screen.findViewById(R.id.act_simple_title_right).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(screen.isFinishing());
		// No comment reached the post.
		assertTrue(p.comments.isEmpty());
	}

	@Test
	public void aReplyOnALapsedSessionSendsTheMemberToLogIn() throws Exception {
		Post p = post(member("mona"), 2, "新车磨合期", "", 0);
		synchronized (server.store()) {
			// Ending the member's sessions makes the saved token stale, while the app still holds
			// it.
			server.store().endSessions(me);
		}
		CommentActivity screen = open(CommentActivity.class,
				new Intent().putExtra("fid", "2").putExtra("tid", "" + p.tid).putExtra("replyid", ""));
		((EditText) screen.findViewById(R.id.act_comment_ed)).setText("注意转速");
		pickPictures(screen, (RecyclerView) screen.findViewById(R.id.act_post_rv), picture("c", 40));
		screen.findViewById(R.id.act_simple_title_right).performClick();    // the upload answers "00100001"
		// The stale session sends the member to the login screen, and no reply is stored.
		until(() -> {
			Intent next = shadowOf(screen).peekNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertTrue(p.comments.isEmpty());
	}

	// ---- helpers

	private User member(String name) {
		synchronized (server.store()) {
			// The store's next id makes each name unique; password and mobile stay empty because
			// these tests never log in by form.
			User u = server.store().addUser(name + server.store().newId(), "", "");
			// The new session gives the token and secret that signIn copies into preferences.
			server.store().newSession(u);
			return u;
		}
	}

	// Builds the post straight into the store, so it exists before any screen asks for it.
	private Post post(User author, int fid, String title, String typeName, int replies) {
		synchronized (server.store()) {
			Post p = new Post();
			p.tid = server.store().newId();
			p.fid = fid;
			p.uid = author.uid;
			p.title = title;
			// The body is the title plus a fixed sentence, so it always contains the title.
			p.content = title + "，详情见正文。";
			p.typeName = typeName;
			// The dateline is in seconds.
			p.dateline = System.currentTimeMillis() / 1000;
			// Each reply is a comment by the author with the post's dateline; only the count
			// matters, for the hot list.
			for (int i = 0; i < replies; i++) {
				Post.Comment c = new Post.Comment();
				c.pid = server.store().newId();
				c.uid = author.uid;
				c.content = "顶";
				c.dateline = p.dateline;
				p.comments.add(c);
			}
			server.store().posts.put(p.tid, p);
			return p;
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Setting the class on the intent lets callers pass bare intents that carry only extras.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** A real picture file of the given width (height 30) in the app's cache folder. */
	private static String picture(String name, int width) throws Exception {
		// The file name is the given name plus ".png", which is how uploads are recognised later,
		// for example "second.png".
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		// The width tells the files apart; the pixels are left at their default.
		ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	/** Taps the strip's add cell, chooses the gallery and answers the multi-pick with the files. */
	private static void pickPictures(Activity screen, RecyclerView strip, String... files) {
		// Running the looper first lays out the strip, so its last holder, the add cell, exists.
		settle();
		strip.findViewHolderForAdapterPosition(strip.getAdapter().getItemCount() - 1).itemView
				.findViewById(R.id.act_post_item_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		answerPick(screen, files);
	}

	/** Answers the multi-pick the screen just started with the files. */
	private static void answerPick(Activity screen, String... files) {
		// Taking the for-result intent removes it from the queue, so the next pick sees only newer
		// requests.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MultiImagePickActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(files))));
	}

	/** Opens the forum tab and taps the board on its index page; answers the board's screen. */
	private static SpecialAcitivty boardOf(int fid) {
		GotoForumActivity tab = Robolectric.buildActivity(GotoForumActivity.class).setup().get();
		// The forum tab hosts the index page as a child activity in its local activity manager.
		ForumActivity index = (ForumActivity) tab.getLocalActivityManager().getActivity("ForumActivity");
		index.showForumList("" + fid, "版块");    // what the index page's script calls on a tap
		// Showing the board list starts the board screen inside the same tab under this id.
		SpecialAcitivty board = (SpecialAcitivty) tab.getLocalActivityManager().getActivity("SpecialAcitivty");
		assertNotNull(board);
		return board;
	}

	/** The intent the board screen's "发帖" sends: its id, name and post types. */
	private static Intent writer() {
		ArrayList<ScreenBean> types = new ArrayList<ScreenBean>();
		// The first type has an empty id and stands for all topics.
		for (String[] t : new String[][] {{"", "全部主题"}, {"41", "游记"}, {"42", "攻略"}}) {
			ScreenBean type = new ScreenBean();
			type.setClassificationType_id(t[0]);
			type.setClassificationType_name(t[1]);
			types.add(type);
		}
		// "boardId" 4 makes the post land in board 4; "post" and "screenList" are what the board
		// screen sends.
		return new Intent().putExtra("boardId", "4").putExtra("boardName", "自驾游记").putExtra("post", "1")
				.putExtra("screenList", types);
	}

	/** Drags the row by its handle to the bottom edge of the list, holds it while the list scrolls to its end, and lets go. */
	private static void dragToEnd(AbsListView list, int position) {
		// The position is made relative to the first visible row, because only laid-out rows are
		// children.
		View handle = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.drag_handle);
		Rect box = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// Moves the handle's box into the list's coordinates, so the touch lands on the handle.
		list.offsetDescendantRectToMyCoords(handle, box);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
		// The move stops at the list's bottom edge, where holding it makes the list scroll on.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, box.centerX(), list.getHeight() - 1, 0));
		// Three seconds of looper time let the list scroll to its end while the row is held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, box.centerX(), list.getHeight() - 1, 0));
		settle();
	}

	/** The list of the drop-down menu the screen has just opened. */
	private static ViewGroup popup() {
		// The popup is the application's latest, so it must be read right after the drop-down
		// opens.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
	}

	/** The texts of the rows the list's adapter holds now. */
	private static String rows(RecyclerView list) {
		settle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Rows not laid out have no holder and add "", so only bound rows contribute text.
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
			sb.append(row == null ? "" : texts(row.itemView));
		}
		return sb.toString();
	}

	/** The praise count the list shows on the row with the text. */
	private static String praisesOn(RecyclerView list, String text) {
		return ((TextView) rowWith(list, text).findViewById(R.id.new_act_news_item_zan)).getText().toString();
	}

	/** The row of the list that shows the text. */
	private static View rowWith(ViewGroup list, String text) {
		settle();
		// Only laid-out children are searched; the first match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists the texts found, to show what the list did hold.
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** Types the keyword into the search box and presses the keyboard's search key. */
	private static void search(SearchAcitivity screen, String keyword) {
		screen.editText.requestFocus();    // the result tabs show
		settle();
		screen.editText.setText(keyword);
		// Sending the search action runs the field's editor listener, as the keyboard's search key
		// would.
		screen.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The shown TextView under the view whose text is the text. */
	private static TextView withText(View view, String text) {
		// A depth-first search that returns the first match, or null when nothing matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the drop-down menu's tab and taps the entry with the text. */
	private static void pick(ViewGroup menu, int tab, String entry) {
		((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
		// This container holds one popup list per tab, in the same order as the tab strip.
		ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
		rowWith((ViewGroup) popups.getChildAt(tab), entry).performClick();
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	private static String texts(View view) {
		// Hidden views add nothing, so texts of closed menus or empty states do not match.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Each text ends with "|", so neighbouring texts stay apart: "a" and "b" give "a|b|".
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Runs the main looper with the clock moving, so layout passes and posted work happen. */
	private static void settle() {
		// Moving the clock 50 ms runs delayed posts as well as queued ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// Each poll settles first, then checks under the store lock, so a condition reading store
		// fields sees them in a consistent state.
		waitUntil(() -> {
			settle();
			synchronized (server.store()) {
				return done.call();
			}
		});
	}
}

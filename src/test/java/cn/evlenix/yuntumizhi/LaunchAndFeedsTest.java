/*
 * Robolectric tests of the launch path, the home feeds, the side drawer, the update prompt and
 * download, the service tab and topic links, all run against the shared server store. Tabs in the
 * main screen are built with the RealTabs shadows listed in the Config. Helpers poll through
 * until(), which moves the main looper's clock 100 ms before each check so that timers, animations
 * and posted replies run. next() takes the next started activity from the application. Tests that
 * change shared store data, the navigator pages, put it back in finally blocks.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.evlenix.yuntumizhi.activity.CollectActivity;
import cn.evlenix.yuntumizhi.activity.DistrictActivity;
import cn.evlenix.yuntumizhi.activity.DraftsActivity;
import cn.evlenix.yuntumizhi.activity.HomePagerActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.MyInvitationActivity;
import cn.evlenix.yuntumizhi.activity.NavigatorAcitivity;
import cn.evlenix.yuntumizhi.activity.NewCarFriendActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.activity.PersonActivity;
import cn.evlenix.yuntumizhi.activity.SelectCityAcitivty;
import cn.evlenix.yuntumizhi.activity.ServiceActivity;
import cn.evlenix.yuntumizhi.activity.SetActivity;
import cn.evlenix.yuntumizhi.activity.StartActivity;
import cn.evlenix.yuntumizhi.activity.WebViewActivity;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.fragment.TopicFragment;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;
import cn.evlenix.yuntumizhi.newActivity.DailyTaskActivity;
import cn.evlenix.yuntumizhi.newActivity.SignActivity;
import cn.evlenix.yuntumizhi.newActivity.VerifyActivity;
import cn.evlenix.yuntumizhi.newActivity.WeixinActivity;
import cn.evlenix.yuntumizhi.store.MyIntegralActivity;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.Notice;
import server.Post;
import server.Store;
import server.User;

/**
 * The launch, the home feeds, the drawer, the update check and the service tab with its web pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
public class LaunchAndFeedsTest extends ServerTest {

	// Calling getInstance first makes sure the static preferences field is set before it is read
	// and cleared.
	@Before
	public void forgetTheStoredUser() {
		// SharePrefUitl keeps one preferences handle for the whole run, so it outlives each test's app.
		SharePrefUitl.getInstance(app());
		((SharedPreferences) ReflectionHelpers.getStaticField(SharePrefUitl.class, "sharedPreferences")).edit().clear().commit();
	}

	// Follows the start screen to the navigator pages, skips them to reach the main screen, and
	// checks the topics feed on the home tab.
	@Test
	public void launchShowsTheNavigatorPagesThenMainWithFiveTabsAndTheHomeFeed() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent next = next();
		assertEquals(NavigatorAcitivity.class.getName(), next.getComponent().getClassName());
		NavigatorAcitivity nav = Robolectric.buildActivity(NavigatorAcitivity.class, next).setup().get();
		TextView title = nav.findViewById(R.id.titleTv);
		// The title fills in only after the navigator reply arrives; it must be the first
		// navigator entry's title.
		until(() -> title.getText().length() > 0);
		assertEquals(navigator().get(0).getAsJsonObject().get("title").getAsString(), title.getText().toString());
		nav.findViewById(R.id.act_time_btn).performClick();

		MainActivity main = launch(next());
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		HomePagerActivity home = (HomePagerActivity) main.getCurrentActivity();
		XRecyclerView topics = feed(home, 0);
		// The expected topics feed holds the digest or top posts that are not activities; the
		// banner title is the first carousel one met while iterating.
		int picked = 0;
		String banner = null;
		synchronized (server.store()) {
			for (Post p : server.store().posts.values()) {
				if ((p.digest || p.top) && !p.isActivity()) {
					picked++;
					banner = p.carousel && banner == null ? p.title : banner;
				}
			}
		}
		// The feed loads 20 rows per page, so 23 picked posts would show 20.
		int rows = Math.min(picked, 20);
		String first = banner;
		// The topics feed has one header view, the banner, on top of the refresh header and the
		// footer.
		until(() -> rows(topics, 1) == rows && texts(topics).contains(first));
	}

	@Test
	public void withoutNavigatorPagesTheLaunchGoesStraightToMain() throws Exception {
		// Keeps a deep copy of the pages, empties the array in place from index 0, and restores
		// the pages afterwards so later tests still find them.
		JsonArray pages;
		synchronized (server.store()) {
			pages = navigator().deepCopy();
			while (navigator().size() > 0) {
				navigator().remove(0);
			}
		}
		try {
			Robolectric.buildActivity(StartActivity.class).setup();
			assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		} finally {
			synchronized (server.store()) {
				navigator().addAll(pages);
			}
		}
	}

	@Test
	public void homeFeedsRefreshAndLoadMore() throws Exception {
		// Twenty-five digest posts give the topics feed more than one page of 20.
		User member = signIn("feeds01");
		for (int i = 0; i < 25; i++) {
			post(member, "自驾路书 " + i, 0).digest = true;
		}
		HomePagerActivity home = (HomePagerActivity) launch(null).getCurrentActivity();
		ViewPager pager = home.findViewById(R.id.pager);
		XRecyclerView topics = feed(home, 0);
		until(() -> rows(topics, 1) == 20);
		// Page 1 again as a refresh, then as the first load whose reply comes last: load-more still brings page 2.
		TopicFragment topic = (TopicFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// Reads the fragment's row list by reflection, so the waits see rows as soon as the list
		// changes.
		List<NewstBean> shown = ReflectionHelpers.getField(topic, "list");
		// Each new post is dated later than the seeded ones, and each wait passes only after that
		// load's reply has reached the list.
		Post refreshed = post(member, "刷新后的精选", 30);
		refreshed.digest = true;
		topic.loadData(1, 1);
		until(() -> shown.stream().anyMatch(row -> refreshed.title.equals(row.getTitle())));
		Post late = post(member, "首次加载的精选", 40);
		late.digest = true;
		topic.loadData(1, 1003);
		until(() -> shown.stream().anyMatch(row -> late.title.equals(row.getTitle())));
		// Scrolling to the end makes the topics feed load its next page, taking it past 20 rows.
		topics.smoothScrollToPosition(topics.getAdapter().getItemCount() - 1);
		until(() -> rows(topics, 1) > 20);
		pager.setCurrentItem(1);
		XRecyclerView active = feed(home, 1);
		// The activities tab has no header views and must show a single activity titled "周末城市夜骑".
		until(() -> rows(active, 0) == 1 && texts(active).contains("周末城市夜骑"));

		pager.setCurrentItem(2);
		XRecyclerView newest = feed(home, 2);
		until(() -> rows(newest, 0) == 20);
		// The newest tab lists every post that is not an activity; total is that count.
		int all = 0;
		synchronized (server.store()) {
			for (Post p : server.store().posts.values()) {
				all += p.isActivity() ? 0 : 1;
			}
		}
		int total = all;
		newest.smoothScrollToPosition(newest.getAdapter().getItemCount() - 1);
		until(() -> rows(newest, 0) == total);

		// The fresh post is dated 60 s ahead. The list is scrolled back to the top and must be
		// idle there before the pull, and the pull must reload page 1 with the fresh post in it.
		Post fresh = post(member, "刚发布的帖子", 60);
		newest.smoothScrollToPosition(0);
		until(() -> newest.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !newest.canScrollVertically(-1));
		pull(newest);
		until(() -> rows(newest, 0) == 20 && texts(newest).contains(fresh.title));
	}

	@Test
	public void homeShowsLocationUnreadCountDailyLoginAndThePickedCitysWeather() throws Exception {
		// One notice is seeded so that the unread marker has something to show.
		User member = signIn("weather01");
		synchronized (server.store()) {
			Notice notice = new Notice();
			notice.id = server.store().newId();
			notice.uid = member.uid;
			notice.note = "有人回复了你的帖子";
			server.store().notices.add(notice);
		}
		HomePagerActivity home = (HomePagerActivity) launch(null).getCurrentActivity();
		ImageView message = home.findViewById(R.id.home_pager_title_message);
		// The message icon turns into the red drawable once the unread count is loaded.
		until(() -> shadowOf(message.getDrawable()).getCreatedFromResId() == R.mipmap.message_pic_red);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The first launch on a day grants the daily login reward, which is recorded on the member
		// and announced in a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("每日登录"));
		synchronized (server.store()) {
			assertEquals(Store.today(), member.lastDayLogin);
			assertTrue(member.points > 0);
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_pager_person_dot).getVisibility());
		SharePrefUitl prefs = SharePrefUitl.getInstance(app());
		// Where the province is the city, the app keeps the district as the city.
		assertEquals("东城区", prefs.getCityName());
		assertEquals("39.9087", prefs.getLatitudeInfo());

		TextView temperature = home.findViewById(R.id.temperature);
		temperature.performClick();
		// The city and district screens are built by hand, and their results are passed back in
		// reverse order: district to city picker, then city picker to home.
		Intent pick = next();
		SelectCityAcitivty cities = Robolectric.buildActivity(SelectCityAcitivty.class, pick).setup().get();
		clickRow(cities.findViewById(R.id.act_select_city_recycler_view), "上海");
		Intent district = next();
		DistrictActivity districts = Robolectric.buildActivity(DistrictActivity.class, district).setup().get();
		clickRow(districts.findViewById(R.id.act_simple_rv), "黄浦区");
		shadowOf(cities).receiveResult(district, shadowOf(districts).getResultCode(), shadowOf(districts).getResultIntent());
		shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// Picking Shanghai and Huangpu must bring the weather the server gives for that city,
		// 29/24℃ with air rated 优.
		until(() -> temperature.getText().toString().equals("29/24℃"));
		assertEquals("优", ((TextView) home.findViewById(R.id.air)).getText().toString());
		assertEquals("上海", prefs.getCityInfo().getCityname());

		// The current city, from the location fix, brings that city's weather.
		temperature.performClick();
		Intent again = next();
		SelectCityAcitivty here = Robolectric.buildActivity(SelectCityAcitivty.class, again).setup().get();
		TextView current = here.findViewById(R.id.act_select_city_text);
		// The current city label fills in from the location fix; tapping it must bring Beijing's
		// weather.
		until(() -> current.getText().toString().equals("北京市"));
		current.performClick();
		shadowOf(home).receiveResult(again, shadowOf(here).getResultCode(), shadowOf(here).getResultIntent());
		until(() -> temperature.getText().toString().equals("31/22℃"));
	}

	@Test
	public void drawerShowsTheStoredUserAndEachEntryOpensItsScreen() throws Exception {
		// Waits for the daily login toast before opening the drawer, so that reply is already
		// handled.
		User member = signIn("drawer01");
		MainActivity main = launch(null);
		HomePagerActivity home = (HomePagerActivity) main.getCurrentActivity();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		home.findViewById(R.id.home_pager_person).performClick();
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// The drawer slides in as the screen is drawn.
		until(() -> {
			main.getWindow().getDecorView().draw(screen);
			return main.drawerLayout.isDrawerOpen(GravityCompat.START);
		});
		assertEquals(member.username, ((TextView) main.findViewById(R.id.menu_name)).getText().toString());

		// A LinkedHashMap keeps the clicks in insertion order, so the last intent checked belongs
		// to the verify_mcar entry.
		Map<Integer, Class<?>> entries = new LinkedHashMap<>();
		entries.put(R.id.menu_head, CarFriendInfoActivity.class);
		entries.put(R.id.menu_headLayout, PersonActivity.class);
		entries.put(R.id.menu_drafts, DraftsActivity.class);
		entries.put(R.id.menu_myArticle, MyInvitationActivity.class);
		entries.put(R.id.menu_myCarFriend, NewCarFriendActivity.class);
		entries.put(R.id.menu_myIntegration, MyIntegralActivity.class);
		entries.put(R.id.menu_myFavorite, CollectActivity.class);
		entries.put(R.id.menu_myTacks, DailyTaskActivity.class);
		entries.put(R.id.menu_mySign, SignActivity.class);
		entries.put(R.id.menu_setting, SetActivity.class);
		entries.put(R.id.menu_verify, VerifyActivity.class);
		entries.put(R.id.menu_weiXin, WeixinActivity.class);
		entries.put(R.id.menu_verify_mcar, WebViewActivity.class);
		Intent opened = null;
		for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
			main.findViewById(entry.getKey()).performClick();
			opened = next();
			assertEquals(entry.getValue().getName(), opened.getComponent().getClassName());
		}
		// The verification page URL carries the member's token and secret as query parameters.
		assertEquals(Constants.BASE_URL + "user/fansverify&token=" + member.token + "&secret=" + member.secret,
				opened.getStringExtra("url"));
	}

	@Test
	public void aGuestIsSentToLogIn() throws Exception {
		// With no stored user, the drawer offers login by name, and both the name and the fourth
		// tab button open the login screen.
		MainActivity main = launch(null);
		main.getCurrentActivity().findViewById(R.id.home_pager_person).performClick();
		assertEquals("点击登录", ((TextView) main.findViewById(R.id.menu_name)).getText().toString());
		main.findViewById(R.id.menu_name).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(R.id.tab_button_3).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		// The tab press must not switch away from the home tab.
		assertTrue(main.getCurrentActivity() instanceof HomePagerActivity);
	}

	@Test
	public void aSessionTheServerNoLongerKnowsSendsTheUserToLogIn() throws Exception {
		// The session is ended in the store, so the stored user's token is rejected on launch.
		User member = signIn("expired01");
		synchronized (server.store()) {
			server.store().endSessions(member);
		}
		launch(null);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(app().getString(R.string.reset_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOnTheServerBringsThePromptAndTheDownloadIsInstalled() throws Exception {
		JsonObject latest;
		synchronized (server.store()) {
			// A deep copy of the update entry gives the expected title, text and download path.
			latest = server.store().data.getAsJsonObject("update").deepCopy();
		}
		// As on a phone, the public Downloads folder lies in the external storage (the APK's FileProvider root).
		ShadowEnvironment.setExternalStorageDirectory(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		MainActivity main = launch(null);
		Dialog prompt = dialog(latest.get("title").getAsString(), null);
		// Only the part of the update text before the first full-width semicolon is looked for in
		// the prompt.
		assertTrue(texts(prompt.getWindow().getDecorView()).contains(latest.get("content").getAsString().split("；")[0]));
		clickText(prompt.getWindow().getDecorView(), "确定");
		// Confirming asks for the storage permissions with request code 99; the grant is then
		// delivered by hand with that code.
		assertEquals(99, shadowOf((Activity) main).getLastRequestedPermission().requestCode);
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		main.onRequestPermissionsResult(99, shadowOf((Activity) main).getLastRequestedPermission().requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

		ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
		// Exactly one download is queued, from the base URL's host with the update's android_url
		// path appended.
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		URI base = URI.create(Constants.BASE_URL);
		assertEquals("http://" + base.getAuthority() + latest.get("android_url").getAsString(), shadowOf(request).getUri().toString());
		// A file is written at the request's destination, with parent folders made first, so a
		// file exists there when completion is reported.
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] {'P', 'K'});
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Marking the request successful and broadcasting the completion must start a view intent
		// with the APK MIME type.
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The next start finds the old file, removes it and downloads again.
		launch(null);
		// The first prompt is still among the shown dialogs, so it is excluded to find the one
		// from the second launch.
		clickText(dialog(latest.get("title").getAsString(), prompt).getWindow().getDecorView(), "确定");
		assertFalse(apk.exists());
		// The leftover file from the first download is removed, and a second request is queued.
		assertEquals(2, downloads.getRequestCount());
	}

	@Test
	public void theUpdateCheckPromptsOnlyAnOlderApp() throws Exception {
		String latest;
		synchronized (server.store()) {
			latest = server.store().data.getAsJsonObject("update").get("version").getAsString();
		}
		// Sends the app's own version and the server's latest version; only the older one must
		// come back forced "y", and the latest gets "n".
		for (String version : new String[] {Constants.UPDATE_NUM, latest}) {
			Reply reply = new Reply();
			GetParamsUtill params = new GetParamsUtill();
			params.add("version", version);
			params.add("inajax", "1");
			new NetWorkUtill().postRequest(params, reply, 2223, Constants.UPDATE);
			reply.await();
			assertEquals(version.equals(latest) ? "n" : "y", new org.json.JSONObject((String) reply.payload).getString("forced"));
		}
	}

	@Test
	public void serviceTabRowsOpenTheirWebPages() throws Exception {
		signIn("service01");
		MainActivity main = launch(null);
		main.findViewById(R.id.tab_button_3).performClick();
		ServiceActivity service = (ServiceActivity) main.getCurrentActivity();
		RecyclerView rows = service.findViewById(R.id.fragment_person_rv);
		// The service tab has three rows; the one labelled service_navgtion opens a web page.
		assertEquals(3, rows.getAdapter().getItemCount());
		String name = app().getString(R.string.service_navgtion);
		clickRow(rows, name);
		Intent page = next();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(name, web.simple_title.getText().toString());
		// The web screen shows the row's name as its title and loads exactly the URL it was given.
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void topicLinksAndNavigatorPagesOpenThePost() throws Exception {
		Post post = post(null, "链接打开的帖子", 0);
		// The custom topic scheme must resolve to MainActivity, with the post's tid in the x
		// parameter.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cn.evlenix.topic://data?x=" + post.tid));
		assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		launch(new Intent(link).setClass(app(), MainActivity.class));
		// A guest following the link is sent to login, with the target post and screen passed
		// along so they can open after signing in.
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(String.valueOf(post.tid), login.getStringExtra("topicId"));
		assertEquals("NewestInfoActivity", login.getStringExtra("active"));

		signIn("links01");
		JsonObject page;
		synchronized (server.store()) {
			// The first navigator page is pointed at the new post for the duration of the test and
			// reset in finally.
			page = navigator().get(0).getAsJsonObject();
			page.addProperty("id", String.valueOf(post.tid));
			page.addProperty("url", "/img/welcome.png");
		}
		try {
			NavigatorAcitivity nav = Robolectric.buildActivity(NavigatorAcitivity.class).setup().get();
			ViewPager pages = nav.findViewById(R.id.act_navigator_vp);
			until(() -> pages.getChildCount() > 0);
			pages.getChildAt(0).performClick();
			// Launching main with the navigator page's intent must go on to open that post's
			// detail.
			launch(next());
			Intent detail = next();
			assertEquals(NewestInfoActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(String.valueOf(post.tid), detail.getStringExtra("topicId"));
		} finally {
			synchronized (server.store()) {
				page.addProperty("id", "1");
				page.addProperty("url", "");
			}
		}
	}

	// ---- helpers

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits, with the clock running (for timers and layout), until the condition holds. */
	private static void until(Callable<Boolean> done) throws Exception {
		// Each poll first advances the main looper's clock by 100 ms, then checks the condition.
		waitUntil(() -> {
			idle(100);
			return done.call();
		});
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The main screen as the launch opens it (an empty intent) or with the given intent. */
	private static MainActivity launch(Intent intent) {
		// With no intent given, an explicit intent for MainActivity stands for a plain launch.
		return Robolectric.buildActivity(MainActivity.class, intent == null ? new Intent(app(), MainActivity.class) : intent)
				.setup().get();
	}

	/** The next screen the app starts, waiting (with the clock running) for replies and timers. */
	private static Intent next() throws Exception {
		// A one-element array lets the lambda hand out the intent; getNextStartedActivity removes
		// it from the queue, so each intent is returned once.
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The dialog showing the text (other than the given one), once it is shown. */
	private static Dialog dialog(String text, Dialog other) throws Exception {
		// Every shown dialog is checked, so the last one that matches wins; other is skipped by
		// identity.
		Dialog[] found = new Dialog[1];
		until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d != other && texts(d.getWindow().getDecorView()).contains(text)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A member with a session, stored on the device as the app stores the signed-in user. */
	private static User signIn(String name) {
		// Opens the session in the store and writes only uid, token, secret and name on the
		// device; no login request is made.
		User u;
		synchronized (server.store()) {
			u = server.store().addUser(name, MD5Util.getMD5Str("pw123456"), "");
			server.store().newSession(u);
		}
		UserBean bean = new UserBean();
		bean.setUid(String.valueOf(u.uid));
		bean.setToken(u.token);
		bean.setSecret(u.secret);
		bean.setUserName(u.username);
		SharePrefUitl.getInstance(app()).saveUserTolocal(bean);
		return u;
	}

	/** A plain post in the first board, dated the given seconds from now. */
	private static Post post(User author, String title, long later) {
		// Posts always go into board 2; a null author gives uid 0, and later shifts the date
		// forward by that many seconds.
		synchronized (server.store()) {
			Post p = new Post();
			p.tid = server.store().newId();
			p.fid = 2;
			p.uid = author == null ? 0 : author.uid;
			p.title = title;
			p.content = title;
			p.dateline = Store.now() + later;
			server.store().posts.put(p.tid, p);
			return p;
		}
	}

	private static JsonArray navigator() {
		return server.store().array("navigator");
	}

	/** The list of a home tab (0 topics, 1 activities, 2 newest). */
	private static XRecyclerView feed(HomePagerActivity home, int tab) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
		// finds a tab's fragment without the adapter.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
				.getView().findViewById(R.id.act_home_pager_rv);
	}

	/** Rows a feed shows: its items less the refresh header, the load-more footer and its header views. */
	private static int rows(XRecyclerView list, int headers) {
		// The topics tab, for example, passes headers as 1 for its banner, so 23 adapter items
		// count as 20 rows.
		return list.getAdapter().getItemCount() - 2 - headers;
	}

	/** The texts a view shows, with those of all views inside it. */
	private static String texts(View view) {
		// Appends each TextView's text followed by a newline, depth-first, so callers can search
		// with contains.
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static void clickText(View root, String text) {
		// Clicks every view whose whole text matches, not only the first one found.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** Taps the list row showing the text, scrolling down to it. */
	private static void clickRow(RecyclerView list, String text) throws Exception {
		// Checks only the children laid out now; when none matches, it scrolls half the list's
		// height and lets the next poll look again.
		until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					list.getChildAt(i).performClick();
					return true;
				}
			}
			list.scrollBy(0, list.getHeight() / 2);
			return false;
		});
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pull(View list) {
		// Presses at y 10, drags through 29 moves from 30 to 590 in steps of 20, and lifts at 600.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}

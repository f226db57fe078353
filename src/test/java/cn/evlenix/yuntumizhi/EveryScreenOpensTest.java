/*
 * Opens every Activity the manifest declares, for a member signed in through the server store and
 * the app's saved user. It gathers one line per failure instead of stopping at the first. Each
 * screen gets the extras from callersExtras. A screen listed in hosts is shown by switching
 * MainActivity's tab and, for a group child, by starting it in that tab's TabGroupActivity. open
 * lets first replies settle, then requires that the Activity shown is the one asked for and that
 * the lifecycle monitor reports it RESUMED. One MainActivity is shared by all hosted screens and
 * destroyed in close().
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.TabGroupActivity;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.PaySuccessBean;
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WeChatGroup;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.Post;
import server.User;

/**
 * Every Activity of the manifest opens, as its callers open it (their extras; tab screens in MainActivity's tabs, the
 * forum and M screens inside their tab's group), for a signed-in member, and reaches resumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class,
		RealTabs.Sandbox.class})
public class EveryScreenOpensTest extends ServerTest {

	/** Closes MainActivity (its timers), and clears the sign-in flag, a static of the app that outlives this class in the run. */
	@After
	public void close() {
		// main stays null when no hosted screen was opened.
		if (main != null) {
			main.pause().stop().destroy();
		}
		Constants.is_user = false;
	}

	@Test
	public void everyActivityOfTheManifestOpensAndIsResumed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sign-in happens before any screen is built, so every screen below opens for the member.
		signIn(app);
		Post post;
		synchronized (server.store()) {
			// Any post the store holds supplies a tid and uid the server knows; next() throws if
			// the store has no posts.
			post = server.store().posts.values().iterator().next();
		}
		Map<String, Bundle> extras = callersExtras(picture(app), String.valueOf(post.tid), String.valueOf(post.uid));
		Map<String, String[]> hosts = hosts();
		// GET_ACTIVITIES fills activities with every Activity the manifest declares.
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo screen : screens) {
			// Strips the package name and its dot; with package P, P.activity.ChatActivity becomes
			// activity.ChatActivity, the form both maps use as keys.
			String name = screen.name.substring(app.getPackageName().length() + 1);
			Intent intent = new Intent().setClassName(app, screen.name);
			// A screen without an entry opens with a bare intent, as from a caller that passes no
			// extras.
			if (extras.containsKey(name)) {
				intent.putExtras(extras.get(name));
			}
			if (name.equals("activity.GCDMVipActivity")) {
				// Shown only to a member signed in with a carmaker account, whose sign-in keeps the account and its person.
				SharePrefUitl.getInstance(app).saveGCDMUserDefault("{mobile:'13900001111'}");
				SharePrefUitl.getInstance(app).saveGCDMBusinesspartner("{surname:'张',givenName:'三'}");
			}
			// Catching Throwable keeps one crashing screen from hiding the rest; the root cause is
			// recorded instead.
			try {
				String problem = open(intent, hosts.get(name));
				if (problem != null) {
					failed.add(name + ": " + problem);
				}
			} catch (Throwable e) {
				failed.add(name + ": " + cause(e));
			}
		}
		// Comparing against the empty string makes the failure message list every failing screen,
		// one per line.
		assertEquals("", String.join("\n", failed));
	}

	/** MainActivity, opened once for the screens shown in its tabs. */
	private ActivityController<MainActivity> main;

	/** Opens the screen (in its tab or tab group when it has a host); returns null when it reached resumed. */
	private String open(Intent intent, String[] host) throws Exception {
		// controller stays null for hosted screens, whose lifecycle belongs to MainActivity and
		// its groups.
		ActivityController<? extends Activity> controller = null;
		Activity shown;
		if (host == null) {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			shown = controller.get();
		} else {
			if (main == null) {
				// MainActivity is built when the first hosted screen needs it and reused for all
				// later ones.
				main = Robolectric.buildActivity(MainActivity.class).setup();
			}
			// Tags are the strings "0" to "4" from hosts().
			main.get().getTabHost().setCurrentTabByTag(host[0]);
			shown = main.get().getCurrentActivity();
			// A second entry is the child id under which the tab's TabGroupActivity starts the
			// screen; the group's current Activity is then checked instead of the group itself.
			if (host.length > 1) {
				((TabGroupActivity) shown).startChildActivity(host[1], intent);
				shown = ((TabGroupActivity) shown).getCurrentActivity();
			}
		}
		// The checks run only after settling, so failures caused by the first replies are caught.
		settle();
		Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(shown);
		// A class mismatch can only occur for hosted screens, where the tab or group may show
		// another Activity, and it is reported first. Otherwise any stage but RESUMED, such as
		// PAUSED or DESTROYED, is reported as "stopped at" that stage.
		String problem = !shown.getClass().getName().equals(intent.getComponent().getClassName()) ? "opened " + shown.getClass().getName()
				: stage != Stage.RESUMED ? "stopped at " + stage : null;
		if (controller != null) {
			// An unhosted screen is destroyed right away, so the next one starts without it.
			controller.pause().stop().destroy();
		}
		return problem;
	}

	/** The first cause and where the app's code met it. */
	private static String cause(Throwable e) {
		// Walks to the innermost cause, the one raised first.
		while (e.getCause() != null) {
			e = e.getCause();
		}
		StringBuilder where = new StringBuilder(e.toString());
		for (StackTraceElement frame : e.getStackTrace()) {
			// Keeps only the first frame from the app's package, skipping classes whose names end
			// in Test, giving text such as " at HomePagerActivity.java:88".
			if (frame.getClassName().startsWith("cn.evlenix.yuntumizhi") && !frame.getClassName().endsWith("Test")) {
				where.append(" at ").append(frame.getFileName()).append(':').append(frame.getLineNumber());
				break;
			}
		}
		return where.toString();
	}

	/** Lets the screen's first replies arrive. */
	private static void settle() throws Exception {
		// Fifteen rounds of idling, with 10 ms real pauses (about 150 ms), let results posted from
		// other threads be handled. The looper clock is not advanced, so delayed tasks stay
		// queued.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Screens shown inside MainActivity: the tab's tag, then the child id in the tab's group. */
	private static Map<String, String[]> hosts() {
		Map<String, String[]> hosts = new HashMap<>();
		// A tab screen carries only its tab tag.
		hosts.put("activity.HomePagerActivity", new String[] {"0"});
		hosts.put("activity.GotoForumActivity", new String[] {"1"});
		hosts.put("store.IntegralNewActivity", new String[] {"2"});
		hosts.put("activity.ServiceActivity", new String[] {"3"});
		hosts.put("m.activity.MTabGroupActivity", new String[] {"4"});
		// Group screens add a child id; newActivity.NewSpecialAcitivty reuses the id
		// SpecialAcitivty.
		hosts.put("activity.ForumActivity", new String[] {"1", "ForumActivity"});
		hosts.put("activity.SpecialAcitivty", new String[] {"1", "SpecialAcitivty"});
		hosts.put("activity.NewForumActivity", new String[] {"1", "NewForumActivity"});
		hosts.put("newActivity.NewSpecialAcitivty", new String[] {"1", "SpecialAcitivty"});
		hosts.put("m.activity.MActivity", new String[] {"4", "MActivity"});
		hosts.put("m.activity.MActiveListAcitivty", new String[] {"4", "MActiveListAcitivty"});
		hosts.put("m.activity.MNewListAcitivty", new String[] {"4", "MNewListAcitivty"});
		return hosts;
	}

	/** The extras each screen's callers give it (one caller each), with ids the backend replacement knows. */
	private static Map<String, Bundle> callersExtras(String picture, String tid, String uid) {
		// Keys have the package prefix removed, matching the names built in the test loop.
		Map<String, Bundle> e = new HashMap<>();
		// Shared by both join screens below.
		WeChatGroup wechat = bean(WeChatGroup.class, "{applystatus:0,applystatusdesc:[],grouplist:[{group_id:'1',group_name:'北京车友群'}]}");
		e.put("activity.BindGCDMActivity", extras("type", "bind"));
		e.put("activity.CarFriendMainActivity", extras("uid", uid, "image_path", ""));
		e.put("activity.ChatActivity", extras("touid", uid));
		e.put("activity.CommentActivity", extras("fid", "2", "tid", tid, "replyid", "0"));
		e.put("activity.DistrictActivity", extras("cityInfo", bean(CityBean.class, "{k:'110100',citycode:'101010100',cityname:'北京'}")));
		e.put("activity.EditActivity", extras("type", "姓名", "content", "", "index", 0));
		// The screens that show or crop a picture get the path of the JPEG written by picture().
		e.put("activity.ImageActivity", extras("imagePath", picture));
		e.put("activity.JoinWeixinActivity", extras("vertify", 0, "wechatgroup", wechat));
		e.put("activity.JoyActivity", extras("mileage", "0", "joy", "0"));
		e.put("activity.LookPictureActivity", extras("imagesUrl", new String[] {"/img/welcome.png"}, "currentNum", "0"));
		e.put("activity.MultiImagePickActivity", extras("max_select_count", 9));
		e.put("activity.NavigatorAcitivity", extras("isFromLaunch", true));
		e.put("activity.NewPostActivity", extras("boardId", "2", "boardName", "车友交流", "post", "1"));
		e.put("activity.PostActivity", extras("boardId", "2", "post", "1"));
		e.put("activity.NewestInfoActivity", extras("topicId", tid));
		e.put("activity.SelectCityAcitivty", extras("identification", 1));
		e.put("activity.SignatureActivity", extras("signature", "", "name", "签名"));
		e.put("activity.SpecialAcitivty", extras("boardId", "2", "boardName", "车友交流"));
		e.put("activity.UpdatePwdActivity", extras("usertype", "GCDM"));
		e.put("activity.WebViewActivity", extras("url", Constants.BASE_URL + "user/fansverify", "title", "申请成为M粉丝"));
		e.put("m.activity.MActiveListAcitivty", extras("boardId", "-4", "boardName", "热门话题"));
		e.put("m.activity.MNewListAcitivty", extras("boardId", "-4", "boardName", "热门话题"));
		e.put("m.activity.MFansVerifySuccessActivity", extras("CAROWNER", true));
		e.put("newActivity.ApplyActivity", extras("fid", "2", "tid", tid, "replyid", "0"));
		e.put("newActivity.CarFriendInfoActivity", extras("type", "friend", "uid", uid, "image_path", ""));
		e.put("newActivity.ClipImageActivity", extras("imagePath", picture));
		e.put("newActivity.CoverClipActivity", extras("imagePath", picture));
		e.put("newActivity.LabelActivity", extras("type", "postLabel"));
		// ArrayList is Serializable, so extras() stores this empty list with putSerializable.
		e.put("newActivity.MedalActivity", extras("medal_list", new ArrayList<>(), "user_id", uid));
		e.put("newActivity.MessageActivity", extras("type", "safety"));
		e.put("newActivity.NewApplyActivity", extras("tid", tid, "fid", "2", "authorid", uid, "replyid", "0", "theme", "欢迎加入车友社区",
				"boardname", "车友交流", "replyname", "", "isM", false, "topicTags", ""));
		e.put("newActivity.NewRegisterActivity", extras("usertype", "BOCC"));
		e.put("newActivity.NewSpecialAcitivty", extras("boardId", "2", "boardName", "车友交流"));
		e.put("newActivity.RegisterFavorite", extras("phone", "13900001111", "verify", "123456", "username", "chezhu02", "password",
				"secret99", "usertype", "BOCC"));
		// A null value goes through putString, so the key is present with a null value.
		e.put("newActivity.RegisterSetName", extras("phone", "13900001111", "verify", "123456", "type", null, "usertype", "BOCC"));
		e.put("newActivity.RegisterVerify", extras("phone", "13900001111", "type", null, "usertype", "BOCC"));
		e.put("newActivity.Register_setpw", extras("phone", "13900001111", "verify", "123456", "type", null, "usertype", "BOCC"));
		e.put("newActivity.SafetyPwdActivity", extras("type", Constants.SET_ACT_PHONE));
		e.put("newActivity.SafetyVerifyActivity", extras("type", Constants.SET_ACT_PWD, "phoneNum", "13900001111"));
		e.put("newActivity.SelectSexActivity", extras("gender", 1));
		e.put("newActivity.VerifyEditorActivity", extras("type", "name", "text", ""));
		e.put("newActivity.WeixinActivity", extras("vertify", 0, "wechatgroup", wechat));
		e.put("store.ChangeAddressActivity", extras("type", "add"));
		e.put("store.CommodityDetailsActivity", extras("goods_id", "101"));
		e.put("store.CommodityListActivity", extras("type", "车品周边", "cat_id", "1"));
		ArrayList<ShoppingCarBean> order = new ArrayList<>();
		order.add(bean(ShoppingCarBean.class, "{goods_id:'101',goods_name:'车载香薰',goods_joy:'30',goods_num:'1',img:'/img/goods-101.png'}"));
		e.put("store.ConfirmOrderActivity", extras("shoppingList", order, "type", "0"));
		e.put("store.PaySuccessActivity", extras("msg", "支付成功\n\r您兑换的商品将尽快发出，请注意查收", "paySuccess", bean(PaySuccessBean.class,
				"{consignee:'张三',mobile:'13900001111',province:'北京',city:'北京市',address:'东长安街 1 号',pay_price:'30'}")));
		return e;
	}

	// Reads keys and values in pairs, and the value's type picks the Bundle setter. Integer goes
	// to putInt, Boolean to putBoolean, String[] to putStringArray, and String or null to
	// putString. Anything else is cast to Serializable. For example, extras("index", 0) stores an
	// int and extras("isM", false) stores a boolean. An odd argument count throws at the last key.
	private static Bundle extras(Object... keysAndValues) {
		Bundle b = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			if (value instanceof Integer) {
				b.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				b.putBoolean(key, (Boolean) value);
			} else if (value instanceof String[]) {
				b.putStringArray(key, (String[]) value);
			} else if (value instanceof String || value == null) {
				b.putString(key, (String) value);
			} else {
				b.putSerializable(key, (Serializable) value);
			}
		}
		return b;
	}

	// Parses the JSON into the given type through the app's GsonUtill.
	private static <T> T bean(Class<T> type, String json) {
		return GsonUtill.getObejctFromJSON(json, type);
	}

	/** A picture on the device, as the camera or gallery gives it. */
	private static String picture(Application app) throws Exception {
		// A 320 by 240 solid-colour bitmap, saved as JPEG at quality 90 in the app's cache folder,
		// gives the picture screens a real file to decode.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 140, 200));
		File file = new File(app.getCacheDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	private static void signIn(Application app) {
		User member;
		synchronized (server.store()) {
			// The store keeps the MD5 digest of the password, and its lock is the same one the
			// other tests take.
			member = server.store().addUser("screens01", MD5Util.getMD5Str("secret99"), "13900001111");
			// The new session gives the member the token and secret that are copied into the local
			// user below.
			server.store().newSession(member);
		}
		UserBean user = new UserBean();
		user.setUid(String.valueOf(member.uid));
		user.setToken(member.token);
		user.setSecret(member.secret);
		// The saved user and the static flag stay set for the whole test; close() clears the flag
		// but not the saved user.
		SharePrefUitl.getInstance(app).saveUserTolocal(user);
		Constants.is_user = true;
	}
}

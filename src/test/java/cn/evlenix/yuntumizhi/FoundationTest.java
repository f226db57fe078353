/*
 * Checks three layers the screens rely on, against the ServerTest backend and Robolectric's
 * Android. First, the manifest's MyAppliction is the running Application, with its image loader
 * ready and a location service that reports a fix. Second, NetWorkUtill requests reach the server
 * and come back through a Reply that await() blocks on. Third, ChannelManage stores drafts through
 * the Application's SQLite helper and reads them back. The login test adds a user to the store
 * under its lock, then signs in once with the right password and once with a wrong one.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evlenix.yuntumizhi.application.MyAppliction;
import cn.evlenix.yuntumizhi.bean.Body;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.NavigationListBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.dao.ChannelManage;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import server.User;

/** The foundation: the Application from the manifest, requests through xUtils to the backend, drafts on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends ServerTest {

	@Test
	public void applicationStartsWholeFromTheManifest() {
		// The cast fails if the manifest names another Application class.
		MyAppliction app = (MyAppliction) RuntimeEnvironment.getApplication();
		// getApp() must return the instance Android created, not a separate one.
		assertSame(app, MyAppliction.getApp());
		assertTrue(ImageLoader.getInstance().isInited());
		final BDLocation[] fix = new BDLocation[1];
		// The array lets the anonymous listener hand the fix back to the test.
		app.locationService.registerListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				fix[0] = location;
			}
		});
		app.locationService.start();
		// Runs the main looper's pending work before the fix is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市", fix[0].getCity());
	}

	@Test
	public void navigatorPagesComeFromTheServer() throws Exception {
		Reply reply = new Reply();
		// await() blocks until the reply arrives. The navigator endpoint signals success with
		// "succ", unlike login's "00000000".
		new NetWorkUtill().requestNavigator(new GetParamsUtill(), reply);
		reply.await();
		assertEquals("succ", reply.errcode);
		JSONObject body = new JSONObject((String) reply.payload);
		List<NavigationListBean> pages = GsonUtill.getListObjectFromJSON(body.getJSONArray("data").toString(),
				new TypeToken<List<NavigationListBean>>() {});
		// Every navigator page in the store must parse into a NavigationListBean.
		assertEquals(server.store().array("navigator").size(), pages.size());
		// The server reports the caller's address, which is loopback because the request comes
		// from the same machine.
		assertEquals("127.0.0.1", body.getJSONObject("ipinfo").getString("ip"));
	}

	@Test
	public void loginChecksThePasswordAndHandsOutTheServersToken() throws Exception {
		User member;
		synchronized (server.store()) {
			member = server.store().addUser("chezhu01", MD5Util.getMD5Str("secret99"), "13912345678");
		}
		Reply reply = new Reply();
		GetParamsUtill params = new GetParamsUtill();
		params.add("username", "chezhu01");
		params.add("password", "secret99");
		new NetWorkUtill().requestLogin(params, reply);
		reply.await();
		// "00000000" is login success, and the payload is user JSON carrying the session's token
		// and secret.
		assertEquals("00000000", reply.errcode);
		UserBean user = GsonUtill.getObejctFromJSON((String) reply.payload, UserBean.class);
		assertEquals(member.token, user.getToken());
		assertEquals(member.secret, user.getSecret());

		Reply wrong = new Reply();
		params = new GetParamsUtill();
		params.add("username", "chezhu01");
		params.add("password", "secret98");
		new NetWorkUtill().requestLogin(params, wrong);
		wrong.await();
		// A wrong password must give an errcode that is neither success nor empty, plus a message
		// and an empty payload.
		assertTrue(!"00000000".equals(wrong.errcode) && !wrong.errcode.isEmpty());
		assertTrue(!wrong.errmsg.isEmpty());
		assertEquals("", wrong.payload);
	}

	@Test
	public void aSavedDraftReadsBackWhole() throws Exception {
		WasteBean draft = new WasteBean();
		draft.setUid("42");
		draft.setTitle("周末自驾");
		draft.setContent("去郊外");
		draft.setFid("2");
		Body text = new Body();
		text.setTag(2);
		text.setEditString("第一段");
		Body picture = new Body();
		picture.setTag(1);
		picture.setImagePath("/sdcard/a.jpg");
		// A text part (tag 2) followed by a picture part (tag 1) shows that both kinds and their
		// order survive the round trip.
		draft.setBodyList(new ArrayList<Body>(Arrays.asList(text, picture)));
		GambitBean gambit = new GambitBean();
		gambit.setTagid("7");
		gambit.setTagname("自驾");
		draft.setGambitList(new ArrayList<GambitBean>(Arrays.asList(gambit)));
		// Uses the same SQLite helper the Application holds.
		ChannelManage drafts = ChannelManage.getManage(MyAppliction.getApp().getSQLHelper());
		drafts.saveUserChannel(draft);

		// Drafts are read back per uid, here "42".
		List<WasteBean> saved = drafts.getUserChannel("42");
		assertEquals(1, saved.size());
		WasteBean back = saved.get(0);
		assertEquals("周末自驾", back.getTitle());
		assertEquals(2, back.getBodyList().size());
		assertEquals("第一段", back.getBodyList().get(0).getEditString());
		assertEquals("/sdcard/a.jpg", back.getBodyList().get(1).getImagePath());
		assertEquals("自驾", back.getGambitList().get(0).getTagname());

		drafts.deleteId(back.getId());
		// Once the only draft is deleted, getUserChannel returns null rather than an empty list.
		assertNull(drafts.getUserChannel("42"));
	}
}

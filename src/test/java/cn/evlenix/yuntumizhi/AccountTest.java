/*
 * Drives the app's account screens under Robolectric and checks them against a server whose store
 * the tests read and write directly. Each test seeds members or carmaker accounts in that store,
 * taps through a flow, and asserts on both the screens and the stored records. The flows are
 * chained screen by screen: a tap starts an intent, next() waits for it, checks where it points
 * and builds that activity from it. Replies arrive asynchronously, so results are polled with
 * waitUntil. Toasts, popups and dialogs are read through Robolectric shadows. Seeding and most
 * store reads hold the store's lock.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evlenix.yuntumizhi.activity.BindGCDMActivity;
import cn.evlenix.yuntumizhi.activity.BindGCDMForgetActivity;
import cn.evlenix.yuntumizhi.activity.ForgetPwdActivity;
import cn.evlenix.yuntumizhi.activity.GCDMVipActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.PersonInfoActivity;
import cn.evlenix.yuntumizhi.activity.RegisterSex;
import cn.evlenix.yuntumizhi.activity.SetActivity;
import cn.evlenix.yuntumizhi.activity.WebViewActivity;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.newActivity.NewRegisterActivity;
import cn.evlenix.yuntumizhi.newActivity.RegisterFavorite;
import cn.evlenix.yuntumizhi.newActivity.RegisterSetName;
import cn.evlenix.yuntumizhi.newActivity.RegisterVerify;
import cn.evlenix.yuntumizhi.newActivity.Register_setpw;
import cn.evlenix.yuntumizhi.newActivity.SafetyActivity;
import cn.evlenix.yuntumizhi.newActivity.SafetyPwdActivity;
import cn.evlenix.yuntumizhi.newActivity.SafetyVerifyActivity;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.GcdmApi;
import server.User;

/** Log in and out, register, forgotten password, account safety, the carmaker account, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * The password is stored as the MD5 hex of the plain text, the same form the app sends, so a
	 * later login with the plain password matches. The lock keeps the insert from interleaving
	 * with requests the server is handling.
	 */
	private static User member(String name, String password, String mobile) {
		synchronized (server.store()) {
			return server.store().addUser(name, MD5Util.getMD5Str(password), mobile);
		}
	}

	/** Waits until the screen starts another, then creates that one from the intent. */
	private static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		// Peeking leaves the intent queued, so the wait does not consume it. The get call on the
		// next line then takes it off, so a second next() on the same screen sees only a newer
		// start.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the new screen through create, start and resume. It builds from the
		// captured intent, so the screen receives exactly the extras the previous one sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Sets the field's text directly; any text watchers on the field still fire, as for typed
	 * input.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}


	/** The text of the last error bubble (BaseActivity.showPopupWindow), or "". */
	private static String popup() {
		// This is the latest popup the whole application has shown, not one tied to a screen, so a
		// bubble from an earlier step can still be the answer.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns "" when no popup exists yet, so equality checks fail quietly until the bubble
		// appears instead of throwing.
		return popup == null ? "" : ((TextView) popup.getContentView().findViewById(R.id.popwindow_text)).getText().toString();
	}

	/**
	 * Polls the latest toast; a toast with other text does not end the wait, only the exact string
	 * does.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in on LoginActivity with a forum account. */
	private static LoginActivity logIn(String name, String password) throws Exception {
		// Clearing the toasts first keeps a toast from an earlier login from satisfying the wait
		// below.
		ShadowToast.reset();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.act_login_name, name);
		type(login, R.id.act_login_pwd, password);
		login.findViewById(R.id.act_login_btn).performClick();
		// Success finishes the login screen and failure shows a toast; either ends the wait, so
		// the caller decides which one happened.
		waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	/** Waits for a dialog with a button of this text and taps it. */
	private static void tap(final String button) throws Exception {
		// Both the dialog and the button must exist, because the dialog can be shown before its
		// buttons are added.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		// Running the main looper lets work the click posted, such as finishing the screen, happen
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}


	/**
	 * The token the server issued must reach local storage, be used for a later request that needs
	 * a session, and be cleared on logout.
	 */
	@Test
	public void logInKeepsTheTokenForTheNextRequestsAndLogOutForgetsIt() throws Exception {
		User wang = member("lao_wang", "Secret99", "13911112222");
		LoginActivity login = logIn("lao_wang", "Secret99");
		assertTrue(login.isFinishing());
		SharePrefUitl prefs = SharePrefUitl.getInstance(login);
		// The server's token for the member is the one kept in shared preferences.
		assertEquals(wang.token, prefs.getUserFromLocal().getToken());

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.act_set_safety).performClick();
		final SafetyActivity safety = next(set, SafetyActivity.class);
		// The safety screen can only show the number after a request made with the saved token. It
		// masks the middle four digits: 13911112222 shows as 139****2222.
		waitUntil(() -> text(safety, R.id.act_safe_phoneNum).equals("139****2222"));

		set.findViewById(R.id.act_set_logout).performClick();
		// Logout asks for confirmation; tapping the dialog's button performs it.
		tap("退出登录");
		assertTrue(set.isFinishing());
		// Logging out clears the stored token as well as the static signed-in flag below.
		assertNull(prefs.getUserFromLocal().getToken());
		assertFalse(Constants.is_user);
	}

	@Test
	public void aWrongPasswordKeepsTheLoginOpen() throws Exception {
		member("lao_zhao", "Secret99", "13911113333");
		// The password differs from the stored one by one character, so only the hash comparison
		// can refuse it.
		LoginActivity login = logIn("lao_zhao", "Secret98");
		assertFalse(login.isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Phone, code, name, password, topics: every step is a separate screen started by the one
	 * before.
	 */
	@Test
	public void registerGoesFromThePhoneToTheTopicsAndSignsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.act_simple_title_right).performClick();
		NewRegisterActivity phone = next(login, NewRegisterActivity.class);
		type(phone, R.id.act_new_register_phone, "13800001111");
		phone.findViewById(R.id.act_new_register_next).performClick();
		RegisterVerify verify = next(phone, RegisterVerify.class);
		// The verify screen requests a code when it opens; the server records the last code per
		// number, and the test types that code back.
		waitUntil(() -> server.lastCode("13800001111") != null);
		type(verify, R.id.act_reg_verify_code, server.lastCode("13800001111"));
		verify.findViewById(R.id.act_reg_verify_next).performClick();
		RegisterSetName name = next(verify, RegisterSetName.class);
		type(name, R.id.act_reg_setName_userName, "xiao_li");
		name.findViewById(R.id.act_reg_setName_next).performClick();
		Register_setpw pwd = next(name, Register_setpw.class);
		type(pwd, R.id.act_reg_setpw_passWord, "Abc12345");
		pwd.findViewById(R.id.act_reg_setpw_next).performClick();
		RegisterFavorite topics = next(pwd, RegisterFavorite.class);
		// Two topics are picked here; the count is checked against the stored member further down.
		pickTwoTopics(topics);
		// pickTwoTopics only peeked, so this call takes the start intent off the queue.
		Intent home = shadowOf(topics).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The home screen is told it was reached from registration through the "type" extra.
		assertEquals("register", home.getStringExtra("type"));

		User added;
		synchronized (server.store()) {
			added = server.store().userByName("xiao_li");
		}
		assertEquals("13800001111", added.mobile);
		assertEquals(MD5Util.getMD5Str("Abc12345"), added.passwordMd5);
		// The two chosen topics are stored as the member's tags.
		assertEquals(2, added.tags.size());
		// Registration also signs in: the new member's token is already in local storage.
		assertEquals(added.token, SharePrefUitl.getInstance(topics).getUserFromLocal().getToken());
	}

	/** Picks the first two topics of the grid and commits, waiting for the next screen. */
	private static void pickTwoTopics(final RegisterFavorite topics) throws Exception {
		final RecyclerView grid = (RecyclerView) topics.findViewById(R.id.act_reg_favorite_recyclerView);
		waitUntil(() -> grid.getAdapter().getItemCount() > 1);
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		topics.findViewById(R.id.act_reg_favorite_commit).performClick();
		waitUntil(() -> shadowOf(topics).peekNextStartedActivity() != null);
	}

	@Test
	public void aTakenPhoneAWrongCodeAndATakenNameStopTheRegistration() throws Exception {
		member("lao_sun", "Secret99", "13911114444");
		// The screen is opened directly with the usertype extra, skipping the login screen.
		NewRegisterActivity phone = Robolectric.buildActivity(NewRegisterActivity.class,
				new Intent().putExtra("usertype", "BOCC")).setup().get();
		type(phone, R.id.act_new_register_phone, "13911114444");
		phone.findViewById(R.id.act_new_register_next).performClick();
		// A taken phone number brings a dialog; its button closes the flow without opening another
		// screen.
		tap("立即登录");
		assertNull(shadowOf(phone).getNextStartedActivity());
		assertTrue(phone.isFinishing());

		final RegisterVerify verify = Robolectric.buildActivity(RegisterVerify.class,
				new Intent().putExtra("phone", "13800002222").putExtra("usertype", "BOCC")).setup().get();
		waitUntil(() -> server.lastCode("13800002222") != null);
		type(verify, R.id.act_reg_verify_code, "12345");
		verify.findViewById(R.id.act_reg_verify_next).performClick();
		// The next button is enabled again once the server's reply is handled, so the popup can be
		// read after that.
		waitUntil(() -> verify.findViewById(R.id.act_reg_verify_next).isEnabled());
		assertEquals("验证码错误", popup());
		assertNull(shadowOf(verify).getNextStartedActivity());

		final RegisterSetName name = Robolectric.buildActivity(RegisterSetName.class).setup().get();
		type(name, R.id.act_reg_setName_userName, "lao_sun");
		name.findViewById(R.id.act_reg_setName_next).performClick();
		// A name already used by a member is refused with a popup, and no next screen starts.
		waitUntil(() -> "该用户名已被使用".equals(popup()));
		assertNull(shadowOf(name).getNextStartedActivity());
	}

	@Test
	public void aCarmakerAccountRegistersWithItsSexAndAgreesToThePolicy() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.act_login_gcdm_register).performClick();
		final NewRegisterActivity phone = next(login, NewRegisterActivity.class);
		// The clause text arrives after the screen opens, so the phone and password are typed only
		// once it contains the privacy wording.
		waitUntil(() -> text(phone, R.id.act_new_register_clause).contains("隐私"));
		type(phone, R.id.act_new_register_phone, "13800003333");
		type(phone, R.id.act_new_register_pwd, "Drive2024");
		phone.findViewById(R.id.act_new_register_next).performClick();
		RegisterSex sex = next(phone, RegisterSex.class);
		((RadioButton) sex.findViewById(R.id.act_register_sex_female)).setChecked(true);
		sex.findViewById(R.id.act_register_sex_next).performClick();
		BindGCDMActivity nick = next(sex, BindGCDMActivity.class);
		type(nick, R.id.act_bind_name, "lady_driver");
		nick.findViewById(R.id.act_bind_next).performClick();
		RegisterFavorite topics = next(nick, RegisterFavorite.class);
		pickTwoTopics(topics);
		Intent policy = shadowOf(topics).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
		// After the topics, the policy page opens before home for carmaker registrations.
		assertTrue(policy.getStringExtra("url").endsWith("/gcdm/policy/text.html"));
		// Returning a result under request code 1002 is what lets the topics screen move on to
		// home.
		shadowOf(topics).receiveResult(policy, 1002, new Intent());
		assertEquals(MainActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());

		synchronized (server.store()) {
			// Carmaker accounts are keyed by mobile number; the account's gcid must be copied into
			// the new forum member's "gcdm" form.
			Map<String, String> account = server.store().gcdmAccounts.get("13800003333");
			assertEquals("2", account.get("gender"));
			assertEquals(MD5Util.getMD5Str("Drive2024"), account.get("password"));
			User added = server.store().userByName("lady_driver");
			assertEquals(account.get("gcid"), added.forms.get("gcdm").get("gcid"));
			assertEquals(2, added.tags.size());
			assertNotEquals(MD5Util.getMD5Str("Aa123456"), added.passwordMd5);    // no password shared by every such member
			assertEquals(added.token, SharePrefUitl.getInstance(topics).getUserFromLocal().getToken());
		}
	}

	@Test
	public void aForgottenPasswordIsResetByPhoneOrAskedForByMail() throws Exception {
		// The member needs an email address for the mail half of the test; the field is set under
		// the lock.
		User qian = member("lao_qian", "Secret99", "13911115555");
		synchronized (server.store()) {
			qian.email = "qian@example.com";
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.act_login_forget).performClick();
		final ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.fragment_phone_num_mobile, "13911115555");
		assertTabScreenShows(forget, "13911115555");
		// The code is requested only when the button is tapped, not when the screen opens.
		forget.findViewById(R.id.fragment_phone_num_get_code).performClick();
		waitUntil(() -> server.lastCode("13911115555") != null);
		type(forget, R.id.fragment_phone_num_code, server.lastCode("13911115555"));
		type(forget, R.id.fragment_phone_num_password, "NewPass88");
		forget.findViewById(R.id.fragment_phone_num_commit).performClick();
		waitUntil(() -> forget.isFinishing());
		// The change reaches the very User object held by the store, so the hash is read from it
		// directly.
		assertEquals(MD5Util.getMD5Str("NewPass88"), qian.passwordMd5);
		assertTrue(logIn("lao_qian", "NewPass88").isFinishing());

		// A fresh screen is used for the mail tab, so nothing typed for the phone reset carries
		// over.
		ForgetPwdActivity mail = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(mail, R.id.fragment_mail_user, "lao_qian");
		type(mail, R.id.fragment_mail_, "qian@example.com");
		mail.findViewById(R.id.fragment_mail_commit).performClick();
		// The server records a code under the email address, as it does for phone numbers.
		waitUntil(() -> server.lastCode("qian@example.com") != null);
		waitForToast("重置密码的邮件已发送至 qian@example.com，请查收");
	}

	@Test
	public void safetyBindsAPhoneThenChangesThePasswordWithItsCode() throws Exception {
		// An empty mobile makes the safety screen report no bound phone.
		member("lao_zhou", "Secret99", "");
		logIn("lao_zhou", "Secret99");
		final SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class).setup().get();
		waitUntil(() -> text(safety, R.id.act_safe_isBindPhone).equals("尚未绑定"));
		safety.findViewById(R.id.act_safe_phoneLayout).performClick();
		SafetyPwdActivity number = next(safety, SafetyPwdActivity.class);
		type(number, R.id.act_safe_pwd_edit, "13811116666");
		number.findViewById(R.id.act_safe_pwd_next).performClick();
		SafetyVerifyActivity code = next(number, SafetyVerifyActivity.class);
		waitUntil(() -> server.lastCode("13811116666") != null);
		type(code, R.id.act_safe_phone_verification, server.lastCode("13811116666"));
		code.findViewById(R.id.act_safe_phone_complete).performClick();
		waitUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
		// Finishing the binding goes back with only FLAG_ACTIVITY_CLEAR_TOP set; the flags are
		// compared exactly.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(code).getNextStartedActivity().getFlags());

		// A new safety screen reloads the account, so the binding is read back from the server.
		final SafetyActivity again = Robolectric.buildActivity(SafetyActivity.class).setup().get();
		waitUntil(() -> text(again, R.id.act_safe_isBindPhone).equals("已绑定"));
		again.findViewById(R.id.act_safe_pwLayout).performClick();
		final SafetyVerifyActivity pwdCode = next(again, SafetyVerifyActivity.class);
		// On this path the code is not requested on opening; the send button has to be tapped.
		pwdCode.findViewById(R.id.act_safe_phone_send).performClick();
		waitUntil(() -> server.lastCode("13811116666") != null);
		type(pwdCode, R.id.act_safe_phone_verification, server.lastCode("13811116666"));
		pwdCode.findViewById(R.id.act_safe_phone_complete).performClick();
		SafetyPwdActivity newPwd = next(pwdCode, SafetyPwdActivity.class);
		type(newPwd, R.id.act_safe_pwd_edit, "Changed77");
		newPwd.findViewById(R.id.act_safe_pwd_next).performClick();
		// Confirming the new password signs the member out, as the flag shows.
		tap("确定");
		assertFalse(Constants.is_user);

		// The old password is now refused and the new one accepted.
		assertFalse(logIn("lao_zhou", "Secret99").isFinishing());
		assertTrue(logIn("lao_zhou", "Changed77").isFinishing());
	}

	@Test
	public void aNumberThatTakesNoCodeLeavesTheSendButtonFree() throws Exception {
		member("lao_qin", "Secret99", "13911110002");
		// The number is already a member's mobile, so the code request is refused with a state
		// message.
		final SafetyVerifyActivity code = Robolectric.buildActivity(SafetyVerifyActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SafetyVerifyActivity.class).putExtra("phoneNum", "13911110002")).setup().get();
		waitUntil(() -> "该手机号已注册".equals(text(code, R.id.act_safe_phone_state)));
		// After the refusal the send button stays clickable, so the member can try again at once.
		assertTrue(code.findViewById(R.id.act_safe_phone_send).isClickable());
	}

	@Test
	public void safetyBindsAndUnbindsQqThroughTheShareStandIn() throws Exception {
		User wu = member("lao_wu", "Secret99", "13911117777");
		logIn("lao_wu", "Secret99");
		final SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class).setup().get();
		waitUntil(() -> text(safety, R.id.act_safe_QQState).equals("尚未绑定"));
		// A tap while unbound binds QQ through the share library and reports the binding to the
		// server.
		safety.findViewById(R.id.act_safe_QQ).performClick();
		waitUntil(() -> text(safety, R.id.act_safe_QQState).equals("已绑定"));
		// The server keeps the binding in the member's binds under key "3"; a tap while bound asks
		// to confirm and then removes it.
		assertNotNull(wu.binds.get("3"));

		safety.findViewById(R.id.act_safe_QQ).performClick();
		tap("确定");
		waitUntil(() -> text(safety, R.id.act_safe_QQState).equals("尚未绑定"));
		assertNull(wu.binds.get("3"));
	}

	@Test
	public void aCarmakerSignInBindsTheForumAccountShowsTheVipCardAndFindsTheBinding() throws Exception {
		User zheng = member("lao_zheng", "Secret99", "13911118888");
		synchronized (server.store()) {
			// The account gets a surname and a given name, which the VIP card shows masked further
			// down.
			GcdmApi.addAccount(server.store(), "13911118888", MD5Util.getMD5Str("Motor2024"), "郑", "大明", "1");
		}
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.act_login_name, "13911118888");
		type(login, R.id.act_login_pwd, "Motor2024");
		login.findViewById(R.id.act_login_gcdm).performClick();
		BindGCDMActivity bind = next(login, BindGCDMActivity.class);
		// The bind screen recognises that the carmaker number already belongs to a forum member
		// and asks for that member's password.
		assertEquals("检测到您已有论坛账号，请输入论坛账号密码完成绑定", text(bind, R.id.act_bind_state1));
		type(bind, R.id.act_bind_name, "lao_zheng");
		type(bind, R.id.act_bind_pwd, "Secret99");
		bind.findViewById(R.id.act_bind_next).performClick();
		waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
		Intent policy = shadowOf(bind).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
		// The bind screen stays open while the policy page is showing; only the policy's result
		// ends it.
		assertFalse(bind.isFinishing());
		shadowOf(bind).receiveResult(policy, 1002, new Intent());
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bind.isFinishing());
		synchronized (server.store()) {
			assertEquals(server.store().gcdmAccounts.get("13911118888").get("gcid"), zheng.forms.get("gcdm").get("gcid"));
		}

		PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// The VIP entry on the profile is visible only for a member bound to a carmaker account.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.act_person_info_vip_layout).getVisibility());
		profile.findViewById(R.id.act_person_info_vip_layout).performClick();
		GCDMVipActivity vip = next(profile, GCDMVipActivity.class);
		// The real name 郑 + 大明 shows with its first two characters masked, "**明", and the phone
		// with the 86 prefix.
		assertEquals("**明", text(vip, R.id.act_person_info_realname_tv));
		assertEquals("8613911118888", text(vip, R.id.act_person_info_phone_tv));

		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.act_login_name, "13911118888");
		type(again, R.id.act_login_pwd, "Motor2024");
		again.findViewById(R.id.act_login_gcdm).performClick();
		// Once bound, the same carmaker login finishes directly, without the bind or policy
		// screens.
		waitUntil(() -> again.isFinishing());
		assertEquals(zheng.token, SharePrefUitl.getInstance(again).getUserFromLocal().getToken());

		// The login screen is finishing but its views still take clicks, so it is reused to start
		// the carmaker's forgotten-name screen.
		again.findViewById(R.id.act_login_gcdm_forget).performClick();
		final BindGCDMForgetActivity forget = next(again, BindGCDMForgetActivity.class);
		type(forget, R.id.act_bind_forget_phone, "13911118888");
		type(forget, R.id.act_bind_forget_name, "lao_zheng");
		forget.findViewById(R.id.act_bind_forget_next).performClick();
		waitUntil(() -> forget.isFinishing());
		assertNotNull(server.lastCode("13911118888"));
	}

	@Test
	public void theLoginsCarmakerPartResetsTheCarmakerPasswordByPhone() throws Exception {
		synchronized (server.store()) {
			// Empty names are enough here, because only the password matters.
			GcdmApi.addAccount(server.store(), "13911110000", MD5Util.getMD5Str("Motor2024"), "", "", "1");
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.act_login_gcdm_reset).performClick();
		NewRegisterActivity phone = next(login, NewRegisterActivity.class);
		type(phone, R.id.act_new_register_phone, "13911110000");
		phone.findViewById(R.id.act_new_register_next).performClick();
		RegisterVerify code = next(phone, RegisterVerify.class);
		waitUntil(() -> server.lastCode("13911110000") != null);
		type(code, R.id.act_reg_verify_code, server.lastCode("13911110000"));
		code.findViewById(R.id.act_reg_verify_next).performClick();
		Register_setpw setpw = next(code, Register_setpw.class);
		type(setpw, R.id.act_reg_setpw_passWord, "Motor2025");
		setpw.findViewById(R.id.act_reg_setpw_next).performClick();
		// The reset runs through the registration screens, opened from the login's reset link, and
		// ends with a success toast.
		waitForToast("密码修改成功");

		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.act_login_name, "13911110000");
		type(old, R.id.act_login_pwd, "Motor2024");
		old.findViewById(R.id.act_login_gcdm).performClick();
		// After the reset the old carmaker password is refused.
		waitForToast("车主账号或密码错误");
		LoginActivity renewed = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(renewed, R.id.act_login_name, "13911110000");
		type(renewed, R.id.act_login_pwd, "Motor2025");
		renewed.findViewById(R.id.act_login_gcdm).performClick();
		// The new password signs in; a method reference serves as the condition.
		waitUntil(renewed::isFinishing);
	}

	@Test
	public void aWrongCarmakerPasswordIsRefused() throws Exception {
		synchronized (server.store()) {
			GcdmApi.addAccount(server.store(), "13911119999", MD5Util.getMD5Str("Motor2024"), "", "", "1");
		}
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.act_login_name, "13911119999");
		// The password differs from the stored one only in its last digit.
		type(login, R.id.act_login_pwd, "Motor2025");
		login.findViewById(R.id.act_login_gcdm).performClick();
		waitForToast("车主账号或密码错误");
		// A refused carmaker login leaves the screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void settingsClearTheCacheAndEndACarmakerSession() throws Exception {
		User chen = member("lao_chen", "Secret99", "13922221111");
		synchronized (server.store()) {
			Map<String, String> account = GcdmApi.addAccount(server.store(), "13922221111", MD5Util.getMD5Str("Motor2024"), "陈", "", "1");
			// The member is bound to the carmaker account in advance, so the carmaker login signs
			// in directly.
			chen.form("gcdm").put("gcid", account.get("gcid"));
		}
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.act_login_name, "13922221111");
		type(login, R.id.act_login_pwd, "Motor2024");
		login.findViewById(R.id.act_login_gcdm).performClick();
		waitUntil(() -> login.isFinishing());
		// The session is captured before logout so the test can check that the server has ended
		// it.
		final String token = chen.token;

		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
		// The file is created in the cache folder and backdated one minute; the clear-cache action
		// must remove it.
		assertTrue(cached.createNewFile() && cached.setLastModified(System.currentTimeMillis() - 60000));
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.act_set_clear_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.act_set_logout).performClick();
		tap("退出登录");
		// Logout reaches the server asynchronously; the wait ends once the token and secret no
		// longer find a session.
		waitUntil(() -> {
			synchronized (server.store()) {
				return server.store().userBySession(token, chen.secret) == null;
			}
		});
		// The stored login mode goes back to empty along with the signed-in flag.
		assertEquals("", SharePrefUitl.getInstance(set).getStringData("userloginmode", ""));
		assertFalse(Constants.is_user);
	}
}

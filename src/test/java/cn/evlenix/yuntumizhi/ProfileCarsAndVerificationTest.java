/*
 * Robolectric tests that drive the profile editor, the garage, the owner, fan and WeChat group
 * verification screens by clicks, then check what the in-process server stored for the member.
 * Each test first calls signIn, which adds a fresh member to the server store, runs the app's real
 * login request and saves the reply as the local user. Screens are chained by hand: next pops the
 * intent a screen started, open builds the screen that intent names, and giveBack passes a
 * finished screen's result to its caller, so a sub-screen must have finished before giveBack.
 * Checks on stored member data are mostly made while holding the store's monitor.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evlenix.yuntumizhi.activity.AddAutoActvity;
import cn.evlenix.yuntumizhi.activity.CarportActivity;
import cn.evlenix.yuntumizhi.activity.DistrictActivity;
import cn.evlenix.yuntumizhi.activity.JoinWeixinActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.PersonActivity;
import cn.evlenix.yuntumizhi.activity.PersonInfoActivity;
import cn.evlenix.yuntumizhi.activity.SelectCityAcitivty;
import cn.evlenix.yuntumizhi.activity.SetActivity;
import cn.evlenix.yuntumizhi.activity.SignatureActivity;
import cn.evlenix.yuntumizhi.activity.WebViewActivity;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.ClipImageActivity;
import cn.evlenix.yuntumizhi.m.activity.MCarVerifyActivity;
import cn.evlenix.yuntumizhi.newActivity.LabelActivity;
import cn.evlenix.yuntumizhi.newActivity.MessageActivity;
import cn.evlenix.yuntumizhi.newActivity.SelectSexActivity;
import cn.evlenix.yuntumizhi.newActivity.VerifyEditorActivity;
import cn.evlenix.yuntumizhi.newActivity.WeixinActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.AccountApi;
import server.User;

/** Profile editing, my cars, owner and fan verification and the WeChat group, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCarsAndVerificationTest extends ServerTest {
	/**
	 * Counts sign-ins so that each member gets its own name and phone number, e.g. the third
	 * sign-in gives "member3" and "13800000003".
	 */
	private static int members;

	@Test
	public void theEditedProfileIsSavedOnTheServerAndShownAgain() throws Exception {
		User me = signIn();
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// The username in the honor field shows that the profile has loaded from the server before
		// any field is edited.
		waitUntil(() -> me.username.equals(text(info, R.id.act_person_info_honor_tv)));

		info.findViewById(R.id.act_person_info_sex).performClick();
		Intent sexRequest = next(info);
		SelectSexActivity sex = open(sexRequest, SelectSexActivity.class);
		sex.findViewById(R.id.act_select_sex_femaleLayout).performClick();
		sex.findViewById(R.id.act_simple_title_rightIv).performClick();
		// The title icon finished the sex screen with its result, and giveBack hands that result
		// to the profile screen.
		giveBack(info, sexRequest, sex);
		assertEquals("女", text(info, R.id.act_person_info_sex_tv));

		info.findViewById(R.id.act_person_info_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May, and the screen writes the date without
		// zero padding as 1990-5-12.
		date.updateDate(1990, 4, 12);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1990-5-12", text(info, R.id.act_person_info_birth_tv));

		info.findViewById(R.id.act_person_info_live_city_layout).performClick();
		// Row 1 of Beijing's districts is 朝阳区; the picker result is shown with two spaces, while a
		// reloaded profile shows one.
		pickCity(info, next(info), "北京", 1);
		assertEquals("北京  朝阳区", text(info, R.id.act_person_info_live_city_tv));

		info.findViewById(R.id.person_info_signature).performClick();
		Intent signRequest = next(info);
		SignatureActivity sign = open(signRequest, SignatureActivity.class);
		((EditText) sign.findViewById(R.id.act_signature_edit)).setText("周末常去山里");
		sign.findViewById(R.id.act_simple_title_right).performClick();
		giveBack(info, signRequest, sign);
		assertEquals("周末常去山里", text(info, R.id.act_person_info_signature_content));

		info.findViewById(R.id.act_person_info_label_layout).performClick();
		Intent labelRequest = next(info);
		LabelActivity labels = open(labelRequest, LabelActivity.class);
		// Takes row 1 of the labels not yet chosen; the save below expects the server to store it
		// as tag id 2.
		clickRow((RecyclerView) labels.findViewById(R.id.act_label_noLabel), 1);
		labels.findViewById(R.id.act_simple_title_rightIv).performClick();
		giveBack(info, labelRequest, labels);

		info.findViewById(R.id.act_simple_title_rightIv).performClick();
		// The profile screen finishes only after the save succeeds, so waiting for it means the
		// server already holds the edits.
		waitUntil(info::isFinishing);
		synchronized (server.store()) {
			assertEquals("2", me.gender);
			// The server keeps the birthday as separate year, month and day fields, with a
			// one-based month.
			assertEquals("1990/5/12", me.birthyear + "/" + me.birthmonth + "/" + me.birthday);
			assertEquals("北京 朝阳区", me.resideprovince + " " + me.residecity);
			assertEquals("周末常去山里", me.bio);
			assertEquals("[2]", me.tags.toString());
		}

		// A new screen loads everything back from the server, which shows that the edits came from
		// stored data and not from the old screen.
		PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		waitUntil(() -> "女".equals(text(again, R.id.act_person_info_sex_tv)));
		assertEquals("1990-5-12", text(again, R.id.act_person_info_birth_tv));
		assertEquals("北京 朝阳区", text(again, R.id.act_person_info_live_city_tv));
		assertEquals("周末常去山里", text(again, R.id.act_person_info_signature_content));
		again.findViewById(R.id.act_person_info_label_layout).performClick();
		LabelActivity mine = open(next(again), LabelActivity.class);
		// The "my labels" list of the reopened label screen holds exactly the one saved tag.
		assertEquals(1, ((RecyclerView) mine.findViewById(R.id.act_label_myLabel)).getAdapter().getItemCount());
	}

	@Test
	public void aBirthdayInTheFutureIsRefusedByTheServer() throws Exception {
		User me = signIn();
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		waitUntil(() -> me.username.equals(text(info, R.id.act_person_info_honor_tv)));
		info.findViewById(R.id.act_person_info_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year is always in the future, whatever today's date is.
		date.updateDate(LocalDate.now().getYear() + 1, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		info.findViewById(R.id.act_simple_title_rightIv).performClick();
		// The refusal comes back as a toast, and the profile screen stays open.
		waitUntil(() -> "生日不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!info.isFinishing());
		synchronized (server.store()) {
			// A new member's birth year starts as an empty string and must stay that way after the
			// refusal.
			assertEquals("", me.birthyear);
		}
	}

	@Test
	public void thePickedAvatarIsClippedUploadedAndShown() throws Exception {
		User me = signIn();
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		waitUntil(() -> me.username.equals(text(info, R.id.act_person_info_honor_tv)));

		info.findViewById(R.id.act_person_info_photo).performClick();
		// The middle button of the picture dialog picks from the gallery, as the ACTION_PICK
		// assertion below confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		Intent pick = next(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Stands in for the gallery by handing back a 200x160 PNG as the picked picture's URI.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));

		// After the pick, the app starts the clip screen on its own.
		Intent clipRequest = next(info);
		ClipImageActivity clip = open(clipRequest, ClipImageActivity.class);
		clip.findViewById(R.id.act_clip_image_sure).performClick();
		giveBack(info, clipRequest, clip);
		// The upload finishes in the background, so the test waits until the server has set the
		// member's avatar.
		waitUntil(() -> {
			synchronized (server.store()) {
				return !me.avatar.isEmpty();
			}
		});
		byte[] stored;
		synchronized (server.store()) {
			stored = server.store().picture(me.avatar).bytes;
		}
		Bitmap clipped = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// The shorter side of a 200x160 picture is 160, so a square clip is 160 by 160.
		assertEquals("a square clip of the 200x160 picture", clipped.getWidth(), clipped.getHeight());
		assertEquals(160, clipped.getHeight());
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.person_info_photo_image)).getDrawable()).getBitmap();
		// The avatar on the profile screen is the clipped bitmap, 160 wide.
		assertEquals(160, shown.getWidth());
	}

	@Test
	public void aCarAddedInMyGarageWaitsForReview() throws Exception {
		User me = signIn();
		SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		settings.findViewById(R.id.act_set_carport).performClick();
		// The controller is kept so that the garage can be paused and resumed later, which makes
		// it load the car list again.
		ActivityController<CarportActivity> garageScreen = Robolectric.buildActivity(CarportActivity.class, next(settings)).setup();
		CarportActivity garage = garageScreen.get();

		garage.findViewById(R.id.act_carport_add).performClick();
		AddAutoActvity add = open(next(garage), AddAutoActvity.class);
		add.findViewById(R.id.act_add_auto_city).performClick();
		// Row 0 of Shanghai's districts is 黄浦区; the car stores its codes below.
		pickCity(add, next(add), "上海", 0);
		assertEquals("上海 黄浦区", text(add, R.id.act_add_auto_city_tv));
		((EditText) add.findViewById(R.id.act_add_auto_car_num)).setText("LBV3A5109EMA12345");
		((EditText) add.findViewById(R.id.act_add_auto_car_num_)).setText("沪A12345");
		add.findViewById(R.id.act_add_auto_commit).performClick();
		waitUntil(add::isFinishing);
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
		synchronized (server.store()) {
			assertEquals(1, me.cars.size());
			AccountApi.Car car = me.cars.get(0);
			assertEquals("LBV3A5109EMA12345 沪A12345", car.chejia + " " + car.chepai);
			assertEquals("310101 101020100", car.provincecode + " " + car.citycode);
		}

		// On resume the garage reloads and finds the car still pending, which it reports by toast.
		garageScreen.pause().resume();
		waitUntil(() -> "您的车辆正在审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing toasts makes the next assertion prove that a new toast was shown by the add
		// button itself.
		ShadowToast.reset();
		garage.findViewById(R.id.act_carport_add).performClick();
		// While a car is under review, the add button shows the toast and opens no screen.
		assertNull(shadowOf(garage).getNextStartedActivity());
		assertEquals("您的车辆正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCarNeedsACityAndMayBeAddedOnlyOnce() throws Exception {
		// A first member already owns this frame and plate, so the second member's submission is a
		// duplicate.
		User other = signIn();
		synchronized (server.store()) {
			AccountApi.Car car = new AccountApi.Car();
			car.chejia = "LBV3A5109EMA99999";
			car.chepai = "京B54321";
			other.cars.add(car);
		}
		// The second signIn replaces the locally saved user, so the form below submits as this
		// member.
		User me = signIn();
		AddAutoActvity add = Robolectric.buildActivity(AddAutoActvity.class).setup().get();
		((EditText) add.findViewById(R.id.act_add_auto_car_num)).setText("LBV3A5109EMA99999");
		((EditText) add.findViewById(R.id.act_add_auto_car_num_)).setText("京B54321");
		add.findViewById(R.id.act_add_auto_commit).performClick();
		// Checked right after the click with no wait: a missing city is refused on the device
		// before any request is sent.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.act_add_auto_city).performClick();
		pickCity(add, next(add), "北京", 0);
		add.findViewById(R.id.act_add_auto_commit).performClick();
		// With a city picked, the request reaches the server, which reports the car as already
		// added.
		waitUntil(() -> "该车辆已添加".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!add.isFinishing());
		synchronized (server.store()) {
			assertTrue(me.cars.isEmpty());
		}
	}

	@Test
	public void theOwnerVerificationIsSentAndItsStateShown() throws Exception {
		User me = signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_verify).performClick();
		// Given its full name because two screens share the name VerifyActivity in different
		// packages.
		cn.evlenix.yuntumizhi.newActivity.VerifyActivity form = open(next(main), cn.evlenix.yuntumizhi.newActivity.VerifyActivity.class);
		edit(form, R.id.act_verify_name_layout, "张小明");
		edit(form, R.id.act_verify_carNum_layout, "LBV3A5109EMA54321");
		edit(form, R.id.act_verify_remarks_layout, "黑色三厢");
		assertEquals("张小明", text(form, R.id.act_verify_name));
		form.findViewById(R.id.act_verify_carType_layout).performClick();
		// The series dialog's list is found by walking its decor view for the first ListView.
		ListView series = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		shadowOf(series).performItemClick(2);
		// The expected series is read from the adapter, so the test does not depend on the series
		// names.
		String picked = String.valueOf(series.getAdapter().getItem(2));
		assertEquals(picked, text(form, R.id.act_verify_carType));

		form.findViewById(R.id.act_verify_commit).performClick();
		// Committing without a driving licence photo is refused with a toast.
		waitUntil(() -> "请上传行驶证照片".equals(ShadowToast.getTextOfLatestToast()));

		form.findViewById(R.id.act_verify_addImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_window_middle).performClick();
		// Picks from the gallery through the dialog's middle button and hands back a picture file
		// as the result.
		shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("licence.png"))));
		form.findViewById(R.id.act_verify_commit).performClick();
		waitUntil(form::isFinishing);
		// After a successful commit the form finishes and opens the message screen.
		assertEquals(MessageActivity.class.getName(), next(form).getComponent().getClassName());
		synchronized (server.store()) {
			// -2 is the under-review state, which the state screen below reports as pending.
			assertEquals(-2, me.verify6);
			assertEquals("张小明", me.realname);
			assertEquals(picked, me.form("verify").get("bmwseries"));
			assertNotNull(server.store().picture(me.form("verify").get("drivinglicence")));
		}

		// With the verification pending, the same menu item now opens the state screen and not the
		// form.
		main.findViewById(R.id.menu_verify).performClick();
		MCarVerifyActivity state = open(next(main), MCarVerifyActivity.class);
		assertEquals("车主认证：审核中，工作人员会在1~2个工作日内完成审核", text(state, R.id.act_m_car_verify_owner));
	}

	@Test
	public void theOlderVerificationFormChecksTheSmsCode() throws Exception {
		User me = signIn();
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		RecyclerView cells = (RecyclerView) person.findViewById(R.id.fragment_person_rv);
		waitUntil(() -> me.username.equals(text(person, R.id.fragment_person_name)));
		// Row 5 of the person list opens the older verification form.
		clickRow(cells, 5);
		cn.evlenix.yuntumizhi.activity.VerifyActivity form = open(next(person), cn.evlenix.yuntumizhi.activity.VerifyActivity.class);
		// The form fills in the member's phone number once it has loaded.
		waitUntil(() -> me.mobile.equals(text(form, R.id.act_verify_phone_num_tv)));
		edit(form, R.id.act_verify_real_name, "李华");
		edit(form, R.id.act_verify_identity_num, "110101199001011234");
		edit(form, R.id.act_verify_car_num, "LBV3A5109EMA11111");
		// Each of the two photo slots opens a choice list; item 1 is taken and answered with a
		// picture file.
		for (int slot : new int[] {R.id.act_verify_car_1, R.id.act_verify_car_2}) {
			form.findViewById(slot).performClick();
			ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			shadowOf(choices).performItemClick(1);
			shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("proof.png"))));
		}
		form.findViewById(R.id.act_verify_phone_v_btn).performClick();
		waitUntil(() -> server.lastCode(me.mobile) != null);

		((EditText) form.findViewById(R.id.act_verify_phone_v_ed)).setText("000000".equals(server.lastCode(me.mobile)) ? "111111" : "000000");
		form.findViewById(R.id.act_verify_save).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store()) {
			// A wrong code leaves the verification state at 0.
			assertEquals(0, me.verify6);
		}

		((EditText) form.findViewById(R.id.act_verify_phone_v_ed)).setText(server.lastCode(me.mobile));
		form.findViewById(R.id.act_verify_save).performClick();
		waitUntil(() -> "提交成功，工作人员会在1~2个工作日内完成审核".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store()) {
			assertEquals(-2, me.verify6);
			// The form's identity number is stored under field9, and its photo under field11.
			assertEquals("李华 110101199001011234", me.realname + " " + me.form("verify").get("field9"));
			assertNotNull(server.store().picture(me.form("verify").get("field11")));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));    // the countdown ends
		form.findViewById(R.id.act_verify_phone_v_btn).performClick();    // and a new code can be asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(form.findViewById(R.id.act_verify_phone_v_btn).isEnabled());
	}

	@Test
	public void theWechatGroupApplicationIsSentAndItsStateShown() throws Exception {
		// Signs in with verify6 set to 1; with 0 the WeChat screen refuses the application, as a
		// later test shows.
		User me = signIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_weiXin).performClick();
		WeixinActivity apply = open(next(main), WeixinActivity.class);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.act_wx_editorLayout).getVisibility());
		((EditText) apply.findViewById(R.id.act_wx_wxNumber)).setText("xiaoming_wx");
		((EditText) apply.findViewById(R.id.act_wx_carType)).setText("5系");
		apply.findViewById(R.id.act_wx_cityLayout).performClick();
		// Row 2 of Beijing's districts is 海淀区, and the form stores it as the city.
		pickCity(apply, next(apply), "北京", 2);
		apply.findViewById(R.id.act_wx_qunLayout).performClick();
		View picker = apply.findViewById(R.id.act_wx_picker);
		// A touch down and up at the same point, 50 ms apart, makes a tap on the group picker.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets the picker's animation settle before its chosen group is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("北京车友群", text(apply, R.id.act_wx_qun));
		apply.findViewById(R.id.act_wx_wxqun_sure).performClick();
		apply.findViewById(R.id.act_wx_commit).performClick();
		waitUntil(() -> "您的申请已提交".equals(text(apply, R.id.act_wx_success)));
		synchronized (server.store()) {
			assertEquals(-2, me.wechatStatus);
			// The form is stored with the WeChat number, province, city and group id, here group
			// 1.
			assertEquals("xiaoming_wx 北京 海淀区 1", me.form("wechat").get("wechatnumber") + " " + me.form("wechat").get("province")
					+ " " + me.form("wechat").get("city") + " " + me.form("wechat").get("wechatgroupid"));
		}

		main.findViewById(R.id.menu_weiXin).performClick();
		WeixinActivity again = open(next(main), WeixinActivity.class);
		// Reopening shows the submitted state and hides the editor.
		assertEquals("您已提交资料", text(again, R.id.act_wx_success));
		assertEquals(View.GONE, again.findViewById(R.id.act_wx_editorLayout).getVisibility());
	}

	@Test
	public void anUnverifiedMemberIsToldToVerifyBeforeJoiningAWechatGroup() throws Exception {
		User me = signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_weiXin).performClick();
		WeixinActivity apply = open(next(main), WeixinActivity.class);
		// A member whose verify6 is 0 sees the notice, and the editor is hidden.
		assertEquals("您尚未完成实名认证，请先进行实名认证后再申请", text(apply, R.id.act_wx_message));
		assertEquals(View.GONE, apply.findViewById(R.id.act_wx_editorLayout).getVisibility());

		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitUntil(() -> me.username.equals(text(person, R.id.fragment_person_name)));
		// Row 6 of the person list opens the older join screen, which gives the same notice, split
		// over two lines.
		clickRow((RecyclerView) person.findViewById(R.id.fragment_person_rv), 6);
		JoinWeixinActivity join = open(next(person), JoinWeixinActivity.class);
		assertEquals("您尚未完成实名认证\n请先进行实名认证后再申请", text(join, R.id.act_join_wx_success));
		assertEquals(View.GONE, join.findViewById(R.id.act_join_wx_editorLayout).getVisibility());
	}

	@Test
	public void theFanVerificationPageTakesTheApplication() throws Exception {
		User me = signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_verify_mcar).performClick();
		Intent page = next(main);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page address is passed to the web view screen as the "url" extra, and the test
		// fetches it directly.
		String url = page.getStringExtra("url");
		assertTrue(fetch(url, null).contains("name=\"model\""));
		// Posts the form with act=apply, a URL-encoded real name and an empty reason; the reply
		// page confirms the submission.
		assertTrue(fetch(url, "act=apply&realname=" + URLEncoder.encode("王五", "UTF-8") + "&model=M3&reason=").contains("申请已提交"));
		synchronized (server.store()) {
			assertEquals(-2, me.mfansVerify);
		}
	}

	// ---- helpers

	/** A new member signed in as the login screen does: the login reply's UserBean saved locally. */
	private static User signIn() throws Exception {
		return signIn(0);
	}

	/** As signIn(), for a member whose owner verification (verify6) is in that state. */
	private static User signIn(int verify6) throws Exception {
		// Member names and phone numbers come from the counter, e.g. counter 12 gives "member12"
		// and "13800000012".
		String name = "member" + (++members);
		User u;
		synchronized (server.store()) {
			// The store keeps the MD5 string of the password, while the login request is given the
			// plain password.
			u = server.store().addUser(name, MD5Util.getMD5Str("pass1234"), String.format("138%08d", members));
			u.verify6 = verify6;
		}
		Reply reply = new Reply();
		GetParamsUtill params = new GetParamsUtill();
		params.add("username", name);
		params.add("password", "pass1234");
		new NetWorkUtill().requestLogin(params, reply);
		reply.await();
		// "00000000" is the error code the login reply carries on success.
		assertEquals("00000000", reply.errcode);
		// The reply payload is the user JSON, saved locally the way the login screen saves it.
		SharePrefUitl.getInstance(RuntimeEnvironment.getApplication())
				.saveUserTolocal(GsonUtill.getObejctFromJSON((String) reply.payload, UserBean.class));
		// Marks the app as signed in; the screens opened afterwards use this flag together with
		// the saved user.
		Constants.is_user = true;
		return u;
	}

	/** Goes through the city picker the caller opened: the city of that name, then its district at row district. */
	private static void pickCity(Activity caller, Intent request, String city, int district) throws Exception {
		SelectCityAcitivty cities = open(request, SelectCityAcitivty.class);
		RecyclerView list = (RecyclerView) cities.findViewById(R.id.act_select_city_recycler_view);
		// The city list fills after a load, so the test waits until it has rows.
		waitUntil(() -> list.getAdapter().getItemCount() > 0);
		int row = 0;
		// Scans rows until one shows the city's name; only rows laid out on the 1920-pixel screen
		// have holders, so a city further down, or a missing one, reaches a null holder and fails
		// with a NullPointerException.
		while (!shows(row(list, row), city)) {
			row++;
		}
		clickRow(list, row);
		Intent districtRequest = next(cities);
		DistrictActivity districts = open(districtRequest, DistrictActivity.class);
		RecyclerView rows = (RecyclerView) districts.findViewById(R.id.act_simple_rv);
		waitUntil(() -> rows.getAdapter().getItemCount() > 0);
		clickRow(rows, district);
		// Results go back innermost first: the district result goes to the city list, then the
		// city list's result goes to the caller.
		giveBack(cities, districtRequest, districts);
		giveBack(caller, request, cities);
	}

	/** Edits one field of a verification form through the editor screen the row opens. */
	private static void edit(Activity form, int row, String value) throws Exception {
		form.findViewById(row).performClick();
		Intent request = next(form);
		// The class comes from the intent, because form rows open different editor screens.
		Activity editor = Robolectric.buildActivity(
				Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
		// The two editor screens use different ids for their text box and their confirm button.
		EditText box = editor instanceof VerifyEditorActivity ? (EditText) editor.findViewById(R.id.act_verify_editor_edit)
				: (EditText) editor.findViewById(R.id.act_edit_edit);
		box.setText(value);
		editor.findViewById(editor instanceof VerifyEditorActivity ? R.id.other_title_right : R.id.act_simple_title_right).performClick();
		giveBack(form, request, editor);
	}

	/** The first view of that type under root. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search that checks root before its children and returns null when no view
		// matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The page at url as a WebView loads it (GET), or with the form posted (POST). */
	private static String fetch(String url, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// Turning on output makes HttpURLConnection send a POST with the form as its body; without
		// a form it stays a GET.
		if (form != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The delimiter \A matches only at the start of input, so the first token is the whole
		// body; an empty body gives "".
		Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		String body = in.hasNext() ? in.next() : "";
		in.close();
		return body;
	}

	private static Intent next(Activity from) {
		// Pops the oldest started intent from the shadow's queue, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		return intent;
	}


	/** Hands the finished screen's result to the screen that asked for it. */
	private static void giveBack(Activity caller, Intent request, Activity callee) {
		// The callee must already have finished, otherwise its result code and intent are not
		// final.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		// Runs the caller's result handling and any UI updates it posted before the next step
		// reads the screen.
		idle();
	}

	private static void clickRow(RecyclerView list, int position) {
		row(list, position).performClick();
		idle();
	}

	/** The row's view, with the list laid out on a phone-sized screen first. */
	private static View row(RecyclerView list, int position) {
		// Measuring and laying out at 1080x1920 makes the RecyclerView create holders for the
		// visible rows; rows off screen still have none.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static boolean shows(View view, String text) {
		// Matches only the whole text of a TextView, recursing through groups.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}



	/** A small picture file, as the gallery would hand it over. */
	private static File picture(String name) throws Exception {
		// The file goes in the app's cache directory, and a later call with the same name
		// overwrites it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 200x160 single-colour bitmap; the avatar test relies on these sizes for its square
		// clip of 160.
		Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}

/*
 * Robolectric tests that drive the app's task, sign-in calendar, lucky bag, points-to-JOY, order,
 * store, cart and payment screens against the in-process server store, then check both what the
 * screens show and what the store recorded. Each test first logs in a fresh member, whose session
 * is written to local preferences before any screen is built. Screens are opened either from the
 * intent another screen started, taken off the application's started-activity queue by next, or
 * built directly with an intent. Results that arrive later are awaited through waitUntil with the
 * Callable factories at the end. The RecyclerView helpers scroll each adapter position into view
 * and lay the list out at a fixed size, so a holder exists before its views are searched.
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
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evlenix.yuntumizhi.activity.JoyActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.activity.SearchAcitivity;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.DistrictBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.newActivity.DailyTaskActivity;
import cn.evlenix.yuntumizhi.newActivity.SignActivity;
import cn.evlenix.yuntumizhi.store.ChangeAddressActivity;
import cn.evlenix.yuntumizhi.store.CommodityDetailsActivity;
import cn.evlenix.yuntumizhi.store.CommodityListActivity;
import cn.evlenix.yuntumizhi.store.ConfirmOrderActivity;
import cn.evlenix.yuntumizhi.store.GoodsSearchActivity;
import cn.evlenix.yuntumizhi.store.IntegralActivity;
import cn.evlenix.yuntumizhi.store.IntegralNewActivity;
import cn.evlenix.yuntumizhi.store.MyIntegralActivity;
import cn.evlenix.yuntumizhi.store.PaySuccessActivity;
import cn.evlenix.yuntumizhi.store.ShoppingCarActivity;
import cn.evlenix.yuntumizhi.utills.MD5Util;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import server.Store;
import server.StoreApi;
import server.User;

/** Daily tasks, the sign-in calendar and lucky bag, points to JOY, my store orders, the store, the cart, order and pay. */
@RunWith(RobolectricTestRunner.class)
public class PointsStoreAndOrdersTest extends ServerTest {

	/**
	 * Counts logins across the tests of this class; it is static because JUnit makes a new
	 * instance per test. Each member thus gets its own username and phone, e.g. the third login
	 * makes "store3" with phone "13900000003".
	 */
	private static int members;
	/**
	 * The store's record for this test's user; tests set its fields directly and read them back to
	 * see what a screen did.
	 */
	private User member;

	/**
	 * The user is added with an MD5 password hash and given a session, and uid, token and secret
	 * are then saved locally, which is where the screens look for the logged-in user.
	 */
	@Before
	public void logIn() {
		// Every read or write of the store in this class holds the store's lock, so it cannot
		// interleave with other code locking the same object.
		synchronized (server.store()) {
			member = server.store().addUser("store" + (++members), MD5Util.getMD5Str("pass1234"), "1390000000" + members);
			server.store().newSession(member);
		}
		UserBean user = new UserBean();
		user.setUid(String.valueOf(member.uid));
		// Token and secret are read only after newSession, which opens the session these values
		// belong to.
		user.setToken(member.token);
		user.setSecret(member.secret);
		SharePrefUitl.getInstance(RuntimeEnvironment.getApplication()).saveUserTolocal(user);
	}

	@Test
	public void dailyTasksShowWhatIsDoneToday() throws Exception {
		synchronized (server.store()) {
			// Marking today as signed before the screen opens should make the sign task read 1/1
			// and done, while the reply task, untouched, stays at 0/3 and not done.
			member.signedDays.add(Store.today());
		}
		DailyTaskActivity tasks = open(fromDrawer(R.id.menu_myTacks), DailyTaskActivity.class);
		RecyclerView list = (RecyclerView) tasks.findViewById(R.id.act_daily_task_recyclerview);
		waitUntil(rowShows(list, "每日签到"));
		assertEquals("1/1", text(row(list, "每日签到"), R.id.item_task_progress));
		assertEquals("已完成", text(row(list, "每日签到"), R.id.item_task_state));
		assertEquals("0/3", text(row(list, "回复帖子"), R.id.item_task_progress));
		assertEquals("未完成", text(row(list, "回复帖子"), R.id.item_task_state));
	}

	@Test
	public void signingTodayAddsPointsOnceADay() throws Exception {
		// Today's cell first offers signing; a tap signs, adds 10 points and sets the month's
		// progress to 1 out of the month's length, e.g. "1/30" in a 30-day month.
		SignActivity sign = open(fromDrawer(R.id.menu_mySign), SignActivity.class);
		RecyclerView calendar = (RecyclerView) sign.findViewById(R.id.rv_sign);
		String today = String.valueOf(LocalDate.now().getDayOfMonth());
		waitUntil(rowShows(calendar, today));
		assertEquals("签到", text(row(calendar, today), R.id.item_sign_state));
		row(calendar, today).performClick();
		waitUntil(rowShows(calendar, "已签到"));
		assertEquals("已签到", text(row(calendar, today), R.id.item_sign_state));
		assertEquals("1/" + LocalDate.now().lengthOfMonth(), text(sign, R.id.tv_complete_date_num));
		synchronized (server.store()) {
			assertTrue(member.signedDays.contains(Store.today()));
			assertEquals(10, member.points);
		}

		// A second sign the same day, sent as the calendar sends it, is refused and adds nothing.
		LocalDate now = LocalDate.now();
		// The date is built as year/month/day without zero padding, the way the calendar sends it,
		// so the server sees the same request a second tap would make.
		Reply again = signRequest("sign", now.getYear() + "/" + now.getMonthValue() + "/" + now.getDayOfMonth());
		// The expected error code for a repeated sign; the points staying at 10 shows nothing was
		// added.
		assertEquals("00000002", again.errcode);
		synchronized (server.store()) {
			assertEquals(10, member.points);
		}
	}

	@Test
	public void aMissedDayIsFilledInOnlyWithJoy() throws Exception {
		// On the 1st, day-of-month minus one is 0, which is no cell of this month, so the test is
		// skipped instead of failing.
		Assume.assumeTrue("no missed day on the 1st", LocalDate.now().getDayOfMonth() > 1);
		synchronized (server.store()) {
			// Moving registration back one day (86400 seconds) puts yesterday after registration,
			// where its cell is expected to show the make-up label.
			member.regdate -= 86400;
		}
		SignActivity sign = open(fromDrawer(R.id.menu_mySign), SignActivity.class);
		RecyclerView calendar = (RecyclerView) sign.findViewById(R.id.rv_sign);
		String yesterday = String.valueOf(LocalDate.now().getDayOfMonth() - 1);
		waitUntil(rowShows(calendar, yesterday));
		assertEquals("补签", text(row(calendar, yesterday), R.id.item_sign_state));

		row(calendar, yesterday).performClick();
		clickText(ShadowDialog.getLatestDialog(), "确定");
		// With the member's JOY as created, the make-up sign is refused with a toast.
		waitUntil(toastShows("JOY币不足，无法补签"));

		synchronized (server.store()) {
			// Five JOY is exactly the price asserted below: after the make-up succeeds the member
			// has 0 left.
			member.joy = 5;
		}
		row(calendar, yesterday).performClick();
		clickText(ShadowDialog.getLatestDialog(), "确定");
		waitUntil(rowShows(calendar, "已签到"));
		assertEquals("已签到", text(row(calendar, yesterday), R.id.item_sign_state));
		synchronized (server.store()) {
			assertTrue(member.signedDays.contains(LocalDate.now().minusDays(1).toString()));
			assertEquals(0, member.joy);
		}
	}

	@Test
	public void theLuckyBagPrizeIsSentForToTheAddressGiven() throws Exception {
		SearchAcitivity search = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		// The lucky bag is a November 28 promotion: the screen's day check (checkTime) is set as on that day.
		Field day = SearchAcitivity.class.getDeclaredField("isDouble11");
		// setAccessible lets the reflective write go through whatever access the field declares.
		day.setAccessible(true);
		day.setBoolean(search, true);
		search.editText.requestFocus();
		// Idling after the focus request lets the screen act on the focus before the first search.
		idle();
		View result = search.findViewById(R.id.fudaiResultView);
		View prize = search.findViewById(R.id.fudaiResultBtnContainerView2);
		// Draws repeat until the result and the prize's buttons both show, failing after 60 draws;
		// the member's draw count is reset each round, so earlier rounds do not count against this
		// one.
		for (int draw = 0; result.getVisibility() != View.VISIBLE || prize.getVisibility() != View.VISIBLE; draw++) {
			assertTrue("no prize in 60 draws", draw < 60);
			synchronized (server.store()) {
				member.draws = 0;
			}
			search.editText.setText("福袋");
			search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals(View.VISIBLE, search.findViewById(R.id.fudaiRainView).getVisibility());
			// Running the main looper four seconds ahead lets the falling animation end, after
			// which the bag itself must be visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertEquals(View.VISIBLE, search.findViewById(R.id.fudaiView).getVisibility());
			search.findViewById(R.id.fudaiOpenIv).performClick();
			waitUntil(visible(result));
			// A draw without a prize is closed, and the loop draws again.
			if (prize.getVisibility() != View.VISIBLE) {
				search.findViewById(R.id.fudaiResultCloseIv).performClick();
			}
		}
		search.findViewById(R.id.fudaiResultGetIv).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.fudaiAddressView).getVisibility());
		type(search, R.id.fudaiAddressNameEt, "王小明");
		// A mobile number starting with 2 is refused by the form's phone check, shown as a toast,
		// before anything is sent.
		type(search, R.id.fudaiAddressMobileEt, "23912345678");
		type(search, R.id.fudaiAddressEt, "北京市朝阳区某路 1 号");
		search.findViewById(R.id.fudaiAddressCommitIv).performClick();
		waitUntil(toastShows("您的手机号不正确"));

		synchronized (server.store()) {
			// The JOY is set only after the refused attempt; the asserts below expect all 20 to be
			// spent and no prize left counted.
			member.joy = 20;
		}
		type(search, R.id.fudaiAddressMobileEt, "13912345678");
		search.findViewById(R.id.fudaiAddressCommitIv).performClick();
		waitUntil(visible(search.findViewById(R.id.fudaiDialogView)));
		assertEquals("您的神秘大礼已经打包\n敬请期待哦~", text(search, R.id.fudaiDialogContentView));
		synchronized (server.store()) {
			assertEquals(0, member.joy);
			assertEquals(0, member.prizes);
			boolean sent = false;
			// Every saved form is scanned for one holding both the corrected mobile and the name,
			// so the test does not rely on the key the form is stored under.
			for (Map<String, String> form : member.forms.values()) {
				sent |= "13912345678".equals(form.get("mobile")) && "王小明".equals(form.get("realname"));
			}
			assertTrue(sent);
		}
	}

	@Test
	public void pointsAreExchangedForJoy() throws Exception {
		synchronized (server.store()) {
			member.points = 120;
			member.joy = 3;
		}
		MyIntegralActivity mine = open(fromDrawer(R.id.menu_myIntegration), MyIntegralActivity.class);
		waitUntil(textIs(mine, R.id.tv_myintegral_user_integral, "120"));
		mine.findViewById(R.id.layout_myintegral_user_joy).performClick();
		JoyActivity joy = open(next(mine), JoyActivity.class);
		assertEquals("120积分", text(joy, R.id.act_joy_mileage));
		assertEquals("3JOY", text(joy, R.id.act_joy_JOY));

		type(joy, R.id.act_joy_ed, "25");
		joy.findViewById(R.id.act_joy_btn).performClick();
		waitUntil(toastShows("请输入10的整数倍积分"));
		assertEquals("120积分", text(joy, R.id.act_joy_mileage));

		type(joy, R.id.act_joy_ed, "100");
		joy.findViewById(R.id.act_joy_btn).performClick();
		waitUntil(textIs(joy, R.id.act_joy_JOY, "13JOY"));
		assertEquals("20积分", text(joy, R.id.act_joy_mileage));
		synchronized (server.store()) {
			assertEquals(20, member.points);
			assertEquals(13, member.joy);
		}
	}

	@Test
	public void aPaidOrderIsConfirmedAsReceived() throws Exception {
		StoreApi.Order order = new StoreApi.Order();
		synchronized (server.store()) {
			member.joy = 7;
			order.id = server.store().newId();
			order.sn = "20200101" + order.id;
			order.status = 0;
			StoreApi.Line line = new StoreApi.Line();
			line.goodsId = "104";
			line.name = "保温杯";
			line.price = 40;
			line.num = 1;
			order.lines.add(line);
			order.total = 40;
			member.orders.add(order);
		}
		MyIntegralActivity mine = open(fromDrawer(R.id.menu_myIntegration), MyIntegralActivity.class);
		waitUntil(textIs(mine, R.id.tv_myintegral_user_joy, "7"));
		assertEquals(member.username, text(mine, R.id.tv_myintegral_user));
		// The order list sits in the first fragment of the screen's support fragment manager, so
		// it is found through that fragment's view, not the activity's.
		RecyclerView orders = (RecyclerView) ((FragmentActivity) mine).getSupportFragmentManager().getFragments().get(0)
				.getView().findViewById(R.id.act_home_pager_rv);
		waitUntil(rowShows(orders, "保温杯"));
		TextView button = (TextView) row(orders, "保温杯").findViewById(R.id.integral_item_sure);
		assertEquals("确认收货", button.getText().toString());
		assertTrue(button.isEnabled());
		button.performClick();
		waitUntil(rowShows(orders, "已完成"));
		assertFalse(row(orders, "保温杯").findViewById(R.id.integral_item_sure).isEnabled());
		synchronized (server.store()) {
			assertEquals(1, order.status);
		}
	}

	@Test
	@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})
	public void theStoreLeadsToSectionsListsSearchAndDetails() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_button_2).performClick();
		IntegralNewActivity store = (IntegralNewActivity) main.getCurrentActivity();
		RecyclerView goods = (RecyclerView) store.findViewById(R.id.act_commodity_list_recyclerView);
		waitUntil(rowShows(goods, "保温杯"));
		// The store's banner is expected to hold three pages.
		assertEquals(3, bannerPages(store));
		row(goods, "保温杯").performClick();
		CommodityDetailsActivity details = open(next(store), CommodityDetailsActivity.class);
		waitUntil(textIs(details, R.id.act_commodity_details_price, "JOY币：40枚"));
		assertEquals("保温杯", text(details, R.id.act_commodity_details_name));

		store.findViewById(R.id.store_title_search).performClick();
		GoodsSearchActivity search = open(next(store), GoodsSearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.act_simple_search_title_ed);
		box.requestFocus();
		box.setText("充电");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(rowShows((RecyclerView) search.findViewById(R.id.act_goods_search_recyclerView), "车载无线充电支架"));

		// The section strip under the banner opens the sections page; its fans section lists the M fans' goods.
		inList(goods, R.id.act_integral_sections).performClick();
		IntegralActivity sections = open(next(store), IntegralActivity.class);
		RecyclerView categories = (RecyclerView) sections.findViewById(R.id.act_integral_recyclerView);
		waitUntil(rowShows(categories, "车品周边"));
		inList(categories, R.id.act_integral_fans).performClick();
		CommodityListActivity fans = open(next(sections), CommodityListActivity.class);
		RecyclerView list = (RecyclerView) fans.findViewById(R.id.act_commodity_list_recyclerView);
		waitUntil(rowShows(list, "M 粉丝纪念 T 恤"));
		// Before any sort the fans list starts with the cap; a tap on the price header must
		// reorder it so the T-shirt comes first.
		assertEquals("M 系列赛道帽", names(list).get(0));
		fans.findViewById(R.id.act_commodity_list_priceLayout).performClick();
		waitUntil(firstName(list, "M 粉丝纪念 T 恤"));
	}

	@Test
	public void aCategoryListPagesAgainAfterASortChange() throws Exception {
		synchronized (server.store()) {
			JsonArray all = server.store().array("goods");
			JsonObject model = all.get(0).getAsJsonObject();
			for (int i = 1; i <= 25; i++) {
				// deepCopy keeps the fields not overwritten below from an existing item, so each
				// copy has every field a goods row reads.
				JsonObject g = model.deepCopy();
				g.addProperty("goods_id", String.valueOf(9100 + i));
				g.addProperty("cat_id", "9");
				g.addProperty("goods_name", "测试商品 " + i);
				g.addProperty("goods_joy", i);
				all.add(g);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class);
		intent.putExtra("type", "测试");
		intent.putExtra("cat_id", "9");
		CommodityListActivity screen = Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.act_commodity_list_recyclerView);
		waitUntil(goodsCount(list, 20));
		loadMore(list);
		waitUntil(goodsCount(list, 25));

		screen.findViewById(R.id.act_commodity_list_priceLayout).performClick();
		waitUntil(goodsCount(list, 20));
		assertEquals("测试商品 1", names(list).get(0));
		loadMore(list);
		waitUntil(goodsCount(list, 25));
		assertEquals("测试商品 25", names(list).get(24));
	}

	@Test
	public void theCartAddsCountsSelectsAndDeletes() throws Exception {
		details("101").findViewById(R.id.act_commodity_details_joinShoppingCar).performClick();
		waitUntil(toastShows("成功加入购物车"));
		CommodityDetailsActivity details = details("104");
		details.findViewById(R.id.act_commodity_details_joinShoppingCar).performClick();
		waitUntil(() -> {
			synchronized (server.store()) {
				return member.cart.size() == 2;
			}
		});
		// Goods for owners only: instead of the cart the screen offers owner verification.
		details("102").findViewById(R.id.act_commodity_details_joinShoppingCar).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "认证车主") != null);

		details.findViewById(R.id.other_title_right).performClick();
		ShoppingCarActivity cart = open(next(details), ShoppingCarActivity.class);
		RecyclerView rows = (RecyclerView) cart.findViewById(R.id.rv_shoppingcar);
		waitUntil(textIs(cart, R.id.tv_other_title, "购物车(2)"));
		cart.findViewById(R.id.other_title_right).performClick();
		// Adding to the row raises goods 101 to a count of 2; selecting it gives a total of 60, so
		// 30 JOY each, and a settle count of 1.
		row(rows, "车载香薰").findViewById(R.id.item_shopping_car2_add).performClick();
		waitUntil(rowShows(rows, "2"));
		assertEquals("2", text(row(rows, "车载香薰"), R.id.item_shopping_car2_count));
		row(rows, "车载香薰").findViewById(R.id.item_shopping_car2_check).performClick();
		assertEquals("JOY币60枚", text(cart, R.id.tv_shoppingcar));
		assertEquals("结算(1)", text(cart, R.id.btn_shoppingcar));

		// Deleting the other row and confirming leaves one row; the reloaded rows start
		// unselected, so select-all is needed to get back to 60 JOY and a count of 1.
		row(rows, "保温杯").findViewById(R.id.item_shopping_car2_delete).performClick();
		clickText(ShadowDialog.getLatestDialog(), "确定");
		waitUntil(textIs(cart, R.id.tv_other_title, "购物车(1)"));
		assertEquals("结算(0)", text(cart, R.id.btn_shoppingcar));    // the reloaded rows come back unselected
		cart.findViewById(R.id.cb_shoppingcar).performClick();    // select all
		assertEquals("JOY币60枚", text(cart, R.id.tv_shoppingcar));
		assertEquals("结算(1)", text(cart, R.id.btn_shoppingcar));
		synchronized (server.store()) {
			assertEquals(1, member.cart.size());
			assertEquals("101", member.cart.get(0).goodsId);
			assertEquals(2, member.cart.get(0).num);
		}
	}

	@Test
	public void anOrderIsPaidWithJoyToTheAddressGiven() throws Exception {
		StoreApi.CartItem line = new StoreApi.CartItem();
		int stock;
		synchronized (server.store()) {
			member.joy = 100;
			line.cartId = server.store().newId();
			line.goodsId = "101";
			line.num = 2;
			member.cart.add(line);
			stock = goods("101").get("goods_num").getAsInt();
		}
		ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		RecyclerView rows = (RecyclerView) cart.findViewById(R.id.rv_shoppingcar);
		waitUntil(rowShows(rows, "车载香薰"));
		row(rows, "车载香薰").findViewById(R.id.cb_shoppingcar_item).performClick();
		cart.findViewById(R.id.btn_shoppingcar).performClick();
		Intent toOrder = next(cart);
		assertEquals(ConfirmOrderActivity.class.getName(), toOrder.getComponent().getClassName());
		ActivityController<ConfirmOrderActivity> orderScreen = Robolectric.buildActivity(ConfirmOrderActivity.class, toOrder).setup();
		ConfirmOrderActivity order = orderScreen.get();
		RecyclerView orderRows = (RecyclerView) order.findViewById(R.id.act_confirm_recyclerView);
		idle();
		assertEquals("JOY币60枚", text(order, R.id.act_confirm_order_allPrice));
		order.findViewById(R.id.act_confirm_order_commit).performClick();
		// Committing before any address is filled in is refused with a toast.
		assertEquals("请填写详细信息", ShadowToast.getTextOfLatestToast());

		inList(orderRows, R.id.act_confirm_order_infoLayout).performClick();
		ChangeAddressActivity form = open(next(order), ChangeAddressActivity.class);
		type(form, R.id.act_change_address_consignee, "李四");
		type(form, R.id.act_change_address_mobile, "13812345678");
		type(form, R.id.act_change_address_address, "海淀区中关村大街 1 号");
		form.findViewById(R.id.act_change_address_region).performClick();
		CityBean city = new CityBean();
		city.setCityname("北京市");
		DistrictBean district = new DistrictBean();
		district.setV("海淀区");
		// Replays the region picker's answer for request code 101 with city and district extras;
		// next(form) also takes the picker's intent off the queue.
		shadowOf(form).receiveResult(next(form), 101, new Intent().putExtra("cityInfo", city).putExtra("provInfo", district));
		form.findViewById(R.id.act_simple_title_right).performClick();
		waitUntil(finished(form));
		synchronized (server.store()) {
			assertEquals("李四", member.forms.get("address").get("consignee"));
		}

		// Pausing and resuming the order screen is what the test relies on to make it show the
		// newly saved address.
		orderScreen.pause().resume();
		waitUntil(rowShows(orderRows, "收货人：李四"));
		order.findViewById(R.id.act_confirm_order_commit).performClick();
		// Paying 60 of 100 JOY should leave 40, take 2 off the stock, empty the cart and show the
		// success screen.
		waitUntil(payWindowShown());
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("JOY币:  60枚", ((TextView) pay.findViewById(R.id.pay_details_window_needPay)).getText().toString());
		pay.findViewById(R.id.pay_details_window_sure).performClick();
		waitUntil(finished(pay));
		PaySuccessActivity done = open(next(order), PaySuccessActivity.class);
		assertEquals("支付成功", text(done, R.id.act_paySuccess_title));
		assertEquals("60枚", text(done, R.id.tv_paysuccess_JOY));
		synchronized (server.store()) {
			assertEquals(40, member.joy);
			assertEquals(0, member.orders.get(0).status);
			assertEquals(stock - 2, goods("101").get("goods_num").getAsInt());
			assertTrue(member.cart.isEmpty());
		}
	}

	@Test
	public void payingIsRefusedWithTooFewJoy() throws Exception {
		synchronized (server.store()) {
			member.joy = 10;
			Map<String, String> address = new LinkedHashMap<String, String>();
			address.put("consignee", "张三");
			address.put("mobile", "13812345678");
			address.put("province", "上海市");
			address.put("city", "浦东新区");
			address.put("address", "世纪大道 1 号");
			address.put("address_id", "1");
			member.forms.put("address", address);
		}
		CommodityDetailsActivity details = details("104");
		details.findViewById(R.id.act_commodity_details_buy).performClick();
		// peek leaves the started intent on the queue, so next can still take it once the buy
		// tap's asynchronous step has started the screen.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ConfirmOrderActivity order = open(next(details), ConfirmOrderActivity.class);
		waitUntil(rowShows((RecyclerView) order.findViewById(R.id.act_confirm_recyclerView), "收货人：张三"));
		order.findViewById(R.id.act_confirm_order_commit).performClick();
		waitUntil(payWindowShown());
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.pay_details_window_sure).performClick();
		waitUntil(toastShows("JOY币不足，无法支付"));
		// After the refusal the pay window stays open, the JOY is untouched and the order's status
		// is expected to be -1.
		assertTrue(pay.isShowing());
		synchronized (server.store()) {
			assertEquals(10, member.joy);
			assertEquals(-1, member.orders.get(0).status);
		}
	}

	// ---- helpers

	/** Taps the item of the main screen's drawer; the screen it starts. */
	private static Intent fromDrawer(int item) {
		// A new main screen is built each call; the queue is cleared after setup, so next returns
		// the screen the drawer item starts and not one started during setup.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(item).performClick();
		return next(main);
	}

	/**
	 * Builds the details screen for a goods id and returns only once the name shown matches the
	 * store's, which shows its data has loaded.
	 */
	private CommodityDetailsActivity details(String goodsId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
		intent.putExtra("goods_id", goodsId);
		CommodityDetailsActivity details = Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup().get();
		String name;
		synchronized (server.store()) {
			name = goods(goodsId).get("goods_name").getAsString();
		}
		waitUntil(textIs(details, R.id.act_commodity_details_name, name));
		return details;
	}

	/**
	 * Linear search of the store's goods array by goods_id, returning null when none matches;
	 * callers hold the store's lock.
	 */
	private static JsonObject goods(String id) {
		for (JsonElement e : server.store().array("goods")) {
			if (id.equals(e.getAsJsonObject().get("goods_id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A sign-calendar request as SignActivity sends it. */
	private static Reply signRequest(String act, String date) throws Exception {
		UserBean user = SharePrefUitl.getInstance(RuntimeEnvironment.getApplication()).getUserFromLocal();
		GetParamsUtill params = new GetParamsUtill();
		params.add("r", "user/signin");
		params.add("token", user.getToken());
		params.add("secret", user.getSecret());
		params.add("act", act);
		params.add("date", date);
		Reply reply = new Reply();
		new NetWorkUtill().postRequest(params, reply, 2221, Constants.MY_SIGN_LIST + "&token=" + user.getToken()
				+ "&secret=" + user.getSecret() + "&act=" + act + "&date=" + date);
		return reply.await();
	}

	/**
	 * The banner container's first child is its ViewPager, and the page count comes from that
	 * pager's adapter.
	 */
	private static int bannerPages(Activity store) {
		ViewGroup banner = (ViewGroup) store.findViewById(R.id.act_integral_top_vp);
		return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
	}

	/**
	 * Takes the next started intent off the application's queue and fails if there is none; from
	 * only names the screen in the failure message.
	 */
	private static Intent next(Activity from) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
		return intent;
	}


	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}


	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A fixed exact 1080 by 1920 pass is run after each scroll, since nothing else lays the list
	 * out, and only laid-out positions get a holder.
	 */
	private static void layout(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
	}

	/** The row (item view, header or footer) of the list that shows the text, scrolled into view, or null. */
	private static View row(RecyclerView list, String text) {
		// Each adapter position is scrolled in and laid out in turn, and the first item view
		// containing the text is returned; positions whose holder is still null are skipped.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			layout(list);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			if (h != null && find(h.itemView, text) != null) {
				return h.itemView;
			}
		}
		return null;
	}

	/** The goods names of a goods grid, in order. */
	private static List<String> names(RecyclerView list) {
		// Only holders with a goods-name view are counted, so header and footer rows are left out
		// and goodsCount counts goods, not adapter items.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			layout(list);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			TextView name = h == null ? null : (TextView) h.itemView.findViewById(R.id.commodity_item_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** Scrolls to the end of the list and lets it settle, as a user reaching the bottom does. */
	private static void loadMore(RecyclerView list) {
		// Scrolling to the last position and reporting an idle scroll state is the cue the test
		// relies on for a screen to load its next page.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		layout(list);
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
	}

	/** The view of the list (a row, its header or footer) with the id, scrolled into view, or null. */
	private static View inList(RecyclerView list, int id) {
		// The same walk as row, but matching a view id, which finds headers and footers such as
		// the section strip.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			layout(list);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			View v = h == null ? null : h.itemView.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void clickText(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), text).performClick();
		// Idling runs the work the click posted before the caller goes on.
		idle();
	}

	/**
	 * Each factory returns a Callable that reads the screen or store anew each time it is called,
	 * so waitUntil sees the latest state.
	 */
	private static Callable<Boolean> rowShows(RecyclerView list, String text) {
		return () -> row(list, text) != null;
	}

	private static Callable<Boolean> goodsCount(RecyclerView list, int count) {
		return () -> names(list).size() == count;
	}

	private static Callable<Boolean> firstName(RecyclerView list, String name) {
		// The empty check guards get(0); the names are collected twice, once per call.
		return () -> !names(list).isEmpty() && name.equals(names(list).get(0));
	}

	private static Callable<Boolean> textIs(Activity a, int id, String text) {
		return () -> text.equals(text(a, id));
	}

	private static Callable<Boolean> toastShows(String text) {
		// True once any toast with this text has been shown, not only the latest one.
		return () -> ShadowToast.showedToast(text);
	}

	private static Callable<Boolean> visible(View v) {
		return () -> v.getVisibility() == View.VISIBLE;
	}

	private static Callable<Boolean> payWindowShown() {
		// Also requires the pay window's confirm button, so some other dialog that is showing does
		// not count.
		return () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_details_window_sure) != null;
	}

	private static Callable<Boolean> finished(Activity a) {
		return () -> a.isFinishing();
	}

	/**
	 * A dialog counts as finished once it is no longer showing.
	 */
	private static Callable<Boolean> finished(Dialog d) {
		return () -> !d.isShowing();
	}

}

/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: the JOY coin store (front page, goods lists, search and details, cart, delivery
 * address, orders and payment, the member's store page).
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Store routes. Goods, categories, sections and the carousel come from data.json ("goods",
 * "store_categories", "store_sections", "store_carousel"); stock (goods_num) and sales (sales_num)
 * are kept up to date in that parsed data. Goods may be limited to owners (carowner: bound
 * carmaker account or verified owner), M owners (m_carowner) or M fans (mfans). Browsing works
 * for guests; a token that is sent but unknown gets "00100001".
 */
public class StoreApi {
	/** A line of the member's cart. */
	public static class CartItem {
		public int cartId;
		public String goodsId = "";
		public int num;
	}

	/** An order: lines priced when it was made; status -1 unpaid, 0 paid (to be received), 1 received. */
	public static class Order {
		public int id;
		public String sn = "";
		public int status = -1;
		public int total;
		public long dateline;
		public String postscript = "";
		/** consignee, mobile, province, city, address. */
		public Map<String, String> address = new LinkedHashMap<String, String>();
		public List<Line> lines = new ArrayList<Line>();
	}

	/** One ordered goods item. */
	public static class Line {
		public String goodsId = "";
		public String name = "";
		public String img = "";
		public int price;
		public int num;
	}

	private final Store store;

	public StoreApi(Store store) {
		this.store = store;
	}

	public void register(AppServer server) {
		server.route(Constants.INTEGRAL_URL, this::front);
		server.route(Constants.INTEGRAL_PERSONAL_URL, this::personal);
		server.route(Constants.GOODSLIST_URL, this::goodsList);
		server.route(Constants.GOODSLIST_OWNERFNAS_URL, this::goodsList);
		server.route(Constants.GOODS_SEARCH_URL, this::goodsList);
		server.route(Constants.GOODS_DETAILS_URL, this::details);
		server.route(Constants.SHOPPING_CAR_URL, this::cart);
		server.route(Constants.USER_ADDRESS_URL, this::address);
		server.route(Constants.CREATE_ORDER_URL, this::createOrder);
		server.route(Constants.AFFIRM_PAY_URL, this::pay);
		server.route(Constants.ORDER_LIST_URL, this::orderList);
		server.route(Constants.SURE_ORDER_URL, this::receive);
	}

	// ---- browsing

	/**
	 * INTEGRAL_URL: {section [4 StoreSectionBean], carousel [StoreCarouseBean], list [CommodityBean] (recommended)};
	 * with type=category (the sections page, IntegralActivity) list is [IntegralBean {cat_id, cat_name,
	 * cat_background, goodslist [CommodityBean] ending in a "more" cell}].
	 */
	Object front(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("store_sections")) {
			JsonObject s = e.getAsJsonObject();
			sections.add(Reply.map("name", Store.str(s, "name"),
					"background_img", UserApi.picture(req, Store.str(s, "background_img")), "is_view", s.get("is_view").getAsInt()));
		}
		List<Map<String, Object>> carousel = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("store_carousel")) {
			JsonObject g = goods(e.getAsString());
			if (g != null) {
				carousel.add(Reply.map("goods_id", Store.str(g, "goods_id"), "goods_img", UserApi.picture(req, Store.str(g, "img"))));
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonElement e : store.array("goods")) {
			if (flag(e.getAsJsonObject(), "recommend")) {
				list.add(commodity(req, e.getAsJsonObject()));
			}
		}
		if ("category".equals(req.get("type"))) {
			list = new ArrayList<Map<String, Object>>();
			for (JsonElement e : store.array("store_categories")) {
				JsonObject c = e.getAsJsonObject();
				List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
				for (JsonElement ge : store.array("goods")) {
					if (Store.str(ge.getAsJsonObject(), "cat_id").equals(Store.str(c, "cat_id"))) {
						goods.add(commodity(req, ge.getAsJsonObject()));
					}
				}
				goods.add(Reply.map("goods_id", "", "goods_name", "更多", "goods_num", "0"));
				list.add(Reply.map("cat_id", Store.str(c, "cat_id"), "cat_name", Store.str(c, "cat_name"),
						"cat_background", UserApi.picture(req, Store.str(c, "cat_background")), "goodslist", goods));
			}
		}
		return Reply.ok(Reply.map("section", sections, "carousel", carousel, "list", list));
	}

	/** INTEGRAL_PERSONAL_URL: IntegralPersonalBean {user_nickname, user_avatar, user_background_pic, user_credits (points), user_joy}. */
	Object personal(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		return Reply.ok(Reply.map("user_nickname", u.username, "user_avatar", UserApi.picture(req, u.avatar),
				"user_background_pic", UserApi.picture(req, "/img/store-" + u.uid + ".png"),
				"user_credits", String.valueOf(u.points), "user_joy", String.valueOf(u.joy)));
	}

	/**
	 * GOODSLIST_URL (cat_id), GOODSLIST_OWNERFNAS_URL (type 0 owners' goods, 1 M fans' goods) and
	 * GOODS_SEARCH_URL (goods_name, part of the name): [CommodityBean], paged (page, pageSize),
	 * sortby 0 most sold first, 1 cheapest first, 2 dearest first.
	 */
	Object goodsList(Request req) {
		if (req.hasToken() && store.user(req) == null) {
			return Reply.badToken();
		}
		String route = req.route;
		String name = req.get("goods_name").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> picked = new ArrayList<JsonObject>();
		for (JsonElement e : store.array("goods")) {
			JsonObject g = e.getAsJsonObject();
			boolean in;
			if (route.equals(AppServer.routeOf(Constants.GOODS_SEARCH_URL))) {
				in = name.length() > 0 && Store.str(g, "goods_name").toLowerCase(Locale.ROOT).contains(name);
			} else if (route.equals(AppServer.routeOf(Constants.GOODSLIST_OWNERFNAS_URL))) {
				in = "1".equals(req.get("type")) ? flag(g, "mfans") : flag(g, "carowner") || flag(g, "m_carowner");
			} else {
				in = Store.str(g, "cat_id").equals(req.get("cat_id"));
			}
			if (in) {
				picked.add(g);
			}
		}
		final String sortby = req.get("sortby");
		Collections.sort(picked, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if ("1".equals(sortby) || "2".equals(sortby)) {
					int c = Integer.compare(a.get("goods_joy").getAsInt(), b.get("goods_joy").getAsInt());
					return "1".equals(sortby) ? c : -c;
				}
				return Integer.compare(b.get("sales_num").getAsInt(), a.get("sales_num").getAsInt());
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonObject g : FeedApi.page(req, picked)) {
			list.add(commodity(req, g));
		}
		return Reply.ok(list);
	}

	/** GOODS_DETAILS_URL (goods_id): GoodsDetailsBean; is_buy 0 with is_buy_des when sold out. */
	Object details(Request req) {
		User u = store.user(req);
		if (req.hasToken() && u == null) {
			return Reply.badToken();
		}
		JsonObject g = goods(req.get("goods_id"));
		if (g == null) {
			return Reply.fail("00000001", "商品不存在");
		}
		List<Map<String, Object>> gallery = new ArrayList<Map<String, Object>>();
		List<String> pictures = new ArrayList<String>();
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><p>")
				.append(AccountApi.esc(Store.str(g, "desc"))).append("</p>");
		for (JsonElement e : g.getAsJsonArray("gallery")) {
			String pic = UserApi.picture(req, e.getAsString());
			gallery.add(Reply.map("goods_id", Store.str(g, "goods_id"), "goods_img", pic));
			pictures.add(pic);
			html.append("<img style=\"width:100%\" src=\"").append(pic).append("\">");
		}
		html.append("</body></html>");
		int stock = g.get("goods_num").getAsInt();
		Map<String, Object> m = commodity(req, g);
		m.put("cat_id", Store.str(g, "cat_id"));
		m.put("cat_name", categoryName(Store.str(g, "cat_id")));
		m.put("goods_org_joy", g.get("goods_org_joy").getAsInt());
		m.put("goods_desc", html.toString());
		m.put("goods_desc_format", Store.str(g, "desc"));
		m.put("goods_desc_img", pictures);
		m.put("goods_gallery", gallery);
		m.put("goods_thumb", m.get("goods_img"));
		m.put("goods_specifications", Store.str(g, "spec"));
		m.put("carowner_des", whoMayBuy(g));
		m.put("goods_num_des", "库存 " + stock + " 件");
		m.put("is_buy", stock > 0 ? 1 : 0);
		m.put("is_buy_des", stock > 0 ? "" : "该商品已兑完");
		m.put("user_verify", u == null ? 0 : u.verify6);
		return Reply.ok(m);
	}

	// ---- cart and address

	/**
	 * SHOPPING_CAR_URL by type: 2 list; 1 add buy_num of goods_id; 3 set goods_id's quantity to
	 * buy_num; 0 delete cart_id (or goods_id). Data: the cart [ShoppingCarBean] (goods_num is the
	 * quantity). Type 4 (order screen): the lines of sel_goods[], goods_id set to buy_num (and so in
	 * the cart when it is there), others at their cart quantity or 1.
	 */
	Object cart(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String type = req.get("type");
		String goodsId = req.get("goods_id").trim();
		int num = req.getInt("buy_num", 0);
		CartItem item = cartItem(u, goodsId);
		String msg = "成功";
		if ("0".equals(type)) {
			CartItem byId = null;
			for (CartItem c : u.cart) {
				if (String.valueOf(c.cartId).equals(req.get("cart_id"))) {
					byId = c;
				}
			}
			if (byId == null && item == null) {
				return Reply.fail("00000001", "购物车中没有该商品");
			}
			u.cart.remove(byId != null ? byId : item);
			msg = "删除成功";
		} else if ("1".equals(type) || "3".equals(type)) {
			JsonObject g = goods(goodsId);
			if (g == null) {
				return Reply.fail("00000001", "商品不存在");
			}
			if ("3".equals(type) && item == null) {
				return Reply.fail("00000001", "购物车中没有该商品");
			}
			int total = "1".equals(type) && item != null ? item.num + num : num;
			String error = num < 1 ? "请选择数量" : lineError(u, g, total);
			if (error != null) {
				return Reply.fail("00000002", error);
			}
			if (item == null) {
				item = new CartItem();
				item.cartId = store.newId();
				item.goodsId = goodsId;
				u.cart.add(item);
			}
			item.num = total;
			msg = "1".equals(type) ? "成功加入购物车" : "修改成功";
		} else if ("4".equals(type)) {
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			for (String id : req.list("sel_goods[]")) {
				JsonObject g = goods(id);
				CartItem c = cartItem(u, id);
				int n = id.equals(goodsId) && num >= 1 ? num : c != null ? c.num : 1;
				String error = g == null ? "商品不存在" : lineError(u, g, n);
				if (error != null) {
					return Reply.fail("00000002", error);
				}
				if (c != null) {
					c.num = n;
				}
				lines.add(cartLine(req, g, c == null ? "" : String.valueOf(c.cartId), n));
			}
			if (lines.isEmpty()) {
				return Reply.fail("00000001", "请选择商品");
			}
			return Reply.ok(lines);
		} else if (!"2".equals(type)) {
			return Reply.fail("00000001", "请求类型不正确");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CartItem c : u.cart) {
			JsonObject g = goods(c.goodsId);
			if (g != null) {
				list.add(cartLine(req, g, String.valueOf(c.cartId), c.num));
			}
		}
		return AccountApi.ok(msg, list);
	}

	/**
	 * USER_ADDRESS_URL: without type the member's delivery address as AddressBean, or [] for none;
	 * type add/update with consignee, mobile, province, city, address saves it (one per member).
	 */
	Object address(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		String type = req.get("type");
		if (!"add".equals(type) && !"update".equals(type)) {
			Map<String, String> a = u.forms.get("address");
			return Reply.ok(a == null ? new ArrayList<Object>() : a);
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		for (String key : new String[] {"consignee", "mobile", "province", "city", "address"}) {
			a.put(key, req.get(key).trim());
		}
		String error = addressError(a);
		if (error != null) {
			return Reply.fail("00000001", error);
		}
		Map<String, String> old = u.forms.get("address");
		a.put("address_id", old != null ? old.get("address_id") : String.valueOf(store.newId()));
		u.forms.put("address", a);
		return AccountApi.ok("保存成功", a);
	}

	private static String addressError(Map<String, String> a) {
		if (a.get("consignee").length() == 0) {
			return "请填写收货人";
		}
		if (!UserApi.isMobile(a.get("mobile"))) {
			return "请输入正确的手机号";
		}
		if (a.get("province").length() == 0 || a.get("address").length() == 0) {
			return "请填写收货地址";
		}
		return null;
	}

	// ---- orders

	/**
	 * CREATE_ORDER_URL: goods[], buy_nums[], carts[] ("" for a direct buy), consignee, mobile,
	 * province, city, address, postscript, type (source). Makes an unpaid order, takes the named
	 * lines out of the cart. Data: OrderDetailsBean {order_id, order_sn, order_price, pay_name, pay_price}.
	 */
	Object createOrder(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<String> goods = req.list("goods[]");
		List<String> nums = req.list("buy_nums[]");
		if (goods.isEmpty() || goods.size() != nums.size()) {
			return Reply.fail("00000001", "请选择商品");
		}
		Order o = new Order();
		for (String key : new String[] {"consignee", "mobile", "province", "city", "address"}) {
			o.address.put(key, req.get(key).trim());
		}
		String error = addressError(o.address);
		if (error != null) {
			return Reply.fail("00000003", error);
		}
		for (int i = 0; i < goods.size(); i++) {
			JsonObject g = goods(goods.get(i));
			int n;
			try {
				n = Integer.parseInt(nums.get(i).trim());
			} catch (NumberFormatException e) {
				n = 0;
			}
			error = g == null ? "商品不存在" : n < 1 ? "请选择数量" : lineError(u, g, n);
			if (error != null) {
				return Reply.fail("00000002", error);
			}
			Line line = new Line();
			line.goodsId = Store.str(g, "goods_id");
			line.name = Store.str(g, "goods_name");
			line.img = Store.str(g, "img");
			line.price = g.get("goods_joy").getAsInt();
			line.num = n;
			o.lines.add(line);
			o.total += line.price * n;
		}
		List<String> carts = req.list("carts[]");
		List<CartItem> gone = new ArrayList<CartItem>();
		for (CartItem c : u.cart) {
			if (carts.contains(String.valueOf(c.cartId))) {
				gone.add(c);
			}
		}
		u.cart.removeAll(gone);
		o.id = store.newId();
		o.dateline = Store.now();
		o.sn = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + o.id;
		o.postscript = req.get("postscript").trim();
		u.orders.add(o);
		return AccountApi.ok("订单已生成", Reply.map("order_id", String.valueOf(o.id), "order_sn", o.sn,
				"order_price", String.valueOf(o.total), "pay_name", "JOY币支付", "pay_price", String.valueOf(o.total)));
	}

	/**
	 * AFFIRM_PAY_URL (order_id): pays an unpaid order with JOY coins ("00000010" when too few),
	 * takes the goods from stock. Data: PaySuccessBean; errmsg is "title\n\rtext" (the success page splits it).
	 */
	Object pay(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Order o = order(u, req.get("order_id"));
		if (o == null) {
			return Reply.fail("00000001", "订单不存在");
		}
		if (o.status != -1) {
			return Reply.fail("00000002", "该订单已支付");
		}
		for (Line line : o.lines) {
			JsonObject g = goods(line.goodsId);
			if (g == null || g.get("goods_num").getAsInt() < line.num) {
				return Reply.fail("00000003", line.name + " 库存不足");
			}
		}
		if (u.joy < o.total) {
			return Reply.fail("00000010", "JOY币不足，无法支付");
		}
		u.joy -= o.total;
		for (Line line : o.lines) {
			JsonObject g = goods(line.goodsId);
			g.addProperty("goods_num", g.get("goods_num").getAsInt() - line.num);
			g.addProperty("sales_num", g.get("sales_num").getAsInt() + line.num);
		}
		o.status = 0;
		Map<String, Object> data = new LinkedHashMap<String, Object>(o.address);
		data.put("pay_price", String.valueOf(o.total));
		return Reply.envelope(Reply.OK, "支付成功\n\r您兑换的商品将尽快发出，请注意查收", data);
	}

	/** ORDER_LIST_URL: type 0 all, 1 paid and not yet received; newest first, paged. Data [OrderBean]. */
	Object orderList(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		List<Order> picked = new ArrayList<Order>();
		for (int i = u.orders.size() - 1; i >= 0; i--) {
			Order o = u.orders.get(i);
			if (!"1".equals(req.get("type")) || o.status == 0) {
				picked.add(o);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : FeedApi.page(req, picked)) {
			Line first = o.lines.get(0);
			int count = 0;
			for (Line line : o.lines) {
				count += line.num;
			}
			list.add(Reply.map("order_id", String.valueOf(o.id), "order_sn", o.sn,
					"goods_img", UserApi.picture(req, first.img),
					"goods_name", first.name + (o.lines.size() > 1 ? " 等" + o.lines.size() + "种商品" : ""),
					"goods_number", String.valueOf(count), "goods_price", String.valueOf(first.price),
					"goods_amount", String.valueOf(o.total), "order_status", o.status,
					"order_status_desc", o.status == -1 ? "待支付" : o.status == 0 ? "确认收货" : "已完成"));
		}
		return Reply.ok(list);
	}

	/** SURE_ORDER_URL (order_id): the member confirms a paid order was received. */
	Object receive(Request req) {
		User u = store.user(req);
		if (u == null) {
			return Reply.badToken();
		}
		Order o = order(u, req.get("order_id"));
		if (o == null) {
			return Reply.fail("00000001", "订单不存在");
		}
		if (o.status != 0) {
			return Reply.fail("00000002", o.status == -1 ? "订单尚未支付" : "订单已确认收货");
		}
		o.status = 1;
		return AccountApi.ok("已确认收货", "");
	}

	// ---- helpers

	JsonObject goods(String id) {
		for (JsonElement e : store.array("goods")) {
			if (Store.str(e.getAsJsonObject(), "goods_id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String categoryName(String catId) {
		for (JsonElement e : store.array("store_categories")) {
			if (Store.str(e.getAsJsonObject(), "cat_id").equals(catId)) {
				return Store.str(e.getAsJsonObject(), "cat_name");
			}
		}
		return "";
	}

	private static boolean flag(JsonObject g, String key) {
		return g.has(key) && g.get(key).getAsBoolean();
	}

	/** Why the member can't have n of the goods (stock, who may buy), or null. */
	private static String lineError(User u, JsonObject g, int n) {
		if (g.get("goods_num").getAsInt() < n) {
			return Store.str(g, "goods_name") + " 库存不足";
		}
		boolean limited = flag(g, "carowner") || flag(g, "m_carowner") || flag(g, "mfans");
		boolean allowed = flag(g, "carowner") && (u.boccVerify == 1 || u.verify6 == 1)
				|| flag(g, "m_carowner") && u.mVerify == 1 || flag(g, "mfans") && u.mfansVerify == 1;
		return limited && !allowed ? whoMayBuy(g) : null;
	}

	private static String whoMayBuy(JsonObject g) {
		List<String> who = new ArrayList<String>();
		if (flag(g, "carowner")) {
			who.add("车主");
		}
		if (flag(g, "m_carowner")) {
			who.add("M车主");
		}
		if (flag(g, "mfans")) {
			who.add("M粉丝");
		}
		return who.isEmpty() ? "所有会员均可兑换" : "该商品仅限" + String.join("或", who) + "兑换";
	}

	private CartItem cartItem(User u, String goodsId) {
		for (CartItem c : u.cart) {
			if (c.goodsId.equals(goodsId)) {
				return c;
			}
		}
		return null;
	}

	private Order order(User u, String id) {
		for (Order o : u.orders) {
			if (String.valueOf(o.id).equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Goods as CommodityBean (numbers as text, flags "1"/"0"). */
	private Map<String, Object> commodity(Request req, JsonObject g) {
		return Reply.map("goods_id", Store.str(g, "goods_id"), "goods_img", UserApi.picture(req, Store.str(g, "img")),
				"goods_name", Store.str(g, "goods_name"), "goods_joy", Store.str(g, "goods_joy"),
				"sales_num", Store.str(g, "sales_num"), "goods_num", Store.str(g, "goods_num"),
				"is_carowner", flag(g, "carowner") ? "1" : "0", "is_m_carowner", flag(g, "m_carowner") ? "1" : "0",
				"is_mfans_carowner", flag(g, "mfans") ? "1" : "0");
	}

	/** A cart or order line as ShoppingCarBean (goods_num is the quantity). */
	private Map<String, Object> cartLine(Request req, JsonObject g, String cartId, int num) {
		String img = UserApi.picture(req, Store.str(g, "img"));
		return Reply.map("cart_id", cartId, "goods_id", Store.str(g, "goods_id"), "goods_img", img, "goods_thumb", img,
				"goods_name", Store.str(g, "goods_name"), "goods_joy", Store.str(g, "goods_joy"), "goods_num", String.valueOf(num));
	}
}

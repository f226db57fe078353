package cn.evlenix.yuntumizhi.bean;

/**
 * One line of the cart or of an order being confirmed; passed as a list in "shoppingList".
 */
public class ShoppingCarBean extends UniIdBean {
	/** Empty for goods bought straight from the details page. */
	private String cart_id;
	private String goods_id;
	private String goods_img;
	private String goods_thumb;
	private String goods_name;
	/** Price in JOY coins, a number in text. */
	private String goods_joy;
	/** Quantity, a number in text. */
	private String goods_num;
	/** Local selection mark in the cart. */
	private boolean ischeck;

	public String getCart_id() {
		return cart_id;
	}

	/**
	 * An empty cart_id marks a line bought straight from the details page.
	 */
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_joy() {
		return goods_joy;
	}

	public void setGoods_joy(String goods_joy) {
		this.goods_joy = goods_joy;
	}

	public String getGoods_num() {
		return goods_num;
	}

	/**
	 * Quantity as text, e.g. goods_num "2" at goods_joy "50" costs 100 coins once both are parsed.
	 */
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	/**
	 * Named getIscheck, not isIscheck. The mark is local and is false for every line as received.
	 */
	public boolean getIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}

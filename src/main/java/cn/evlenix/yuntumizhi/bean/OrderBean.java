/*
 * Read-only order row data with a getter per field; all values are text except the numeric status.
 */
package cn.evlenix.yuntumizhi.bean;

/**
 * One order in the user's order list.
 */
public class OrderBean extends UniIdBean {
	private String order_id;
	private String goods_img;
	private String goods_name;
	private String goods_number;
	private String goods_price;
	private String goods_amount;
	/** 0 while the goods are not yet received. */
	private int order_status;
	/**
	 * Display text for the status, kept separate from the numeric code above.
	 */
	private String order_status_desc;

	public String getOrder_id() {
		return order_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getOrder_status_desc() {
		return order_status_desc;
	}
}

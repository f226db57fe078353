package cn.evlenix.yuntumizhi.bean;

/**
 * An order just placed, shown in the pay window before it is paid.
 */
public class OrderDetailsBean extends UniIdBean {
	private String order_id;
	/**
	 * order_sn is distinct from order_id. Both arrive with the order and neither has a setter.
	 */
	private String order_sn;
	private String order_price;
	private String pay_name;
	private String pay_price;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_price() {
		return order_price;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getPay_price() {
		return pay_price;
	}
}

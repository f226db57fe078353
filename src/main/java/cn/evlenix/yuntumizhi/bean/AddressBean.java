package cn.evlenix.yuntumizhi.bean;

/**
 * The user's delivery address as the store returns it when an order is confirmed.
 */
public class AddressBean extends UniIdBean {
	/** Empty when the user has no address yet. */
	private String address_id;
	/**
	 * Read-only: there are no setters, so every value is as the store returned it.
	 */
	private String consignee;
	private String province;
	private String city;
	private String address;
	private String mobile;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}
}

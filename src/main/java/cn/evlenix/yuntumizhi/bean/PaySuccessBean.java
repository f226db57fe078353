package cn.evlenix.yuntumizhi.bean;

/**
 * The paid order's delivery details; passed to the success screen as "paySuccess".
 */
public class PaySuccessBean extends UniIdBean {
	/**
	 * Read-only: AddressBean's delivery fields plus the price paid, as received for "paySuccess".
	 */
	private String consignee;
	private String mobile;
	private String province;
	private String city;
	private String address;
	private String pay_price;

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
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

	public String getPay_price() {
		return pay_price;
	}
}

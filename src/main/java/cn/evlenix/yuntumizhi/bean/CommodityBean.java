package cn.evlenix.yuntumizhi.bean;

/**
 * One goods item in the store lists; the owner flags are "1" when the goods carry
 * that owner badge.
 */
public class CommodityBean extends UniIdBean {
	private String goods_id;
	private String goods_img;
	private String goods_name;
	/** Price in JOY coins. */
	private String goods_joy;
	private String sales_num;
	/** Stock as a number in text; parsed by the list. */
	private String goods_num;
	/**
	 * The three flags are independent, so one goods item can carry more than one badge.
	 */
	private String is_carowner;
	private String is_m_carowner;
	private String is_mfans_carowner;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_joy() {
		return goods_joy;
	}

	public String getSales_num() {
		return sales_num;
	}

	public String getGoods_num() {
		return goods_num;
	}

	/**
	 * Only the exact text "1" sets a badge. Null, "0" or any other value reads as false.
	 */
	public boolean isCarOwner() {
		return "1".equals(is_carowner);
	}

	public boolean isMCarOwner() {
		return "1".equals(is_m_carowner);
	}

	public boolean isMFans() {
		return "1".equals(is_mfans_carowner);
	}
}

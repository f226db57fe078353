package cn.evlenix.yuntumizhi.bean;

/**
 * A goods picture in the store banner or the goods gallery; tapping it opens the goods.
 */
public class StoreCarouseBean extends UniIdBean {
	/**
	 * A tap opens goods_id; goods_img is only shown.
	 */
	private String goods_id;
	private String goods_img;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}
}

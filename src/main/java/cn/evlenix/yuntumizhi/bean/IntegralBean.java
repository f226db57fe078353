package cn.evlenix.yuntumizhi.bean;

import java.util.List;

/**
 * A store category with the goods shown in its row.
 */
public class IntegralBean extends UniIdBean {
	private String cat_id;
	private String cat_name;
	private String cat_background;
	/**
	 * When shown by VerifyRecyclerAdapter, the last entry becomes the "more" cell and its goods
	 * are not displayed.
	 */
	private List<CommodityBean> goodslist;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getCat_background() {
		return cat_background;
	}

	public List<CommodityBean> getGoodslist() {
		return goodslist;
	}
}

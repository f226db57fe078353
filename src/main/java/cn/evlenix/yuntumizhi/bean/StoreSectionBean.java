package cn.evlenix.yuntumizhi.bean;

/**
 * A section tab of the store home page.
 */
public class StoreSectionBean extends UniIdBean {
	private String name;
	private String background_img;
	/** 1 shows the tab text in white, else gray. */
	private int is_view;

	public String getName() {
		return name;
	}

	public String getBackground_img() {
		return background_img;
	}

	/**
	 * Any value other than 1 gives gray, including an unset field, which stays 0.
	 */
	public int getIs_view() {
		return is_view;
	}
}

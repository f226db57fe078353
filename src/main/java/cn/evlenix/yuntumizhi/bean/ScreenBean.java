package cn.evlenix.yuntumizhi.bean;

/**
 * A filter or sort entry of a board (classificationType_list), also used for the drop-down menus.
 */
public class ScreenBean extends UniIdBean {
	private String classificationType_id;
	private String classificationType_name;
	/** 1 while the entry is the chosen one in a drop-down, else 0. */
	private int isClick;

	public String getClassificationType_id() {
		return classificationType_id;
	}

	public void setClassificationType_id(String classificationType_id) {
		this.classificationType_id = classificationType_id;
	}

	public String getClassificationType_name() {
		return classificationType_name;
	}

	public void setClassificationType_name(String classificationType_name) {
		this.classificationType_name = classificationType_name;
	}

	public int getIsClick() {
		return isClick;
	}

	/**
	 * Takes any int, but only 1 marks the entry as chosen, so reset the others to 0 when choosing
	 * one.
	 */
	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	@Override
	public String toString() {
		// Lists all three fields, e.g. ScreenBean{classificationType_id='2',
		// classificationType_name='Hot', isClick=1}.
		return "ScreenBean{" +
				"classificationType_id='" + classificationType_id + '\'' +
				", classificationType_name='" + classificationType_name + '\'' +
				", isClick=" + isClick +
				'}';
	}
}

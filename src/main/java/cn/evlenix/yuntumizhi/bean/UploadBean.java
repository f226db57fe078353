package cn.evlenix.yuntumizhi.bean;

/**
 * The attachment id the server gives an uploaded picture.
 */
public class UploadBean extends UniIdBean {
	private int id;

	/**
	 * 0 when the reply carried no id, since the field then keeps its default.
	 */
	public int getId() {
		return id;
	}
}

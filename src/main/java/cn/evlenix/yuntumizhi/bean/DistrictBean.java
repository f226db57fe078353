package cn.evlenix.yuntumizhi.bean;

/**
 * A district of a province or city: k is its code, v its name; passed between screens
 * as "provInfo".
 */
public class DistrictBean extends UniIdBean {
	private String k;
	private String v;

	public String getK() {
		return k;
	}

	/**
	 * Both fields are settable, so a district can be built without the server.
	 */
	public void setK(String k) {
		this.k = k;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
}

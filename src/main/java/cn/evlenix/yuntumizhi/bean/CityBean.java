package cn.evlenix.yuntumizhi.bean;

/**
 * A city (or, at the top level of the city list, a province) picked on the city screen;
 * passed between screens as "cityInfo".
 */
public class CityBean extends UniIdBean {
	/** Code sent as "province" when the districts of this entry are asked for. */
	private String k;
	/**
	 * citycode and cityname have setters so an entry can be built locally. k has none and is only
	 * read.
	 */
	private String citycode;
	private String cityname;

	public String getK() {
		return k;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}

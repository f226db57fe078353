package cn.evlenix.yuntumizhi.bean;

/**
 * Today's weather of the current city.
 */
public class WeatherBean extends UniIdBean {
	/**
	 * Kept as the server's text, not parsed into numbers.
	 */
	private String high;
	private String low;
	/** Air quality. */
	private String quality;

	public String getHigh() {
		return high;
	}

	public String getLow() {
		return low;
	}

	public String getQuality() {
		return quality;
	}
}

// Stand-in for the Baidu Location SDK (com.baidu.location): a device stand-in, see LocationClient.
package com.baidu.location;

/**
 * Request options of a {@link LocationClient}: whether a fix carries the address fields.
 */
public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}

// Stand-in for the Baidu Location SDK (com.baidu.location): a device stand-in, see LocationClient.
package com.baidu.location;

/**
 * Receives location fixes from a {@link LocationClient}.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

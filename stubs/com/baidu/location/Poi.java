// Stand-in for the Baidu Location SDK (com.baidu.location): a device stand-in, see LocationClient.
package com.baidu.location;

/**
 * A point of interest near a fix. The stand-in hands out no POIs, so none is ever created.
 */
public class Poi {
	private final String name;

	Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

/* Stand-in for the Baidu location SDK's LocationClientOption: how often and from which providers the LocationClient stand-in reads fixes. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * No conversion: the stand-in hands on the coordinates as the device gives them, and the map
	 * and search stand-ins use the same coordinates throughout.
	 */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; 0 (the default) means one fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

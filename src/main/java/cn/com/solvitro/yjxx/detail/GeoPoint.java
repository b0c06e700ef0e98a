package cn.com.solvitro.yjxx.detail;

import java.io.Serializable;

/**
 * One warning point, passed from EarlyWarningDetailActivity to OverlayEw in a Bundle: lat is the
 * latitude, log the longitude.
 */
public class GeoPoint implements Serializable {
	double lat;
	private double log;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLog(double log) {
		this.log = log;
	}

	public double getLog() {
		return log;
	}
}

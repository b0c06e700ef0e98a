/* Stand-in for the Baidu location SDK's BDLocation: one fix as the LocationClient stand-in read it from Android's LocationManager. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;

	BDLocation(Location fix) {
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		radius = fix.hasAccuracy() ? fix.getAccuracy() : 0f;
		direction = fix.hasBearing() ? fix.getBearing() : 0f;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Direction of travel in degrees clockwise from north (the SDK spells it so). */
	public float getDerect() {
		return direction;
	}
}

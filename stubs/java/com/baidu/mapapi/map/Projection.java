/* Stand-in for the Baidu map SDK's Projection: where a map position lies on the map view's screen at the current map status. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	/** The pixel of the map view (from its top left) at this position. */
	public Point toScreenLocation(LatLng location) {
		PointF p = view.toScreen(location);
		return new Point(Math.round(p.x), Math.round(p.y));
	}
}

/* Stand-in for the Baidu map SDK's PolylineOptions: the points (at least two), width and colour of a line to add. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	List<LatLng> points;
	int width = 5;
	int color = 0xFF000000;
	int zIndex;

	public PolylineOptions points(List<LatLng> points) {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	/** Width in pixels. */
	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	/** ARGB colour. */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		if (points == null) {
			throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
		}
		return new Polyline(map, this);
	}
}

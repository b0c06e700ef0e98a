/* Stand-in for the Baidu map SDK's Overlay: something BaiduMap keeps and MapView draws, in zIndex order. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Overlay {
	final BaiduMap map;
	final int zIndex;

	Overlay(BaiduMap map, int zIndex) {
		this.map = map;
		this.zIndex = zIndex;
	}

	/** The screen area it covers on the map view (taps in it hit it), or null. */
	abstract RectF area(MapView view);

	abstract void draw(Canvas canvas, MapView view);
}

/* Stand-in for the Baidu map SDK's MarkerOptions: position, icon, zIndex, draggable and animation of a marker to add. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	/** How the marker appears (the stand-in draws it in place at once). */
	public enum MarkerAnimateType {
		drop
	}

	LatLng position;
	BitmapDescriptor icon;
	int zIndex;
	boolean draggable;
	MarkerAnimateType animateType;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		this.animateType = animateType;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		return new Marker(map, this);
	}
}

/*
 * Stand-in for the Baidu map SDK's BaiduMap (the map of a MapView): keeps the overlays, the map
 * status (centre, zoom), the my-location configuration and data, the info window and the
 * listeners, and has its MapView redraw when they change. A tap on the map view goes to the
 * info window's click listener when it hits the window, to the OnMarkerClickListener when it
 * hits a marker, and to the OnMapClickListener otherwise.
 */
package com.baidu.mapapi.map;

import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final MapView view;
	/** In the order added. */
	final List<Overlay> overlays = new ArrayList<Overlay>();
	/** Starts on a city centre at zoom 12 until the app sets its own. */
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.invalidate();
	}

	public Projection getProjection() {
		return new Projection(view);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			MapStatus next = update.applyTo(status);
			status = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
			view.invalidate();
		}
	}

	/** The stand-in moves at once, without animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		if (configuration != null) {
			myLocationConfiguration = configuration;
		}
		view.invalidate();
	}

	/** In FOLLOWING and COMPASS mode the map centres on each new position. */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (data != null && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
			status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom);
		}
		view.invalidate();
	}

	/** The overlays in drawing order: by zIndex, and in the order added within one zIndex. */
	List<Overlay> drawingOrder() {
		List<Overlay> sorted = new ArrayList<Overlay>(overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			public int compare(Overlay a, Overlay b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return sorted;
	}

	/** A tap at (x, y) on the map view: the info window, else the topmost marker there, else the map. */
	void tap(float x, float y) {
		RectF window = infoWindow == null ? null : infoWindow.area(view);
		if (window != null && window.contains(x, y)) {
			if (infoWindow.listener != null) {
				infoWindow.listener.onInfoWindowClick();
			}
			return;
		}
		List<Overlay> order = drawingOrder();
		for (int i = order.size() - 1; i >= 0; i--) {
			Overlay overlay = order.get(i);
			RectF area = overlay.area(view);
			if (overlay instanceof Marker && area != null && area.contains(x, y)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick((Marker) overlay);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(view.fromScreen(x, y));
		}
	}
}

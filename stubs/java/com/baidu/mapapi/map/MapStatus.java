/* Stand-in for the Baidu map SDK's MapStatus: the centre and zoom level of the map (an unset part keeps the map's current value). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	final LatLng target;
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** This status with its unset parts taken from the current one. */
	MapStatus over(MapStatus current) {
		return new MapStatus(target != null ? target : current.target, !Float.isNaN(zoom) ? zoom : current.zoom);
	}

	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}

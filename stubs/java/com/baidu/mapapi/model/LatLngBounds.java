/* Stand-in for the Baidu map SDK's LatLngBounds: only the builder the app creates. */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public static class Builder {
		public Builder() {
		}
	}
}

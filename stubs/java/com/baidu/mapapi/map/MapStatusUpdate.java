/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status (centre and/or zoom). */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus change;

	MapStatusUpdate(MapStatus change) {
		this.change = change;
	}

	MapStatus applyTo(MapStatus current) {
		return change.over(current);
	}
}

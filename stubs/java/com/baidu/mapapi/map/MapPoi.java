/* Stand-in for the Baidu map SDK's MapPoi: a point of interest of the base map. The stand-in map draws none, so none is ever tapped. */
package com.baidu.mapapi.map;

public class MapPoi {
}

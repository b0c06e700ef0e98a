/* Stand-in for the Baidu map SDK's OverlayOptions: the description from which BaiduMap.addOverlay makes an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay(BaiduMap map);
}

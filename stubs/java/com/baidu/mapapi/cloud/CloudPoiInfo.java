/* Stand-in for the Baidu map SDK's CloudPoiInfo: one row of an LBS cloud table; its own columns are in extras, as Strings. */
package com.baidu.mapapi.cloud;

import java.util.Map;

public class CloudPoiInfo {
	public int uid;
	public int geotableId;
	public String title;
	public String address;
	public String province;
	public String city;
	public String district;
	public double latitude;
	public double longitude;
	public String tags;
	/** Metres from the searched location. */
	public int distance;
	public int weight;
	public Map<String, Object> extras;
}

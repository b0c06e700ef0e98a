/* Stand-in for the Baidu map SDK's NearbySearchInfo: a cloud search around a location ("lng,lat") within radius metres. */
package com.baidu.mapapi.cloud;

public class NearbySearchInfo extends BaseCloudSearchInfo {
	/** "longitude,latitude". */
	public String location;
	public int radius = 1000;
}

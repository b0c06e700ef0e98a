/* Stand-in for the Baidu map SDK's LocalSearchInfo: a cloud search within a region (city). */
package com.baidu.mapapi.cloud;

public class LocalSearchInfo extends BaseCloudSearchInfo {
	public String region;
}

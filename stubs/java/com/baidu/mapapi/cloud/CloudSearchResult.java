/* Stand-in for the Baidu map SDK's CloudSearchResult: one page of a cloud search (status 0: all is well; total rows, size of this page). */
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
	public int status;
	public int total;
	public int size;
	public List<CloudPoiInfo> poiList = new ArrayList<CloudPoiInfo>();
}

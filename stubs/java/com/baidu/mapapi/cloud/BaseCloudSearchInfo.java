/* Stand-in for the Baidu map SDK's base of the cloud search requests: the table, keyword and page to ask for. */
package com.baidu.mapapi.cloud;

public abstract class BaseCloudSearchInfo {
	/** The access key; the stand-in server asks for none. */
	public String ak;
	public int geoTableId;
	/** The keyword; null or empty: every row. */
	public String q;
	public int pageIndex = 0;
	public int pageSize = 10;
}

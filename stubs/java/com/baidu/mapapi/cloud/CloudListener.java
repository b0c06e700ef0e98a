/* Stand-in for the Baidu map SDK's CloudListener: receives the answers of CloudManager's searches (error 0: all is well). */
package com.baidu.mapapi.cloud;

public interface CloudListener {
	void onGetSearchResult(CloudSearchResult result, int error);

	void onGetDetailSearchResult(DetailSearchResult result, int error);

	void onGetCloudRgcResult(CloudRgcResult result, int error);
}

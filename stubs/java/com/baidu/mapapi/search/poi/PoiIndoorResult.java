/* Stand-in for the Baidu map SDK's PoiIndoorResult: the app only names the type in its listener (no indoor search is made). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}

/* Stand-in for the Baidu map SDK's SuggestionResult: the app only names the type in its listener (no suggestion search is made). */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}

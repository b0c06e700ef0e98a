/* Stand-in for the Baidu map SDK's DetailSearchResult: the app only names the type in its CloudListener (no detail search is made). */
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}

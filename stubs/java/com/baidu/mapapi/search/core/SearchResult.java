/* Stand-in for the Baidu map SDK's SearchResult: the base of search answers, with their error code. */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		/** The search found nothing. */
		RESULT_NOT_FOUND,
		/** The search server gave no (good) answer. */
		NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}

/*
 * Stand-in for the Baidu map SDK's PoiSearch: a keyword search for places in a city, asked of
 * the stand-in server on this machine (LbsServer, endpoint place); the answer goes to the
 * listener on the main thread (NO_ERROR with the places, RESULT_NOT_FOUND when there are none,
 * NETWORK_ERROR with no places when the server gives no good answer).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.LbsServer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: it drops its listener, and a later searchInCity does nothing. */
	public void destroy() {
		listener = null;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final OnGetPoiSearchResultListener to = listener;
		if (to == null || option == null) {
			return false;
		}
		Map<String, String> params = LbsServer.params();
		params.put("region", option.city == null ? "" : option.city);
		params.put("query", option.keyword == null ? "" : option.keyword);
		LbsServer.get("place", params, new LbsServer.Reply() {
			public void answer(JSONObject json) {
				PoiResult result = new PoiResult();
				if (json == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} else {
					JSONArray results = json.optJSONArray("results");
					for (int i = 0; results != null && i < results.length(); i++) {
						result.pois.add(poi(results.optJSONObject(i)));
					}
					result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
				}
				to.onGetPoiResult(result);
			}
		});
		return true;
	}

	private static PoiInfo poi(JSONObject place) {
		PoiInfo poi = new PoiInfo();
		poi.name = place.optString("name", null);
		poi.address = place.optString("address", null);
		poi.phoneNum = place.optString("telephone", null);
		JSONObject location = place.optJSONObject("location");
		if (location != null) {
			poi.location = new LatLng(location.optDouble("lat"), location.optDouble("lng"));
		}
		return poi;
	}
}

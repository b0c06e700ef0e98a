/*
 * Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding (point to address), asked of the
 * stand-in server on this machine (LbsServer, endpoint geocoder); the answer goes to the
 * listener on the main thread (NO_ERROR with the address, RESULT_NOT_FOUND when the server knows
 * none, NETWORK_ERROR when it gives no good answer).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.LbsServer;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.util.Map;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener to = listener;
		if (to == null || option == null || option.location == null) {
			return false;
		}
		Map<String, String> params = LbsServer.params();
		params.put("location", option.location.latitude + "," + option.location.longitude);
		LbsServer.get("geocoder", params, new LbsServer.Reply() {
			public void answer(JSONObject json) {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				JSONObject found = json == null ? null : json.optJSONObject("result");
				String address = found == null ? null : found.optString("formatted_address", null);
				if (json == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} else if (address == null || address.length() == 0) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.address = address;
				}
				if (listener != null) {
					to.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the geocoder: an answer still on its way goes to no listener. */
	public void destroy() {
		listener = null;
	}
}

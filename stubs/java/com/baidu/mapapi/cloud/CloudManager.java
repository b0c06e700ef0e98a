/*
 * Stand-in for the Baidu map SDK's CloudManager (LBS cloud search): asks the stand-in server's
 * tables on this machine (LbsServer, endpoint search) and hands the page to the CloudListener on
 * the main thread. One listener for the whole app: the last init() wins, and an answer goes to
 * the listener that was set when its search was made.
 */
package com.baidu.mapapi.cloud;

import com.baidu.mapapi.LbsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CloudManager {
	/** The keys of a row that are CloudPoiInfo fields; every other key goes into extras. */
	private static final Set<String> FIELDS = new HashSet<String>(Arrays.asList("uid", "geotable_id", "title", "address",
			"province", "city", "district", "location", "tags", "distance", "weight"));

	private static CloudManager instance;
	private CloudListener listener;

	public static synchronized CloudManager getInstance() {
		if (instance == null) {
			instance = new CloudManager();
		}
		return instance;
	}

	public void init(CloudListener listener) {
		this.listener = listener;
	}

	public boolean nearbySearch(NearbySearchInfo info) {
		Map<String, String> params = params(info);
		params.put("location", info.location);
		params.put("radius", String.valueOf(info.radius));
		return search(params);
	}

	public boolean localSearch(LocalSearchInfo info) {
		Map<String, String> params = params(info);
		params.put("region", info.region);
		return search(params);
	}

	private static Map<String, String> params(BaseCloudSearchInfo info) {
		Map<String, String> params = LbsServer.params();
		params.put("table", String.valueOf(info.geoTableId));
		params.put("q", info.q == null ? "" : info.q);
		params.put("page_index", String.valueOf(info.pageIndex));
		params.put("page_size", String.valueOf(info.pageSize));
		return params;
	}

	private boolean search(Map<String, String> params) {
		final CloudListener to = listener;
		if (to == null) {
			return false;
		}
		LbsServer.get("search", params, new LbsServer.Reply() {
			public void answer(JSONObject json) {
				CloudSearchResult result = new CloudSearchResult();
				if (json == null) {
					result.status = -1;
				} else {
					result.total = json.optInt("total");
					JSONArray contents = json.optJSONArray("contents");
					for (int i = 0; contents != null && i < contents.length(); i++) {
						result.poiList.add(poi(contents.optJSONObject(i)));
					}
					result.size = result.poiList.size();
				}
				to.onGetSearchResult(result, result.status);
			}
		});
		return true;
	}

	private static CloudPoiInfo poi(JSONObject row) {
		CloudPoiInfo poi = new CloudPoiInfo();
		poi.uid = row.optInt("uid");
		poi.geotableId = row.optInt("geotable_id");
		poi.title = row.optString("title", null);
		poi.address = row.optString("address", null);
		poi.province = row.optString("province", null);
		poi.city = row.optString("city", null);
		poi.district = row.optString("district", null);
		poi.tags = row.optString("tags", null);
		poi.distance = row.optInt("distance");
		poi.weight = row.optInt("weight");
		JSONArray location = row.optJSONArray("location");
		if (location != null && location.length() == 2) {
			poi.longitude = location.optDouble(0);
			poi.latitude = location.optDouble(1);
		}
		Map<String, Object> extras = new HashMap<String, Object>();
		for (Iterator<String> keys = row.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!FIELDS.contains(key) && !row.isNull(key)) {
				extras.put(key, row.optString(key));
			}
		}
		poi.extras = extras;
		return poi;
	}
}

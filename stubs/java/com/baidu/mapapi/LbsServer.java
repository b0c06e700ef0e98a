/*
 * Part of the Baidu SDK stand-in (not an SDK class): the HTTP client through which the cloud
 * search, POI search and geocoder stand-ins ask the stand-in server on this machine, in place of
 * Baidu's servers. The base URL is the string setting lbs_serverpath (read through the context
 * kept by SDKInitializer.initialize), e.g. http://127.0.0.1:18080/lbs/.
 *
 * Contract (GET, UTF-8, parameters URL-encoded; the reply is a JSON object whose "status" is 0
 * when all is well; any other status, or no answer, is an error result for the caller):
 *
 *   <base>search?table=<geoTableId>&q=<keyword>&location=<lng,lat>&radius=<m>&region=<city>
 *                &page_index=<n>&page_size=<n>
 *       LBS cloud search (CloudManager). A nearby search sends location and radius, a local
 *       search sends region instead; q may be empty (all rows of the table). Reply:
 *       {"status":0,"total":N,"size":n,"contents":[{"uid":1,"title":"..","address":"..",
 *        "province":"..","city":"..","district":"..","tags":"..","location":[lng,lat],
 *        "distance":m,"weight":0,"geotable_id":T, ...every other column as a string,
 *        e.g. "C_HOTLINE":"..","C_TYPE":"3"}]}
 *       The server computes distance (metres) from location. The other columns become
 *       CloudPoiInfo.extras, as Strings.
 *
 *   <base>place?region=<city>&query=<keyword>
 *       POI search in a city (PoiSearch). Reply:
 *       {"status":0,"results":[{"name":"..","address":"..","telephone":"..",
 *        "location":{"lat":..,"lng":..}}]}
 *
 *   <base>geocoder?location=<lat>,<lng>
 *       Reverse geocoding (GeoCoder). Reply: {"status":0,"result":{"formatted_address":".."}}
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LbsServer {

	/** Gets the reply on the main thread: the JSON object with status 0, or null on any error. */
	public interface Reply {
		void answer(JSONObject json);
	}

	private LbsServer() {
	}

	/** Asks <base><path>?<params> on a worker thread; params with a null value are left out. */
	public static void get(final String path, final Map<String, String> params, final Reply reply) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = fetch(path, params);
				main.post(new Runnable() {
					public void run() {
						reply.answer(json);
					}
				});
			}
		}).start();
	}

	public static Map<String, String> params() {
		return new LinkedHashMap<String, String>();
	}

	private static JSONObject fetch(String path, Map<String, String> params) {
		String base = basePath();
		if (base == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			StringBuilder url = new StringBuilder(base).append(path);
			char sep = '?';
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (p.getValue() != null) {
					url.append(sep).append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
					sep = '&';
				}
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			return json.optInt("status", -1) == 0 ? json : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String basePath() {
		Context context = SDKInitializer.context;
		if (context == null) {
			return null;
		}
		int id = context.getResources().getIdentifier("lbs_serverpath", "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}

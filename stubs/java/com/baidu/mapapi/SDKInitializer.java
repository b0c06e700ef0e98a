/*
 * Stand-in for the Baidu map SDK's SDKInitializer. The key check stands for Baidu's licence
 * server and always refuses: initialize() broadcasts the permission-check-error action with an
 * int extra "error_code" (posted to the main thread, as the answer of a server would come
 * later). Nothing else depends on it. It keeps the application context, through which the search
 * stand-ins read their server address (LbsServer).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class SDKInitializer {
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_OK = "permission check ok";
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	/** The error code of a refused key. */
	private static final int KEY_REFUSED = 101;

	static Context context;

	public static void initialize(Context ctx) {
		final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		context = app;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent refused = new Intent(SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
				refused.putExtra("error_code", KEY_REFUSED);
				app.sendBroadcast(refused);
			}
		});
	}
}

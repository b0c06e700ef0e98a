/*
 * Shows a destination screen: a start marker, an end marker, a straight line between them and the
 * straight-line distance in metres. The end point and address come from the intent. The start
 * point comes from the intent when given; otherwise it is the first location fix, or coordinates
 * set in resources. onCreate either calls showRoute at once or starts the location client, whose
 * listener calls showRoute once and stops itself. The remaining lifecycle methods pass pause,
 * resume and destroy on to the MapView.
 */
package cn.com.solvitro.baidumap;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 到这去：从起点（mlatitude/mlongitude，为 0 时用当前定位）到终点（elatitude/elongitude，地址 address）
 * 标出起点和终点，连一条直线，显示直线距离。
 */
public class RoutePlanDemo extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mInfo;
	private LocationClient mLocClient;
	private LatLng mEnd;
	private String mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.routeplan);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		((TextView) findViewById(R.id.set_titleTextView)).setText("路线");
		((LinearLayout) findViewById(R.id.lefttitlebar)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mInfo = (TextView) findViewById(R.id.routeinfo);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mAddress = getIntent().getStringExtra("address");
		// Missing extras default to 0, so an intent without an end point puts the destination at
		// latitude 0, longitude 0.
		mEnd = new LatLng(getIntent().getDoubleExtra("elatitude", 0), getIntent().getDoubleExtra("elongitude", 0));
		double mlatitude = getIntent().getDoubleExtra("mlatitude", 0);
		double mlongitude = getIntent().getDoubleExtra("mlongitude", 0);
		// A start point counts as given when either coordinate is non-zero; otherwise the map is
		// first centred on the destination at zoom 15 while a location fix is awaited.
		if (mlatitude != 0 || mlongitude != 0) {
			showRoute(new LatLng(mlatitude, mlongitude));
		} else {
			// 没有起点：等当前定位
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mEnd).zoom(15f).build()));
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// bd09ll coordinates match the coordinate system the map draws in, so the fix can be
			// used as a marker position without conversion.
			option.setCoorType("bd09ll");
			// Asks for a fix every 1000 ms, but the listener unregisters and stops the client
			// after the first usable one.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null callback is ignored and the client keeps running until a real fix arrives.
			if (location == null) {
				return;
			}
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// 资源中配置了坐标时使用配置的坐标
			String strlat = getString(R.string.strlat);
			String strlog = getString(R.string.strlog);
			// When the strlat resource is non-empty, both resource values replace the fix, so the
			// start point is fixed by configuration rather than by the device.
			if (strlat != null && !strlat.equals("")) {
				latitude = Double.parseDouble(strlat);
				longitude = Double.parseDouble(strlog);
			}
			// Unregistering and stopping here makes showRoute run once; onDestroy repeats both
			// calls for the case where no fix ever arrived.
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
			showRoute(new LatLng(latitude, longitude));
		}
	};

	/** 起点、终点、直线和距离 */
	private void showRoute(LatLng start) {
		// Removes any overlays already drawn, so calling showRoute again does not leave old
		// markers or lines behind.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_start)).zIndex(9));
		mBaiduMap.addOverlay(new MarkerOptions().position(mEnd).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_end)).zIndex(9));
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(mEnd);
		mBaiduMap.addOverlay(new PolylineOptions().width(6).color(0xCC1E88E5).points(points));
		// The distance is cut to whole metres and also picks the zoom: for example 1800 m is not
		// below 500 or 1000 but is below 2500, giving zoom 15; anything from 5000 m up gets 12.
		int distance = (int) DistanceUtil.getDistance(start, mEnd);
		mInfo.setText("到" + mAddress + "：直线距离约" + distance + "米");
		// 两点居中，距离越远缩得越小
		float zoom = distance < 500 ? 17f : distance < 1000 ? 16f : distance < 2500 ? 15f : distance < 5000 ? 14f : 12f;
		// The centre is the plain average of the two latitudes and of the two longitudes, so both
		// markers sit around the middle of the view.
		LatLng middle = new LatLng((start.latitude + mEnd.latitude) / 2, (start.longitude + mEnd.longitude) / 2);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(middle).zoom(zoom).build()));
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's pause, resume and destroy passed on to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// mLocClient is null when the intent supplied a start point, because the client is only
		// created when waiting for a fix.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}

/*
 * Shows the user's position on a Baidu map, starting at the city center. Location updates arrive
 * every second. The first fix, or the NO_FIX_DELAY timeout while there is still no fix, starts a
 * nearby cloud search around mLatitude/mLongitude for the type's geotable. Results come back
 * through onGetSearchResult and are drawn by CloudOverlay, with a count in the title. mPoints and
 * the current position feed the list screen and the route screen.
 */
package cn.com.solvitro.lbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.baidumap.BMapType;
import cn.com.solvitro.baidumap.CloudOverlay;
import cn.com.solvitro.baidumap.RoutePlanDemo;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边查询地图：公共自行车（type "wyqc"）、犬只免疫点（"qldp"）；PoiSearchActivity 在此之上做机构分布和便民查询。
 * Shows the user's position and the points of the type's LBS cloud table around it, drawn by
 * CloudOverlay; a popup's tap opens the route, the title's list button the list by distance.
 */
public class LbsActivity extends BaseActivity implements CloudListener {
	/** 嵊州市中心：还没有定位时以此为准 */
	static final LatLng SHENGZHOU = new LatLng(29.567924, 120.837226);
	/** LBS 云存储的表 */
	static final int GEOTABLE_PARTMENT = 1001;
	static final int GEOTABLE_PERSONSERVICE = 1002;
	static final int GEOTABLE_BIKEPARK = 1003;
	static final int GEOTABLE_DOGSHOP = 1004;
	/**
	 * The search asks for 50 points per page, so the count in the title can be at most the size of
	 * one page.
	 */
	private static final int PAGE_SIZE = 50;
	/** 这么久还没有定位，就查询市中心周边 */
	private static final int NO_FIX_DELAY = 3000;
	private static final int LIST_REQUEST = 77;
	private static final float ZOOM = 15.0f;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	MapView mMapView;
	BaiduMap mBaiduMap;

	LinearLayout llBack, find_layout, waitline;
	ImageButton imbList, requestLocButton;
	TextView title, titletv;

	BMapType mType;
	private int geotableId;
	private int radius;
	/** 计数文字中的名称 */
	private String label;
	/** 用户位置（路线起点、列表距离）；没有定位时为市中心 */
	double mLatitude = SHENGZHOU.latitude;
	double mLongitude = SHENGZHOU.longitude;
	/**
	 * Stays true until the first location fix. The noFix timeout searches only while it is still
	 * true.
	 */
	boolean isFirstLoc = true;
	/**
	 * The keyword of the last search, reused when a fix or the timeout starts a search. An empty
	 * keyword asks for every point.
	 */
	private String mKeyword = "";
	List<CloudPoiInfo> mPoints = new ArrayList<CloudPoiInfo>();
	private CloudOverlay mOverlay = new CloudOverlay();
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title bar to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.lbssearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		// The type is chosen before initUI starts location updates, so geotableId, radius and
		// label are set before any search can run.
		String name = setType(getIntent().getStringExtra("type"));
		initUI(name);
	}

	/** 按 type 选定地图类型、云表、查询半径；返回标题 */
	private String setType(String type) {
		// The default radius comes from a string resource, and parseInt throws if that resource is
		// not a number. Only "jgfb" and "bmfw" keep this radius; the other two types replace it
		// with Poiscope3.
		radius = Integer.parseInt(getString(R.string.radius_jgfb));
		if ("jgfb".equals(type)) {
			mType = BMapType.PARTMENT;
			geotableId = GEOTABLE_PARTMENT;
			label = "机构";
			return "机构分布";
		} else if ("bmfw".equals(type)) {
			mType = BMapType.PERSONSERVICE;
			geotableId = GEOTABLE_PERSONSERVICE;
			label = "便民服务点";
			return "便民查询";
		} else if ("qldp".equals(type)) {
			mType = BMapType.DOGSHOP;
			geotableId = GEOTABLE_DOGSHOP;
			radius = SspApplication.getInstance().Poiscope3;
			label = "犬只免疫点";
			return "犬只免疫点";
		} else {
			mType = BMapType.BIKEPARK;
			geotableId = GEOTABLE_BIKEPARK;
			radius = SspApplication.getInstance().Poiscope3;
			label = "公共自行车站点";
			return "公共自行车";
		}
	}

	private void initUI(String name) {
		titletv = (TextView) findViewById(R.id.titlecounttv);
		titletv.setVisibility(View.GONE);
		waitline = (LinearLayout) findViewById(R.id.waitline);
		title = (TextView) findViewById(R.id.set_titleTextView);
		title.setText(name);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 列表
		imbList = (ImageButton) findViewById(R.id.set_title_saveButton);
		imbList.setImageResource(R.drawable.lbs_list);
		imbList.setVisibility(View.VISIBLE);
		imbList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showList();
			}
		});
		find_layout = (LinearLayout) findViewById(R.id.find_layout);
		find_layout.setVisibility(View.GONE);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The map starts at the city center before any fix arrives.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(SHENGZHOU).zoom(ZOOM).build()));
		mBaiduMap.setMyLocationEnabled(true);

		// 回到我的位置
		requestLocButton = (ImageButton) findViewById(R.id.button1);
		requestLocButton.setImageResource(R.drawable.lbs_locate);
		requestLocButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude)));
			}
		});

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates come as bd09ll to match the map, with one fix requested every 1000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// If no fix arrives within 3000 ms, noFix searches around the city center.
		mHandler.postDelayed(noFix, NO_FIX_DELAY);
	}

	private Runnable noFix = new Runnable() {
		public void run() {
			if (isFirstLoc) {
				search(mKeyword);
			}
		}
	};

	/** 以用户位置为中心查询本类型的点，keyword 为空时查询全部 */
	void search(String keyword) {
		mKeyword = keyword;
		waitline.setVisibility(View.VISIBLE);
		// CloudManager 只有一个监听者，LookForJG 也会 init，所以每次查询前重新注册
		CloudManager.getInstance().init(this);
		NearbySearchInfo info = new NearbySearchInfo();
		info.geoTableId = geotableId;
		info.q = keyword;
		// The location string lists longitude first. The city center gives "120.837226,29.567924".
		info.location = mLongitude + "," + mLatitude;
		info.radius = radius;
		info.pageSize = PAGE_SIZE;
		CloudManager.getInstance().nearbySearch(info);
	}

	/** 在地图上画出这些点，并显示个数 */
	void showPoints(List<CloudPoiInfo> points) {
		mPoints = points;
		// Clears the previous markers before CloudOverlay draws the new set.
		mBaiduMap.clear();
		mOverlay.setData(points, mType, this, mBaiduMap);
		titletv.setVisibility(View.VISIBLE);
		titletv.setText("共有" + label + points.size() + "个");
	}

	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		waitline.setVisibility(View.GONE);
		// On a nonzero error or a null result, the map keeps the points it already shows.
		if (error != 0 || result == null) {
			Toast.makeText(this, "查询失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		showPoints(result.poiList);
	}

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int error) {
	}

	@Override
	public void onGetCloudRgcResult(CloudRgcResult result, int error) {
	}

	/** 点击气泡：到这里去 */
	public void jumptoRoute(double lat, double lng, String address) {
		Intent intent = new Intent(this, RoutePlanDemo.class);
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		// The route starts at the user's last fix, or at the city center when there has been no
		// fix.
		bundle.putDouble("mlatitude", mLatitude);
		bundle.putDouble("mlongitude", mLongitude);
		bundle.putDouble("elatitude", lat);
		bundle.putDouble("elongitude", lng);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 列表：按距离排序，可打电话、关注、到这去 */
	private void showList() {
		// The points reach the list screen through Constants.setResult rather than through the
		// intent. The user's position goes in the extras for the distance sort.
		Constants.setResult(mPoints);
		Intent intent = new Intent(this, Lbs_SearchlistActivity.class);
		intent.putExtra("latitude", mLatitude);
		intent.putExtra("longitude", mLongitude);
		intent.putExtra("BMapType", mType);
		startActivityForResult(intent, LIST_REQUEST);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The pending timeout is removed so it cannot search after destruction. The location
		// client is stopped before the map view is destroyed.
		mHandler.removeCallbacks(noFix);
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 定位监听：第一次定位时移到用户位置并查询周边
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// 资源中配置了坐标时使用配置的坐标
			String strlat = getString(R.string.strlat);
			String strlog = getString(R.string.strlog);
			// When strlat is set in the resources, it and strlog replace the fix. strlog must then
			// parse as a number too.
			if (strlat != null && !strlat.equals("")) {
				latitude = Double.parseDouble(strlat);
				longitude = Double.parseDouble(strlog);
			}
			mLatitude = latitude;
			mLongitude = longitude;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(location.getDerect())
					.latitude(latitude)
					.longitude(longitude)
					.build();
			// The map's location marker is updated on every fix, with the accuracy radius and
			// direction taken from the fix.
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera and searches. Later fixes move the marker and
			// the route start point.
			if (isFirstLoc) {
				isFirstLoc = false;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
						new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(ZOOM).build()));
				search(mKeyword);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}

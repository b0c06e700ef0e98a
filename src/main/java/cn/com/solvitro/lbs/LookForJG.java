/*
 * Lets the user pick an office or a search term and hands the choice back to the calling activity.
 * On start a worker thread asks the web service "getPartments" for offices and posts a state code
 * to mHandler. On the main thread, the handler turns the JSON reply into CloudPoiInfo entries in
 * allPoiInfos, the list JgfbAdapter displays. Cloud and city POI search callbacks append to that
 * same list. Every exit passes the intent that started the activity back as the result intent. A
 * row tap stores that one POI in Constants and returns RESULT_OK. The search button returns code
 * 202 with "find", and the category tabs return RESULT_OK with a fixed "find" keyword. Location
 * updates run meanwhile and only refresh locData.
 */
package cn.com.solvitro.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.lbs.bean.Ssp_Partment;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.webservices.webservice;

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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookForJG extends Activity implements OnGetSuggestionResultListener, View.OnClickListener, CloudListener,OnGetPoiSearchResultListener{
	private int loadIndex = 0;
	LocationClient mLocClient;

	private LatLng cenpt = LbsActivity.SHENGZHOU;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MyLocationData locData;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isGetcity = true;// 是否获取城市
	/**
	 * This instance is handed to JgfbAdapter, so each change here needs notifyDataSetChanged
	 * before it shows on screen.
	 */
	private List<CloudPoiInfo> allPoiInfos = new ArrayList<CloudPoiInfo>();// 全部机构
	private PoiSearch mPoiSearch = null;
	private TextView alltv;
	private TextView parttv;
	private TextView windowstv;
	private ListView partListView;
	private LinearLayout findlistline;
	private Button findbtn;
	private EditText findet;
	private Intent itIntent;
	/**
	 * Set only by the search button; citySearch uses it as its keyword.
	 */
	private String tString;
	/**
	 * Counts cloud result pages received, and goes back to 0 when a page of fewer than 50 ends the
	 * run.
	 */
	private int pageindex = 0;
	/**
	 * Written by the GetPartment thread and read by mHandler after the thread's message arrives.
	 */
	private List<Ssp_Partment> list;// 办事处机构集合
	private JgfbAdapter jgfbAdapter;
	private static int radius;
	/**
	 * State codes that GetPartment puts under "state" in the message bundle for mHandler.
	 */
	private static int GET_OK=0;
	private static int GET_ERROR=1;
	private static int GET_NODATA=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookforjg);
		// The resource must hold a plain decimal integer, or parseInt throws and onCreate fails.
		radius = Integer.parseInt(getString(R.string.radius_jgfb));
		// This activity is registered as the CloudListener, so cloud results arrive in
		// onGetSearchResult.
		CloudManager.getInstance().init(this);
		// Extras put on this intent are returned to the caller together with the extras it was
		// started with.
		itIntent = getIntent();
		findbtn = (Button) findViewById(R.id.keybtn);
		findbtn.setOnClickListener(findClickListener);

		findet = (EditText) findViewById(R.id.keytext);

		alltv = (TextView) findViewById(R.id.alltext);
		alltv.setOnClickListener(this);
		parttv = (TextView) findViewById(R.id.parttext);
		parttv.setOnClickListener(this);
		windowstv = (TextView) findViewById(R.id.wintext);
		windowstv.setOnClickListener(this);

		partListView = (ListView) findViewById(R.id.partmentlist);
		// Bound while the list is still empty; rows appear once mHandler or a search callback
		// fills it.
		jgfbAdapter = new JgfbAdapter(LookForJG.this, allPoiInfos);
		partListView.setAdapter(jgfbAdapter);
		partListView.setOnItemClickListener(itemclick);
		findlistline = (LinearLayout) findViewById(R.id.findlistline);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a location fix every 1000 ms until onDestroy stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 查询全部办事机构
		new GetPartment("").start();

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {

	}

	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes allPoiInfos directly, because JgfbAdapter shows that list in
			// the same order.
			CloudPoiInfo cPoiInfo=allPoiInfos.get(position);
			List<CloudPoiInfo> result=new ArrayList<CloudPoiInfo>();
			result.add(cPoiInfo);
			// Lbs_SearchlistActivity builds its list from Constants.getResult(), so it will show
			// just this one entry.
			Constants.setResult(result);
			setResult(RESULT_OK, itIntent);
			finish();
		}
	};

	/**
	 * 搜索按钮点击监听
	 */
	private View.OnClickListener findClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			tString = findet.getText().toString();

			// getText().toString() does not return null, so in practice empty input and the
			// literal text "null" are what get rejected.
			if (tString == null || tString.equals("")
					|| tString.equals("null")) {
				Toast.makeText(LookForJG.this, "先输入查询条件吧", Toast.LENGTH_SHORT)
						.show();
			} else {
				itIntent.putExtra("find", tString);
				// The code 202 lets the caller tell free-text search apart from the RESULT_OK
				// returned by the tabs and row taps.
				setResult(202, itIntent);
				finish();
			}
		}
	};

	private Handler mHandler = new Handler() {
		// Runs on the main thread, because the handler is created with the activity as a field
		// initializer.
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();
			int bl_state = bl.getInt("state");
			if (bl_state == GET_OK) {
				if (list != null) {
					// On success the list is replaced, not appended to. Only the hotline goes into
					// extras, which is the key JgfbAdapter reads.
					allPoiInfos.clear();
					for (int i = 0; i < list.size(); i++) {
						CloudPoiInfo cPoiInfo = new CloudPoiInfo();
						Map<String, Object> map = new HashMap<String, Object>();
						Ssp_Partment ssp_partment = list.get(i);
						cPoiInfo.address = ssp_partment.getLocation();
						map.put("C_HOTLINE", ssp_partment.getHotline());
						cPoiInfo.extras = map;
						cPoiInfo.latitude = ssp_partment.getLat();
						cPoiInfo.longitude = ssp_partment.getLog();
						cPoiInfo.title = ssp_partment.getPartname();

						allPoiInfos.add(cPoiInfo);
					}
				}
				// The list area is shown even when list is null, and then it keeps its earlier
				// entries.
				findlistline.setVisibility(View.VISIBLE);
				jgfbAdapter.notifyDataSetChanged();
			} else if(bl_state == GET_ERROR) {
				// Both failure states hide the list area and show a toast; any other state value
				// changes nothing.
				findlistline.setVisibility(View.GONE);
				Toast.makeText(LookForJG.this,"机构搜索失败", Toast.LENGTH_SHORT)
				.show();
			}else if(bl_state == GET_NODATA) {
				findlistline.setVisibility(View.GONE);
				Toast.makeText(LookForJG.this,"没有搜索到相应机构", Toast.LENGTH_SHORT)
				.show();
			}

		};
	};

	/*
	 * 查询办事处机构列表
	 */
	private class GetPartment extends Thread implements Runnable {

		private String mpartName;

		public GetPartment(String part_Name) {
			mpartName = part_Name;
		}

		public void run() {
			// The message is taken from mHandler so it is delivered back to that handler.
			Message ms = mHandler.obtainMessage();
			Bundle xb = new Bundle();
			webservice service = new webservice(LookForJG.this);
			String methodName = "getPartments";

			String[] callName = { "partname_like" };
			String[] callPara = { mpartName };
			if (service.callFromweb(methodName, callName, callPara)) {
				String result = service.getXmlString();
				// "nodata" and "error" are sentinel replies; anything else is parsed as a JSON
				// array of Ssp_Partment.
				if (result.equals("nodata")) {
					xb.putInt("state", GET_NODATA);
				} else if (result.equals("error")) {
					xb.putInt("state", GET_ERROR);
				} else {
					// GET_OK is written first; the catch below overwrites it when parsing fails.
					xb.putInt("state", GET_OK);
					Gson gson = new Gson();
					try {
						list = gson.fromJson(result,
								new TypeToken<List<Ssp_Partment>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						// Any other reply counts as a failed search.
						xb.putInt("state", GET_ERROR);
					}
				}
			} else {
				xb.putInt("state", GET_ERROR);
			}
			// Exactly one message is sent per run, whatever the outcome.
			ms.setData(xb);
			mHandler.sendMessage(ms);
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or any error (not found, network) has no POI list and is handled as a
		// failure here.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			findlistline.setVisibility(View.GONE);
			Toast.makeText(LookForJG.this,"机构搜索失败", Toast.LENGTH_SHORT)
			.show();
			return;
		}

		// Results are appended to any entries already present, not swapped in, and each phone
		// number is stored as "C_HOTLINE" so JgfbAdapter can show it.
		if (result.getAllPoi().size() > 0) {
			int size = result.getAllPoi().size();
			for (int i = 0; i < size; i++) {
				CloudPoiInfo cPoiInfo = new CloudPoiInfo();
				Map<String, Object> map = new HashMap<String, Object>();
				PoiInfo poiInfo = result.getAllPoi().get(i);
				cPoiInfo.address = poiInfo.address;
				map.put("C_HOTLINE", poiInfo.phoneNum);
				cPoiInfo.extras = map;
				cPoiInfo.latitude = poiInfo.location.latitude;
				cPoiInfo.longitude = poiInfo.location.longitude;
				cPoiInfo.title = poiInfo.name;

				allPoiInfos.add(cPoiInfo);
			}
			findlistline.setVisibility(View.VISIBLE);
			jgfbAdapter.notifyDataSetChanged();
		}else {
			findlistline.setVisibility(View.GONE);
			Toast.makeText(LookForJG.this,"没有搜索到相应机构", Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only a toast is shown; the detail result does not change the list.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(LookForJG.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(LookForJG.this,
					"成功，查看详情页面", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
		
	}

	@Override
	public void onClick(View arg0) {
		// Each tab returns RESULT_OK with a keyword; for example, parttv returns "办事处" and alltv
		// returns an empty string.
		if (arg0 == alltv) {
			itIntent.putExtra("find", "");
			setResult(RESULT_OK, itIntent);
			finish();
		} else if (arg0 == parttv) {
			itIntent.putExtra("find", "办事处");
			setResult(RESULT_OK, itIntent);
			finish();
		} else if (arg0 == windowstv) {
			itIntent.putExtra("find", "服务中心");
			setResult(RESULT_OK, itIntent);
			finish();
		}
	}

	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		if (result == null || result.poiList == null
				|| result.poiList.size() <= 0) {
			findlistline.setVisibility(View.GONE);
			Toast.makeText(LookForJG.this,"没有符合条件的机构", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		// Each cloud page is appended, so the list grows across pages.
		allPoiInfos.addAll(result.poiList);
		pageindex++;
		// A page of 50 or more is taken as full, so a city POI search is started on a new thread;
		// its results arrive in onGetPoiResult, not here.
		if (result.poiList.size() >= 50) {
			new Thread(citySearch).start();
		} else {
			// A short page ends the run, so the count resets and the collected list is shown.
			pageindex = 0;
			if (allPoiInfos != null && allPoiInfos.size() > 0) {
				findlistline.setVisibility(View.VISIBLE);
				jgfbAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetCloudRgcResult(CloudRgcResult result, int location) {

	}

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result,
			int location) {

	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the client stops, so no late fix reaches the
		// activity after it is destroyed.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		// Releases the POI search instance created in onCreate.
		mPoiSearch.destroy();
		super.onDestroy();

	}

	/**
	 * 定位监听，有新位置时生成定位数据
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			Double latitudeD = location.getLatitude();
			Double longitudeD = location.getLongitude();

			String latstr = getString(R.string.strlat);
			String logstr = getString(R.string.strlog);

			// A non-empty strlat resource replaces the real fix with fixed coordinates; strlog
			// must then parse as a double too.
			if (latstr != null && !latstr.equals("")) {
				latitudeD = Double.parseDouble(latstr);
				longitudeD = Double.parseDouble(logstr);
			}
			// Accuracy and direction still come from the real fix even when the coordinates are
			// overridden.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDerect()).latitude(latitudeD)
					.longitude(longitudeD).build();
		}

		/**
		 * Receives POI locations and ignores them.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	private Runnable citySearch = new Runnable() {

		@Override
		public void run() {
			// The city is fixed, and the keyword is tString, which stays null until the search
			// button has been pressed.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(
					"嵊州").keyword(tString));
		}
	};
}

/*
 * Shows a Baidu map with a marker for each GeoPoint passed in through the intent, and tracks the
 * device position with a location client polling every 1000 ms. onCreate reads the points, then
 * initUI sets up the map, starts the location client and calls initOverlay to add the markers.
 * MyLocationListenner feeds each fix to the map. It recentres on the first fix, and again on a fix
 * that follows a button press. The button handler, requestLocClick and the listener share
 * mCurBtnType, mCurrentMode and the isFirstLoc/isRequest flags, so the button icon, the location
 * mode and the camera stay in step.
 */
package cn.com.solvitro.yjxx.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/** 
 * 演示覆盖物的用法 
 */  
public class OverlayEw extends BaseActivity {  
	
	// 定位相关  
    LocationClient mLocClient;  
    /**
     * One listener instance is registered in initUI and registered again by requestLocClick if the
     * client has stopped; onDestroy unregisters this same instance.
     */
    public MyLocationListenner myListener = new MyLocationListenner();  
    /**
     * Stays null, so every MyLocationConfiguration built in this class passes null as the custom
     * location icon.
     */
    BitmapDescriptor mCurrentMarker; 
	
    MapView mMapView;	// 地图容器控件(管理地图view)  
    BaiduMap mBaiduMap;	// 地图核心类  
    /**
     * Filled from the intent in onCreate before initUI runs; if null, initOverlay adds no markers
     * and hides the count label.
     */
    private ArrayList<GeoPoint> points ;
    private Intent it;
    
    // 窗口
    private LinearLayout llBack,find_layout,waitline;
    private ImageButton imbMenu;
    private TextView title,titletv;
    
    /**
     * Starting centre of the map, used only until the first location fix animates the camera to
     * the device position.
     */
    private LatLng cenpt = new LatLng(31.989143,120.283685);  
   
    MyLocationData locData;
    ImageButton requestLocButton = null;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Button state: a click moves LOC to FOLLOW, FOLLOW to COMPASS and COMPASS back to LOC, and
     * each state is paired with the location mode whose icon the button shows.
     */
    private  enum E_BUTTON_TYPE {
        LOC, COMPASS, FOLLOW
    };
    private E_BUTTON_TYPE mCurBtnType; 
    
    /**
     * Set by requestLocClick and cleared by the next fix that is not the first, so only that one
     * fix recentres the map and switches to following.
     */
    boolean isRequest = false;// 是否手动请求定位
    /**
     * The first fix recentres the map whatever isRequest holds, then this turns false for the rest
     * of the activity's life.
     */
    boolean isFirstLoc = true;// 是否首次定位  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        //标题
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
    	// The custom-title feature is requested before this call and set after it, because Android
    	// only accepts window feature requests before content is added.
    	setContentView(R.layout.lbssearch);  
        	
    	// customtitle 为自定义布局文件名  
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		it = getIntent();
		// The caller must supply a Bundle under "bundle"; without one, the next line throws a
		// NullPointerException.
		Bundle bundle = it.getBundleExtra("bundle");
		points = (ArrayList<GeoPoint>)bundle.getSerializable("geopoints");
		
        // Runs after points is assigned, because initOverlay inside initUI reads it.
        initUI();
    }  
    
    /**
     * Binds the title bar, centres and zooms the map, starts polling for location, adds the
     * markers and wires the location button. These steps run in this order because initOverlay
     * needs waitline and titletv, which are looked up first.
     */
    private void initUI(){
    	titletv = (TextView) findViewById(R.id.titlecounttv);
    	waitline = (LinearLayout) findViewById(R.id.waitline);
		title = (TextView) findViewById(R.id.set_titleTextView);
		title.setText("预警点");
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		imbMenu.setVisibility(View.GONE);
		llBack.setOnClickListener(btnBackClickListener);
		
		find_layout = (LinearLayout) findViewById(R.id.find_layout);
		find_layout.setVisibility(View.GONE);
    	
        // 初始化map控制器
    	mMapView = (MapView) findViewById(R.id.bmapView); // 获取map控件  
    	mBaiduMap =  mMapView.getMap(); // 获取地图核心类  
    	
        // The centre and the zoom are applied as two separate status updates: first the target
        // cenpt, then zoom level 16.
        MapStatus ms = new MapStatus.Builder().target(cenpt).build(); // 地图的聚焦点  
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);  
        mBaiduMap.setMapStatus(msu);// 设置地图聚焦级别  
           
        
        // The my-location layer must be on for the setMyLocationData calls made by the listener to
        // show anything.
        mBaiduMap.setMyLocationEnabled(true); // 开启定位

        // 定位初始化  
        mLocClient = new LocationClient(this);  
        
        // 设置定位监听，当地址发生变化时，获取最新地址。通过调用LocationClient的registerLocationListener()方法来设置  
        mLocClient.registerLocationListener(myListener);  
        // 设置定位参数：返回坐标类型，是否打开GPS等。  
        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true); 
        // bd09ll asks for Baidu-style latitude/longitude, the same kind of LatLng the map and
        // markers use here.
        option.setCoorType("bd09ll"); 
        
        // 定位间隔多久重新获取最新的位置，毫秒  
        int span = 1000;  
        // A 1000 ms span makes the client report a fix about once a second, and each report goes
        // through onReceiveLocation.
        option.setScanSpan(span);  
        mLocClient.setLocOption(option);  
        // LocationClient方法调用start开启定位SDK从而获取最新的位置  
        mLocClient.start();  

        
        mCurrentMode = LocationMode.NORMAL;
        mCurrentMarker = null; 
        // 设置定位的状态  
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));  
		
        initOverlay();  
        // 初始化请求定位类型按钮  
        requestLocButton = (ImageButton) findViewById(R.id.button1);  
        // Starts in LOC to match the NORMAL mode set above, so the first click requests a fix and
        // moves to FOLLOW.
        mCurBtnType = E_BUTTON_TYPE.LOC;  
        OnClickListener btnClickListener = new OnClickListener() {  
            public void onClick(View v) {  
                switch (mCurBtnType) {  
                // Asks for a fresh fix and switches to following; when that fix arrives, the
                // isRequest branch of the listener recentres the map and sets FOLLOW again.
                case LOC:  
                    // 手动定位请求  
                    requestLocClick();  
                    requestLocButton.setBackgroundResource(R.drawable.main_icon_follow);  
                    mCurrentMode = LocationMode.FOLLOWING;
                    // 设置定位的状态  
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                            mCurrentMode, true, mCurrentMarker));  
                    mCurBtnType = E_BUTTON_TYPE.FOLLOW;  
                    break;  
                case COMPASS:  
                    requestLocButton.setBackgroundResource(R.drawable.main_icon_location);  
                    mCurrentMode = LocationMode.NORMAL;
                    // 设置定位的状态  
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                            mCurrentMode, true, mCurrentMarker));  
                    mCurBtnType = E_BUTTON_TYPE.LOC;  
                    break;  
                case FOLLOW:  
                    requestLocButton.setBackgroundResource(R.drawable.main_icon_compass);  
                    mCurrentMode = LocationMode.COMPASS;
                    // 设置定位的状态  
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                            mCurrentMode, true, mCurrentMarker));  
                    mCurBtnType = E_BUTTON_TYPE.COMPASS;  
                    break;  
                default:  
                    break;  
                }  
            }  
        }; 
        requestLocButton.setOnClickListener(btnClickListener);  
          
    }
    
	 /** 
     * 手动请求定位 
     */  
    public void requestLocClick() { 
    	// 开启定位  
        if (!mLocClient.isStarted()) { 
        	 // Registers the listener again before restarting, in case the client was stopped
        	 // without it.
        	 mLocClient.registerLocationListener(myListener); 
        	 mLocClient.start();
        }    
        // Set before requestLocation so the fix that answers it takes the recentring branch in
        // onReceiveLocation.
        isRequest = true;  
        mLocClient.requestLocation(); 
        Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();  
    }  
  

	@Override  
    protected void onDestroy() {  
        // 退出时销毁地图和定位  
        mMapView.onDestroy();  
        mMapView = null;  
        // The listener is removed before the client stops, so no fix reaches onReceiveLocation
        // after mMapView has been cleared.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();  
    }  
  
    @Override  
    protected void onPause() {  
        // MapView must receive the activity's lifecycle calls; pause, resume, save and destroy are
        // each passed on here.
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
  
    public class MyLocationListenner implements BDLocationListener {  
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            // A null fix is dropped with no change to the map or to the flags.
            if (location == null) 
                return;  
            
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            // 资源中配置了坐标时使用配置的坐标
    		String strlat = getString(R.string.strlat);
    		String strlog = getString(R.string.strlog);
    		if(strlat!=null&&!strlat.equals("")){
    			latitude=Double.parseDouble(strlat);
    			longitude=Double.parseDouble(strlog);
            }  
            locData = new MyLocationData.Builder()
            .accuracy(location.getRadius())  
            .direction(location.getDerect())
            .latitude(latitude)  
            .longitude(longitude)  
            .build();  
                       
            mBaiduMap.setMyLocationData(locData);  
            // First fix: zoom 16 on the dot and reset to NORMAL with the LOC button, whatever the
            // button state was before.
            if (isFirstLoc) {  

                isFirstLoc = false;  
                LatLng ll = new LatLng(locData.latitude, locData.longitude);  
                MapStatus.Builder builder = new MapStatus.Builder();  
                builder.target(ll).zoom(16.0f);  
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build())); 
                //默认打开NORMAL 
                mCurrentMode = LocationMode.NORMAL;
                // 设置定位的状态  
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                        mCurrentMode, true, mCurrentMarker));  
                requestLocButton.setBackgroundResource(R.drawable.main_icon_location);  
                mCurBtnType = E_BUTTON_TYPE.LOC;  
            }else if(isRequest){
            	//点击定位按钮 重新定位
            	 LatLng ll = new LatLng(locData.latitude, locData.longitude);  
                 MapStatus.Builder builder = new MapStatus.Builder();  
                 builder.target(ll).zoom(16.0f);  
                 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build())); 
                 // Cleared here, so the following once-a-second fixes only move the dot and do not
                 // animate the camera again.
                 isRequest = false;
                 //将模式改成跟随
                 mCurrentMode = LocationMode.FOLLOWING;
                 // 设置定位的状态
                 mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(  
                         mCurrentMode, true, mCurrentMarker));  
                 requestLocButton.setBackgroundResource(R.drawable.main_icon_follow);
                 mCurBtnType = E_BUTTON_TYPE.FOLLOW; 
            }
        }  
  
        public void onReceivePoi(BDLocation poiLocation) {  
            if (poiLocation == null) {  
                return;  
            }   
        }  
    }
    // 加载泡泡视图
    public void createPaopao(){
    	// Inflated with a null parent, so the view stays detached; popupText is the text view
    	// found inside it.
    	viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
    	popupText = (TextView) viewCache.findViewById(R.id.textcache);
     }
    TextView popupText = null; // 泡泡view  
    View viewCache = null;   
    
    @SuppressWarnings("deprecation")
	public void initOverlay() { 
    	// Hides the waiting indicator before the markers are added, whether or not any points were
    	// passed.
    	waitline.setVisibility(View.GONE);
    	
        if(points!=null){
        	ArrayList<Marker> option = new ArrayList<Marker>();   
        	for(int i=0;i<points.size();i++){
        		GeoPoint pt = points.get(i);
        		LatLng point = new LatLng(pt.lat,pt.getLog());
        		// Every marker uses the same drawable resource.
        		BitmapDescriptor mark = BitmapDescriptorFactory.fromResource(R.drawable.mark);  
                // Each marker sits at zIndex 9 and is draggable.
                OverlayOptions aBoveOption = new MarkerOptions().position(point).icon(mark).zIndex(9).draggable(true);  
                // The cast returns the same object, so the drop animation set on the next line
                // applies to the options added below.
                MarkerOptions expl = (MarkerOptions) aBoveOption;  
                expl.animateType(MarkerOptions.MarkerAnimateType.drop); 
                // addOverlay returns an Overlay, which is cast to Marker and kept in a local list.
                option.add((Marker) mBaiduMap.addOverlay(aBoveOption));
        		
        	}
        	titletv.setVisibility(View.VISIBLE);
        	// For example, three points show "共有预警地点3个".
        	titletv.setText("共有预警地点"+ points.size() + "个");
        } else {
        	titletv.setVisibility(View.GONE);
        }
      
       createPaopao();
    }  
	
    private OnClickListener btnBackClickListener = new OnClickListener() {
		public void onClick(View p1) {
			finish();
		}
	};
      
}

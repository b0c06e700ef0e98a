/*
 * Application subclass that sets up process-wide services at startup and holds state shared across
 * screens. onCreate installs itself as the crash handler, stores the static instance, checks the
 * storage card, starts the map SDK, registers its broadcast receiver and configures the image
 * loader. Location tracking starts only when initGpsManage is called; its listener writes latitude
 * and longitude strings that the getters read. It also keeps the logged-in user and a car-number
 * list, and offers a runtime-permission check that can request missing permissions.
 */
package cn.com.solvitro.appcontext;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.com.solvitro.tools.SdcardInfo;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class SspApplication extends Application implements Thread.UncaughtExceptionHandler{
	/**
	 * Decimal-degree strings; null until the first fix, and set to an empty string when the GPS
	 * provider is disabled.
	 */
	private String m_Latitude ;
	private String m_Longitude ;
    public static boolean hadstoragecard;
    /**
     * Starts true and is only re-read when a card exists, so it stays true without a card.
     */
    public static boolean storageisfull=true;
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static SspApplication mInstance ;
	public boolean m_bKeyRight = true;
	private Reportuser loginUser;
	private LocationManager locationManager = null;
	public  String File_Pic="";
	public  String File_Video="";
	public  String File_Voice="";	
	public  String File_Down=""; 
	
	public int Poiscope1=500;
	public int Poiscope2=1000;
	public int Poiscope3=2000;
	
	/**
	 * The setter replaces the reference, so callers holding the old list will not see later
	 * changes.
	 */
	public List<String> listCarNo= new ArrayList<>();
	public String getM_Latitude() {
		return m_Latitude;
	}
	public String getM_Longitude() {
		return m_Longitude;
	}

	public List<String> getListCarNo() {
		return listCarNo;
	}

	public void setListCarNo(List<String> listCarNo) {
		this.listCarNo = listCarNo;
	}

	@Override
    public void onCreate() {
		super.onCreate();
		// Installed first, so failures in the later startup steps also go through
		// uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Must precede checkSdcardInfo, which shows its toasts through getInstance().
		mInstance = this;
		checkSdcardInfo();
		// 初始化引擎
        SDKInitializer.initialize(this);
        initEngineManager(this);
        initImageLoader(getApplicationContext());
    }
	
    /**
     * Any uncaught throwable on any thread is logged and then ends the whole process.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
    	Log.e("=====killProcess======", "=====killProcess======", ex);
    	//结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());   
        System.exit(0);
    }
    
    /**
     * Uses a 2 MB weak memory cache, and a disk cache of 50 MB or 1000 files with MD5 file names.
     * LIFO order serves the newest requests first.
     */
    private void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
				.build();
		ImageLoader.getInstance().init(config);
	}
    
    /**
     * Same check, but missing permissions are requested.
     */
    public boolean checkPermission(Object object,int requestCode,String[] permissions) {
    	return checkPermission(object,requestCode,permissions,true);
    }

	/**
	 * Returns true below API 23 and false for a null array. Otherwise, at the first permission not
	 * granted, it returns false at once if isrequest is false. If isrequest is true, it requests
	 * the whole array from an Activity or Fragment and returns false. Example: {CAMERA,
	 * FINE_LOCATION} with only CAMERA granted requests both and returns false. The answer arrives
	 * in the caller's onRequestPermissionsResult with requestCode.
	 */
	public boolean checkPermission(Object object,int requestCode,String[] permissions,boolean isrequest) {
		if (Build.VERSION.SDK_INT >= 23) {
			boolean isGranted=true;
			if (permissions==null) return false;
			try {
				for (String permission : permissions) {
					int permissionCheck = ContextCompat.checkSelfPermission(this,permission);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						if (!isrequest) return false;
						// Callers of any other type get no request, but the method still returns
						// false.
						if (object instanceof Activity) {
							ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
						} else if (object instanceof Fragment) {
							((Fragment) object).requestPermissions(permissions, requestCode);
						} else if (object instanceof android.app.Fragment) {
							((android.app.Fragment) object).requestPermissions(permissions, requestCode);
						}
						isGranted=false;
						break;
                    }
                }
            } catch (Exception e) {
                // An exception is swallowed, and the method returns whatever isGranted held at
                // that point.
                e.printStackTrace();
            }
            return isGranted;
        } else {
            return true;
        }
    }

    /**
     * Copies the SdcardInfo directory paths, then warns with a toast if no card is present or the
     * card is full.
     */
    private void checkSdcardInfo() {
		SdcardInfo sdcdinfo = new SdcardInfo();
		File_Pic = SdcardInfo.File_Pic;
		File_Video = SdcardInfo.File_Video;
		File_Voice = SdcardInfo.File_Voice;
		File_Down =SdcardInfo.File_Download; 
		//对是否有存储空进行判断
		hadstoragecard = sdcdinfo.isExistSDcard();
		if(hadstoragecard)storageisfull = sdcdinfo.SdcardIsFull();
		if (!hadstoragecard) Toast.makeText(getInstance().getApplicationContext(),"没有存储卡是无法上报的！", Toast.LENGTH_LONG).show();
		else if(storageisfull) Toast.makeText(getInstance().getApplicationContext(),"存储卡所剩空间不足，请及时清理！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 检查GPS是否打开
	 */
	public boolean isopenGps() {
		// 判断GPS模块是否开启
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return false;
		}
		return true;
	}

	public void initGpsManage(){
		initGpsManage(this);
	}

	private void initGpsManage(Context context) {
		locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

		// When GPS is off, no listener is registered, so the coordinates keep their previous
		// values.
		if(!isopenGps()) {
			Toast.makeText(getInstance().getApplicationContext(),"GPS未打开会影响上报问题的定位信息!", Toast.LENGTH_LONG).show();
			return;
		}

		//设置参数
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Picks the best enabled provider for fine accuracy and low power. Any provider other than
		// "gps" is replaced by the GPS provider, so updates come from GPS.
		String provider = locationManager.getBestProvider(criteria, true);
		if (!provider.equalsIgnoreCase("gps"))
			provider = LocationManager.GPS_PROVIDER;
		// Asks for updates every 1000 ms with no minimum distance, delivered to locationListener.
		locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
	}

	/** 
	 * 监听事件。 当我们的位置发生了变化,会自动触发该方法
	 */
	private  final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {			
			// Null fixes are ignored, so the last known coordinates stay.
			if(location != null) {
				m_Latitude = String.valueOf(location.getLatitude());
				m_Longitude = String.valueOf(location.getLongitude());
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
			Log.i("SuperMap_city", "GPS_CLOSE");
			 // Cleared so readers do not take a stale position as current.
			 m_Latitude = "";
			 m_Longitude = "";
		}
		@Override
		public void onProviderEnabled(String provider) {
			Log.i("SuperMap_city", "GPS_OPEN");
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
	
	/**
	 * Listens for the map SDK's key-check success, key-check error and network-error broadcasts.
	 */
	public void initEngineManager(Context context) {		
	    // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_OK);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        SDKReceiver mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
	}
	
	public static SspApplication getInstance() {
		return mInstance;
	}
	public Reportuser getLoginUser() {
		return loginUser;
	}
	public void setLoginUser(Reportuser loginUser) {
		this.loginUser = loginUser;
	}
	/**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * A key-check error shows the SDK error code, or 0 if the intent has no error_code extra.
         * A network error shows a toast, and success does nothing.
         */
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
            	Toast.makeText(SspApplication.getInstance().getApplicationContext(), "请输入正确的授权Key,并检查您的网络连接是否正常！error: "
                        + intent.getIntExtra("error_code", 0), Toast.LENGTH_LONG).show();
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_OK)) {
                // 授权Key正确，验证成功
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
            	Toast.makeText(SspApplication.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
            }
        }
    }
}

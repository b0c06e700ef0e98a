/*
 * Shows one early-warning record whose id comes from the launching intent. onCreate binds views
 * and starts a worker thread that calls getEarlywarningBean. The result code goes to the
 * main-thread handler, which either closes the screen with a toast or calls setData. setData fills
 * the text views, parses coordinates into points for the map screen, and starts a second worker
 * that calls getEwMedia and downloads bitmaps into images. When at least one bitmap arrives, the
 * handler calls setMedia to build the ViewPager pages and dot indicators, which onPageSelected
 * keeps in step.
 */
package cn.com.solvitro.yjxx.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.yjxx.data.Ewmedia;
import cn.com.solvitro.yjxx.data.Ssp_earlywarning;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class EarlyWarningDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	/**
	 * The anonymous Runnable and listener classes below use this to reach the activity, since a
	 * bare this there would mean the inner object.
	 */
	private EarlyWarningDetailActivity context = this;
	/**
	 * Read from the "id" extra in initUI and sent as "id" to getEarlywarningBean and as "nnId" to
	 * getEwMedia.
	 */
	private String dataId;
	// 请求数据时的状态值
	private int loadState;
	// 详情数据
	private Ssp_earlywarning detailData;
	// title相关控件
	private TextView txtTitle;			// 标题
	private LinearLayout llBack;		// 返回按钮
	private ImageButton imbMenu;		// 右侧按钮
	private ProgressBar refreshProgressBar; // 刷新进度条
	// 主要Layout相关控件
	private TextView txtEWTitle;			// 标题
	private TextView txtEWTime;				// 发布时间
	private LinearLayout llContent;			// 预警信息内容
	private TextView txtEWSrc;				// 来源
	private FrameLayout mediaFrameLayout;	// 图片相关Layout
	// ViewPager相关
	private ViewPager mediaPager;
	private MediaPagerAdapter mediaAdapter;
	/**
	 * Built only in setMedia; onPageSelected iterates over it, so it exists whenever the pager has
	 * pages.
	 */
	protected List<View> medias; 					// 图片视图列表
	/**
	 * Filled by the media worker thread and read on the main thread by setMedia after the 10112
	 * message; it is never cleared, so another media load would add to it.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();
	private ImageView[] dots;						// 底部小点点
	
	// 经纬度信息
	private ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and the title layout is set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.news_detail_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		// 初始化控件引用
		initUI();
		// 开始加载数据
		beginLoadData();
	}
	
	/**
	 * 初始化控件引用
	 */
	private void initUI() {
		// title相关控件
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_cancelButton);
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		txtTitle.setText(R.string.yjxx_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.VISIBLE);
		imbMenu.setImageResource(R.drawable.mapbtnbg);
		imbMenu.setOnClickListener(btnMapClickListener);
		
		// 主要Layout相关控件
		txtEWTitle = (TextView) findViewById(R.id.main_detail_title);
		txtEWTime = (TextView) findViewById(R.id.main_detail_time);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		txtEWSrc = (TextView) findViewById(R.id.main_detail_src);
		mediaFrameLayout = (FrameLayout) findViewById(R.id.main_detail_media_frame);
		// 获取Id信息
		Intent intent = getIntent();
		// May be null if the extra is missing; it is passed unchanged to both web calls.
		dataId = intent.getStringExtra("id");
	}
	
	/**
	 * 开始加载详情数据，主要数据及媒体数据
	 */
	private Thread dataThread;
	private void beginLoadData(){
		refreshProgressBar.setVisibility(View.VISIBLE);
		// 加载主要消息数据
		if (dataThread != null) {
			Thread tempThread = dataThread;
			dataThread = null;
			tempThread.interrupt();
		}
		dataThread = new Thread(runnableData);
		dataThread.start();
	}
	
	/**
	 * 加载主要数据Thread
	 */
	private Runnable runnableData = new Runnable() {
		@Override
		public void run() {
			// Starts as the failure code, and only a non-null parsed record turns it into 1001. A
			// JsonSyntaxException is caught and still sends 10103; other exception types are not
			// caught here.
			loadState = 10103;
			webservice ws = new webservice(context);
			try {
				// 1. 访问网络
				boolean wsState = ws.callFromweb("getEarlywarningBean",
						new String[] { "id" }, new String[] { dataId });

				if (wsState) {
					String strResult = ws.getXmlString();
					// 2. 加载json数据
					Gson gson = new Gson();
					detailData = gson.fromJson(strResult,
							Ssp_earlywarning.class);
					if(detailData != null){
						loadState = 1001;
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Posting through handler moves the result to the main thread, where the views may be
			// touched.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("load_state", loadState);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 返回按钮相关的监听器
	 */
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	//跳到电子地图页面。
	private View.OnClickListener btnMapClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EarlyWarningDetailActivity.this,OverlayEw.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("geopoints", points);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
		
	};
	
	/**
	 * Created with no Looper argument while the activity is being constructed, so it runs on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 刷新状态
			refreshProgressBar.setVisibility(View.GONE);
			int state = msg.getData().getInt("load_state");
			switch (state) {
			case 10103:
				Toast.makeText(context, "\u6570\u636e\u52a0\u8f7d\u9519\u8bef", Toast.LENGTH_SHORT).show();
				// On failure the screen closes instead of showing empty fields.
				finish();
				break;
			case 1001:
				// 显示详情数据
				setData();
				break;
			case 10110:
				refreshProgressBar.setVisibility(View.GONE);
				break;
			case 10111:
				// 未取得媒体数据
				refreshProgressBar.setVisibility(View.GONE);
				break;
			case 10112:
				refreshProgressBar.setVisibility(View.GONE);
				setMedia();
				break;
			}
		}
	};
	
	/**
	 * 设置数据
	 */
	@SuppressWarnings("deprecation")
	private void setData(){
		//启动一条线程加载媒体数据
		beginLoadMedia();
		txtEWTitle.setText(detailData.getTitle());
		txtEWTime.setText("\u53d1\u5e03\u65f6\u95f4\uff1a"+Gongju.getDateTimeByLong(detailData.getCreatetime()));
		// Each CRLF-separated line of the note becomes its own TextView in llContent, with 20 px
		// top padding and 18 sp black text.
		String[] str = detailData.getNote().split("\r\n");
		if (detailData.getCoordinates()!=null) {
			//解析经纬度坐标。并存入points
			decodeStr(detailData.getCoordinates());
		}
		for(String source: str){
			TextView txt_content = new TextView(context);
			txt_content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			txt_content.setPadding(0, 20, 0, 0);
			txt_content.setGravity(Gravity.LEFT);
			txt_content.setTextColor(Color.BLACK);
			txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txt_content.setText(source);
			llContent.addView(txt_content);
		}
		String src = detailData.getSrc();
		// A null or empty source is replaced by a fixed placeholder inside the parentheses.
		txtEWSrc.setText("(\u6765\u6e90 : "+(src == null || "".equals(src) ? "\u672a\u77e5" : src)+")");
	}
	
	/**
	 * 解析经纬度坐标信息
	 */
	private void decodeStr(String str) {
		// Expects an outer wrapper around ';'-separated pairs, each wrapped again, and cuts the
		// first and last character at both levels. For example, "[(120.5,30.2);(null,31)]" gives
		// longitude 120.5, latitude 30.2 and longitude 0, latitude 31. The first number goes to
		// setLog and the second to setLat, and empty or "null" parts become 0. Clearing first
		// means a repeated call replaces the points.
		points.clear();
		if(str.length() > 0){
			str = str.substring(1, str.length()-1);
			String[] dist = str.split(";");
			if(dist != null){
				for(int i=0;i<dist.length;i++){
					GeoPoint point = new GeoPoint();
					String[] geopointstr = dist[i].substring(1, dist[i].length()-1).split(",");
					String x = geopointstr[0];
					String y = geopointstr[1];
					if(x == null || x.equals("") || x.equals("null"))
						x = "0";
					if(y == null || y.equals("") || y.equals("null"))
		    				y = "0";
					point.setLat(Double.parseDouble(y));
					point.setLog(Double.parseDouble(x));
		    			points.add(point);
				}
			}
		}
	}
	
	/**
	 * 开始加载媒体数据
	 */
	private Thread mediaThread;
	/**
	 * Same pattern as beginLoadData: any earlier media thread is detached and interrupted, and
	 * only the new one is kept.
	 */
	private void beginLoadMedia() {
		// 加载媒体数据
		if (mediaThread != null) {
			Thread tempThread = mediaThread;
			mediaThread = null;
			tempThread.interrupt();
		}
		mediaThread = new Thread(runnableMedia);
		mediaThread.start();
	}
	
	/**
	 * 加载媒体数据
	 */
	private Runnable runnableMedia = new Runnable() {
		@Override
		public void run() {
			webservice ws = new webservice(context);
			// Defaults to 10111, and becomes 10112 only when images holds at least one bitmap.
			// This thread starts from setData, after the data thread's message was handled, so the
			// two workers write loadState one after the other.
			loadState = 10111;
			try {
				// 加载媒体数据
				boolean wsMediaState = ws.callFromweb("getEwMedia",
						new String[] { "nnId" }, new String[] { dataId });
				if (wsMediaState) {
					String strMediaResult = ws.getXmlString();
					// 2. 加载json数据
					Gson mediaGson = new Gson();
					List<Ewmedia> datas = mediaGson.fromJson(strMediaResult,
							new TypeToken<List<Ewmedia>>() {
							}.getType());
					if (datas != null && datas.size() > 0) {
						for(Ewmedia media : datas){
							// Only entries whose mediatype is jpg, jpeg, png, bmp or gif, in any
							// letter case, are downloaded; all others are skipped.
							if("jpg".equalsIgnoreCase(media.getMediatype())
									|| "jpeg".equalsIgnoreCase(media.getMediatype())
									|| "png".equalsIgnoreCase(media.getMediatype())
									|| "bmp".equalsIgnoreCase(media.getMediatype())
									|| "gif".equalsIgnoreCase(media.getMediatype())){
								// The image URL is the server path string resource followed by the
								// entry's path.
								Bitmap newsImage = Gongju
										.getBitmapFromServer(getResources()
												.getString(R.string.sspwebservice_serverpath)
												+ media.getPath());
								if(newsImage != null){
									images.add(newsImage);
								}else{
									// The first failed download ends the loop: images already
									// downloaded are kept, and later entries are not tried.
									break;
								}
							}
						}
						if(images.size() > 0){
							loadState = 10112;
						}
					}
				}
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("load_state", loadState);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 图片相关控件布局设置
	 */
	private void setMedia(){
		// Each bitmap gets its own inflated page, with the bitmap set as that page's background.
		medias = new ArrayList<View>();
		for(Bitmap bitmap : images){
			View mediaItemView = LayoutInflater.from(context).inflate(R.layout.news_detail_media_item_view, null);
			ImageView imgMedia = (ImageView) mediaItemView.findViewById(R.id.media_imageview);
			Drawable drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			imgMedia.setBackgroundDrawable(drawable);
			medias.add(mediaItemView);
		}
		mediaFrameLayout.setVisibility(View.VISIBLE);
		// The pager is set up only after medias is filled, and it registers this activity so that
		// onPageSelected updates the dots.
		mediaPager = (ViewPager) findViewById(R.id.main_detail_viewpagerLayout);
		mediaAdapter = new MediaPagerAdapter(context);
		mediaPager.setAdapter(mediaAdapter);
		mediaPager.setOnPageChangeListener(context);
		mediaPager.setCurrentItem(0);
		LinearLayout dotImageGroup = (LinearLayout) findViewById(R.id.dot_image_group);
		// With exactly one image the dot row is hidden, though its single dot is still created
		// below.
		if(medias.size()==1){
			dotImageGroup.setVisibility(View.GONE);
		}
		dots = new ImageView[medias.size()];
		for (int i = 0; i < medias.size(); i++) {
			dots[i] = new ImageView(context);
			if(i == 0){
				dots[i].setImageResource(R.drawable.dot_image_selected);
			} else{
				dots[i].setImageResource(R.drawable.dot_image_normal);
			}
			// Dots are 12 by 12 pixels with a 10 pixel left margin, and the first one starts
			// selected to match setCurrentItem(0).
			LinearLayout.LayoutParams dotImageLayoutParams = new LinearLayout.LayoutParams(12, 12);
			dotImageLayoutParams.setMargins(10, 0, 0, 0);
			dotImageGroup.addView(dots[i], dotImageLayoutParams);
		}
	}

	/**
	 * Scroll events need no handling; only a page selection changes the dots.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Marks dots[position] selected and every other dot normal; e.g. with three images and
		// position 2, dots 0 and 1 become normal.
		for(int i = 0; i< medias.size(); i++){
			dots[position].setImageResource(R.drawable.dot_image_selected);
			if(position != i){
				dots[i].setImageResource(R.drawable.dot_image_normal);
			}
		}
	}
	
}

/*
 * Shows one news item whose id and type come from the launching Intent. A worker thread calls
 * getNewsnotesBean, parses the JSON with Gson and posts a load state to a main-thread handler. On
 * success, setData fills the title, time, paragraphs and source, then starts a second thread that
 * fetches the media list and downloads image bitmaps. When at least one bitmap arrives, setMedia
 * builds one pager page and one indicator dot per bitmap, and onPageSelected keeps the dots in
 * step. Both threads write the shared loadState field and send it in the message bundle under
 * "load_state".
 */
package cn.com.solvitro.news.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.com.solvitro.news.data.Ssp_newsnotes;
import cn.com.solvitro.news.data.Ssp_nnmedia;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class NewsDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener
{
	private NewsDetailActivity context = NewsDetailActivity.this;
	/**
	 * initUI overwrites this default with the Intent extra; if the extra is absent it becomes
	 * null, and the title falls through to the cgdt branch.
	 */
	protected String type = "cgdt";
	private LinearLayout llBack;
	private TextView txtTitle;
	private ImageButton imbMenu;
	private ProgressBar refreshProgressBar;
	private TextView txtNNTitle;
	private TextView txtNNTime;
	private LinearLayout llContent;
	private TextView txtNNSrc;
	private FrameLayout mediaFrameLayout;
	private String dataId;
	
	/**
	 * Holds one inflated page per downloaded bitmap, in the same order as images; onPageSelected
	 * iterates over its size.
	 */
	protected List<View> medias;
	private ViewPager mediaPager;
	private MediaPagerAdapter mediaAdapter;
	/**
	 * Dot index i matches pager position i.
	 */
	private ImageView[] dots;
	/**
	 * The media thread fills this list, and setMedia reads it on the main thread only after the
	 * success message arrives.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();
	private boolean isPic;
	/**
	 * The "ispic" preference file; its "ispic" key defaults to true and decides whether images are
	 * shown.
	 */
	private SharedPreferences isPicSp;
	
	/**
	 * The data thread assigns this, and setData reads it only after LOAD_STATE_SUCCESS is
	 * delivered.
	 */
	private Ssp_newsnotes detailData;

	// 加载数据的状态码
	private int loadState;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and its layout set
		// after it, or the title bar is not installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.news_detail_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		isPicSp = getSharedPreferences("ispic", MODE_PRIVATE);
		// initUI must come first because beginLoadData needs dataId and refreshProgressBar.
		initUI();
		beginLoadData();
	}

	private void initUI()
	{
		Intent intent = getIntent();
		dataId = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		if ("bmgg".equals(type))
		{
			txtTitle.setText(R.string.bmgg_title);
		}else {
			txtTitle.setText(R.string.cgdt_title);
		}
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);

		txtNNTitle = (TextView) findViewById(R.id.main_detail_title);
		txtNNTime = (TextView) findViewById(R.id.main_detail_time);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		txtNNSrc=(TextView) findViewById(R.id.main_detail_src);
		mediaFrameLayout=(FrameLayout) findViewById(R.id.main_detail_media_frame);
	}
	
	private View.OnClickListener btnBackClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};

	/**
	 * Shows the progress bar, which stays visible until a media-phase message hides it. Any
	 * earlier data thread is detached from the field and interrupted before the new one starts.
	 */
	private void beginLoadData()
	{
		refreshProgressBar.setVisibility(View.VISIBLE);
		if (dataThread != null)
		{
			Thread moribund = dataThread;
			dataThread = null;
			moribund.interrupt();
		}
		dataThread = new Thread(runnableData);
		dataThread.start();
	}

	/**
	 * Uses the same replace-and-interrupt pattern as beginLoadData, for the media thread.
	 */
	private void beginLoadMedia()
	{
		if (mediaThread != null)
		{
			Thread moribund = mediaThread;
			mediaThread = null;
			moribund.interrupt();
		}
		mediaThread = new Thread(runnableMedia);
		mediaThread.start();
	}

	private Thread dataThread;
	private Runnable runnableData = new Runnable()
	{
		@Override
		public void run()
		{
			webservice ws = new webservice(context);
			try
			{
				// Sends the single parameter id=dataId; on success getXmlString holds the JSON
				// body.
				boolean isOk = ws.callFromweb("getNewsnotesBean",
						new String[]
						{ "id" }, new String[]
						{ dataId });
				if (isOk)
				{
					String resultJson = ws.getXmlString();
					Gson gs = new Gson();
					detailData = gs.fromJson(resultJson, Ssp_newsnotes.class);
					// A null parse result, for example from empty JSON, counts as an error.
					if (detailData == null)
					{

						loadState = Constants.LOAD_STATE_ERROR;

					} else
					{
						loadState = Constants.LOAD_STATE_SUCCESS;
					}
				} else
				{
					loadState = Constants.LOAD_STATE_ERROR;

				}
			} catch (JsonSyntaxException e)
			{
				e.printStackTrace();
				loadState = Constants.LOAD_STATE_ERROR;

			}
			// The result goes through the handler so the UI work runs on the main thread.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("load_state", loadState);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	};

	private Thread mediaThread;
	private Runnable runnableMedia = new Runnable()
	{
		@Override
		public void run()
		{
			webservice ws = new webservice(context);
			/* 更改load_state为默认状态 */
			loadState = Constants.LOAD_STATE_MEDIA_ERROR;
			try
			{
				boolean isOk = ws.callFromweb("getNnmedias",
						new String[]
						{ "nnId" }, new String[]
						{ dataId });
				if (isOk)
				{
					String resultJson = ws.getXmlString();
					Gson gs = new Gson();
					List<Ssp_nnmedia> medias = gs.fromJson(resultJson,
							new TypeToken<List<Ssp_nnmedia>>()
							{
							}.getType());

					// A null or empty list leaves the error state in place.
					if (medias != null && medias.size() > 0)
					{
						for (Ssp_nnmedia m : medias)
						{
							// Entries of any other type are skipped without downloading.
							if ("jpg".equalsIgnoreCase(m.getMediatype())
									|| "jpeg".equalsIgnoreCase(m
											.getMediatype())
									|| "png".equalsIgnoreCase(m.getMediatype())
									|| "bmp".equalsIgnoreCase(m.getMediatype())
									|| "gif".equalsIgnoreCase(m.getMediatype()))
							{
								Bitmap bitmap = Gongju.getBitmapFromServer(getResources().getString(R.string.sspwebservice_serverpath)+m.getMediapath());
								if (bitmap == null)
								{
									// The first failed download ends the loop but keeps bitmaps
									// already collected. With three images where the second fails,
									// one image remains and the state still becomes success.
									break;
								}
								images.add(bitmap);
							}
							
						}
						if (images.size() > 0)
						{
							/* 媒体图片下载成功 */
							loadState = Constants.LOAD_STATE_MEDIA_SUCCESS;
						}
						
					}
				}
			} catch (JsonSyntaxException e)
			{
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("load_state", loadState);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			int load = data.getInt("load_state");
			switch (load)
			{
			// 数据加载成功
			case Constants.LOAD_STATE_SUCCESS:
				// setData also starts the media load, so the progress bar stays visible here.
				setData();
				break;
			// 数据加载失败
			case Constants.LOAD_STATE_ERROR:
				Toast.makeText(context, "数据加载错误", Toast.LENGTH_SHORT).show();
				// A failed item load closes the screen after the toast.
				finish();
				break;
			//媒体图片加载成功
			case Constants.LOAD_STATE_MEDIA_SUCCESS:
				refreshProgressBar.setVisibility(View.GONE);
				setMedia();
				break;
			//媒体图片加载失败
			case Constants.LOAD_STATE_MEDIA_ERROR:
			// Both media failure states only hide the progress bar, and no pager pages are built.
			case Constants.LOAD_STATE_MEDIA_NO:
				refreshProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
	
	@SuppressLint("SimpleDateFormat")
	private void setData(){
		// The media result comes back as a later handler message, so the text below is filled
		// before setMedia can run.
		beginLoadMedia();
		txtNNTitle.setText(detailData.getTitle());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Treats createtime as epoch milliseconds.
		Date d=new Date(detailData.getCreatetime());
		String time=sdf.format(d);
		txtNNTime.setText("发布时间： " + time);
		// Only CRLF splits paragraphs; text separated by "\n" alone stays in one TextView. Each
		// piece gets 20px top padding and 18sp black text.
		String[] strs = detailData.getNote().split("\r\n");
		for (String s : strs)
		{
			TextView tv = new TextView(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setPadding(0, 20, 0, 0);
			tv.setGravity(Gravity.LEFT);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setText(s);
			llContent.addView(tv);
		}
		String src=detailData.getSrc();
		// A null or empty source is replaced by a placeholder.
		if (src==null||"".equals(src)) {
			src="未知";
		}
		txtNNSrc.setText("(来源 : "+src+")");
	}
	
	private void setMedia(){
		medias = new ArrayList<View>();
		for (Bitmap m : images) {
			
			View view = LayoutInflater.from(context).inflate(R.layout.news_detail_media_item_view, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.media_imageview);
				// The preference is re-read for every page, and when it is false both the image
				// and the whole media frame are hidden.
				isPic = isPicSp.getBoolean("ispic", true);
				if (isPic) {
					imageView.setVisibility(View.VISIBLE);
					mediaFrameLayout.setVisibility(View.VISIBLE);
				}else {
					imageView.setVisibility(View.GONE);
					mediaFrameLayout.setVisibility(View.GONE);
				}
			Drawable drawable = new BitmapDrawable(m);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			imageView.setBackgroundDrawable(drawable);
			medias.add(view);
		}
		
		mediaPager = (ViewPager) findViewById(R.id.main_detail_viewpagerLayout);
		mediaAdapter = new MediaPagerAdapter(context);
		mediaPager.setAdapter(mediaAdapter);
		mediaPager.setOnPageChangeListener(context);
		mediaPager.setCurrentItem(0);
		
		LinearLayout group = (LinearLayout) findViewById(R.id.dot_image_group);
		// With a single image the dot row is hidden, though its one dot is still added.
		if (medias.size()==1) {
			group.setVisibility(View.GONE);
		}
		dots = new ImageView[medias.size()];
		for (int i = 0; i < medias.size(); i++) {
			dots[i] = new ImageView(context);
			if(i == 0){
				dots[i].setImageResource(R.drawable.dot_image_selected);
			}else {
				dots[i].setImageResource(R.drawable.dot_image_normal);
			}
			// Dots are 12x12 raw pixels with a 10px left margin, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					12, 12);
			params.setMargins(10, 0, 0, 0);
			group.addView(dots[i], params);
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Marks the dot at position as selected and every other dot as normal. For example,
		// position 2 of 4 leaves dots 0, 1 and 3 normal.
		for(int i=0; i<medias.size(); i++){
			dots[position].setImageResource(R.drawable.dot_image_selected);

			if(position != i){
				dots[i].setImageResource(R.drawable.dot_image_normal);
			}
		}
	}

}

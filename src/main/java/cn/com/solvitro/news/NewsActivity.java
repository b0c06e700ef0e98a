/*
 * Shows a paged, pull-to-refresh list of news notes for the section named by the launching
 * intent's type extra, with a popup filter row for the bmgg section. Every load goes through
 * beginUpdateData, which runs NewsRunnable on a new thread. The runnable reads pageNum,
 * loadStateType, firstTime, type and newstypes from this activity, writes results into
 * receiveInfoList, and then NewsHandler applies the outcome to the views. Callers must therefore
 * set pageNum and loadStateType before calling beginUpdateData. NewsAdapter shows a copy of
 * receiveInfoList taken on each forSafeNotifyDataSetChanged call.
 */
package cn.com.solvitro.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog.OnSweetClickListener;
import cn.com.solvitro.kuozhan.pullDownView.PullDownView;
import cn.com.solvitro.kuozhan.pullDownView.PullDownView.onPullDownViewUpdateListener;
import cn.com.solvitro.news.data.Ssp_newsnotes;
import cn.com.solvitro.news.detail.NewsDetailActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.view.GetPopWindow;
import cn.com.solvitro.view.MoreInfoListAdapter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the pull-down view as its update handle, so a pull gesture calls
 * onPullDownViewUpdate.
 */
public class NewsActivity extends BaseActivity implements onPullDownViewUpdateListener{
	private NewsActivity context = NewsActivity.this;
	protected NewsAdapter adapter;
	
	/**
	 * All loaded notes, written by the worker thread and read on the UI thread; list row positions
	 * match indices here, and the footer sits at position size().
	 */
	protected List<Ssp_newsnotes> receiveInfoList = new ArrayList<Ssp_newsnotes>();
	protected PullDownView pullDownView;
	protected ListView listView;

	/**
	 * Size of the last non-empty page from a default or load-more request; a value below
	 * Constants.PAGE_COUNT means there is no further page. It starts at 0, so the footer reports
	 * no more data until a full page has arrived.
	 */
	protected int loadmoreCount = 0;//记载更多
	/**
	 * Number of notes prepended by the last pull-to-refresh, shown in the handler's toast.
	 */
	protected int newUpdateCount = 0;
	
	/**
	 * 1-based page sent as _pageNum; set to 1 for refresh and filter changes, and incremented for
	 * load-more.
	 */
	protected int pageNum = 1;
	protected boolean isLoadingmore = false;
	/**
	 * The same runnable instance is handed to every worker thread that beginUpdateData starts.
	 */
	private NewsRunnable runnable = new NewsRunnable(this);
	/**
	 * Created while the activity is constructed, so its messages are handled on that thread's
	 * looper, where views may be touched.
	 */
	protected NewsHandler handler = new NewsHandler(this);
	/**
	 * The current worker; each beginUpdateData call replaces it.
	 */
	private Thread updateThread = null;
	
	public View footview;
	private LinearLayout llBack;
	private ImageButton imbCancleFocus;

	RelativeLayout rlLoadMore;
	TextView txtLoadMore;
	private TextView txtTitle;
	private LinearLayout typeline;
	/**
	 * Creation time of the first note of the latest default load, sent as firstTime with every
	 * request; empty until such a load succeeds.
	 */
	public String  firstTime = "";
	/**
	 * Section key from the intent: "bmgg" shows the filter row, and the runnable sends type 2 for
	 * anything other than "cgdt".
	 */
	protected String type="cgdt";
	/**
	 * Kind of load pending (default, refresh or load-more); set before each beginUpdateData and
	 * read by both the runnable and the handler.
	 */
	protected int loadStateType;
	
	PopupWindow  moreListPopWin;
	private View moreContentView;
     int screenWidth;
	 int   screenHeight;
	 /**
	  * Filter code "0" to "4" sent as newstypes, equal to the chosen index in txtInfos.
	  */
	 public  String   newstypes;
	 private  Button btn_type;
	 String  txtInfos [] = {"全部","水电气信息","审批信息","失物招领","其它"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and setFeatureInt must come
		// after it, for the titlebar layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定义标题栏 
		setContentView(R.layout.news_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		initUI();
		 screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		 screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		//加载自定义气泡窗体
		 moreContentView  = 	 LayoutInflater.from(this).inflate(R.layout.more_info_list_popwin_layout, null);

		 ListView  moreInfoList = (ListView) moreContentView.findViewById(R.id.moreInfoList);
		 // The popup takes two thirds of each screen dimension.
		 int popwinWidth =   screenWidth * 2 / 3;
		 int popwinHeight =  screenHeight * 2 / 3;
		
		 moreListPopWin = GetPopWindow.createPopWin(moreContentView, popwinWidth, popwinHeight);
	     moreInfoList.setAdapter(new MoreInfoListAdapter(this,txtInfos));
	     moreInfoList.setOnItemClickListener(new OnItemClickListener() {
	    	 public void onItemClick(AdapterView<?> adapterView, final View view,
						final int index, long arg2) {
						 // Indices 0 to 3 map to codes "0" to "3"; the else branch gives "4" to
						 // any other index.
						 if(index==0){
							 newstypes="0";
							 btn_type.setText("全部");
						 }else if(index==1){
							 newstypes="1";
							 btn_type.setText("水电气信息");
						 }else if(index==2){
							 newstypes="2";
							 btn_type.setText("审批信息");
						 }else if(index==3){
							 newstypes="3";
							 btn_type.setText("失物招领");
						 }else{
							 newstypes="4";
							 btn_type.setText("其它");
						 }
						// A new filter starts again at its first page, which captures its own
						// first timestamp.
						firstTime="";
						pageNum=1;
						loadStateType=Constants.LOAD_TYPE_LOAD_DEFAULT;
						beginUpdateData();
						moreListPopWin.dismiss();
					}
		  });
	    // The first load needs a filter code, since the runnable sends newstypes with every
	    // request.
	    newstypes = "0";
	    beginUpdateData();
	}

	private void initUI() {
		
		// The launching intent must carry a type string, because equals is called on it.
		type = this.getIntent().getStringExtra("type");
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbCancleFocus = (ImageButton) findViewById(R.id.set_title_saveButton);
		typeline= (LinearLayout) findViewById(R.id.typeline);
		if(type.equals("bmgg")){
			txtTitle.setText(R.string.bmgg_title);
			typeline.setVisibility(View.VISIBLE);
		}else{
			txtTitle.setText(R.string.cgdt_title);
			typeline.setVisibility(View.GONE);
		}
		llBack.setOnClickListener(btnBackClickListener);
		
		imbCancleFocus.setImageResource(R.drawable.cancle_focus);
		imbCancleFocus.setVisibility(View.GONE);
		imbCancleFocus.setOnClickListener(btnCancleFocusClickListener);

		 btn_type = (Button) findViewById(R.id.btn_type);
		 btn_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  // The x offset centres the popup under the button. With a 1080 px screen and a 200
			  // px button, x = 100 - 360 = -260, so the 720 px popup spans -260 to 460 from the
			  // button's left edge and is centred at 100.
			  moreListPopWin.showAsDropDown(btn_type, btn_type.getWidth() / 2- screenWidth / 3, 5);		
			}
		});

		pullDownView = (PullDownView) findViewById(R.id.main_pullDownView);
		listView = (ListView) findViewById(R.id.main_listView);

		pullDownView.setUpdateHandle(context);
		// Last update time in ms, stored by NewsHandler under this class name; 0 means none has
		// been stored yet, so the header shows the current time instead.
		SharedPreferences sharedPreferences = getSharedPreferences("news_update_time", Activity.MODE_PRIVATE);
		long updateTime = sharedPreferences.getLong(NewsActivity.class.getName(), 0);
		Date date = updateTime == 0 ? new Date(System.currentTimeMillis()) : new Date(updateTime);
		footview = LayoutInflater.from(context).inflate(R.layout.item_loadmore_view, null);
		rlLoadMore = (RelativeLayout) footview.findViewById(R.id.item_loadmore_progressBar_relativeLayout);
		txtLoadMore = (TextView) footview.findViewById(R.id.item_loadmore_textView);
		footview.setOnClickListener(footViewClickListener);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footview);
		pullDownView.setUpdateDate(date);
		adapter = new NewsAdapter(context);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(listViewItemClickListener);
		pullDownView.setPulldownBeginLoading();
		// Default makes the first load replace the list and record firstTime.
		loadStateType = Constants.LOAD_TYPE_LOAD_DEFAULT;
	}
	
	
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	private View.OnClickListener footViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A page shorter than PAGE_COUNT means there is nothing more to fetch.
			if (loadmoreCount < Constants.PAGE_COUNT) {
				Toast.makeText(context, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
			} else {
				isLoadingmore = true;
				// The spinner and updating text stay until NewsHandler resets them when the result
				// arrives.
				rlLoadMore.setVisibility(View.VISIBLE);
				txtLoadMore.setText(R.string.doing_update);
				adapter.forSafeNotifyDataSetChanged();
				loadStateType = Constants.LOAD_TYPE_LOAD_MORE;
				// The page advances before the load, so the runnable fetches the next page and
				// appends it.
				pageNum++;
				beginUpdateData();
			}
		}
	};
	
	//取消关注按钮监听
	private View.OnClickListener btnCancleFocusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
			.setTitleText(" 确定移除该功能模块吗？ ")
			.setContentText(null)
			.setCancelText(" 取  消 ")
			.setConfirmText(" 确  定 ")
			.showCancelButton(true).setCancelClickListener(new OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.cancel();
				}
			}).setConfirmClickListener(new OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					finish();
				}
			}).show();
		}
	};
	
	
	private OnItemClickListener listViewItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 to size()-1 are notes; position size() is the footer, handled like the
			// footer click but without showing the spinner.
			if (position == receiveInfoList.size()) {
				if (loadmoreCount < Constants.PAGE_COUNT) {
					Toast.makeText(context, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
				} else {
					isLoadingmore = true;
					adapter.forSafeNotifyDataSetChanged();
					loadStateType = Constants.LOAD_TYPE_LOAD_MORE;
					pageNum++;
					beginUpdateData();
				}
			}else{
				 Intent  intent = new Intent(context,NewsDetailActivity.class);
				 // The detail screen gets the note id and the same section type.
				 intent.putExtra("id",context.receiveInfoList.get(position).getId());
				 intent.putExtra("type",type);
				 startActivity(intent);
			}
		}
	};
	
	private void beginUpdateData() {
		// Any running worker is detached and interrupted before a new thread starts with the same
		// runnable.
		if (updateThread != null) {
			Thread tmpThread = updateThread;
			updateThread = null;
			tmpThread.interrupt();
		}
		updateThread = new Thread(runnable);
		updateThread.start();
	}

	@Override
	public void onPullDownViewUpdate() {
		// A refresh asks for notes newer than the stored update time and prepends them; pageNum
		// goes back to 1.
		loadStateType = Constants.LOAD_TYPE_UPDATE;
		pageNum = 1;
		beginUpdateData();
	}
}

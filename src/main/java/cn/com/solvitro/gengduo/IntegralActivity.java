/*
 * Shows the logged-in user's points history as a paged list loaded from a web service. onCreate
 * builds the views and starts a worker thread that requests one page, parses the JSON reply with
 * Gson and appends it to receiveInfoList. The thread then posts a load state to a Handler on the
 * main thread, which either closes the screen or copies the shared list into the adapter. When the
 * list holds at least a page's worth of rows, the adapter adds a footer row; tapping it raises
 * pageNum and starts another fetch. receiveInfoList, loadmoreCount, isLoadingmore and loadState
 * are shared between the worker thread and the UI thread.
 */
package cn.com.solvitro.gengduo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.gengduo.data.Ssp_integral;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntegralActivity extends BaseActivity{
	private IntegralActivity context=this;
	private ProgressBar progressBar;
	private TextView txtTitle;
	private LinearLayout llBack;
	private ImageButton imbMenu;
	private ListView listView;
	private List<Ssp_integral> receiveInfoList = new ArrayList<Ssp_integral>();
	private Reportuser loginUser;
	/**
	 * Sent with every request as the "firstTime" parameter; nothing shown here changes it from the
	 * empty string.
	 */
	private String firstTime = "";
	/**
	 * One-based page index sent as _pageNum; only a load-more tap raises it.
	 */
	private int pageNum = 1;
	/**
	 * Row count of the most recently fetched page, not the running total; the footer listener and
	 * the success toast both read it.
	 */
	private int loadmoreCount=0;
	private boolean isLoadingmore=false;
	private IntegralAdapter adapter;
	private LayoutInflater inflater;
	private Thread localThread;
	/**
	 * Written by the worker thread just before it posts, then carried to the handler inside the
	 * message bundle.
	 */
	private int loadState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.integral_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		initUI();
		// Must follow initUI, because the worker reads loginUser and the handler uses progressBar
		// and adapter.
		beginLoadData();
	}
	private void initUI(){
		txtTitle=(TextView) findViewById(R.id.set_titleTextView);
		llBack=(LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu=(ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle.setText(R.string.setting_integral_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
		imbMenu.setOnClickListener(btnShowClickListener);
		progressBar=(ProgressBar) findViewById(R.id.refresh_title_progressbar);
		listView=(ListView) findViewById(R.id.main_listView);
		adapter=new IntegralAdapter();
		listView.setAdapter(adapter);
		inflater=LayoutInflater.from(context);
		// Set before beginLoadData runs, since the request calls loginUser.getId().
		loginUser=((SspApplication)getApplicationContext()).getLoginUser();
	}
	private void beginLoadData(){
		progressBar.setVisibility(View.VISIBLE);
		// The field is cleared before the old worker is interrupted, so localThread always names
		// the newest thread; the runnable never checks the interrupt flag, so an interrupted
		// worker still posts its result.
		if(localThread !=null){
			Thread tmpThread=localThread;
			localThread =null;
			tmpThread.interrupt();
		}
		localThread=new Thread(runnable);
		localThread.start();
	}
	@SuppressLint("SimpleDateFormat")
	private class IntegralAdapter extends BaseAdapter{
		private List<Ssp_integral> allData=new ArrayList<Ssp_integral>();
		public void forSafeNotifyDataSetChanged(){
			allData.clear();
			allData.addAll(receiveInfoList);
			IntegralAdapter.this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// The check uses the total row count, not the last page. With a page size P, a first
			// page of P rows gives P+1 rows, footer included; a second page of 3 rows gives P+4,
			// so the footer stays and a tap then reports that loading is finished.
			int size=allData.size();
			if(allData.size()<Constants.PAGE_COUNT_INTEGRAL){
				return size;
			}else{
				return size+1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position equal to allData.size() can only be the footer row that getCount added.
			if(allData.size()==position){
				convertView=inflater.inflate(R.layout.item_loadmore_view, null);
				RelativeLayout isWaitProgressBar=(RelativeLayout) convertView.findViewById(R.id.item_loadmore_progressBar_relativeLayout);
				TextView txtSummary=(TextView) convertView.findViewById(R.id.item_loadmore_textView);
				// The listener sets the flag and refreshes before fetching, so the footer switches
				// to the spinner and updating text at once.
				if(!isLoadingmore){
					isWaitProgressBar.setVisibility(View.GONE);
					txtSummary.setText(R.string.item_loadmore);
				}else{
					isWaitProgressBar.setVisibility(View.VISIBLE);
					txtSummary.setText(R.string.doing_update);
				}
				convertView.setOnClickListener(loadMoreClickListener);
			}else{
				convertView=inflater.inflate(R.layout.integral_item_view, null);
				TextView txt_type=(TextView)convertView.findViewById(R.id.integral_item_type);
				TextView txt_score=(TextView)convertView.findViewById(R.id.integral_item_score);
				TextView txt_createtime=(TextView)convertView.findViewById(R.id.integral_item_createtime);
				TextView txt_reason=(TextView)convertView.findViewById(R.id.integral_item_reason);
				LinearLayout linearLayout=(LinearLayout)convertView.findViewById(R.id.scorereason);
				Ssp_integral ssp_integral=allData.get(position);
				// Type codes 1, 2, 3, 5 and 7 get labels; only 5 and 7 also reveal the reason
				// panel with the advice text. Any other code keeps the label from the inflated
				// layout.
				if(ssp_integral.getType().equals("1")){
					txt_type.setText("上报");
				}else if(ssp_integral.getType().equals("2")){
					txt_type.setText("每日一题");
				}else if(ssp_integral.getType().equals("3")){
					txt_type.setText("立案");
				}else if(ssp_integral.getType().equals("5")){
					txt_type.setText("积分赠送");
					linearLayout.setVisibility(View.VISIBLE);
					txt_reason.setText("赠送说明:"+ssp_integral.getAdvice());
				}else if(ssp_integral.getType().equals("7")){
					txt_type.setText("积分兑换");
					linearLayout.setVisibility(View.VISIBLE);
					txt_reason.setText("兑换说明:"+ssp_integral.getAdvice());
				}
				txt_score.setText(ssp_integral.getScore()+"");
				// createtime is read as epoch milliseconds and formatted in the device's default
				// time zone.
				txt_createtime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ssp_integral.getCreatetime())));
			}
			return convertView;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same finish and slide-out animation as the title-bar back button; returning true
		// consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			context.finish();
			context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	private OnClickListener btnBackClickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			context.finish();
			context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};
	
	private OnClickListener btnShowClickListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,IntegralExchangActivity.class);
			startActivity(intent);
		}
		
	};
	private Runnable runnable=new Runnable(){
		@Override
		public void run() {
			webservice ws=new webservice(context);
			try {
				// Parameter names and values are parallel arrays, so their order must match; a
				// false return counts as a load error.
				if(ws.callFromweb("getIntegralList",new String[]{"_pageNum","_pageCount","userid","firstTime"},new String[]{pageNum+"",Constants.PAGE_COUNT_INTEGRAL+"",loginUser.getId(),firstTime})){
					String result=ws.getXmlString();
					// Gson returns null for an empty reply, so that case becomes a successful page
					// of zero rows; a malformed reply throws and is caught as an error.
					List<Ssp_integral> list=new Gson().fromJson(result, new TypeToken<List<Ssp_integral>>(){}.getType());
					if(list==null){
						list=new ArrayList<Ssp_integral>();
					}
					loadmoreCount=list.size();
					loadState = Constants.LOAD_STATE_SUCCESS;
					// Pages are appended, never replaced, so the list grows in request order.
					receiveInfoList.addAll(list);
				}else{
					loadState = Constants.LOAD_STATE_ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadState = Constants.LOAD_STATE_ERROR;
			}
			// A message is posted in every outcome, so the handler always hides the progress bar.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("load_state", loadState);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	//更新UI主线程
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			//隐藏进度条
			progressBar.setVisibility(View.GONE);
			Bundle bundle=msg.getData();
			int state = bundle.getInt("load_state");
			switch (state) {
			case Constants.LOAD_STATE_SUCCESS:
				isLoadingmore=false;
				// The list accumulates across pages, so this branch fires only when the first page
				// comes back empty.
				if(receiveInfoList==null||receiveInfoList.size()==0){
					Toast.makeText(context, "当前暂无积分记录", Toast.LENGTH_LONG).show();
					context.finish();
					context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}else{
					adapter.forSafeNotifyDataSetChanged();
					// Counts only the page just loaded, not the total shown.
					String str="加载了"+loadmoreCount+"条积分记录";
					Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
				}
				break;
			// A failed load-more request also closes the whole screen and drops the rows already
			// shown; control falls through into default, which does nothing more.
			case Constants.LOAD_STATE_ERROR:
				Toast.makeText(context, "数据加载错误!", Toast.LENGTH_LONG).show();
				context.finish();
				context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			default:
				break;
			}
		}
		
	};
	private OnClickListener loadMoreClickListener=new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Only a full page of 20 can have more behind it, so a shorter last page ends paging.
			// A tap while a page is still loading does nothing.
			if(loadmoreCount<Constants.PAGE_COUNT_INTEGRAL){
				Toast.makeText(context, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
			}else if(!isLoadingmore){
				// isLoadingmore is cleared only by a successful load, so repeated taps cannot
				// start a second fetch of the same page.
				isLoadingmore=true;
				adapter.forSafeNotifyDataSetChanged();
				pageNum++;
				beginLoadData();
			}
		}
	};
}

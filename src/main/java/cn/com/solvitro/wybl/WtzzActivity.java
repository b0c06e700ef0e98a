/*
 * Shows the logged-in user's reports as a list that loads ten rows per page from the getMsgList
 * web call. Each load is one of three kinds: the first load, a pull-down refresh, or a tap on the
 * footer for the next page. Each sets loadStateType and curpage on the main thread and starts a
 * GetCaseList thread that runs getTask. getTask parses the JSON reply with Gson, stores rows in
 * data and loadmoreCount, and posts one state code to mHandler. mHandler then fills listitem and
 * alldata on the main thread and updates the footer and the pull-down header. Tapping a row opens
 * LsjlInfoActivity, and result code 12 from it reloads page 1.
 */
package cn.com.solvitro.wybl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.pullDownView.PullDownView;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.wybl.adapter.LsjlAdapter;
import cn.com.solvitro.wybl.bean.MsgBean;

import com.google.gson.Gson;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WtzzActivity extends BaseActivity implements PullDownView.onPullDownViewUpdateListener {
	
	private static final int REFURUSHLIST = 1;
	private MsgBean msgBean;
	private List<MsgBean.ResultBean> data;
	private TextView titletv;
	private LinearLayout backline;
	private ListView listView;
	private LsjlAdapter lAdapter;
	private String userid;
	private Reportuser loginUser;
	protected PullDownView pullDownView;
	private SweetAlertDialog pDialog; 
	/**
	 * Taken from the reply's count on each non-empty page; below 1 the footer is removed and
	 * footer taps only show a toast.
	 */
	protected int loadmoreCount = 0;
	protected int newUpdateCount = 0;
	protected boolean isLoadingmore = false;
	/**
	 * Beans in the same order as listitem, so a row position indexes both; only the handler adds
	 * to or clears them.
	 */
	private List<MsgBean.ResultBean> alldata = new ArrayList<MsgBean.ResultBean>();
	/**
	 * One map per row, holding lefttext, righttext and desc; this is the list given to
	 * LsjlAdapter.
	 */
	private ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page number starting at 1 and sent as pagenum; a refresh resets it to 1 and a footer tap
	 * raises it.
	 */
	protected int curpage = 1;
	/**
	 * Kind of load in flight. getTask reads it on the worker thread to choose which state to post.
	 * The handler reads it again to decide whether to clear rows or lower curpage.
	 */
	protected int loadStateType;
	public View footview;
	RelativeLayout rlLoadMore;
	TextView txtLoadMore;
	private View.OnClickListener footViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// loadmoreCount is still 0 before the first reply arrives, so a tap that early also
			// gets this toast.
			if (loadmoreCount < 1) {
				Toast.makeText(WtzzActivity.this, "已经加载完毕，没有更多数据",
						Toast.LENGTH_SHORT).show();
				return;
			}
			isLoadingmore = true;
			rlLoadMore.setVisibility(View.VISIBLE);
			txtLoadMore.setText(R.string.doing_update);
			lAdapter.notifyDataSetChanged();
			// 加载更多
			loadStateType = Constants.LOAD_TYPE_LOAD_MORE;
			// Example: with page 1 shown, a tap asks for page 2. If page 2 is empty, the handler
			// shows the no-more toast and drops the footer, and curpage stays 2 until a refresh
			// sets it back to 1.
			curpage++;
			new GetCaseList(userid, curpage).start();
		}
	};


	/**
	 * Worker thread for one request. The page is turned into a string when the thread is built, so
	 * later changes to curpage do not affect a request already started.
	 */
	class GetCaseList extends Thread implements Runnable {
		private String reporterid;
		private int curpagenum;
		private String pageindex;

		public GetCaseList(String reporterid, int curpagenum) {
			this.reporterid = reporterid;
			this.curpagenum = curpagenum;
			pageindex = String.valueOf(this.curpagenum);
		}

		@Override
		public void run() {
			getTask(reporterid, pageindex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title to be requested before setContentView and its layout
		// to be set after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.lsjlf);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		loginUser = SspApplication.getInstance().getLoginUser();
		// Needs a logged-in user; userid is sent as reporterid on every page request.
		userid = loginUser.getId();  
		titletv = (TextView)findViewById(R.id.set_titleTextView);
		titletv.setText(R.string.wdaj_title);
		backline =(LinearLayout)findViewById(R.id.lefttitlebar);
		backline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WtzzActivity.this.finish();
			}
		});
		
		pullDownView = (PullDownView) findViewById(R.id.main_pullDownView);
		listView = (ListView) findViewById(R.id.main_listView);
		pullDownView.setUpdateHandle(this);

		SharedPreferences preferences = getSharedPreferences(
				"news_update_time", 0);

		// 0 is the default when no time has been stored yet, and then the header shows the current
		// time instead.
		long updateTime = preferences.getLong(
				WtzzActivity.class.getName(), 0);
		Date updateDate = null;
		if (updateTime == 0) {
			updateDate = new Date(System.currentTimeMillis());
		} else {
			updateDate = new Date(updateTime);
		}
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在获取数据...");

		pDialog.setCancelable(false);
		footview = LayoutInflater.from(this).inflate(
				R.layout.item_loadmore_view, null);
		rlLoadMore = (RelativeLayout) footview
				.findViewById(R.id.item_loadmore_progressBar_relativeLayout);
		txtLoadMore = (TextView) footview
				.findViewById(R.id.item_loadmore_textView);
		footview.setOnClickListener(footViewClickListener);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(footview);
		pullDownView.setUpdateDate(updateDate);
		lAdapter = new LsjlAdapter(this,
				listitem);
		listView.setAdapter(lAdapter);
		listView.setOnItemClickListener(listitemlistener);
		pullDownView.setPulldownBeginLoading();

		// 首次加载
		loadStateType = Constants.LOAD_TYPE_LOAD_DEFAULT;
		beginUpdateData();
	}
	 private AdapterView.OnItemClickListener listitemlistener = new AdapterView.OnItemClickListener() {

		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			   Bundle bundle = new Bundle();
			   // position indexes alldata directly because listitem and alldata grow in step.
			   bundle.putSerializable("DataBean", alldata.get(position));
			   Intent intent = new Intent(WtzzActivity.this,LsjlInfoActivity.class);
			   intent.putExtra("bundle", bundle);
			// Request code 11 is the one onActivityResult checks before reloading the list.
			startActivityForResult(intent, 11);
	  };
};

	
	
	
	  /**
	   * Created on the main thread, so messages posted by GetCaseList are handled there and may
	   * touch the views and lists.
	   */
	  private Handler mHandler = new Handler() {

		  public void handleMessage(Message msg) {
			  // Every reply path ends here, so the progress dialog and the footer's loading state
			  // are cleared before the state code is read.
			  if (pDialog.isShowing()) {
				  pDialog.dismiss();
			  }
			  // For the first load the header closes on every outcome; other loads close it in the
			  // cases below.
			  if (loadStateType == Constants.LOAD_TYPE_LOAD_DEFAULT) {
				  resetPullDownViewState();
			  }
			  rlLoadMore.setVisibility(View.GONE);
			  txtLoadMore.setText(R.string.item_loadmore);
			  Bundle bdl = msg.getData();
			  int code = bdl.getInt("state");
			  switch (code) {
			  case Constants.LOAD_STATE_SOME_DATA_ERROR:
				  //json数据异常
				  Toast.makeText(WtzzActivity.this, "服务器出错，请重新获取",
						  Toast.LENGTH_LONG).show();
				  // A failed load-more asks for the same page next time; a failed refresh closes
				  // its header so the list can be pulled again.
				  if (loadStateType == Constants.LOAD_TYPE_LOAD_MORE) {
					  curpage--;
				  }
				  resetPullDownViewState();
				  break;
			  case Constants.LOAD_STATE_SOME_NO_DATA:
				  //当前暂无上报记录				
				  Toast.makeText(WtzzActivity.this, "当前暂无上报记录",
						  Toast.LENGTH_LONG).show();
				  break;
			  case Constants.LOAD_STATE_NO_MORE:
				  //没有更多的数据
				  Toast.makeText(WtzzActivity.this, "已经加载完毕，没有更多数据",
						  Toast.LENGTH_LONG).show();
				  // The footer is removed both when load-more reaches an empty page and when a
				  // refresh returns no rows.
				  listView.removeFooterView(footview);
				  isLoadingmore = false;
				  resetPullDownViewState();
				  break;
			  case Constants.LOAD_STATE_SOME_DATA:	
				  // On a refresh, listitem and alldata are cleared here on the main thread, just
				  // before the new page is added, so this page replaces the old rows.
				  if(data != null){
					  if (loadStateType == Constants.LOAD_TYPE_UPDATE) {
						  listitem.clear();
						  alldata.clear();
					  }
					  for (int i = 0; i < data.size(); i++) {
						  HashMap<String, Object> map = new HashMap<String, Object>();
						  // createtime is formatted by Gongju.longtoString for the left text; a
						  // null description becomes an empty string.
						  map.put("lefttext", Gongju.longtoString(data.get(i).getCreatetime()));
						  map.put("righttext", data.get(i).getStatus());
						  String desc = null;
						  desc = data.get(i).getEventdesc();
						  if(desc == null){
							  desc = "";
						  }						  
						  map.put("desc", desc);					 						  
						  listitem.add(map);						 
					  } 
					  // alldata gets the same page right after listitem, so both stay the same
					  // length.
					  alldata.addAll(data);
					  lAdapter.notifyDataSetChanged();
					  resetPullDownViewState();
					  // Reads the loadmoreCount the worker set for this page before posting.
					  if (loadmoreCount < 1) {
						  listView.removeFooterView(footview);
					  } else if (listView.getFooterViewsCount() == 0) {
						  // more pages again, e.g. after a refresh: the footer comes back
						  listView.addFooterView(footview);
					  }
				  }			

				  break;
			  default:
				  break;
			  }
		  }
	  };
	
	
	
	/**
	 * The dialog cannot be cancelled and stays up until mHandler handles the reply.
	 */
	public void beginUpdateData() {
		pDialog.show();
		new GetCaseList(userid, curpage).start();
		
	}
	
	/**
	 * Runs on a GetCaseList thread. The web call takes parallel name and value arrays: here
	 * reporterid, the page number and a page size of 10.
	 */
	private void getTask(String reporterid, String pagenum) {
		webservice ws = new webservice(this);
		String[] nms = { "reporterid", "pagenum", "pagesize" };	
		String[] vls = { reporterid, pagenum,"10"};
		if (ws.callFromweb("getMsgList", nms, vls)) {
			try {
				String xml = ws.getXmlString();//通过json格式来实现java对象向json、json向java对象的转换
				Gson gson = new Gson();
				msgBean = gson.fromJson(xml,MsgBean.class);//通过fromJson方法将一个Json格式的数据转换成与之相匹配的java对象
				// Only code "0" counts as success. Any other code posts the error state, and so
				// does any exception while parsing or reading the reply, such as a null code or
				// result.
				if (msgBean.getCode().equals("0")) {
					// A refresh replaces the rows only when the new page has rows (the handler's
					// 10119 clears them), so an empty reply keeps the old list on screen.
					if (loadStateType == Constants.LOAD_TYPE_UPDATE) {	
						if(msgBean.getResult().size()>0){
							loadmoreCount = msgBean.getCount();
							data = msgBean.getResult();
							Message message = mHandler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putInt("state", Constants.LOAD_STATE_SOME_DATA);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}												
						newUpdateCount = msgBean.getResult().size();												
					}
					// A successful reply posts exactly one state. An empty page gives the no-more
					// state for every load type, and a non-empty page gives the data state through
					// the branch above or the one below.
					if (msgBean.getResult().size() == 0) {						
						Message message = mHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putInt("state", Constants.LOAD_STATE_NO_MORE);
						message.setData(bundle);
						mHandler.sendMessage(message);
						
					}						
					if (loadStateType == Constants.LOAD_TYPE_LOAD_DEFAULT
							|| loadStateType == Constants.LOAD_TYPE_LOAD_MORE) {
						if (msgBean.getResult().size() > 0){
							// loadmoreCount and data are set before the message is sent, so the
							// handler sees this page's values.
							loadmoreCount = msgBean.getCount();
							data = msgBean.getResult();							
							Message message = mHandler.obtainMessage();
							Bundle bundle = new Bundle();	
								bundle.putInt("state", Constants.LOAD_STATE_SOME_DATA);							
							message.setData(bundle);
							mHandler.sendMessage(message);
						}		
					}
					
				} else {
					Message message = mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("state", Constants.LOAD_STATE_SOME_DATA_ERROR);
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				Log.i("fetchTaskListBypatrol", ws.toString());
				Message message = mHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("state", Constants.LOAD_STATE_SOME_DATA_ERROR);
				message.setData(bundle);
				mHandler.sendMessage(message);				
			}
		} else {
			// A failed call is reported with the same error state as a bad reply.
			Message message = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("state", Constants.LOAD_STATE_SOME_DATA_ERROR);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onPullDownViewUpdate() {
		loadStateType = Constants.LOAD_TYPE_UPDATE;
		curpage = 1;
		beginUpdateData();
	}
	/**
	 * Saves the finish time under this class's name, the key onCreate reads for the header's
	 * last-update time, then tells PullDownView the action is done.
	 */
	private void resetPullDownViewState() {
		if (pullDownView != null) {
			Date updateDate = new Date(System.currentTimeMillis());
			SharedPreferences preferences = getSharedPreferences(
					"news_update_time",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(WtzzActivity.class.getName(),
					updateDate.getTime());
			editor.commit();
			pullDownView.didActionFinished(updateDate); 
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 12 from the detail screen reloads the list from page 1, the same way a refresh
		// does.
		if(requestCode==11 && resultCode ==12){
			loadStateType = Constants.LOAD_TYPE_UPDATE;
			curpage = 1;
			beginUpdateData();
		}
	}
}

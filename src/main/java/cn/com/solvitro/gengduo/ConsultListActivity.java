/*
 * Shows the signed-in user's consultation messages as a chat list and sends new ones through a web
 * service. On start, a background thread fetches records newer than a stored timestamp and saves
 * them with ConsultData. It then posts to the handler, which starts a second thread that reads one
 * page from the local t_consult table into a shared list. Sending adds a pending item, then a
 * thread calls addConsult and the handler marks the item sent or failed; failed items can be
 * resent from their icon. The adapter displays a sorted copy of the shared list, refreshed through
 * forSafeNotifyDataSetChanged.
 */
package cn.com.solvitro.gengduo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.gengduo.data.ConsultData;
import cn.com.solvitro.gengduo.data.Ssp_consult;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.pullDownView.PullDownView;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConsultListActivity extends BaseActivity implements PullDownView.onPullDownViewUpdateListener{

	/**
	 * Handler state for "server sync done"; as a case label it must differ from every Constants
	 * state used in the same switch, or the switch would not compile.
	 */
	private static final int LOAD_FROM_SERVER_FINISH = 1111;
	private LinearLayout llBack;
	private TextView txtTitle;
	private ImageButton imbMenu;
	private ConsultListActivity context = this;

	private PullDownView pullDownView;
	private ListView listView;
	private ConsultAdapter adapter;
	/**
	 * Written by the loader and sender threads and read on the UI thread, hence the synchronized
	 * wrapper; the adapter never reads it directly, only a copy of it.
	 */
	private List<Ssp_consult> receiveInfoList = Collections.synchronizedList(new ArrayList<Ssp_consult>());
	private LayoutInflater inflater;
	/**
	 * Result of the page loader, set on its thread and then copied into the message it posts.
	 */
	private int loadState;
	
	private int pageNum = 1;
	private Reportuser loginUser;
	private Thread localThread;
	private ConsultData consultData;
	/**
	 * Tells the handler whether a failed load was the first one, which closes the screen, or a
	 * load-more, which only shows a toast.
	 */
	private int loadStateType;
	/**
	 * Row count of the last page read; it drives both the scroll position after a load and the "no
	 * more data" check on pull-down.
	 */
	private int loadmoreCount = 0;
	private String consult;

	private Button btnSend;

	private EditText edtConsutlMsg;
	/**
	 * The message currently being sent; on success it is swapped for the server's copy, and on
	 * failure it is re-flagged and stored locally.
	 */
	private Ssp_consult sendConsultBean;

	/**
	 * Read once in initUI and sent unchanged to the server, so records saved during this visit do
	 * not change what this screen asks for.
	 */
	private long lastUpdatetime;

	private TextView txtcount;

	/**
	 * Character limit enforced by MaxLengthWatcher and shown as a remaining count in txtcount.
	 */
	private int maxlength = 140;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.consultlist_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		// initUI must come first because the server thread uses loginUser and consultData, which
		// it assigns.
		initUI();
		beginLoadDataFromServer();
	}

	/**
	 * 初始化ui
	 */
	private void initUI() {
		
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle.setText(R.string.setting_consult_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
        
		btnSend = (Button) findViewById(R.id.btnSendMsg);
		edtConsutlMsg = (EditText) findViewById(R.id.consult_edittext);
		
		edtConsutlMsg.addTextChangedListener(new MaxLengthWatcher(maxlength,edtConsutlMsg));
		btnSend.setOnClickListener(sendMsgClickListener);
		pullDownView = (PullDownView) findViewById(R.id.consult_pullDownView);
		listView = (ListView) findViewById(R.id.consult_listView);
		//设置数据更新监听者
		pullDownView.setUpdateHandle(context);
		// A stored value of 0 means no sync has been saved yet; the pull-down header then shows
		// the current time, while 0 is still what gets sent to the server.
		SharedPreferences sp = getSharedPreferences("consult_update_time", MODE_PRIVATE);
		lastUpdatetime = sp.getLong(ConsultListActivity.class.getName(),0);
		Date date = null;
		if(lastUpdatetime==0){
			date = new Date(System.currentTimeMillis());
		}else{
			date = new Date(lastUpdatetime);
		}
		pullDownView.setUpdateDate(date);
		adapter = new ConsultAdapter();
		listView.setAdapter(adapter);
		pullDownView.setPulldownBeginLoading();
		inflater = LayoutInflater.from(context);
		loginUser = ((SspApplication) context.getApplicationContext()).getLoginUser();
		consultData = new ConsultData(context);

		txtcount = (TextView) findViewById(R.id.textcount);	
		
	}
	// --------------------------------------------------------------------
	
	private void beginAddConsult(){
		// Blocks a second tap while this send is in flight, since sendConsultBean holds only one
		// message; the handler enables it again in both outcomes.
		btnSend.setClickable(false);
		new Thread(){
			public void run() {
				// Failure is assumed up front, so any path that doesn't reach the success branch,
				// including an exception, makes the handler mark the message as failed. The state is
				// this thread's own, so a page load running meanwhile can't change it.
				int loadState = Constants.UPDATE_STATE_ERROR;
				webservice ws = new webservice(context);
				try {
					boolean b = ws.callFromweb("addConsult", new String[] { "desc",
							"calltel" }, new String[] {
							sendConsultBean.getDesc(),
							sendConsultBean.getCalltel() });
					if(b){
						String xmlString = ws.getXmlString();
						Gson gson = new Gson();
						Ssp_consult bean = gson.fromJson(xmlString, Ssp_consult.class);
						// A reply counts as accepted only if it parses to a bean with a non-empty
						// id; anything else leaves the error state.
						if(bean!=null && bean.getId()!=null && !bean.getId().equals("")){
							loadState = Constants.UPDATE_STATE_SUCCESS;
							bean.setIssend(true);
							bean.setIssending(false);
							// Removing the pending copy before adding the server copy leaves one
							// row for the message instead of two.
							receiveInfoList.remove(sendConsultBean);
							receiveInfoList.add(bean);
							sendConsultBean = bean;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("load_state", loadState);
				msg.setData(b);
				handler.sendMessage(msg);
			};
		}.start();
		
	}

	private void beginLoadDataFromServer() {
		new Thread(runnableFromServer).start();
	}

	// --------------------------------------------------------------------
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			context.finish();
			context.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	};
	// --------------------------------------------------------------------
	// 发送消息
	private View.OnClickListener sendMsgClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An empty field shows a toast and sends nothing.
			consult = edtConsutlMsg.getText().toString();
			if(consult!=null && !consult.equals("")){
				edtConsutlMsg.setText("");
				// The new message is shown right away as pending, before the network call, so the
				// user sees it while beginAddConsult runs.
				sendConsultBean = new Ssp_consult("", consult, loginUser.getCallTel(), "1", System.currentTimeMillis(), false, true);
				receiveInfoList.add(sendConsultBean);
				adapter.forSafeNotifyDataSetChanged();
				// Passing the list size, one past the last index, asks the list to move to its end
				// so the new message is visible.
				listView.setSelection(receiveInfoList.size());
				beginAddConsult();
			}else{
				Toast.makeText(context, "咨询内容不能为空", Toast.LENGTH_LONG).show();
			}
		}
	}; 
	// --------------------------------------------------------------------
	private Runnable runnableFromServer = new Runnable() {
		
		@Override
		public void run() {
			webservice ws = new webservice(context);
			try {
				// Asks only for records after lastUpdatetime, then stores each one locally marked
				// as sent, so the page loader that follows finds them in t_consult.
				boolean b = ws.callFromweb("getConsultList", new String[] { "calltel",
						"lastUpdatetime" }, new String[] {loginUser.getCallTel(),lastUpdatetime+"" });
				if(b){
					String xmlString = ws.getXmlString();
					Gson gson = new Gson();
					List<Ssp_consult> fromJson = gson.fromJson(xmlString, new TypeToken<List<Ssp_consult>>() {}.getType());
					if(fromJson!=null && fromJson.size()>0){
						for (Ssp_consult bean : fromJson) {
							bean.setIssend(true);
							consultData.saveData(bean);
						}
						//保存服务器返回的第一条记录的时间戳
						getSharedPreferences("consult_update_time", MODE_PRIVATE).edit().putLong(ConsultListActivity.class.getName(), fromJson.get(0).getCreatetime()).commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			// Posted whatever the outcome, including exceptions, so the local list loads even when
			// the server can't be reached.
			b.putInt("load_state", LOAD_FROM_SERVER_FINISH);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	};
	// --------------------------------------------------------------------
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			loadState = Constants.LOAD_STATE_ERROR;
			// Converts the 1-based page number to a row offset; with page 3 and a page size of 10
			// the offset is 20.
			int page = (pageNum - 1) * Constants.PAGE_COUNT_CONSULT;
			try {
				// Doubles single quotes so the phone value stays inside the SQL string literal; a
				// null phone becomes the text "null".
				String callTel = String.valueOf(loginUser.getCallTel()).replace("'", "''");
				String sql = "select * from t_consult c where c.calltel='" + callTel + "' order by c.createtime desc limit "
				+ Constants.PAGE_COUNT_CONSULT + " offset " + page;
				List<Ssp_consult> consultList = consultData.getConsultList(sql);
				if(consultList==null){
					consultList = new ArrayList<Ssp_consult>();
				}
				// An empty page counts as success with zero rows, which makes the next pull-down
				// report that everything is loaded.
				loadmoreCount = consultList.size();
				loadState = Constants.LOAD_STATE_SUCCESS;
				receiveInfoList.addAll(consultList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("load_state", loadState);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	};
	// --------------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int loadstate = b.getInt("load_state");
			switch (loadstate) {
			case Constants.LOAD_STATE_ERROR:
				Toast.makeText(context, "数据加载错误,请重试!", Toast.LENGTH_LONG).show();
				// Only the first load closes the screen on error; a failed load-more keeps the
				// rows already shown.
				if (loadStateType == Constants.LOAD_TYPE_LOAD_DEFAULT) {
					context.finish();
					context.overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
				if (pullDownView != null) {
					pullDownView.didActionFinished(new Date(System.currentTimeMillis()));
				}
				break;
			case Constants.LOAD_STATE_SUCCESS:
				adapter.forSafeNotifyDataSetChanged();
				// Moves to the row whose index equals the number just loaded; if 10 older rows
				// sort before the existing ones, row 10 is the row that was first before.
				listView.setSelection(loadmoreCount);
				String msgString = "加载了"+loadmoreCount+"条咨询记录";
				Toast.makeText(context,msgString, Toast.LENGTH_SHORT).show();
				if (pullDownView != null) {
					pullDownView.didActionFinished(new Date(System.currentTimeMillis()));
				}
				break;
			case LOAD_FROM_SERVER_FINISH:
				// The first local load after syncing counts as the default load, so its failure
				// closes the screen.
				loadStateType = Constants.LOAD_TYPE_LOAD_DEFAULT;
				beginLoadData();
				break;
			case Constants.UPDATE_STATE_SUCCESS:
				btnSend.setClickable(true);
				adapter.forSafeNotifyDataSetChanged();
				break;
			case Constants.UPDATE_STATE_ERROR:
				btnSend.setClickable(true);
				// The bean is re-flagged as failed, neither sent nor sending, and written to local
				// storage so it is kept; a resend later deletes that stored copy by its create
				// time.
				receiveInfoList.remove(sendConsultBean);
				sendConsultBean.setIssend(false);
				sendConsultBean.setIssending(false);
				receiveInfoList.add(sendConsultBean);
				consultData.saveData(sendConsultBean);
				adapter.forSafeNotifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	// ---------------------------------------------------------------------


	/**
	 * 列表数据加载
	*/
	private void beginLoadData() {
		// The previous loader thread is dropped and interrupted before a new one starts, so
		// localThread refers only to the latest load.
		if (localThread != null) {
			Thread tmpThread = localThread;
			localThread = null;
			tmpThread.interrupt();
		}
		localThread = new Thread(runnable);
		localThread.start();
	}

	// ----------------------------------------------------------------------
	private class ConsultAdapter extends BaseAdapter {
		/**
		 * Sorted copy of receiveInfoList that every getCount and getView call reads, so rows stay
		 * stable while worker threads change the shared list.
		 */
		List<Ssp_consult> allData = new ArrayList<Ssp_consult>();
		
		public void forSafeNotifyDataSetChanged(){
			
			// Rebuilt from scratch on each call, so the display order comes from Ssp_consult's own
			// ordering, not the order in which rows were added.
			allData.clear();
			allData.addAll(receiveInfoList);
			Collections.sort(allData);
				this.notifyDataSetChanged();
				
		}

		@Override
		public int getCount() {
			return allData.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			final Ssp_consult item = allData.get(position);
			// Type "1" rows use the sent-message layout with a status area: sending shows a
			// spinner, failed shows a tappable icon, sent shows neither.
			if(item.getType().equals("1")){
				view = inflater.inflate(R.layout.consultlist_item_send, null);
				ImageView imgFailSend = (ImageView) view.findViewById(R.id.img_fail_send);
				ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress_consult_sending);
				if(!item.isIssend() && item.isIssending()){
					imgFailSend.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
				}else if(!item.isIssend() && !item.isIssending()){
					imgFailSend.setVisibility(View.VISIBLE);
					pb.setVisibility(View.GONE);
					// Resending reuses the same item object, which is also in receiveInfoList, so
					// beginAddConsult's remove on success finds it.
					imgFailSend.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
							.setTitleText(" 确认重发该咨询消息？ ")
							.setContentText(null)
							.setCancelText(" 取  消 ")
							.setConfirmText(" 确  定 ")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									item.setIssend(false);
									item.setIssending(true);
									forSafeNotifyDataSetChanged();
									sendConsultBean = item;
									// Removes the locally saved failed copy, matched by create
									// time, so a later failure saves it again without a duplicate.
									consultData.delData(item.getCreatetime()+"");
									beginAddConsult();
								}
							})
							.show();
						}
					});
				}else{
					imgFailSend.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
				}
			}else{
				view = inflater.inflate(R.layout.consultlist_item_receive, null);
			}
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
			TextView txtMsgContent = (TextView) view.findViewById(R.id.txtMsgContent);
			// The first row always shows its full date and time; a later row shows it only when
			// its getDateByLong string differs from the row above.
			if(position==0){
				txtDate.setVisibility(View.VISIBLE);
				txtDate.setText(Gongju.getDateTimeByLong(item.getCreatetime()));
			}else{
				String previousTimeStr = Gongju.getDateByLong(allData.get(position-1).getCreatetime());
				String currentTimeStr = Gongju.getDateByLong(item.getCreatetime());
				// A null date string or the same date as the previous row leaves the date view as
				// the layout inflated it.
				if(currentTimeStr==null || currentTimeStr.equals(previousTimeStr)){
					
				}else{
					txtDate.setVisibility(View.VISIBLE);
					txtDate.setText(Gongju.getDateTimeByLong(item.getCreatetime()));
				}
					
			}
			txtMsgContent.setText(item.getDesc());
			return view;
		}
	}

	@Override
	public void onPullDownViewUpdate() {
		//是否还有没有加载到的数据
		if(loadmoreCount<Constants.PAGE_COUNT_CONSULT){
			Toast.makeText(context, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
			if (pullDownView != null) {
				pullDownView.didActionFinished(new Date(System.currentTimeMillis()));
			}
		}else{
			// Refreshes the list first so the rows the user sees are current while the next page
			// loads.
			adapter.forSafeNotifyDataSetChanged();
			loadStateType = Constants.LOAD_TYPE_LOAD_MORE;
			// Moves to the next page before the load starts, so the loader reads the new page.
			pageNum++;
			beginLoadData();
		}
	}
	
	// --------------------------------------------------------------------
	// 监听Back键按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide animation as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.finish();
			context.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
/**
 * Limits the EditText to maxLen characters and shows how many are left.
 */
public class MaxLengthWatcher implements TextWatcher {

	private int maxLen = 0;
	private EditText editText = null;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		Editable editable = editText.getText();
		int len = editable.length();

		// The count can go negative briefly: pasting to 150 characters shows -10 before
		// truncation, and the setText call below re-enters this method and shows 0.
		txtcount.setText(maxLen-len+"");

		if (len >maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();

			String newStr = str.substring(0, maxLen);
			editText.setText(newStr);
			editable = editText.getText();


			int newLen = editable.length();

			// After truncation the old caret may lie past the end, for example at 150 in a
			// 140-character text, so it is clamped to the new length.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}

			Selection.setSelection(editable, selEndIndex);
			Toast.makeText(ConsultListActivity.this, "字数有限，您先简化描述吧", Toast.LENGTH_SHORT).show();
		}
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

}
}
}

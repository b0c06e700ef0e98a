/*
 * Screen for looking up parking-violation records by plate and period, one page at a time. The
 * search button, or a period choice after a plate was searched, clears list, resets the page to 1
 * and starts wtajThtread, which calls the getWtaj web service and posts a state code and parsed
 * rows to mHandler. The handler runs on the main thread: it appends rows, adds or removes the
 * load-more footer, and records the plate in the local t_carno table, which also feeds
 * AutoAdapter's suggestions. The footer click asks for the next page into the same list, and
 * isnomore stops that once the service reports no data.
 */
package cn.com.solvitro.clwt;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WtajActivity extends BaseActivity {

	private PopupWindow popupwindow;
	private ListView popListView;
	private ListView main_listView;
	private Button timebtn;
	private View footView;
	private RelativeLayout footlayout;
	private Button keybtn;

	private TextView txtTitle;
	private LinearLayout llBack;

	private AutoCompleteTextView keytext;

	private WtajAdapter wtajAdapter;
	private List<WtajInfo> list = new ArrayList<WtajInfo>();
	/**
	 * Labels for the period choices; a label's index plus one is the searchtime code sent to the
	 * service, so "三个月" at index 1 sends "2".
	 */
	private String[] arrayname = { "一个月", "三个月", "六个月" };
	private String searchcarno;
	/**
	 * 时间区别 1,2,3
	 */
	private String searchtime;
	/**
	 * 1-based page to request; reset to 1 on each new search and raised by the footer before each
	 * further request.
	 */
	private int pageindex = 1;
	/**
	 * Page size sent to the service, and also the row count at which the load-more footer is
	 * added.
	 */
	private int pagecount = 10;
	/**
	 * Set when the service answers nodata; while it is set, the footer only shows a toast instead
	 * of requesting a page.
	 */
	private boolean isnomore = false;
	private ProgressDialog pd;
	
	SspApplication application;
	//数据库
		private DbAdapter dbAdapter;
		AutoAdapter autoAdapter;
		private ArrayList<String> carnos;
		private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView; the title layout is
		// then installed with setFeatureInt.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.wtaj);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		application = (SspApplication) getApplication();
		pd = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("请稍候");
		pd.setMessage("数据获取中...");
		pd.setCancelable(false);
		// 创建数据库，如果不存在
		dbAdapter = new DbAdapter(WtajActivity.this);
		dbAdapter.open();
		initUI();
	}

	@Override
	protected void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}
	/**
	 * Creates t_carno with a single name column when it is missing, then copies every stored name
	 * into a new carnos list. The loop reads before it moves, so it needs getSomedata to return a
	 * cursor already on its first row, or past the last row when the table is empty.
	 */
	private void getUserOfCarno() {
		carnos = new ArrayList<String>();
		// 查询表是否存在
		String table = "t_carno";
		if (!dbAdapter.tabIsExist(table)) {
			String createTable = "create table " + table
					+ "(name text);";
			dbAdapter.exeSql(createTable);
		}
		// 查询用户的自动补全数据
		String someSelect = "select * from " + table + " ";
		Cursor cursor = dbAdapter.getSomedata(someSelect);
		if (cursor != null) {
			while (!cursor.isAfterLast()) {
				String carsString = cursor.getString(cursor
						.getColumnIndex("name"));
				carnos.add(carsString);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	/**
	 * Stores the plate in upper case with single quotes doubled for the SQL literal, then appends
	 * it to carnos, the list AutoAdapter filters from, so it is suggested on the next keystroke. A
	 * matching row stops the insert only when its stored name is longer than six characters.
	 */
	private void saveUserOfCarno(String carnoEdt) {
		String someSelect = "select * from "
				+ "t_carno" + " where name = '" + carnoEdt.toUpperCase().replace("'", "''")
				+ "' ";
		Cursor cursor = dbAdapter.getSomedata(someSelect);
		if (cursor != null && cursor.getCount() > 0) {
			String name = cursor
					.getString(cursor.getColumnIndex("name"));
			if (name != null && name.length() > 6) {
				return;
			}
			cursor.close();
		}
		String sql = "insert into " + "t_carno"
				+ " values('" + carnoEdt.toUpperCase().replace("'", "''") + "') ";
		dbAdapter.exeSql(sql);
		carnos.add(carnoEdt.toUpperCase());
	}
	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		txtTitle.setText("违停查询");
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		llBack.setOnClickListener(btnBackClickListener);
		main_listView = (ListView) findViewById(R.id.main_listView);
		LayoutInflater inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.layout.item_loadmore_view, null);
		footlayout = (RelativeLayout) footView
				.findViewById(R.id.more_relativelayout);
		footlayout.setOnClickListener(footViewClickListener);
		wtajAdapter = new WtajAdapter(this, list);
		main_listView.setAdapter(wtajAdapter);

		timebtn = (Button) findViewById(R.id.timebtn);
		timebtn.setOnClickListener(timeBtnClickListener);
		keybtn = (Button) findViewById(R.id.keybtn);
		keybtn.setOnClickListener(searchBtnClickListener);

		keytext = (AutoCompleteTextView) findViewById(R.id.keytext);
		//从数据库中，得到已输入的车牌
				this.getUserOfCarno();
				//autoCompleteTextView的下方的列表数据填充
				autoAdapter = new AutoAdapter(carnos, this, dbAdapter,
						"t_carno", application);
				//autoCompleteTextView开始进行绑定listener
				keytext.setAdapter(autoAdapter);
				// Suggestions appear after a single typed character.
				keytext.setThreshold(1);
				// The tapped position refers to the filtered rows, which AutoAdapter hands to the
				// application on each filter pass, so the lookup goes there rather than to carnos.
				keytext.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// autoCompleteTextView中填充选中的车牌
						keytext.setText(application.getListCarNo().get(arg2));
					}
				});
	}

	/**
	 * 点击查询区间
	 */
	private View.OnClickListener timeBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the period list: a click while it is showing closes it; otherwise a new
			// popup is built and shown centered.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView(v);
				popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		}
	};

	/**
	 * 初始化查询区间的弹出列表
	 */
	public void initmPopupWindowView(View v) {
		// Each map holds one label under the key gongnengtv, which SimpleAdapter binds to the
		// gongnengtv TextView of popwindowitem.
		ArrayList<HashMap<String, Object>> wookitem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gongnengtv", arrayname[0]);
		wookitem.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("gongnengtv", arrayname[1]);
		wookitem.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("gongnengtv", arrayname[2]);
		wookitem.add(map2);
		cn.com.solvitro.wybl.custom.PopWindow mPopupWindow = new cn.com.solvitro.wybl.custom.PopWindow(WtajActivity.this, wookitem);
		popupwindow = mPopupWindow.getPopupwindow();
		popListView = mPopupWindow.getmListView();
		SimpleAdapter adapter = new SimpleAdapter(WtajActivity.this,
				wookitem, R.layout.popwindowitem, new String[] { "gongnengtv" },
				new int[] { R.id.gongnengtv });
		popListView.setAdapter(adapter);
		popListView.setOnItemClickListener(listviewItemclick);
	}

	/**
	 * listview 的选项点击事件
	 */
	private AdapterView.OnItemClickListener listviewItemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0 to 2 become codes "1" to "3".
			searchtime = (position + 1) + "";
			if (position == 0) {
				timebtn.setText(arrayname[0]);
			} else if (position == 1) {
				timebtn.setText(arrayname[1]);
			} else if (position == 2) {
				timebtn.setText(arrayname[2]);
			}
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			// Before any plate has been searched, choosing a period only records it for the next
			// search.
			if (searchcarno == null || searchcarno.equals("")) {
				return;
			}
			// Cleared first because the worker thread appends each page to this list; a new
			// period starts again at page 1.
			list.clear();
			pageindex = 1;
			isnomore = false;
			pd.show();
			new wtajThtread(searchcarno, searchtime, pageindex + "", pagecount
					+ "").start();
		}
	};
	/**
	 * 查询按键的点击事件
	 */
	private View.OnClickListener searchBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getText().toString() does not yield null, so an empty field is what stops the search
			// here.
			searchcarno = keytext.getText()
					.toString();
			// 输入车牌
			if (searchcarno == null || searchcarno.equals("")) {
				Toast.makeText(WtajActivity.this,
						"先输入车牌吧", Toast.LENGTH_SHORT).show();
				return;
			}
			// 默认选择一个月
			if (searchtime == null || searchtime.equals("")) {
				searchtime = "1";
			}
			// Same reset as a period change: earlier rows are dropped and paging restarts at 1
			// before the worker starts.
			list.clear();
			pageindex = 1;
			isnomore = false;
			pd.show();
			new wtajThtread(searchcarno, searchtime, pageindex + "", pagecount
					+ "").start();
		}
	};

	/**
	 * 点击加载更多数据
	 */

	private View.OnClickListener footViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isnomore) {
				Toast.makeText(WtajActivity.this, "您没有人行道违章停车记录", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The page number rises before the request and no progress dialog is shown; the
			// handler appends the new rows below the old ones.
			pageindex++;
			new wtajThtread(searchcarno, searchtime, pageindex + "", pagecount
					+ "").start();
		}
	};
	/**
	 * 返回按键的监听
	 */
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WtajActivity.this.finish();
		}
	};
	/**
	 * 线程回调函数
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// State codes from the worker are 0 parameter_error, 1 nodata, 2 rows in msg.obj, 3
			// failed call or unparsable reply; the dialog is closed first because every state ends
			// the request.
			if (pd.isShowing()) {
				pd.cancel();
			}
			Bundle bundle = msg.getData();
			int state = bundle.getInt("state");
			if (state == 0) {
				Toast.makeText(WtajActivity.this, "参数录入错误",
						Toast.LENGTH_SHORT).show();
			} else if (state == 1) {
				Toast.makeText(WtajActivity.this, "您没有人行道违章停车记录", Toast.LENGTH_LONG)
						.show();
				// With no more data the footer is removed and further page requests are blocked,
				// until a new search clears isnomore.
				main_listView.removeFooterView(footView);
				isnomore = true;
				// The plate is recorded for autocompletion even when it has no records or the call
				// fails, but not on a parameter error.
				saveUserOfCarno(searchcarno);
			} else if (state == 2) {
				isnomore = false;
				if (msg.obj != null) {
					// Earlier pages stay in list; the new rows go after them.
					list.addAll((List<WtajInfo>) msg.obj);
				}
				wtajAdapter.notifyDataSetChanged();
				// The footer is added once pagecount rows are held, for example 10 with pagecount
				// 10, and only once.
				if (list.size() >= pagecount && main_listView.getFooterViewsCount() == 0) {
					main_listView.addFooterView(footView);
				}
				saveUserOfCarno(searchcarno);
			} else if (state == 3) {
				Toast.makeText(WtajActivity.this, "服务调用错误",
						Toast.LENGTH_SHORT).show();
				saveUserOfCarno(searchcarno);
			}

		}

	};

	/**
	 * 查询违停记录
	 */
	class wtajThtread extends Thread implements Runnable {
		private String carno;
		private String starttime;
		private String pageindex;
		private String pagecount;

		public wtajThtread(String carno, String starttime, String pageindex,
				String pagecount) {
			this.carno = carno;
			this.starttime = starttime;
			this.pageindex = pageindex;
			this.pagecount = pagecount;
		}

		@Override
		public void run() {
			// The message comes from mHandler, which was created with the activity on the main
			// thread, so handleMessage runs there and may touch the views.
			Message msg = mHandler.obtainMessage();
			Bundle data = new Bundle();
			webservice mwebservice = new webservice(WtajActivity.this);
			String[] methodParams = new String[] { "carNo", "starttime",
					"pageindex", "pageCount_str" };
			// Parameter names and values pair up by index; the plate is sent upper-cased, matching
			// what saveUserOfCarno stores.
			String[] valuesParams = new String[] { carno.toUpperCase(), starttime, pageindex,
					pagecount };
			if (mwebservice.callFromweb("getWtaj", methodParams, valuesParams)) {
				String resultString = mwebservice.getXmlString();
				// The reply is checked against two marker strings before it is treated as JSON
				// rows.
				if (resultString.equals("parameter_error")) {
					data.putInt("state", 0);
				}// 暂无符合条件数据！
				else if (resultString.equals("nodata")) {
					data.putInt("state", 1);
				} else {
					// State 2 is set before parsing so that a JSON error can overwrite it with 3.
					data.putInt("state", 2);
					Gson gson = new Gson();
					try {
						// The rows go to the handler, which appends them on the main thread and
						// notifies the adapter; Gson returns null for empty input.
						msg.obj = gson.fromJson(resultString,
								new TypeToken<List<WtajInfo>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						// Any other reply counts as a failed call.
						data.putInt("state", 3);
					}
				}
			} else {
				// A failed call reports state 3, the same code as an unparsable reply.
				data.putInt("state", 3);
			}
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
}

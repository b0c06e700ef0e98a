/*
 * Loads a list of work hotlines from a web service, shows them in a list, dials an entry after a
 * confirmation dialog, and lets the user mark one entry as the preferred hotline. onCreate sets up
 * the views, then initGridData empties gridData and starts a worker thread running getData.
 * getData fills gridData from the JSON reply and posts a state code to mhHandler, which on the
 * main thread hides the progress bar and, on success, attaches the adapter. The preferred hotline
 * lives in the "login_user_info" preferences under "hotline"; the adapter reads it to highlight a
 * row, and showornotFocus writes it.
 */
package cn.com.solvitro.gengduo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.gengduo.data.HotLineGridInfo;
import cn.com.solvitro.gengduo.data.Ssp_Workhotline;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MoreHotLineActivity extends BaseActivity {
	private MoreHotLineActivity context = this;
	private TextView txtTitle;
	private LinearLayout llBack;
	private ImageButton imbMenu;
	/**
	 * Filled by the worker thread and read by the adapter and click handlers only after the
	 * success message is handled; row positions index straight into it.
	 */
	private List<HotLineGridInfo> gridData = new ArrayList<HotLineGridInfo>();
	private ListView listView;
	private String myhotline;
	private ProgressBar progressBar;
	private LayoutInflater inflater;
	private boolean[] isShow = new boolean[9];
	private MenuListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, or the window rejects
		// it; setFeatureInt then supplies the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menulist_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		initUI();
		beginLoadData();
	}

	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle.setText("热线列表");
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		listView = (ListView) findViewById(R.id.main_listView);
		inflater = LayoutInflater.from(context);
	}

	private void beginLoadData() {
		progressBar.setVisibility(View.VISIBLE);
		initGridData();
	}

	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			context.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};

	private void initGridData() {
		// Clearing before the thread starts keeps a reload from appending duplicates after the old
		// rows.
		gridData.clear();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"login_user_info", MODE_PRIVATE);
		myhotline = sharedPreferences.getString("hotline", "12319");
		new Thread(getData).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views the worker
	 * thread must not.
	 */
	private Handler mhHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			progressBar.setVisibility(View.GONE);
			Bundle data = msg.getData();
			int state = data.getInt("state");
			switch (state) {
			case Constants.LOAD_STATE_ERROR:
				Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.LOAD_STATE_SUCCESS:
				// A fresh adapter is built on each successful load, and item clicks are wired only
				// once data exists.
				adapter = new MenuListAdapter(context);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(itemClickListener);
				break;

			case Constants.LOAD_STATE_NO_MORE:
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long arg3) {
			// The list position equals the gridData index because getView draws row i from
			// gridData.get(i).
			final String num = gridData.get(index).getHotline();

			SweetAlertDialog pDialog = new SweetAlertDialog(context,
					SweetAlertDialog.WARNING_TYPE);
			pDialog.setTitleText("继续操作将会拨打热线" + num + "服务热线！" + "\n产生话费按正常通话收取");
			pDialog.setContentText(null);
			pDialog.setCancelText(" 取  消 ");
			pDialog.setConfirmText(" 确  定 ");
			pDialog.showCancelButton(true);
			pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.cancel();
				}
			});
			pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					// The dialog text is built from the captured number, so the confirm action
					// dials the row that was tapped even if gridData changes later.
					String tContext = "正在拨打热线电话 : " + num;
					Gongju.callTel(context, num, tContext);
				}
			});
			pDialog.show();
		}
	};

	private Runnable getData = new Runnable() {
		// Runs on the worker thread; each of the four outcomes (call failed, "nodata", "error",
		// JSON) posts exactly one state message.
		public void run() {

			String result;
			webservice apiService = new webservice(MoreHotLineActivity.this);
			String[] paramName = {};
			String[] paramValue = {};
			boolean iscall = apiService.callFromweb("getWorkHotline",
					paramName, paramValue);
			if (iscall) {
				result = apiService.getXmlString();

				// The sentinel replies are checked before parsing, because they are not JSON and
				// would not parse as a list.
				if (result.equals("nodata")) {
					final Message msg = mhHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putInt("state", Constants.LOAD_STATE_NO_MORE);
					msg.setData(data);
					mhHandler.sendMessage(msg);
				} else if (result.equals("error")) {
					final Message msg = mhHandler.obtainMessage();
					Bundle data = new Bundle();

					data.putInt("state", Constants.LOAD_STATE_ERROR);
					msg.setData(data);
					mhHandler.sendMessage(msg);
				} else {
					Gson gson = new Gson();
					List<Ssp_Workhotline> list = gson.fromJson(result,
							new TypeToken<List<Ssp_Workhotline>>() {
							}.getType());

					// When Gson yields null, no rows are added but success is still posted, so the
					// list shows up empty rather than as an error.
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							HotLineGridInfo grid = new HotLineGridInfo();
							Ssp_Workhotline item = list.get(i);
							grid.setName(item.getName());
							grid.setHotline(item.getPhone());
							grid.setIsshow(false);
							gridData.add(grid);
						}
					}

					final Message msg = mhHandler.obtainMessage();
					Bundle data = new Bundle();

					data.putInt("state", Constants.LOAD_STATE_SUCCESS);
					msg.setData(data);
					mhHandler.sendMessage(msg);
				}
			} else {
				final Message msg = mhHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt("state", Constants.LOAD_STATE_ERROR);
				msg.setData(data);
				mhHandler.sendMessage(msg);
			}

		}

	};
	private Thread localThread;

	/**
	 * Kept as the row view's tag so recycled rows skip repeated findViewById lookups.
	 */
	static class ViewHolder {
		TextView txtMenu;
		Button btnFocus;
		TextView txtFocus;
	}

	private class MenuListAdapter extends BaseAdapter {
		private MoreHotLineActivity menuListActivity;

		public MenuListAdapter(MoreHotLineActivity context) {
			super();
			this.menuListActivity = context;
		}

		public int getCount() {
			return gridData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.morehotline, null);
				holder.txtMenu = (TextView) view.findViewById(R.id.txt_menu);
				holder.btnFocus = (Button) view.findViewById(R.id.btn_focus);
				holder.txtFocus = (TextView) view.findViewById(R.id.txt_focus);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// The preference is read again for every row drawn, so the highlight always follows
			// the stored value rather than the cached flag. For example, if "hotline" holds 12345,
			// only the row whose number is 12345 gets the addfocus background and isshow true.
			SharedPreferences sharedPreferences = getSharedPreferences(
					"login_user_info", MODE_PRIVATE);
			String nowhotline = sharedPreferences.getString("hotline", "12319");
			HotLineGridInfo grid = gridData.get(index);
			holder.txtMenu.setText(grid.getName());
			holder.txtFocus.setText(grid.getHotline());
			if (nowhotline.equals(grid.getHotline())) {
				holder.btnFocus.setBackgroundResource(R.drawable.addfocus);
				grid.setIsshow(true);
			} else {
				holder.btnFocus.setBackgroundResource(R.drawable.cacelfocus);
				grid.setIsshow(false);
			}
			// The flag is flipped first and showornotFocus then persists it. Tapping the
			// highlighted row turns true into false, an empty string is stored, and on redraw no
			// row matches.
			holder.btnFocus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HotLineGridInfo grid = gridData.get(index);
					if (grid.isIsshow()) {
						grid.setIsshow(false);
					} else {
						grid.setIsshow(true);
					}
					menuListActivity.showornotFocus(index);
				}
			});
			return view;
		}
	}

	// Stores the chosen hotline (or clears it) and unselects every other entry
	private void showornotFocus(int index) {
		if (gridData != null) {
			for (int i = 0; i < gridData.size(); i++) {
				HotLineGridInfo grid = gridData.get(i);
				if (i == index) {
					if (grid != null) {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"login_user_info", MODE_PRIVATE);
						// A true flag means this row was just selected; commit writes
						// synchronously, so the getView calls that notifyDataSetChanged triggers
						// already see the new value.
						if (grid.isIsshow()) {

							sharedPreferences.edit()
									.putString("hotline", grid.getHotline())
									.commit();
							grid.setIsshow(true);
						} else {
							sharedPreferences.edit().putString("hotline", "")
									.commit();
							grid.setIsshow(false);
						}

					}
				} else {
					// Only one row may be selected, so every other row's flag is reset.
					grid.setIsshow(false);
				}
			}
			// Redrawing makes getView set each row's background and flag again from the stored
			// preference.
			adapter.notifyDataSetChanged();
		}
	}

}

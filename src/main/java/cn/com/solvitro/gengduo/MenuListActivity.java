/*
 * Shows the main-menu entries as a list and lets the user switch each one on or off, keeping the
 * choice in the "main_menu_is_show" preferences. onCreate sets up the title bar and list, then
 * beginLoadData starts a worker thread that fills gridData from MainAcitivity.text and drawname
 * together with each entry's stored flag. The worker then posts a success message to the handler.
 * On the UI thread, the handler hides the progress bar and either leaves with a toast when nothing
 * was loaded or attaches the adapter. Tapping a row's button calls showornotFocus, which flips the
 * flag both in preferences and in the GridInfo and redraws the list.
 */
package cn.com.solvitro.gengduo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.main.GridInfo;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.ResourcImageUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MenuListActivity extends BaseActivity {
	
	private MenuListActivity	context		= this;
	// 标题控件
	private TextView			txtTitle;
	private LinearLayout		llBack;
	private ImageButton			imbMenu;
	private ProgressBar			progressBar;
	// 更多菜单显示
	private ListView			listView;
	private LayoutInflater		inflater;
	/**
	 * Filled by the worker thread and read by the adapter; the adapter is created only after the
	 * worker's message arrives, so rows are built from a finished list.
	 */
	private List<GridInfo>	gridData	= new ArrayList<GridInfo>();
	private ResourcImageUtil	resourcImageUtil;
	/** 用于判断菜单哪个显示 */
	private boolean[]			isShow;

	private MenuListAdapter			adapter;

	/** 线程相关 */
	private Thread				localThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menulist_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		resourcImageUtil = new ResourcImageUtil(this);

		initUI();
		beginLoadData();
	}

	private void initUI() {
		// 标题控件初始化
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle.setText(R.string.setting_menu_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);

		listView = (ListView) findViewById(R.id.main_listView);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Any earlier loader is interrupted and dropped before a new one starts. The field is cleared
	 * first, so it only ever refers to the latest thread.
	 */
	private void beginLoadData() {
		progressBar.setVisibility(View.VISIBLE);
		if (localThread != null) {
			Thread tempThread = localThread;
			localThread = null;
			tempThread.interrupt();
		}
		localThread = new Thread(runnable);
		localThread.start();
	}

	private OnClickListener btnBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuListActivity.this.finish();
			MenuListActivity.this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	};

	/**
	 * Runs on the worker thread and always reports LOAD_STATE_SUCCESS once initGridData returns,
	 * so the empty-list case is decided by the handler and not here.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			initGridData();
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("load_state", Constants.LOAD_STATE_SUCCESS);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. A state other than success only hides the progress bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			int state = msg.getData().getInt("load_state", 0);
			switch (state) {
			case Constants.LOAD_STATE_SUCCESS:
				// With no entries to offer, the page closes at once with the same slide-out used
				// by the back button.
				if (gridData == null || gridData.size() == 0) {
					Toast.makeText(context, "暂无更多功能可供添加", Toast.LENGTH_LONG).show();
					MenuListActivity.this.finish();
					MenuListActivity.this.overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				} else {
					adapter = new MenuListAdapter(MenuListActivity.this);
					listView.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each flag is read under "main_menu_number:" plus the entry text and defaults to true when it
	 * was never saved. The last index is skipped: with 5 entries in text, isShow gets 5 flags but
	 * gridData gets only 4 rows. This means drawname must hold at least text.length - 1 names.
	 */
	private void initGridData() {
		gridData.clear();
		SharedPreferences sharedPreferencesisShow = getSharedPreferences("main_menu_is_show",
				Context.MODE_PRIVATE);
		isShow = new boolean[MainAcitivity.text.length];
		for (int i = 0; i < MainAcitivity.text.length; i++) {
			isShow[i] = sharedPreferencesisShow.getBoolean("main_menu_number:" + MainAcitivity.text[i],
					true);
			if (i != isShow.length - 1) {
				GridInfo gridInfo = new GridInfo();
				gridInfo.setText(MainAcitivity.text[i]);
				gridInfo.setDrawsrcname(MainAcitivity.drawname[i]);
				gridInfo.setIsshow(isShow[i]);
				gridData.add(gridInfo);
			}
		}
	}

	/**
	 * Holds a row's four child views in the row's tag, so a recycled row skips the findViewById
	 * calls.
	 */
	static class ViewHolder {
		ImageView	imgMenu;
		TextView	txtMenu;
		Button		btnFocus;
		TextView    txtFocus;
	}

	/**
	 * getItem and getItemId return fixed placeholders; rows are read straight from gridData by
	 * position.
	 */
	private class MenuListAdapter extends BaseAdapter {
		private MenuListActivity	menuListActivity;

		public MenuListAdapter(MenuListActivity menuListActivity) {
			this.menuListActivity = menuListActivity;
		}

		@Override
		public int getCount() {
			return gridData.size();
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.menulist_item_view, null);
				holder.imgMenu = (ImageView) convertView.findViewById(R.id.img_menu);
				holder.txtMenu = (TextView) convertView.findViewById(R.id.txt_menu);
				holder.btnFocus = (Button) convertView.findViewById(R.id.btn_focus);
				holder.txtFocus = (TextView) convertView.findViewById(R.id.txt_focus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			GridInfo gridInfo = gridData.get(index);
			holder.imgMenu.setImageResource(resourcImageUtil.getResource(gridInfo.getDrawsrcname()));
			holder.txtMenu.setText(gridInfo.getText());
			// Both branches set a background, so a recycled row never keeps the previous row's
			// button state; its click listener is likewise replaced on every bind.
			if(gridInfo.isIsshow()){
				holder.btnFocus.setBackgroundResource(R.drawable.addfocus);
			}else {
				holder.btnFocus.setBackgroundResource(R.drawable.cacelfocus);
			}
			holder.btnFocus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					menuListActivity.showornotFocus(gridData.get(index));
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Does nothing for null. Otherwise it sets "main_menu_issort" to true on every toggle and
	 * writes the opposite flag under the same key format initGridData reads. For example, a shown
	 * entry is stored as false and shows the cacelfocus background after the redraw. Each edit is
	 * committed synchronously before the list redraws.
	 */
	private void showornotFocus(GridInfo gridInfo) {
		if (gridInfo != null) {
			SharedPreferences preferences = getSharedPreferences("main_menu_is_show", Context.MODE_PRIVATE);
			preferences.edit().putBoolean("main_menu_issort", true).commit();
			if (gridInfo.isIsshow()) {
				preferences.edit().putBoolean("main_menu_number:" + gridInfo.getText(), false).commit();
				gridInfo.setIsshow(false);
			} else {
				preferences.edit().putBoolean("main_menu_number:" + gridInfo.getText(), true).commit();
				gridInfo.setIsshow(true);
			}
			
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gets the same finish and slide-out as the title bar's back area, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.finish();
			context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

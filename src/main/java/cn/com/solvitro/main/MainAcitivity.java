/*
 * Main menu screen that shows a draggable grid of feature tiles and opens the matching screen when
 * one is tapped. The tiles come from the t_mainlist table through GridList, or from the static
 * text and drawname arrays when that table is empty, and are filtered by per-label flags in the
 * "main_menu_is_show" preferences. Flags in the "update_newversion" preferences decide whether
 * onCreate wipes the table before the grid is built. Reorders reported back through refrushList
 * are saved and stop that wipe. Returning from settings with request 1002 either recreates the
 * screen for a theme change or rebuilds the menu if a sort flag is set.
 */
package cn.com.solvitro.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.gengduo.SettingActivity;
import cn.com.solvitro.huanying.HuanyingActivity;
import cn.com.solvitro.interfacepage.MainGridInterface;
import cn.com.solvitro.interfacepage.UserInterface;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.dragGridView.DragAdapter;
import cn.com.solvitro.kuozhan.dragGridView.DragGridView;
import cn.com.solvitro.lbs.LbsActivity;
import cn.com.solvitro.lbs.PoiSearchActivity;
import cn.com.solvitro.mryt.DayTopicActivity;
import cn.com.solvitro.news.NewsActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.wybl.WtzzActivity;
import cn.com.solvitro.wybl.WyblActivity;
import cn.com.solvitro.zcfg.PolicyLawsBook;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainAcitivity extends BaseActivity implements UserInterface,
		MainGridInterface {

	/**
	 * Alias of this, read by the nested dialog listener that places the hotline call.
	 */
	private MainAcitivity context = this;
	/**
	 * Parallel to text: entry i names the drawable for label text[i], and initGridData reads
	 * drawname[i] for each i below text.length, so both arrays must keep the same length and
	 * order.
	 */
	public static String drawname[] = new String[] { "wysb", "wdaj", "cgdt",
			"jgfb", "bmcx", "wyqc", "qzym", "mryt", "flfg", "grzx" };
	/**
	 * Labels double as keys: taps are matched against these strings, and visibility flags are
	 * stored under "main_menu_number:" plus the label, so renaming one changes both.
	 */
	public static String text[] = new String[] { "我要上报", "我的案件", "城管动态",
			"机构分布", "便民查询", "公共自行车", "犬只免疫点", "每日一题", "宣传教育", "个人中心" };
	private DragGridView mGridView;
	private DragAdapter gAdapter;
	private GridList gList;
	/**
	 * The click handler indexes this list by grid position, so it has to match the order of the
	 * tiles the adapter shows.
	 */
	List<GridInfo> gridData = new ArrayList<GridInfo>();
	/**
	 * True when there is no logged-in user or the user's call number is empty; the first two tiles
	 * then offer a login instead of opening.
	 */
	public boolean isnologin = false;

	private ImageButton gnbtn;
	private LinearLayout leftline;
	private TextView title;
	private Reportuser loginUser;
	private String num;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		title = (TextView) findViewById(R.id.set_titleTextView);
		title.setText(getString(R.string.app_name));

		gnbtn = (ImageButton) findViewById(R.id.set_title_saveButton);
		gnbtn.setVisibility(View.VISIBLE);
		gnbtn.setImageResource(R.drawable.ic_right_title_call);
		gnbtn.setOnClickListener(workhotlineClickListener);

		leftline = (LinearLayout) findViewById(R.id.lefttitlebar);
		leftline.setVisibility(View.VISIBLE);
		leftline.setOnClickListener(exitlistenter);

		// isnewversion triggers a one-time update notice that also wipes the menu table; while
		// isloadversion is false, every launch wipes it.
		isFirstSp = getSharedPreferences("update_newversion", MODE_PRIVATE);
		isFirstIn = isFirstSp.getBoolean("isnewversion", false);
		isload = isFirstSp.getBoolean("isloadversion", false);
		if (isFirstIn) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle("软件更新")
					.setMessage("1.修改了部分软件BUG\n2.优化了程序")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			// An empty t_mainlist makes initGridData fall back to the default order from the
			// static arrays.
			DbAdapter adapter = new DbAdapter(MainAcitivity.this);
			adapter.open();
			adapter.clearOneTable("t_mainlist");
			adapter.close();
			dialog.show();
			// Cleared straight away so the notice and the wipe happen only once per set flag.
			SharedPreferences.Editor editor = isFirstSp.edit();
			editor.putBoolean("isnewversion", false);
			editor.commit();
		}
		// Until refrushList or a theme change sets isloadversion to true, the saved tile order is
		// discarded on each launch.
		if (!isload) {// 更改主界面菜单
						// 清空数据库
			DbAdapter adapter = new DbAdapter(MainAcitivity.this);
			adapter.open();
			adapter.clearOneTable("t_mainlist");
			adapter.close();
		}
		// Runs after the wipes above, so initGridData sees the emptied table and rebuilds the
		// defaults.
		initView();
		loginUser = ((SspApplication) getApplicationContext()).getLoginUser();
		// Either no login at all or a login without a call number counts as anonymous.
		if (loginUser == null || loginUser.getCallTel().equals("")) {
			isnologin = true;
		}
		// 动态申请定位权限，已有权限时直接开启定位
		if (SspApplication.getInstance().checkPermission(this, 1001, permissons)) {
			// 1001 is also the request code onRequestPermissionsResult checks before it starts GPS
			// after the user answers.
			SspApplication.getInstance().initGpsManage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final SharedPreferences spPreferences = getSharedPreferences("workdate",
				MODE_PRIVATE);
		String workdate_today = spPreferences.getString("workdate_today", "0");
		// A work-day answer stores today's time string so later resumes skip the call; a "nowork"
		// answer stores "1" instead of the date.
		if (!workdate_today.equals(Gongju.getSystemtime())) {
			// The web call runs off the main thread; only the preferences are touched from it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					webservice webserice = new webservice(MainAcitivity.this);
					if (webserice.callFromweb("getIsWork", new String[] {},
							new String[] {})) {
						String isWork = webserice.getXmlString();
						if (isWork.equals("nowork")) {
							spPreferences.edit()
									.putString("workdate_today", "1").commit();
						} else {
							spPreferences
									.edit()
									.putString("workdate_today",
											Gongju.getSystemtime()).commit();
						}
					}
				}
			}).start();
		}
	}

	// 动态申请定位权限
	private String permissons[] = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, };

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions == null || permissions == null)
			return;
		boolean allpermission = SspApplication.getInstance().checkPermission(
				this, 1101, permissions, false);
		// Only the location request is acted on; other request codes are ignored.
		if (requestCode == 1001) {
			if (allpermission) {
				SspApplication.getInstance().initGpsManage();
			} else {
				Toast.makeText(this, "GPS权限未开启，定位功能不可用", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * initGridData fills gridData before the adapter is built on it, and this activity is
	 * registered as the adapter's callback target.
	 */
	private void initView() {
		initGridData();
		mGridView = (DragGridView) findViewById(R.id.gridview);
		gAdapter = new DragAdapter(this, gridData);
		gAdapter.setmInterface(MainAcitivity.this);
		mGridView.setAdapter(gAdapter);
		
		mGridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 刷新界面
	 */
	private void refreshMenu() {
		// Emptying the table first makes initGridData take the default path, rebuilding the tiles
		// in array order with the current visibility flags.
		gList.clearData();
		initGridData();
		gAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 */
	private void initGridData() {
		gridData.clear();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"main_menu_is_show", MODE_PRIVATE);
		// Sized to the full label count; in the saved-table branch it is indexed by list position
		// instead.
		isShow = new boolean[text.length];
		// A fresh GridList opens the database and creates t_mainlist if it is missing.
		gList = new GridList(MainAcitivity.this);
		// Defaults take their index from array position and skip hidden labels; with text[5]
		// hidden, for example, nine tiles remain with indexes 0 to 4 and 6 to 9.
		if(gList.isEmpty()){
			for (int i = 0; i < text.length; i++) {
				GridInfo info = new GridInfo();
				info.setText(text[i]);
				info.setDrawsrcname(drawname[i]);
				info.setIndex(i);
				isShow[i] = sharedPreferences.getBoolean("main_menu_number:"
						+ text[i], true);
				if (isShow[i]) {
					gridData.add(info);
				}
			}
			// The table is written on a background thread, so its rows may not all be stored when
			// this returns.
			gList.setGridInfos(gridData);
		}else{
			// Rows come back in table order; _index is loaded but not used to sort here.
			gridData = gList.getGridInfos();
			for (int i = 0; i < gridData.size(); i++) {
				GridInfo info = gridData.get(i);
				isShow[i] = sharedPreferences.getBoolean("main_menu_number:"
						+ info.getText(), true);
				// Hidden labels are dropped before the rewrite at 424, so they stay out of
				// t_mainlist until it is rebuilt from the defaults. If every label is hidden, the
				// empty list leaves the table as it was.
				if (!isShow[i]) {
					gridData.remove(i);
					// the next item has moved into this position
					i--;
				}
			}
			gList.setGridInfos(gridData);
		}
	}

	private View.OnClickListener workhotlineClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences sharedPreferences = MainAcitivity.this
					.getSharedPreferences("login_user_info", MODE_PRIVATE);
			// Kept in a field because the confirm listener reads it later; the default is used
			// when the stored value is missing or empty.
			num = sharedPreferences.getString("hotline", "12319");
			if (num.equals("")) {
				num = "12319";
			}
			new SweetAlertDialog(MainAcitivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("继续操作将会拨打热线" + num + "服务热线！\n" + "产生话费按正常通话收取")
					.setContentText(null)
					.setCancelText(" 取  消 ")
					.setConfirmText(" 确  定 ")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									String tips = "正在拨打城管热线 : " + num;
									Gongju.callTel(context, num, tips);
								}
							}).show();

		}
	};


	protected boolean[] isShow;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Dispatch goes by label text rather than position, so reordering the tiles does not
			// change which screen each one opens.
			GridInfo info = gridData.get(position);

			if (info.getText().toString().equals(text[0])) {
				if(!isnologin){
					Intent intent = new Intent(MainAcitivity.this , WyblActivity.class);
					startActivity(intent);
					
				}else{
					new SweetAlertDialog(MainAcitivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("匿名用户不能进行操作！是否登录账号？ ")
					.setContentText("若没有账号，请先注册！")
					.setCancelText(" 取  消 ")
					.setConfirmText(" 确  定 ")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(final SweetAlertDialog dialog) {
									Intent intent = new Intent(MainAcitivity.this,
											HuanyingActivity.class);
									// Request code 0 has no handling in onActivityResult.
									startActivityForResult(intent,0);
									dialog.cancel();
								
								}
							}).show();
				}
				
			} else if (info.getText().toString().equals(text[1])) {
				
				
				 if(!isnologin){
					 Intent intent = new Intent(MainAcitivity.this ,  WtzzActivity.class); 
					 // Results for 1001 are ignored; only 1002 is handled on return.
					 startActivityForResult(intent, 1001);
					}else{
						new SweetAlertDialog(MainAcitivity.this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("匿名用户不能进行操作！是否登录账号？ ")
						.setContentText("若没有账号，请先注册！")
						.setCancelText(" 取  消 ")
						.setConfirmText(" 确  定 ")
						.showCancelButton(true)
						.setCancelClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.cancel();
									}
								}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(final SweetAlertDialog dialog) {
										Intent intent = new Intent(MainAcitivity.this,
												HuanyingActivity.class);
										startActivityForResult(intent,0);
										dialog.cancel();
									
									}
								}).show();
					}
				
	
			} else if (info.getText().toString().equals(text[2])) {
				//城管动态
				Intent intent = new Intent(MainAcitivity.this ,  NewsActivity.class);  
				intent.putExtra("type", "cgdt");
				startActivityForResult(intent, 1001);
			} else if (info.getText().toString().equals(text[3])) {
				//机构分布
				Intent intent=new Intent(MainAcitivity.this ,  PoiSearchActivity.class);
				// Both this tile and the next open PoiSearchActivity, and only the "type" extra
				// tells them apart.
				intent.putExtra("type", "jgfb");
				startActivity(intent);
			} else if (info.getText().toString().equals(text[4])) {
				//便民查询
				Intent intent=new Intent(MainAcitivity.this ,  PoiSearchActivity.class);
				intent.putExtra("type", "bmfw");
				startActivity(intent);
			} else if (info.getText().toString().equals(text[5])) {
				Intent intent = new Intent(MainAcitivity.this , LbsActivity.class);
				intent.putExtra("type", "wyqc");
				startActivityForResult(intent, 1001);
			} else if (info.getText().toString().equals(text[6])) {
				//犬只免疫点
				Intent intent = new Intent(MainAcitivity.this ,  LbsActivity.class);  
				intent.putExtra("type", "qldp");
				startActivityForResult(intent, 1001);
			} else if (info.getText().toString().equals(text[7])) {
				//每日一题
				Intent intent = new Intent(MainAcitivity.this ,  DayTopicActivity.class);  
				startActivityForResult(intent, 1001);
			} else if (info.getText().toString().equals(text[8])) {
				//法律法规
				Intent intent = new Intent(MainAcitivity.this ,  PolicyLawsBook.class);  
				startActivityForResult(intent, 1001);
			} else if (info.getText().toString().equals(text[9])) {
				//个人中心
				Intent intent = new Intent(MainAcitivity.this ,  SettingActivity.class);  
				// 1002 is the only code onActivityResult reacts to, for logout and for theme or
				// sort changes made in settings.
				startActivityForResult(intent, 1002); 
			} 
		}
	};
	private SharedPreferences isFirstSp;
	private Boolean isFirstIn = false,isload = false;

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Settings returning EXIST_SYSTEM restarts at the welcome screen. The theme check below still runs
		// after this.
		if (requestCode == 1002 && resultCode == SettingActivity.EXIST_SYSTEM) {
			finish();
			startActivity(new Intent(this, HuanyingActivity.class));
		}
//		主题更换刷新界面
		if(requestCode == 1002){
			SharedPreferences spPreferences = getSharedPreferences("them", MODE_PRIVATE);
			if(spPreferences.getBoolean("them_style_change", false)){
				// The table is cleared and isloadversion is set so the recreated screen rebuilds
				// the defaults without wiping again. The style flag is reset after recreate is
				// only scheduled.
				gList.clearData();
				isFirstSp.edit().putBoolean("isloadversion", true).commit();
				recreate();
				spPreferences.edit().putBoolean("them_style_change", false).commit();
				}else {
					// Without a theme change, a message posted 10 ms later checks the sort flag.
					mHandler.sendEmptyMessageDelayed(0, 10);
				}
		
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SharedPreferences sharedPreferences = MainAcitivity.this
						.getSharedPreferences("main_menu_is_show", MODE_PRIVATE);
				boolean issort = sharedPreferences.getBoolean(
						"main_menu_issort", false);
				// main_menu_issort asks for one rebuild; it is cleared right after so the rebuild
				// is not repeated.
				if (issort) {
					refreshMenu();
					sharedPreferences.edit()
							.putBoolean("main_menu_issort", false).commit();
				}
			}
		};
	};

	private long preexit = 0;

	@Override
	public void onBackPressed() {
		long curclicktime = System.currentTimeMillis();
		// Exit needs two presses within 1500 ms: a press at 10000 ms stores the time, a press at
		// 11200 ms exits, and a press at 12000 ms would only show the toast again and restart the
		// window.
		if ((preexit == 0) || (curclicktime - preexit) > 1500) {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			preexit = curclicktime;
		} else {
			finish();
			System.exit(0);
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses("cn.com.solvitro.ssp.shengzhou");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	
	private View.OnClickListener exitlistenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new SweetAlertDialog(MainAcitivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(
					" 是否确定退出程序？ ").setContentText(null)
					.setCancelText(" 取  消 ").setConfirmText(" 确  定 ")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// Ends the process directly without finishing the activity.
									System.exit(0);
								}
							}).show();

		}
	};

	@Override
	public void getUserdate(boolean ifblack, String infoData) {

		// A frozen user sees the reason and the activity finishes on confirm; otherwise the report
		// screen opens.
		if (ifblack) {

			new SweetAlertDialog(MainAcitivity.this)
					.setTitleText("用户已冻结！")
					.setContentText(
							"由于" + infoData + ",程序将退出,请拨打热线12319进行处理！")
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									finish();
								}
							}).show();

		} else {
			Intent in = new Intent(this, WyblActivity.class);
			startActivity(in);
		}
	}

	@Override
	public void refrushList(List<GridInfo> grids) {
		// Marks the order as user-set so later launches keep the saved table instead of wiping it;
		// the rows are then written on a background thread.
		isFirstSp.edit().putBoolean("isloadversion", true).commit();
		gList.setGridInfos(grids);
		for (int i=0;i<grids.size();i++) {
			Log.e(""+i, grids.get(i).getText());
		}
	}
	
}

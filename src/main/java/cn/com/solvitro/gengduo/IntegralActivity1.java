/*
 * Shows a paged points ranking, for the current month or for all history, with the logged-in
 * user's own rank and score above the list. onCreate builds the views and starts a load.
 * beginLoadData runs the shared runnable on a new thread, which calls the "getTop" web service,
 * parses the JSON reply with Gson into shared fields and posts a load state to the handler. The
 * handler, on the main thread, updates the views and copies the collected rows into the adapter.
 * Tapping the footer row raises pageNum and loads again, while the two tab buttons go back to the
 * first page.
 */
package cn.com.solvitro.gengduo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import cn.com.solvitro.bean.Top;
import cn.com.solvitro.bean.TopBean;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 积分排行
 */
public class IntegralActivity1 extends BaseActivity {
	private IntegralActivity1 context = this;
	/**
	 * Written by the worker thread from the reply's own entry and read by the handler to fill the
	 * two header TextViews.
	 */
	private String las = "";// 积分
	private String score = "";// 分数
	/**
	 * Every row fetched since the last first-page load, in the order the pages arrived; a row's
	 * position plus one is shown as its rank.
	 */
	private List<Top> topList = new ArrayList<Top>();
	// 标题栏
	private TextView txtTitle;// 标题
	private LinearLayout llBack;// 标题栏返回按钮
	private Button dy;//当月
	private Button sy;//历史积分
	private ListView listView;
	private IntegralAdapter1 adapter;
	private ImageButton imbMenu;// 标题栏菜单
	private LayoutInflater inflater;// 视图生成器
	private
	
	// 加载进度条
	ProgressBar progressBar;
	
	/**
	 * Set by the worker thread just before it posts, and also copied into the message, which is
	 * what the handler reads.
	 */
	private int loadState;// 加载状态
	

	private Thread localThread;// 异步加载线程
	
	//个人积分
	private TextView tv_score;
	private TextView tv_las;
	
	//登录用户
	private Reportuser loginUser;
	//数据
	private List<Top> list;
	private LinearLayout btnLayout;
	

	/**
	 * pageNum is raised only by the footer tap and reset to 1 by either tab. loadmoreCount is the
	 * size of the latest page and decides whether another page may exist. isLoadingmore is true
	 * from a footer tap until the next successful load, and switches the footer to its progress
	 * state.
	 */
	private int pageNum = 1; //加载的页数
	private int loadmoreCount = 0; // 本次加载的个数
	private boolean isLoadingmore = false; //是否正在加载
	
	/**
	 * 0 asks for the current month and 1 for history; it is sent as the "type" parameter.
	 */
	private int type=0;//默认当月

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView, and the title layout
		// can be set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.integral_view1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		initUI();

		// The first load uses the defaults, type 0 and page 1.
		beginLoadData();
	}

	/**
	 * @Description 初始化视图
	 */
	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);

		txtTitle.setText(R.string.setting_integral_title);
		llBack.setOnClickListener(btnBackClickListener);

		imbMenu.setImageResource(R.drawable.cancle_focus);
		imbMenu.setVisibility(View.GONE);
		imbMenu.setOnClickListener(btnCancleFocusClickListener);
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		tv_las=(TextView) findViewById(R.id.minelas);
		tv_score=(TextView) findViewById(R.id.minescore);
		btnLayout=(LinearLayout) findViewById(R.id.btn);
//		添加按钮
		dy=(Button) findViewById(R.id.btn_dy);
		//默认当月
		dy.setBackgroundResource(R.drawable.ph_style_press);
		sy=(Button) findViewById(R.id.btn_sy);
		// Each tab goes back to page 1 so topList is rebuilt, and disables the other tab until the
		// handler enables both again, so the list type cannot be switched while a load is running.
		dy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=0;
				pageNum=1;
				dy.setBackgroundResource(R.drawable.ph_style_press);
				sy.setBackgroundResource(R.drawable.ph_style);
				sy.setEnabled(false);
				beginLoadData();
			}
		});
		sy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type=1;
				pageNum=1;
				sy.setBackgroundResource(R.drawable.ph_style_press);
				dy.setBackgroundResource(R.drawable.ph_style);
				dy.setEnabled(false);
				beginLoadData();
			}
		});
		
		listView = (ListView) findViewById(R.id.main_listView);
		// The adapter shows only its own copy of the rows, which forSafeNotifyDataSetChanged
		// refreshes from topList.
		adapter = new IntegralAdapter1();
		
		listView.setAdapter(adapter);
		
		inflater = LayoutInflater.from(context);

		//获取登录对象
		SspApplication application = (SspApplication) getApplicationContext();
		// loginUser supplies the phone number sent with each request and used to pick out the
		// user's own row.
		loginUser = application.getLoginUser();
	}
	
	
	/** 返回监听器 */
	private OnClickListener btnBackClickListener = new OnClickListener() {
		public void onClick(View arg0) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};
	
	/**
	 * @Description 开始加载数据
	 */
	private void beginLoadData() {
		// 显示标题栏加载进度条
		progressBar.setVisibility(View.VISIBLE);
		// The running load thread is interrupted and dropped, so localThread always refers to the
		// latest load.
		if (localThread != null) {
			Thread tmpThread = localThread;
			localThread = null;
			tmpThread.interrupt();
		}
		localThread = new Thread(runnable);
		localThread.start();
	}
	

	/**
	 * @Description 数据加载线程
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			webservice web = new webservice(context);
			try {
				String[] paramNames={"_pageNum", "_pageCount","calltel","type"};
				// Values are sent as strings in the order of paramNames: page number, page size,
				// the user's phone and the list type.
				String[] values={(pageNum)+ "",Constants.PAGE_COUNT_INTEGRAL + "",loginUser.getCallTel(),type+""};
				if(web.callFromweb("getTop", paramNames, values))
				{
					TopBean topBean = new TopBean();
					list = new ArrayList<Top>();
					// topList starts anew with the first page and collects the later ones, so the
					// ranks run on across pages.
					if (pageNum == 1) topList = new ArrayList<Top>();
					String result = web.getXmlString();
					
					Gson gson = new Gson();
					topBean = gson.fromJson(result, TopBean.class);
					
					// Gson returns null for an empty body. The load still counts as a success, but
					// loadmoreCount keeps its earlier value and topList is unchanged.
					if (topBean == null) {
						list = new ArrayList<Top>();
					} else {
						list = topBean.getTops();
						if (list == null) {
							loadmoreCount = 0;
						} else {
							loadmoreCount = list.size();
							topList.addAll(list);
						}
						Top ownTp = topBean.getMineTop();
						// A missing own entry or a null value becomes "", and the handler then
						// leaves the matching TextView showing its earlier text.
						if (ownTp == null || ownTp.getLas() == null) {
							las = "";
						} else {
							las = ownTp.getLas() + "";
						}
							
						if (ownTp == null || ownTp.getScore() == null) {
							score = "";
						} else {
							score = ownTp.getScore() + "";
						}

					}
					loadState = Constants.LOAD_STATE_SUCCESS;
				} else {
					loadState = Constants.LOAD_STATE_ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadState = Constants.LOAD_STATE_ERROR;
			}

			// The result reaches the main thread as "load_state" in the message bundle, and every
			// view change happens in the handler.
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("load_state", loadState);
			message.setData(bundle);
			handler.sendMessage(message);
		}
		

	};

	/** handler消息处理 */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the field is set while the activity is constructed
		// there.
		public void handleMessage(Message msg) {
			// 隐藏标题栏加载进度条
			progressBar.setVisibility(View.GONE);

			Bundle bundle = msg.getData();
			switch (bundle.getInt("load_state")) {
			case Constants.LOAD_STATE_SUCCESS:
				//显示按钮布局
				btnLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				dy.setEnabled(true);
				sy.setEnabled(true);
				if (las != null && !las.equals("")) {
					tv_las.setText(las);
				} 
				if (score != null && !score.equals("")) {
					tv_score.setText(score); 
				} 
				// Clearing this before the adapter refresh turns the footer back into the plain
				// "load more" row.
				isLoadingmore = false;
				// When no rows have been collected, the list is hidden and a toast reports that
				// there are no records; the screen stays open.
				if (topList == null || topList.size() == 0) {
					Toast.makeText(context, "当前暂无排行记录", Toast.LENGTH_LONG)
							.show();
					listView.setVisibility(View.INVISIBLE);
					
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				} else {
					// The toast reports only the latest page's count, while the list shows every
					// collected row.
					adapter.forSafeNotifyDataSetChanged();
					
					String loadCount = "加载了" + loadmoreCount + "条积分排行记录";
					Toast.makeText(context, loadCount, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// A failed call or an exception in the worker closes the whole screen.
			case Constants.LOAD_STATE_ERROR:
				//显示按钮布局
				btnLayout.setVisibility(View.VISIBLE);
				dy.setEnabled(true);
				sy.setEnabled(true);
				Toast.makeText(context, "数据加载错误!", Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			default:
				//显示按钮布局
				btnLayout.setVisibility(View.VISIBLE);;
				dy.setEnabled(true);
				sy.setEnabled(true);
				break;
			}

		}
	};

	/** 积分排行Listview Adapter适配器 */
	private class IntegralAdapter1 extends BaseAdapter {
		/**
		 * A copy of topList that is changed only on the main thread, so the ListView never reads
		 * the list while the worker thread is rebuilding it.
		 */
		private List<Top> allData = new ArrayList<Top>();

		public IntegralAdapter1(){}

		public void forSafeNotifyDataSetChanged() {
			allData.clear();
			allData.addAll(topList);
			notifyDataSetChanged();
		}

		/**
		 * With fewer rows than one page there is no footer. Otherwise the position equal to
		 * allData.size() is the footer, and getView must handle that index.
		 */
		public int getCount() {
			// At 20 or more rows, one extra row is counted for the load-more footer.
			return allData.size() < Constants.PAGE_COUNT_INTEGRAL ? allData.size() : allData.size() + 1;

		}

		/**
		 * The ListView here needs only getView and getCount, so these return fixed values.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Every call inflates a new view; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// The footer row sits just past the last data row.
			if (allData.size() == position) {
				// With exactly 100 rows collected, the footer is still created but left invisible,
				// which marks the end of the list.
				if(topList.size()!=100)//显示加载更多 
				{
					view = inflater.inflate(R.layout.item_loadmore_view, null);
	
					RelativeLayout loadLayout = (RelativeLayout) view
							.findViewById(R.id.item_loadmore_progressBar_relativeLayout);
					TextView tv = (TextView) view
							.findViewById(R.id.item_loadmore_textView);
	
					if (!isLoadingmore) {
						loadLayout.setVisibility(View.GONE);
						tv.setText(R.string.item_loadmore);
					} else {
						loadLayout.setVisibility(View.VISIBLE);
						tv.setText(R.string.doing_update);
					}

					view.setOnClickListener(loadMoreClickListener);
				}
				else
				{
					view = inflater.inflate(R.layout.item_loadmore_view, null);
					view.setVisibility(View.INVISIBLE);
					Log.i("position", position+"");
				}
			} else {
				
				view = inflater.inflate(R.layout.integral_item_view1, null);
				TextView pmView = (TextView) view
						.findViewById(R.id.integral_item_pm);
				TextView callView = (TextView) view
						.findViewById(R.id.integral_item_calltel);
				TextView typeView = (TextView) view
						.findViewById(R.id.integral_item_type);
				TextView scoreView = (TextView) view
						.findViewById(R.id.integral_item_score);
				TextView nameView = (TextView) view
						.findViewById(R.id.integral_item_name);
				
				Top tp = allData.get(position);
				
				// The rank is the position plus one, which stays correct across pages because
				// topList keeps rows in arrival order.
				pmView.setText(position+1+"");
				// An 11-character number keeps its first three and last four characters, so
				// "abcdefghijk" becomes "abc****hijk"; other lengths are shown unchanged.
				callView.setText(tp.getCall().length()==11?tp.getCall().substring(0,3)+"****"+tp.getCall().substring(7,tp.getCall().length()):tp.getCall());
				typeView.setText(tp.getLas());
				scoreView.setText(tp.getScore());
				// The logged-in user's row is drawn in red, matched by exact phone number.
				if(tp.getCall().equals(loginUser.getCallTel()))
				{
					callView.setTextColor(Color.RED);
					pmView.setTextColor(Color.RED);
					typeView.setTextColor(Color.RED);
					scoreView.setTextColor(Color.RED);
				}
			}
			
			return view;
		}
	}
	
	

	/** 点击加载更多响应事件 */
	private OnClickListener loadMoreClickListener = new OnClickListener() {
		public void onClick(View v) {
			// A page shorter than 20 rows, or 100 rows in total, means nothing more is fetched.
			// A tap while a page is still loading does nothing.
			if (loadmoreCount < Constants.PAGE_COUNT_INTEGRAL || topList.size() == 100) {
				isLoadingmore = false;
				Toast.makeText(context, "已经加载完毕，没有更多数据",
						Toast.LENGTH_SHORT).show();
			} else if (!isLoadingmore) {
				// Set before the adapter refresh so the footer shows its progress state while the
				// next page loads; the handler clears it on success.
				isLoadingmore = true;
				adapter.forSafeNotifyDataSetChanged();
				pageNum++;
				beginLoadData();
			}

		}

	};

	/** 取消关注事件监听器 */
	private OnClickListener btnCancleFocusClickListener = new OnClickListener() {
		public void onClick(View v) {
			// On confirm, two preference flags are written to "main_menu_is_show": the main menu
			// is marked as re-sorted and the entry keyed by MainAcitivity.text[6] is hidden. The
			// screen then closes.
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("确定移除该功能模块吗?").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

									SharedPreferences mainItem = getSharedPreferences(
											"main_menu_is_show", MODE_PRIVATE);
									mainItem.edit()
											.putBoolean(
													"main_menu_issort",
													true).commit();
									mainItem.edit()
											.putBoolean(
													"main_menu_number:"
															+ MainAcitivity.text[6],
													false).commit();
									finish();
								}
							}).setNegativeButton("取消", null).create().show();
		}
	};
	
	/** 响应返回按钮事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide-out animation as the title-bar back button,
		// and the key event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			context.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

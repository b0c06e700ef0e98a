/*
 * Settings screen that shows either a registration panel or the logged-in user's details, and
 * opens other screens when rows are tapped. Two background jobs, the user's score lookup and the
 * version check, each post an int under "load_state" to one shared handler, which updates the
 * views on the main thread. When a newer version is reported, a confirm dialog leads to a download
 * thread that saves the package to external storage and hands it to the system viewer. Logging out
 * clears the stored login preferences and finishes with EXIST_SYSTEM, and a return with that code
 * from the profile-editing or register screens rebuilds the user panel. The picture switch mirrors
 * a boolean kept in the "ispic" preferences.
 */
package cn.com.solvitro.gengduo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.huanying.GetSoftVersion;
import cn.com.solvitro.huanying.VersionHandler;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.onoff.OnChangedListener;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.view.SwitchButton;
import cn.com.solvitro.webservices.webservice;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	// Alias for the activity, passed where a Context or click listener is needed, including inside
	// anonymous inner classes where this would mean the inner object.
	private SettingActivity context = SettingActivity.this;
	private LinearLayout llTop, llBack, llUserName, llAddress, llRealName,
			llRegister, llScore, llVersion, llAbout, llLoginOff,
			llParentRegister, llParentUserInfo, llConsult, llChangeThem,
			llAddFocus, ll_erweima;

	private TextView txtUsername, txtRealName, txtCallTel, txtScore, txtAddress,
			txtTitle, txtVersion;
	private ImageButton imbMenu;
	private boolean isniming = false;
	// Current score-loading thread; beginLoadData replaces it on every call.
	private Thread localThread;

	// 登陆的用户
	private Reportuser loginUser;
	// 刷新时候的圆形进度条
	private ProgressBar progressBar;
	// 获取版本号
	private String version;
	private SharedPreferences isFirstSp, isPicSp;
	private SwitchButton isPic;
	// Holds only the value read in onCreate; later switch changes go straight to the preferences,
	// not to this field.
	private boolean bisPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature has to be requested before setContentView or the window throws;
		// the title layout can only be applied once the content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_view);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		// Built before any click can reach the update dialog, whose confirm button shows it while
		// the package downloads; it can't be dismissed by the user.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText("正在系统处理中...");
		pDialog.setCancelable(false);
		// initUI must run first, because initUserInfo fills the text views it finds and
		// beginLoadData shows its progress bar.
		initUI();
		initUserInfo();

		isPicSp = getSharedPreferences("ispic", MODE_PRIVATE);
		// Defaults to true when the preference has never been written, so the switch starts on for
		// a new install.
		bisPic = isPicSp.getBoolean("ispic", true);
		if (bisPic) {
			isPic.setNowChoose(true);
		} else {
			isPic.setNowChoose(false);
		}
		// The listener reads isPic's current state rather than the checkState argument, and commit
		// writes synchronously, so the value is stored when the callback returns.
		isPic.setOnChangeListener(new OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState, View view) {
				Editor editor = isPicSp.edit();

				if (isPic.isNowChoose()) {
					editor.putBoolean("ispic", true);
				} else {
					editor.putBoolean("ispic", false);
				}
				editor.commit();
			}
		});
	}

	// 初始化
	private void initUI() {
		// Every row registers this activity as its click listener, so onClick must compare against
		// these same fields; the back row alone gets a listener that just finishes.
		txtTitle = (TextView) this.findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) this.findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) this.findViewById(R.id.set_title_saveButton);
		txtTitle.setText(R.string.setting_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
		progressBar = (ProgressBar) this
				.findViewById(R.id.refresh_title_progressbar);
		llParentRegister = (LinearLayout) this
				.findViewById(R.id.ll_user_register);
		llParentUserInfo = (LinearLayout) this
				.findViewById(R.id.ll_user_info);
		llRegister = (LinearLayout) this.findViewById(R.id.ll_register);
		llUserName = (LinearLayout) this.findViewById(R.id.ll_username);
		llRealName = (LinearLayout) this.findViewById(R.id.ll_realname);
		llAddress = (LinearLayout) this.findViewById(R.id.ll_addr);
		llScore = (LinearLayout) this.findViewById(R.id.ll_score);
		llTop = (LinearLayout) this.findViewById(R.id.ll_top);
		llAddFocus = (LinearLayout) this.findViewById(R.id.ll_add_focus);
		llVersion = (LinearLayout) this.findViewById(R.id.ll_version_update);
		ll_erweima = (LinearLayout) this.findViewById(R.id.ll_erweima);
		llAbout = (LinearLayout) this.findViewById(R.id.ll_about_system);
		llLoginOff = (LinearLayout) this.findViewById(R.id.ll_login_off);
		llConsult = (LinearLayout) this.findViewById(R.id.ll_consult);
		isPic = (SwitchButton) this.findViewById(R.id.sb_ispic);

		llRegister.setOnClickListener(context);
		llRealName.setOnClickListener(context);
		llUserName.setOnClickListener(context);
		llAddress.setOnClickListener(context);
		llScore.setOnClickListener(context);
		llTop.setOnClickListener(context);
		llAddFocus.setOnClickListener(context);
		llVersion.setOnClickListener(context);
		ll_erweima.setOnClickListener(context);
		llAbout.setOnClickListener(context);
		llLoginOff.setOnClickListener(context);
		llConsult.setOnClickListener(context);
		llChangeThem = (LinearLayout) this.findViewById(R.id.ll_change_them);
		llChangeThem.setOnClickListener(context);

		txtUsername = (TextView) this.findViewById(R.id.txt_username);
		txtRealName = (TextView) this.findViewById(R.id.txt_realname);
		txtCallTel = (TextView) this.findViewById(R.id.txt_calltel);
		txtAddress = (TextView) this.findViewById(R.id.txt_addr);
		txtScore = (TextView) this.findViewById(R.id.txt_score);
		txtVersion = (TextView) this.findViewById(R.id.txt_now_version);

		// Kept in version because checkVersion sends it to the server for comparison.
		GetSoftVersion getver = new GetSoftVersion(context);
		version = getver.getVersion();
		txtVersion.setText(version);
	}

	// 初始化用户信息
	private void initUserInfo() {
		// A user counts as anonymous when the application holds no login user or its phone number
		// is empty; then only the register panel shows and no score is requested. The same test
		// guards the llScore, llTop and llConsult rows in onClick.
		loginUser = ((SspApplication) getApplicationContext()).getLoginUser();
		if (loginUser == null || loginUser.getCallTel().equals("")) {
			llParentRegister.setVisibility(View.VISIBLE);
			llParentUserInfo.setVisibility(View.GONE);
			isniming = true;
			Toast.makeText(this, "匿名用户会限制部分功能的使用", Toast.LENGTH_LONG).show();
		} else {
			llParentRegister.setVisibility(View.GONE);
			llParentUserInfo.setVisibility(View.VISIBLE);
			txtUsername.setText(loginUser.getUsername());
			txtRealName.setText(loginUser.getName());
			txtCallTel.setText(loginUser.getCallTel());
			txtAddress.setText(loginUser.getAddress());
			// 向服务器发出数据请求并进行数据填充
			beginLoadData();
		}
	}

	private void beginLoadData() {
		// Hidden again by handleMessage when the loader posts its result.
		progressBar.setVisibility(View.VISIBLE);
		// The field is cleared before interrupting, so it never points at the thread being
		// stopped; interrupt only sets that thread's interrupt status, and a new loader starts
		// either way.
		if (localThread != null) {
			Thread localThreadTemp = localThread;
			localThread = null;
			localThreadTemp.interrupt();
		}
		localThread = new Thread(runnable);
		localThread.start();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// Runs on the worker thread, so it may block on the network call but must not touch
			// views; it reports through handler instead.
			webservice ws = new webservice(context);
			boolean b = ws.callFromweb("getUserIntegral",
					new String[] { "userid" }, new String[] { loginUser.getId() });
			// Starts as the error state, so a failed call or an empty reply both report
			// LOAD_STATE_ERROR; e.g. a successful call that returns "" still shows the error text.
			int loadState = Constants.LOAD_STATE_ERROR;
			if (b) {
				String result = ws.getXmlString();
				if (result != null && !result.equals("")) {
					loadState = Constants.LOAD_STATE_SUCCESS;
					// Stored on the shared login user, where handleMessage reads it back for
					// display.
					loginUser.setTotalIntegral(result);
				}
			}
			// obtainMessage ties the message to handler, so handleMessage runs on the thread whose
			// looper handler was bound to.
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("load_state", loadState);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	// Built in a field initializer with the no-argument constructor, so it binds to the looper of
	// the thread creating the activity, the main thread. Both jobs report here, so the switch
	// mixes version-check codes with score-loading codes; Java requires distinct case values,
	// which keeps Constants' two load states apart from 11, 22 and 33.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden for every message, since either job may have shown the bar.
			progressBar.setVisibility(View.GONE);
			int load_state = msg.getData().getInt("load_state");
			switch (load_state) {
			case SERVICE_ERROR:
				Toast.makeText(context, "检测失败，请重试", Toast.LENGTH_LONG).show();
				break;
			case NO_VERSION:
				Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_LONG).show();
				break;
			case NEW_VERSION:
				// Cancel only dismisses the dialog; confirm starts the download.
				SweetAlertDialog sDialog = new SweetAlertDialog(context,
						SweetAlertDialog.WARNING_TYPE)
						.setTitleText(" 系统检测到新版本！ ")
						.setContentText(" 是否更新到新版本？ ")
						.setCancelText(" 取  消 ")
						.setConfirmText(" 确  定 ")
						.showCancelButton(true)
						.setCancelClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								})
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									@SuppressLint("ResourceAsColor")
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										// Shows the blocking progress dialog, sets isFirstIn to
										// true in the "isFirst" preferences, then downloads on a
										// new thread because Android rejects network access on the
										// main thread.
										pDialog.show();
										isFirstSp = getSharedPreferences(
												"isFirst", MODE_PRIVATE);
										Editor editor;
										editor = isFirstSp.edit();
										editor.putBoolean("isFirstIn", true);
										editor.commit();
										new Thread(getFileRunnable).start();
									}
								});
				sDialog.show();
				break;
			// The error shows both as a toast and as text in the score row.
			case Constants.LOAD_STATE_ERROR:
				Toast.makeText(context, "用户积分获取错误", Toast.LENGTH_LONG).show();
				txtScore.setText("积分获取异常");
				break;
			case Constants.LOAD_STATE_SUCCESS:
				txtScore.setText(loginUser.getTotalIntegral());
				break;
			default:
				break;
			}
		}
	};

	// 返回按钮事件
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		// Each branch compares view identity against the fields set in initUI. Request code 2222
		// marks screens whose return may change the user, and 6 marks the theme list.
		if (v == llRealName) {
			Intent intent = new Intent(context, ModifyUserinfoActivity.class);
			intent.putExtra("type", "zsxm");
			startActivityForResult(intent, 2222);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llUserName) {
			Intent intent = new Intent(context, ModifyUserinfoActivity.class);
			intent.putExtra("type", "yhm");
			startActivityForResult(intent, 2222);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llAddress) {
			Intent intent = new Intent(context, ModifyUserinfoActivity.class);
			intent.putExtra("type", "dz");
			startActivityForResult(intent, 2222);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llScore) {
			// Anonymous users get a toast and return here before any screen opens.
			if (loginUser == null || loginUser.getCallTel().equals("")) {
				Toast.makeText(context, "对不起，您还没注册", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(context, IntegralActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llTop) {
			if (loginUser == null || loginUser.getCallTel().equals("")) {
				Toast.makeText(context, "对不起，您还没注册", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(context, IntegralActivity1.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llVersion) {
			checkVersion();
		}
		if (v == ll_erweima) {
			Intent intent = new Intent(context, ShareEwmActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llAbout) {
			Intent intent = new Intent(context, AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llLoginOff) {
			SweetAlertDialog sDialog = new SweetAlertDialog(context,
					SweetAlertDialog.WARNING_TYPE)
					.setTitleText(" 确定注销系统吗？ ")
					.setContentText(null)
					.setCancelText(" 取  消 ")
					.setConfirmText(" 确  定 ")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.cancel();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									// Confirming clears every entry in the "login_user_info"
									// preferences, sets EXIST_SYSTEM as this activity's result so
									// the caller can react, then closes the screen.
									SharedPreferences sp = getSharedPreferences(
											"login_user_info", MODE_PRIVATE);
									sp.edit().clear().commit();
									SettingActivity.this
											.setResult(EXIST_SYSTEM);
									context.finish();
								}
							});
			sDialog.show();
		}
		if (v == llAddFocus) {
			Intent intent = new Intent(context, MenuListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llRegister) {
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivityForResult(intent, 2222);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llConsult) {
			if (loginUser == null || loginUser.getCallTel().equals("")) {
				Toast.makeText(context, "对不起，您还没注册", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(context, AdviceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if (v == llChangeThem) {
			Intent intent = new Intent(context, ThemListActivity.class);
			startActivityForResult(intent, 6);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2222 covers the three profile rows and register; only an EXIST_SYSTEM result
		// reruns initUserInfo, which also restarts the score load for a registered user. Request 6
		// recreates the activity whatever the result code, so onCreate runs again and every view
		// and preference is read afresh.
		if (requestCode == 2222) {
			if (resultCode == EXIST_SYSTEM) {
				initUserInfo();
			}
		} else if (requestCode == 6) {
			this.recreate();
		}
	}

	// Version-check outcomes passed through handler under "load_state", sharing its switch with
	// the score-loading states.
	private static final int NEW_VERSION = 11;
	private static final int SERVICE_ERROR = 22;
	private static final int NO_VERSION = 33;
	// Public result code: set here on logout, and required from activities started with request
	// 2222 before the user panel is rebuilt.
	public static final int EXIST_SYSTEM = 4444;

	@SuppressLint("NewApi")
	private void checkVersion() {
		// Hidden again when the check's message reaches handler.
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {

				webservice ws = new webservice(context);
				// Sends the installed version under "version"; the XML reply is read by
				// VersionHandler into one boolean.
				boolean b = ws.callFromweb("checkVersion",
						new String[] { "version" },
						new String[] { version });
				int loadState;
				if (b) {
					try {
						String result = ws.getXmlString();
						// getBytes uses the platform default charset; a null reply throws here
						// and, like any parser failure, ends as SERVICE_ERROR through the catch.
						byte[] temp = result.getBytes();
						InputStream is = new ByteArrayInputStream(temp);
						// 得到SAX解析工厂
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						// 生成解析器
						SAXParser parser = factory.newSAXParser();
						// 实例化处理器对象
						VersionHandler versionHandler = new VersionHandler();
						// 解析XML文档
						parser.parse(is, versionHandler);
						// true maps to NEW_VERSION and the update dialog, false to NO_VERSION and
						// the already-latest toast.
						boolean bn = versionHandler.getResult();
						if (bn) {
							loadState = NEW_VERSION;
						} else {
							loadState = NO_VERSION;
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadState = SERVICE_ERROR;
					}
				} else {
					// A failed call is reported the same way as a parse error.
					loadState = SERVICE_ERROR;
				}
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt("load_state", loadState);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();

	}

	// apk文件的保存路径
	private String tempApk = "";
	// 创建一个进度对话框
	private SweetAlertDialog pDialog;

	// 从资源中配置的下载地址下载.apk文件
	private Runnable getFileRunnable = new Runnable() {
		@Override
		public void run() {
			// The download address comes from the soft_download string resource, not from the
			// version-check reply.
			String latestVerUrl = getString(R.string.soft_download);
			getFile(latestVerUrl);
		}
	};

	/**
	 * 根据URL下载文件
	 * 
	 * @param realUrl
	 */
	private void getFile(String realUrl) {
		try {
			// Any exception from connecting, reading or writing lands below on the download
			// thread, so the cleanup has to be posted with runOnUiThread to reach the views.
			getDataSource(realUrl);
		} catch (Exception e) {
			e.printStackTrace();
			// The progress dialog can't be cancelled, so a failed download closes it and says so.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.dismiss();
					Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void getDataSource(String urlStr) throws Exception {
		// Only http and https URLs are fetched; any other value returns without reading anything
		// or opening a viewer.
		if (URLUtil.isNetworkUrl(urlStr)) {
			// 创建url对象
			URL url = new URL(urlStr);
			// 根据url对象开联接
			URLConnection urlConn = url.openConnection();
			urlConn.connect();// 获得连接
			// 开始读取数据
			InputStream is = urlConn.getInputStream();
			if (null == is) {
				throw new RuntimeException("stream is null");
			}
			// 获得存储卡的路径
			SdcardInfo sdcard = new SdcardInfo();
			// The file name never changes, so each download overwrites the previous one; tempApk
			// keeps its absolute path.
			File temp = new File(sdcard.getSdcardpath() + "/" + "lxssp" + ".apk");
			tempApk = temp.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(temp);
			// Copies in 128-byte chunks until read returns -1 at end of stream; e.g. a 300-byte
			// body might arrive as reads of 128, 128 and 44 bytes before the -1.
			byte buf[] = new byte[128];
			do {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
			openFile(temp);
			// Close failures are logged under "huanying" and not rethrown, so they never reach
			// getFile's failure toast.
			try {
				if (is != null)
					is.close();
				fos.close();
			} catch (Exception ex) {
				Log.e("huanying", "error: " + ex.getMessage(), ex);
			}

		}

	}

	/**
	 * 功能：打开下载完成的文件
	 */
	private void openFile(final File apkfile) {
		// Called from getDataSource on the download thread once the copy loop ends; the dialog is
		// dismissed only if it is still showing.
		if (pDialog.isShowing())
			pDialog.dismiss();
		Intent intent = new Intent();
		// The activity is started with NEW_TASK so the viewer runs in its own task; the data is a
		// file URI built from the saved file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// For the saved "lxssp.apk" this yields the package-archive type, which is what the
		// system's package installer responds to.
		String type = getMIMEType(apkfile);
		intent.setDataAndType(Uri.fromFile(apkfile), type);
		startActivity(intent);
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 获取扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

}

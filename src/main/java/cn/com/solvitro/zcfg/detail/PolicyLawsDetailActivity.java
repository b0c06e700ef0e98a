/*
 * Shows one law document passed in through the launching intent and lets the user open it in an
 * external viewer app. On creation it checks whether the viewer package is installed, then a
 * background thread fetches the document into local storage unless a copy is already there. Worker
 * threads report back through one Handler, using an integer "load_state" in the message bundle:
 * 1001 swaps the WebView for the open/download button, and 10103 shows an error and closes the
 * screen. UPPB and ENDPB show a percentage on the button while the viewer installer downloads.
 * Tapping the button opens the local document read-only in the viewer, or downloads the installer
 * and launches it by MIME type.
 */
package cn.com.solvitro.zcfg.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.zcfg.bean.Ssp_LawsSubdivision;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("HandlerLeak")
public class PolicyLawsDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv;
	private ImageButton imbMenu;
	private Button btn;
	private LinearLayout llBack;// 返回
	private WebView viewWV;
	/**
	 * load_state codes for the installer download: UPPB is sent after every chunk written and
	 * ENDPB once the file is complete; the other codes in use are the literals 1001, 4 and 10103.
	 */
	private final static int UPPB = 0;
	private final static int ENDPB = 1;
	private Thread dataThread;// 加载数据线程
	private ProgressBar refreshProgressBar;
	private TextView txtTitle;

	private String lawid = "";
	String nameString = "";
	String url = "";
	String loadHtmlPath = "";
	String returnPath;

	/**
	 * Content length of the installer; it is the divisor for the percentage and is checked to be
	 * positive before any UPPB message is sent.
	 */
	private int filesize = 0;
	/**
	 * Running byte count of the installer download; reset to 0 on ENDPB or on failure, so a later
	 * attempt counts from zero.
	 */
	private long downLoadFileSize = 0;

	/**
	 * Absolute path of the installer being written, used by the failure path to delete a partial
	 * file.
	 */
	private String tempApk;
	/**
	 * Set by downFile on the loader thread; onClick reads it when the viewer is installed.
	 */
	private File docfile;

	/**
	 * Picks both the button label ("打开wps" or "下载wps") and what a tap does.
	 */
	private boolean ishadsoftware = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires requestWindowFeature before setContentView; the custom title
		// layout can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.policylaws_detail_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		viewWV = (WebView) this.findViewById(R.id.common_attr_view_wb); // 加载网页控件
		viewWV.getSettings().setBuiltInZoomControls(true);
		viewWV.getSettings().setUseWideViewPort(true);
		viewWV.getSettings().setSupportZoom(true);
		tv = (TextView) this.findViewById(R.id.common_attr_view_tv);
		btn = (Button) this.findViewById(R.id.open);
		btn.setOnClickListener(this);

		ishadsoftware = installSoftware(this, "cn.wps.moffice_eng");

		itIntent = getIntent();
		// The intent must carry a Bundle under "bundle" holding the Ssp_LawsSubdivision under
		// "subdivision"; its id becomes lawid.
		sublaws = (Ssp_LawsSubdivision) itIntent.getBundleExtra("bundle")
				.getSerializable("subdivision");
		lawid = sublaws.getId();
		// initUI must run first because beginLoadData shows refreshProgressBar, which initUI looks
		// up.
		initUI();
		beginLoadData();
	}

	private Intent itIntent;
	private Ssp_LawsSubdivision sublaws;

	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		// 下载进度条
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		txtTitle.setText(R.string.zcfg_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
	}

	// 返回按钮事件侦听器
	private OnClickListener btnBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		if (v == btn) {
			if (ishadsoftware) {
				openFile(docfile.getAbsolutePath());
			} else {
				// Network I/O runs off the main thread; progress comes back through handler.
				new Thread(downrunable).start();
			}
		}
	}

	/**
	 * Targets an explicit activity in the viewer package and asks for read-only mode through the
	 * "OpenMode" extra; returns false without launching anything if the file does not exist.
	 */
	boolean openFile(String filePath) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		intent.setClassName("cn.wps.moffice_eng",
				"cn.wps.moffice.documentmanager.PreStartActivity2");
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		intent.setData(Uri.fromFile(file));
		Bundle bundle = new Bundle();
		bundle.putString("OpenMode", "ReadOnly");
		intent.putExtras(bundle);
		startActivity(intent);
		return true;
	}

	/**
	 * True when the package manager knows the package; NameNotFoundException is printed and gives
	 * false.
	 */
	public static Boolean installSoftware(Context context,
			String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on the downrunable thread. A non-network URL does nothing at all, so no message is sent
	 * and the button stays as it was.
	 */
	private void getDataSource(String url) {
		if (!URLUtil.isNetworkUrl(url)) {
		} else {
			try {
				URL myURL = new URL(url);
				URLConnection conn = myURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				if (is == null) {
				     throw new RuntimeException("stream is null");
				}
				filesize = conn.getContentLength();
				// A server that omits Content-Length reports -1; throwing here sends control to
				// the failure path before the handler could divide by this value.
				if (filesize <= 0) {
					throw new RuntimeException("无法获知文件大小 ");
				}

				// The file is named after the last URL segment, e.g. ".../dl/viewer.apk" becomes
				// "<sdcard>/viewer.apk".
				File file = new File(new SdcardInfo().getSdcardpath() + "/" + url.substring(url.lastIndexOf("/") + 1, url.length()));
				tempApk = file.getAbsolutePath();
				
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				// read returns -1 at end of stream; each 1024-byte (or shorter) chunk adds to
				// downLoadFileSize and posts one UPPB.
				while ((ch = is.read(buf)) > 0) {
					fos.write(buf, 0, ch); 
					downLoadFileSize += ch;
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("load_state", UPPB);
					msg.setData(b);
					handler.sendMessage(msg); // 给Handler发送消息,更新UI
				}
				fos.close();
				
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("load_state", ENDPB);
				msg.setData(b);
				handler.sendMessage(msg); // 给Handler发送消息,更新UI
				// Hands the finished file to the system viewer chosen by its MIME type.
				openFile(file);
				is.close();
			} catch (Exception e) {
				// On any failure the partial file is removed, the counter reset, and 1001 restores
				// the button's normal label and clickability.
				Log.e("huanying", "error: " + e.getMessage(), e);
				// 下载失败：删除不完整的文件，按钮恢复为"下载wps"
				if (tempApk != null) {
					new File(tempApk).delete();
				}
				downLoadFileSize = 0;
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("load_state", 1001);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Request code 101; onActivityResult reacts to a cancelled result whatever the request code.
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 关键的一步，设置启动模式

		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String type = getMIMEType(file);

		// 设置intent的data和Type 属性
		intent.setDataAndType(Uri.fromFile(file), type);
		// 调用系统程序
		startActivityForResult(intent, 101);
	}

	private String getMIMEType(File file) {
		String type = "*";
		String fName = file.getName(); // 文件名以及后缀
		// 获取文件的后缀名，点以后为后缀
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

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
		// Only the apk type is complete; every other major type gets a wildcard subtype appended.
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	/**
	 * 开启加载数据过程
	 */
	private void beginLoadData() {
		// With no subdivision the screen shows a toast and starts no thread, so the progress bar
		// is never shown.
		if (sublaws == null) {
			Toast.makeText(this, "法律法规获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		refreshProgressBar.setVisibility(View.VISIBLE);
		// Any previous loader is detached and interrupted before the new one starts, so dataThread
		// always refers to the current loader.
		if (dataThread != null) {
			Thread dth = dataThread;
			dataThread = null;
			dth.interrupt();
		}
		dataThread = new Thread(runnableData);
		dataThread.start();
	}

	private Runnable downrunable = new Runnable() {
		@Override
		public void run() {
			getDataSource(getString(R.string.wps_download));
		}
	};

	private String htmlpath;

	/**
	 * Turns the boolean from downFile into 1001 (show the button) or 10103 (error, finish).
	 */
	private Runnable runnableData = new Runnable() {

		@Override
		public void run() {

			if(downFile()){
				// 加载完成后给handler发送消息
				Message msg1 = handler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putInt("load_state", 1001); // 成功
				msg1.setData(b1);
				handler.sendMessage(msg1);
			}else{
				// 加载失败后给handler发送消息
				Message msg1 = handler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putInt("load_state", 10103); // 失败
				msg1.setData(b1);
				handler.sendMessage(msg1);
			}
		}
	};

	/**
	 * Built on the main thread without a Looper argument, so it uses the main looper and every
	 * message runs on the UI thread; each message first hides the title-bar progress bar.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 以下是刷新数据完成
			refreshProgressBar.setVisibility(View.GONE);

			int state = msg.getData().getInt("load_state");
			switch (state) {
			case UPPB:
				// Example: 512000 of 1024000 bytes gives 512000*100/1024000 = 50, shown as "50%";
				// the product is a long because downLoadFileSize is long.
				long bfb = downLoadFileSize * 100 / filesize;
				btn.setText(bfb + "%");
				// The button stays unclickable until ENDPB arrives or a failure sends 1001.
				btn.setClickable(false);
				RectF rectF = new RectF();
				rectF.left = btn.getLeft();
				rectF.top = btn.getTop();
				rectF.right = btn.getRight();
				rectF.bottom = btn.getBottom();
				Drawable draw = btn.getBackground();
				Canvas canvas = getCanvas(rectF);
				draw.draw(canvas);
				break;
			case ENDPB:
				downLoadFileSize = 0;
				btn.setClickable(true);
				break;
			// Document ready or download failed: the WebView is hidden and the button is labelled
			// from ishadsoftware.
			case 1001:
				viewWV.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText(ishadsoftware ? "打开wps" : "下载wps");
				btn.setClickable(true);
				break;
			case 4:
				returnPath = msg.getData().getString("returnpath");
				loadHtmlPath = url + returnPath;
				loadHtml();
				break;
			// Load failure: a toast, then the activity closes.
			case 10103:
				Toast.makeText(PolicyLawsDetailActivity.this, "数据加载错误",
						Toast.LENGTH_SHORT).show();
				PolicyLawsDetailActivity.this.finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * The local name is the last segment of the subdivision path, e.g. "a/b/law.doc" gives
	 * File_Download/law.doc. An existing copy counts as success without any network access.
	 * Otherwise Gongju.downFile fetches doc_url + path, and only result codes 0 and 1 count as
	 * success. A matching "<name before first dot>.html" under File_Html, e.g. law.html, sets
	 * htmlpath. A file name with no dot makes substring throw; the catch then leaves the result
	 * false.
	 */
	private boolean downFile() {
		boolean flag = false;
		int resultcode = -1;
		String path = getString(R.string.doc_url) + sublaws.getPath();

		String path2 = sublaws.getPath();
		int startnum = sublaws.getPath().lastIndexOf("/");
		String filename = path2.substring(startnum + 1,
				sublaws.getPath().length());
		docfile = new File(SdcardInfo.File_Download + "/" + filename);
		if (docfile.exists()) {
			try {
				String htmlname = docfile.getName();
				File htmlfile = new File(SdcardInfo.File_Html + "/"
						+ htmlname.substring(0, htmlname.indexOf(".")) + ".html");
				if (htmlfile.exists()) {
					htmlpath = "file:///" + htmlfile.getAbsolutePath();
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			try {
				Gongju gongju = new Gongju();
				resultcode = gongju.downFile(path, SdcardInfo.File_Download
						+ "/", filename);
				if (resultcode == 0) {
					String htmlname = docfile.getName();
					File htmlfile = new File(SdcardInfo.File_Html + "/"
							+ htmlname.substring(0, htmlname.indexOf(".")) + ".html");
					if(htmlfile.exists()){
						htmlpath = "file:///" + htmlfile.getAbsolutePath();
					}
					flag = true;
					
				} else if (resultcode == 1) {
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	private void getHtml() {
		
		new Thread() {
			@Override
			public void run() {
				webservice ws = new webservice(PolicyLawsDetailActivity.this);
				boolean result = ws.callFromweb("getLawHtml",
						new String[] { "lawid" }, new String[] { lawid });

				if (result) {
					String xmlData = ws.getXmlString();
					// 加载完成后给handler发送消息
					Message msg1 = handler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putInt("load_state", 4); // 成功
					b1.putString("returnpath", xmlData);
					msg1.setData(b1);
					handler.sendMessage(msg1);
					System.out.println(xmlData);
				} else {
					// 加载失败后给handler发送消息
					Message msg1 = handler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putInt("load_state", 10103); // 失败
					msg1.setData(b1);
					handler.sendMessage(msg1);
				}

			}
		}.start();
	}

	private Canvas getCanvas(RectF rectF) {
		Canvas canvas = new Canvas();
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Style.FILL);
		canvas.drawRoundRect(rectF, 8.0F, 8.0F, mPaint);
		return canvas;
	}

	// 加载html
	private void loadHtml() {
		new Thread() {
			@Override
			public void run() {
				Gongju gongju = new Gongju();
				int result = gongju.downFile(loadHtmlPath, SdcardInfo.File_Download+ "/",
						nameString);
				if (result == 0) {
					// 加载完成后给handler发送消息
					Message msg1 = handler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putInt("load_state", 1001); // 成功
					b1.putString("htmlsdpath", "file://" + SdcardInfo.File_Download+ "/" + nameString);
					msg1.setData(b1);
					handler.sendMessage(msg1);

				} else {
					// 加载失败后给handler发送消息
					Message msg1 = handler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putInt("load_state", 10103); // 失败
					msg1.setData(b1);
					handler.sendMessage(msg1);

				}
			}
		}.start();
	}

	
	/**
	 * Builds a VIEW intent in a new task for a local file, typed as "application/msword".
	 */
	public static Intent getWordFileIntent( String filePath ){
	
		Intent intent = new Intent("android.intent.action.VIEW");
	
		intent.addCategory("android.intent.category.DEFAULT");
	
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/msword");
	
		return intent;

	}
	
	/**
	 * A cancelled result re-checks the viewer package, so after the installer returns the button
	 * can switch to opening the document. The 1001 message relabels the button and re-enables
	 * clicks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			btn.setEnabled(true);
			ishadsoftware = installSoftware(this, "cn.wps.moffice_eng");
			Message msg1 = handler.obtainMessage();
			Bundle b1 = new Bundle();
			b1.putInt("load_state", 1001); // 成功
			msg1.setData(b1);
			handler.sendMessage(msg1);
		}
	}
}

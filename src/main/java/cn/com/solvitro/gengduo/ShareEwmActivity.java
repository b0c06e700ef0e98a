/*
 * Shows a QR-code sharing screen with a custom title bar, a tappable download link and a share
 * button, and holds helpers for sharing and plugin setup. showShare opens another app's activity
 * by explicit component and passes it the theme values and this app's package name in a bundle.
 * findPlugins scans installed packages by shared user id. When none match, it shows a spinner and,
 * on a worker thread, runs getFile, then getDataSource, then openFile: these download an APK to
 * the sdcard and hand it to the installer. The progress dialog is shared: findPlugins shows it,
 * and getFile's finally block or mhHandler dismisses it.
 */
package cn.com.solvitro.gengduo;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.gengduo.data.PluginBean;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.SdcardInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ShareEwmActivity extends BaseActivity {

	TextView txtTitle;// 页面标题
	LinearLayout llBack;// 返回
	ImageButton imbMenu;// 右边按钮
	private Button shareBtn;
	TextView tv;
	Bitmap bitmap;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sharewm);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		// The dialog cannot be cancelled by the user, so it stays up until getFile's finally block
		// or mhHandler cancels it after the download step.
		pd = new ProgressDialog(ShareEwmActivity.this, 0);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("请稍候...");
		pd.setMessage("插件下载中...");
		pd.setCancelable(false);
		initUI();
		// Decoded once at creation and kept in a field for the life of the activity.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.android_code);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// 分享按钮
		shareBtn = (Button) this.findViewById(R.id.btn_share);
		llBack = (LinearLayout) this.findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) this.findViewById(R.id.set_title_saveButton);
		txtTitle = (TextView) this.findViewById(R.id.set_titleTextView);
		tv = (TextView) this.findViewById(R.id.tv);
		// Html.fromHtml turns the anchor into a link span. The LinkMovementMethod set next is what
		// makes a tap on the span open the link; without it the text is not clickable.
		tv.setText(Html
				.fromHtml("<a href=\"http://citydownload.example/cispweb/cityhome/include/left/ssp2.jsp\">   遂昌通客户端下载</a>"));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		txtTitle.setText("二维码分享");
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ShareEwmActivity.this.finish();
			}
		});

		// This screen has no use for the right-hand title bar button, so it is removed from the
		// layout.
		imbMenu.setVisibility(View.GONE);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	private void showShare() {
		// The target is named by package and class, so startActivity throws
		// ActivityNotFoundException when that package is not installed.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName componentName = new ComponentName("cn.com.solvitro.share",
				"cn.com.solvitro.share.MainActivity");
		intent.setComponent(componentName);
		Bundle bundle = new Bundle();
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String pname = pinfo.packageName;
		// The bundle carries the current theme id and theme number plus this app's package name,
		// all under the "bundle" extra.
		bundle.putInt("THEMID", THEMEID);
		bundle.putInt("THEMNUM", THEMNUM);
		bundle.putString("packegname", pname);
		intent.putExtra("bundle", bundle);
		startActivity(intent);

	}

	private List<PluginBean> findPlugins() {

		List<PluginBean> resInfo = new ArrayList<PluginBean>();
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> packages = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		Boolean hasapkflag = false;
		for (PackageInfo packageInfo : packages) {
			String pakageName = packageInfo.packageName;
			String sharedUserId = packageInfo.sharedUserId;

			// A package counts as a plugin when its shared user id equals the given id and its
			// package name is not the one excluded here. For example, a package with a matching
			// shared id and any other name is added with its display label.
			if ("cn.com.solvitro.ssp.share".equals(sharedUserId)
					&& !"cn.com.solvitro.ssp".equals(pakageName)) {
				hasapkflag = true;
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				String label = pm.getApplicationLabel(appInfo).toString();
				PluginBean plugin = new PluginBean();
				plugin.setLabel(label);
				plugin.setPakageName(pakageName);
				resInfo.add(plugin);
			}

		}
		// When no plugin is found, the download runs on a new thread because Android forbids
		// network I/O on the main thread. When one is found, a message with state 0 is posted so
		// the handler can close the dialog.
		if (!hasapkflag) {
			pd.show();

			new Thread(new Runnable() {

				@Override
				public void run() {
					String loadUrl = getString(R.string.plugin_download);
					getFile(loadUrl);

				}
			}).start();

		} else {
			Message msg = mhHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("state", 0);
			msg.setData(data);
			mhHandler.sendMessage(msg);
		}

		return resInfo;

	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, which is the main
	 * thread when the activity is constructed. It only closes the dialog if it is showing.
	 */
	private Handler mhHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			Bundle data = msg.getData();
			int state = data.getInt("state");
			if (pd.isShowing()) {
				pd.cancel();
			}

		};

	};

	private String tempApk;

	/**
	 * This runs on the worker thread, so the failure toast is posted through runOnUiThread. The
	 * dialog is cancelled in finally, so it closes on both success and failure.
	 */
	private void getFile(String filepath) {

		try {

			getDataSource(filepath);

		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ShareEwmActivity.this, "插件下载失败，请重试", Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			if (pd.isShowing()) {
				pd.cancel();
			}
		}

	}

	private void getDataSource(String path) throws Exception {

		// URLUtil.isNetworkUrl accepts only http and https URLs. For any other path, the method
		// returns without doing anything.
		if (!URLUtil.isNetworkUrl(path)) {

		} else {
			URL url = new URL(path);
			URLConnection cont = url.openConnection();
			cont.connect();
			InputStream stream = cont.getInputStream();
			if (stream == null) {
				throw new RuntimeException("stream is null");
			} else {
				SdcardInfo info = new SdcardInfo();
				// 缓存文件

				File tempFile = new File(info.getSdcardpath()
						+ "/lxssp_plugin.apk");
				tempApk = tempFile.getAbsolutePath();

				FileOutputStream out = new FileOutputStream(tempFile);
				byte buf[] = new byte[128];
				// The loop copies 128 bytes at a time and stops when read returns -1 at the end of
				// the stream.
				while (true) {
					int numread = stream.read(buf);
					if (numread <= 0) {
						break;
					}
					out.write(buf, 0, numread);
				}
				out.close();

				// The output stream is closed first, so the installer receives the whole file.
				openFile(tempFile);

				try {
					if (stream != null) {
						stream.close();
					}
				} catch (Exception e) {
					Log.e("huanying", "error: " + e.getMessage(), e);
				}

			}
		}
	}

	// 打开文件
	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK is set so the installer opens in its own task. ACTION_VIEW together with the
		// APK MIME type routes the file to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// 跳转
		startActivity(intent);
	}

}

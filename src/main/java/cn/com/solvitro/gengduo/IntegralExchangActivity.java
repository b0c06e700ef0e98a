/*
 * Shows a points exchange document as a local HTML page. A worker thread calls the
 * "getIntegExchang" web service and parses its JSON into an Ssp_IntegralExchange. downFile makes
 * sure the referenced file is in the download folder and looks for its HTML form in the HTML
 * folder. The result goes to the handler as a load state: the handler either loads htmlpath into
 * the WebView, shows a "no data" toast, or closes the screen on error.
 */
package cn.com.solvitro.gengduo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.gengduo.data.Ssp_IntegralExchange;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.webservices.webservice;

import java.io.File;

public class IntegralExchangActivity extends BaseActivity {

	private WebView viewWV;//显示附件
	// 标题栏
	private TextView txtTitle;// 标题
	private LinearLayout llBack;// 标题栏返回按钮
	private ImageButton imbMenu;// 标题栏菜单
	private ProgressBar refreshProgressBar;
	

	private Ssp_IntegralExchange sie;
	private String htmlpath;//html的路径
	private Thread dataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.policylaws_detail_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		// 显示外部连接源网页对应的内容
		viewWV = (WebView) findViewById(R.id.common_attr_view_wb);
		// Zoom controls and a wide viewport let a page wider than the screen be scaled.
		viewWV.getSettings().setBuiltInZoomControls(true);
		viewWV.getSettings().setUseWideViewPort(true);
		viewWV.getSettings().setSupportZoom(true);

		initUI();
		beginLoadData();
	}
	

	/**
	 * @Description 初始化视图
	 */
	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		
		
		txtTitle.setText(R.string.zcfg_title);
		llBack.setOnClickListener(btnBackClickListener);
		
		imbMenu.setVisibility(View.GONE);
	}
	


	/**
	 * @Description 开始加载数据
	 */
	private void beginLoadData() {
		refreshProgressBar.setVisibility(View.VISIBLE);
		if (dataThread != null) {
			Thread tmpThread = dataThread;
			dataThread = null;
			tmpThread.interrupt();
		}
		dataThread = new Thread(runnableData);
		dataThread.start();
	}
	
	
	/**
	 * Runs on the main thread, because the field is set while the activity is constructed there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			refreshProgressBar.setVisibility(View.GONE);
			
			Bundle bundle = msg.getData();// 获取从加载线程传进来的数据
			switch (bundle.getInt("load_state")) {
			case Constants.LOAD_STATE_SUCCESS:
				viewWV.loadUrl(htmlpath);
				break;
			case Constants.LOAD_STATE_ERROR:
				Toast.makeText(IntegralExchangActivity.this, "数据加载错误", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			// Unlike an error, an empty reply leaves the screen open with nothing loaded.
			case Constants.LOAD_STATE_NO_MORE:
				Toast.makeText(IntegralExchangActivity.this, "没有数据", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
		
	};
	
	/** 线程内部类，加载数据 */
	private Runnable runnableData = new Runnable() {
		public void run() {
			webservice web = new webservice(IntegralExchangActivity.this);
			
				// 判断获取数据是否成功
				if (web.callFromweb("getIntegExchang", new String[] {}, new String[] {})) {
					// The plain replies "nodate" and "error" are checked before the body is parsed
					// as JSON.
					if(web.getXmlString().equals("nodate"))
					{
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("load_state", Constants.LOAD_STATE_NO_MORE);
						msg.setData(b);
						handler.sendMessage(msg);
					}
					else if(web.getXmlString().equals("error")){
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("load_state", Constants.LOAD_STATE_ERROR);
						msg.setData(b);
						handler.sendMessage(msg);
					}
					else
					{
						//解析获取的数据
						sie = Gongju.JsonToBean(
								web.getXmlString(),Ssp_IntegralExchange.class);
						//下载文件,并转换成html格式文档
						if(downFile())
						{
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putInt("load_state", Constants.LOAD_STATE_SUCCESS);
							msg.setData(b);
							handler.sendMessage(msg);
						}
						else
						{
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putInt("load_state", Constants.LOAD_STATE_ERROR);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
				} else {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("load_state", Constants.LOAD_STATE_ERROR);
					msg.setData(b);
					handler.sendMessage(msg);
				}
		}
	};
	
	/** 返回监听器 */
	private OnClickListener btnBackClickListener = new OnClickListener() {
		public void onClick(View arg0) {

			finish();
		}
	};
	
	//下载文件，转成html
	private boolean downFile() {

		// The download URL is the doc_url string resource followed by the record's path.
		String path = getString(R.string.doc_url) + sie.getPath();

		// The file name is everything after the last "/", so "docs/rule.doc" gives "rule.doc".
		String fileName = sie.getPath().substring(sie.getPath().lastIndexOf("/")+1,sie.getPath().length());//获取文件名
		
		
		// 以附件名判断sd卡上是否有该文件，如果有直接打开，没有则下载
		File file = new File(SdcardInfo.File_Download + "/" + fileName);
		// A file that is already downloaded is not fetched again; only its HTML form is looked up.
		if (file.exists()) {
			try {
				String fn=file.getName();
				// The HTML name uses the part before the first dot, so "rule.v2.doc" maps to
				// "rule.html". A name without a dot makes substring throw, which is caught and
				// returns false.
				File htmlFile=new File(SdcardInfo.File_Html+"/"+fn.substring(0, fn.indexOf("."))+".html");
				if(htmlFile.exists())
				{
					htmlpath = "file:///"+htmlFile.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			try {
				// Saves the file under the download folder with the same name that the existence
				// check used.
				int result=new Gongju().downFile(path, SdcardInfo.File_Download+"/", fileName);
				// Result 0 looks for the converted HTML, 1 (the file is there already) counts only
				// with an HTML path set, and any other value counts as a failure.
				if(result==0)
				{
					// Same lookup as for a file that was already on the card, applied to the file
					// just downloaded.
					String fn=file.getName();
					File htmlFile=new File(SdcardInfo.File_Html+"/"+fn.substring(0, fn.indexOf("."))+".html");
					if(htmlFile.exists())
					{
						htmlpath = "file:///"+htmlFile.getAbsolutePath();
					}
				}
				else if(result==1)
				{
					return htmlpath != null;
				}
				else
				{
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// Without a converted HTML file there is nothing to show.
		return htmlpath != null;
	}
	
}

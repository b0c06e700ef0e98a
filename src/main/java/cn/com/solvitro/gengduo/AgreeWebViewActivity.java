/*
 * Shows the terms page in a WebView and records the user's answer in the "isChecked" preferences
 * file under the key "isChecked". Agreeing stores true, opens RegisterActivity and closes this
 * page; refusing stores false and only closes it. The title bar shows a fixed title with its back
 * area and menu button hidden, and the web client only logs page events.
 */
package cn.com.solvitro.gengduo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;

/*
 * 条款协议页面
 */
public class AgreeWebViewActivity extends BaseActivity {

	/**
	 * Log lines from MyWebViewClient carry the tag "WebView", the simple name of the WebView
	 * class, not this activity's name.
	 */
	private static final String tag = WebView.class.getSimpleName();
	private WebView webView;
	private Button btn_agree;
	private Button btn_refuse;
	ImageButton imbMenu;
	LinearLayout llBack;
	TextView txtTitle;
	SharedPreferences isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.agree_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack.setVisibility(View.GONE);
		imbMenu.setVisibility(View.GONE);
		txtTitle.setText("条款协议");
		webView = (WebView) findViewById(R.id.webview);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		isChecked = getSharedPreferences("isChecked", Context.MODE_PRIVATE);
		// The address comes from the string resource private_note; the client set on the next line
		// receives the callbacks that MyWebViewClient logs.
		webView.loadUrl(getString(R.string.private_note));
		webView.setWebViewClient(new MyWebViewClient());

		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = isChecked.edit();
				editor.putBoolean("isChecked", true);
				// commit writes synchronously, so the stored answer is on disk before
				// RegisterActivity starts.
				editor.commit();
				Intent intent = new Intent(AgreeWebViewActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				AgreeWebViewActivity.this.finish();
			}
		});
		btn_refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = isChecked.edit();
				editor.putBoolean("isChecked", false);
				editor.commit();
				AgreeWebViewActivity.this.finish();
			}
		});
	}

	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through pages visited inside the view; once no history remains, or for
		// any other key, the page is finished before the key reaches the base class.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			Log.d(tag, "onLoadResource: url=" + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(tag, "onPageFinished: url=" + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(tag, "onPageStarted: url=" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The error code, description and failing URL are only logged; the base class then
			// handles the error as usual.
			Log.d(tag, "onReceivedError: errorCode=" + errorCode + ", desc="
					+ description + ", failingUrl=" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}

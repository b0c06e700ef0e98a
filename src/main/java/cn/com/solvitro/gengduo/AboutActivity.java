/*
 * Shows the about page: a custom title bar with the about title, its menu button and spinner
 * hidden, and a line with the installed version as returned by GetSoftVersion. Leaving by the
 * title bar's back area or the hardware back key finishes the page with the same slide-out
 * animation.
 */
package cn.com.solvitro.gengduo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.huanying.GetSoftVersion;
import cn.com.solvitro.ssp.shengzhou.R;

public class AboutActivity extends BaseActivity {
	// 当前窗体
	private AboutActivity context = this;
	// 返回按钮
	private LinearLayout llBack;
	// 菜单按钮
	private ImageButton imbMenu;
	// 提示按钮
	private ProgressBar progressBar;
	// 窗体标题
	private TextView txtTitle;
	// 软件版本号
	private String version;
	// 软件版本号
	private TextView txtVersion;

	// 退出点击事件
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			context.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体显示样式
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 设置窗体布局
		setContentView(R.layout.about_view);
		// The custom title layout is set only after setContentView, and requestWindowFeature above
		// has to run before the content is added, so these three calls keep this order.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		initUI();
	}

	// 初始化UI
	private void initUI() {
		// 控件初始化
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);

		llBack.setOnClickListener(btnBackClickListener);

		txtTitle.setText(R.string.setting_about_title);
		imbMenu.setVisibility(View.GONE);

		// 初始化提示按钮
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		progressBar.setVisibility(View.GONE);

		txtVersion = (TextView) findViewById(R.id.txt_version);
		// 获取版本号
		version = new GetSoftVersion(context).getVersion();
		// A version of "2.1" shows as "软件版本V2.1"; a null version would be joined as the text
		// "null".
		txtVersion.setText("软件版本V" + version);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is consumed here so the page closes with the left-to-right animation; every other
		// key goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

}

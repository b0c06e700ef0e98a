/*
 * Top-level list of law categories. The list is bound to PolicyLawsBookAdapter, and a background
 * thread runs PolicyLawsRunnable as soon as the screen is created. The runnable and
 * PolicyLawsHandler are both built with this activity, and the adapter and lawListBeans are public
 * fields they can reach. openLawsActivity passes a chosen LawListBean on to PolicyLawsActivity.
 */
package cn.com.solvitro.zcfg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.zcfg.bean.LawListBean;

import java.util.ArrayList;
import java.util.List;

public class PolicyLawsBook extends BaseActivity {

	/**
	 * 声明上下文对象：当前activity对象
	 */
	private PolicyLawsBook context = this;

	protected ListView listView;
	protected ProgressBar refreshProgressBar;
	protected ImageButton imbCancleFocus;
	private LinearLayout llBack;
	private TextView txtTitle;
	
	public PolicyLawsBookAdapter adapter;
	
	/**
	 * Starts empty and is never null.
	 */
	public List<LawListBean> lawListBeans = new ArrayList<LawListBean>();
	// 定义异步线程，用于异步加载数据
	private Thread updateThread = null;
	/**
	 * The same runnable instance is reused by each new thread that beginLoadData starts.
	 */
	private PolicyLawsRunnable runnable = new PolicyLawsRunnable(context);
	protected PolicyLawsHandler handler = new PolicyLawsHandler(context);

	/**
	 * 窗口初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标题
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.lawsbook);  
    	// customtitle 为自定义布局文件名  
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		initUI();
		beginLoadData();
	}

	/**
	 * 初始化用户界面UI
	 */
	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);// 标题文本控件
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);// 左侧栏
		imbCancleFocus = (ImageButton) findViewById(R.id.set_title_saveButton);// 移除按钮
		imbCancleFocus.setVisibility(View.GONE);

		// 进度条控件
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		// Shown while the background load runs.
		refreshProgressBar.setVisibility(View.VISIBLE);
		// 处理标题文本
		txtTitle.setText(R.string.zcfg_title);

		// 绑定左侧的返回按钮单击事件
		llBack.setOnClickListener(btnBackClickListener);

		// 列表及其样式
		listView = (ListView) findViewById(R.id.main_listView);
		adapter = new PolicyLawsBookAdapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 */
	private void beginLoadData() {
			// 如果线程不为空，先中断旧线程
			if (updateThread != null) {
				// On the call from onCreate, updateThread is still null and this branch is
				// skipped; a later call interrupts the running thread before starting a new one.
				Thread moribund = updateThread;
				updateThread = null;
				moribund.interrupt();
			}
			updateThread = new Thread(runnable);
			updateThread.start();
		
	}

	/**
	 * 绑定左侧的返回按钮单击事件
	 */
	private OnClickListener btnBackClickListener = new OnClickListener() {
		public void onClick(View p1) {
			// 关闭activity窗体
			finish();
		}
	};

	/**
	 * 顶部移除按钮单击事件：确认后隐藏该功能模块
	 */
	private OnClickListener btnCancleFocusClickListener = new OnClickListener() {
		public void onClick(View p1) {
			
			// Confirming hides the module; cancelling only closes the dialog.
			SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
			.setTitleText(" 确定移除该功能模块吗？ ")
			.setContentText(null)
			.setCancelText(" 取  消 ")
			.setConfirmText(" 确  定 ")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.cancel();
				}
			})
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.cancel();
					// 保存记录
					SharedPreferences preferencesMain = context.getSharedPreferences(
							"main_menu_is_show", Context.MODE_PRIVATE);
					// The flag under "main_menu_number:" plus MainAcitivity.text[8] is set to
					// false in "main_menu_is_show"; commit writes it before the activity closes.
					preferencesMain
							.edit()
							.putBoolean("main_menu_number:" + MainAcitivity.text[8], false)
							.commit();

					context.finish();

				}
			});
			sad.show();
			
		}
	};
	
	public void openLawsActivity(LawListBean lawListBean) {
		// A null bean is ignored and nothing is started.
		if (lawListBean != null) {
			Intent intent = new Intent(this,PolicyLawsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lawlistbean", lawListBean);
			// The bean goes into the top-level extras, where PolicyLawsActivity reads it with
			// getExtras().
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}

/*
 * Collects a suggestion, optionally prefixed with one of four preset choices, and sends it to the
 * server on a worker thread. The submit listener builds the text, adviceSubmit starts a thread
 * running runnable, and runnable calls the addAdvice web method with that text and the logged-in
 * user's phone, then posts a result code to handler. The handler runs on the UI thread, hides the
 * spinner and shows a dialog. updateState is written by both the worker and the handler, and it
 * also decides whether confirming that dialog closes the page.
 */
package cn.com.solvitro.gengduo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.webservices.webservice;

@SuppressLint("HandlerLeak")
public class AdviceActivity extends BaseActivity implements View.OnClickListener {
	// 当前窗体
	private AdviceActivity context = this;
	// 返回按钮
	private LinearLayout llBack;
	// 菜单按钮
	private ImageButton imbMenu;
	// 提示按钮
	private ProgressBar progressBar;
	// 窗体标题
	private TextView txtTitle;
	// 4个建议选项
	private RadioButton[] rbAdvices;
	// 建议提交按钮
	private Button btnSubmit;
	// 建议内容
	private EditText edtAdvice;
	// 建议内容
	private String advice;

	// 退出点击事件
	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			context.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};

	// 联网提交建议子线程
	private Thread submitThread;

	/**
	 * Holds a Constants.UPDATE_STATE_* code; it is set on the worker thread, then overwritten on
	 * the UI thread from the message, so the dialog's confirm listener reads the delivered value.
	 */
	private int updateState;// 提交建议状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体显示样式
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 设置窗体布局
		setContentView(R.layout.setting_advice_view);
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
		// 显示标题
		txtTitle.setText(R.string.setting_advice_title);
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);

		// 初始化提示按钮
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);

		// 建议选项
		rbAdvices = new RadioButton[4];
		rbAdvices[0] = (RadioButton) findViewById(R.id.radio_advice1);
		rbAdvices[1] = (RadioButton) findViewById(R.id.radio_advice2);
		rbAdvices[2] = (RadioButton) findViewById(R.id.radio_advice3);
		rbAdvices[3] = (RadioButton) findViewById(R.id.radio_advice4);
		// 其它意见输入
		edtAdvice = (EditText) findViewById(R.id.edt_advice);
		// 建议提交按钮
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// 选项按钮初始化
		initRadios();
		// 建议提交按钮事件
		btnSubmit.setOnClickListener(submitClickListener);

		// 获取登录状态
		loginUser = ((SspApplication) getApplicationContext()).getLoginUser();

	}

	// 提交按钮点击响应事件
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			advice = edtAdvice.getText().toString().trim();
			// Input of only spaces trims to empty and is refused with a toast before any network
			// work starts.
			if (advice == null || advice.equals("")) {
				Toast.makeText(context, "意见和建议不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The label of the first checked button is put in front, so a button labelled "A"
				// and the text "slow" give "A：slow"; with none checked the text is sent as typed.
				for (RadioButton rb : rbAdvices) {
					if (rb.isChecked()) {
						advice = rb.getText().toString() + "：" + advice;
						break;
					}
				}
			}
			adviceSubmit();
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			webservice webs = new webservice(context);
			String[] columnName = { "advice", "calltel" };
			String[] parameters = {
					advice,
					loginUser == null ? "" : loginUser.getCallTel() };
			try {
				// A call that reaches no server fails like a bad reply.
				if (webs.callFromweb("addAdvice", columnName, parameters)) {
					String result = webs.getXmlString();
					// Only a true return whose reply is exactly "success" counts as success; the
					// literal is the receiver, so a null reply also falls into the error branch.
					if ("success".equals(result)) {
						updateState = Constants.UPDATE_STATE_SUCCESS;
					} else {
						updateState = Constants.UPDATE_STATE_ERROR;// 返回的数据异常
					}
				} else {
					updateState = Constants.UPDATE_STATE_ERROR;// 连接服务器失败
				}
			} catch (Exception e) {
				e.printStackTrace();
				updateState = Constants.UPDATE_STATE_ERROR;// 连接服务器失败
			}
			// The result travels as a Bundle int under "update_state", which handleMessage reads
			// back on the UI thread.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("update_state", updateState);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	};

	// 提交建议
	private void adviceSubmit() {
		progressBar.setVisibility(View.VISIBLE);
		// 启动联网提交子线程
		if (submitThread != null) {
			Thread submitThreadCopy = submitThread;
			submitThread = null;
			submitThreadCopy.interrupt();
		}
		submitThread = new Thread(runnable);
		submitThread.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so messages sent from the
	 * worker are handled on the main thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden before the finishing check, so it is cleared even when no
			// dialog follows.
			progressBar.setVisibility(View.GONE);
			// A result that arrives after the page was left shows no dialog.
			if (context.isFinishing()) {
				return;
			}
			updateState = msg.getData().getInt("update_state");
			switch (updateState) {
			case Constants.UPDATE_STATE_SUCCESS:
				createDialog("提交成功，感谢您的反馈!");
				break;
			case Constants.UPDATE_STATE_ERROR:
				createDialog("提交失败，请重试!");
				break;
			default:
				break;
			}
		}
	};

	// 选项初始化
	private void initRadios() {
		for (RadioButton rb : rbAdvices) {
			rb.setOnClickListener(context);
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing every button except the clicked one makes the four act as one exclusive choice.
		for (int i = 0; i < rbAdvices.length; i++) {
			if (rbAdvices[i] == v) {
				rbAdvices[i].setChecked(true);
			} else {
				rbAdvices[i].setChecked(false);
			}
		}
	}

	private Reportuser loginUser;

	private void createDialog(String contentText) {
		SweetAlertDialog sweet = new SweetAlertDialog(context)
				.setContentText(contentText);
		sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// Only a success closes the page on confirm; after an error the dialog just
				// dismisses so the user can edit and submit again.
				if (updateState == Constants.UPDATE_STATE_SUCCESS) {
					context.finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			}
		});
		sweet.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
}

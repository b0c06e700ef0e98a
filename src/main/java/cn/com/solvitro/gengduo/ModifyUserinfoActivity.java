/*
 * Edits one field of the logged-in user and sends the whole user record to the "modifyUser" web
 * service. The "type" extra picks the field: user name, real name, or address for any other value.
 * Submit copies the non-empty text into loginUser, disables the button and starts a worker thread
 * that makes the call and posts a state to the handler. The handler shows a dialog. On failure it
 * also re-enables the button. On success, confirming the dialog saves every field to
 * "login_user_info", hands the user back to the application, sets the EXIST_SYSTEM result and
 * closes the page.
 */
package cn.com.solvitro.gengduo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog.OnSweetClickListener;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.PwdEncode;
import cn.com.solvitro.webservices.webservice;

public class ModifyUserinfoActivity extends BaseActivity {
	private ModifyUserinfoActivity context = this;
	// 标题控件
	private TextView txtTitle;
	private LinearLayout llBack;	
	private ImageButton imbMenu;
	private ProgressBar progressBar;
	
	private TextView txtModify;
	private EditText  edtModify;
	private Button	  btnSubmit;
	
	private String content;
	private Reportuser loginUser;
	private Thread submitThread;
	/**
	 * Overwritten in initUI by the intent extra, which may be null. Any value other than "yhm" or
	 * "zsxm", null included, selects the address branch.
	 */
	private String type = "dz";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.modify_userinfo_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		initUI();
	}
	
	private void initUI() {
		loginUser = ((SspApplication) getApplicationContext()).getLoginUser();
		type = getIntent().getStringExtra("type");
		// 标题控件初始化
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);

		llBack.setOnClickListener(btnBackClickListener);
		
		imbMenu.setVisibility(View.GONE);
		
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		edtModify = (EditText) findViewById(R.id.modify_edittext); 
		txtModify = (TextView) findViewById(R.id.modify_textview);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(btnSubmitClickListener);
		
		if("yhm".equals(type)) {
			txtTitle.setText("用户名");
			txtModify.setText("用户名：");
			edtModify.setText(loginUser.getUsername());
			edtModify.setHint("请输入用户名");
		}else if("zsxm".equals(type)) {
			txtTitle.setText("真实姓名");
			txtModify.setText("真实姓名：");
			edtModify.setText(loginUser.getName());
			edtModify.setHint("请输入真实姓名");
		}else {
			txtTitle.setText("联系地址");
			txtModify.setText("联系地址：");
			edtModify.setText(loginUser.getAddress());
			edtModify.setHint("请输入联系地址");
		}
	}

	private OnClickListener btnBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};
	
	private OnClickListener btnSubmitClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			content = edtModify.getText().toString();
			// toString never yields null, so only the empty string is rejected; text of spaces
			// alone is accepted.
			if(content != null && !"".equals(content)) {
				// Blocks repeat submits. Only the error case re-enables the button; after success
				// the page closes from the dialog.
				btnSubmit.setClickable(false);
				// The new value goes into loginUser before the call because the request reads
				// every field from that object.
				if("yhm".equals(type))
					loginUser.setUsername(content);
				else if("zsxm".equals(type))
					loginUser.setName(content);
				else
					loginUser.setAddress(content);
				beginSubmitData();
			}else {
				Toast.makeText(context, "修改信息不能为空", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void beginSubmitData() {
		progressBar.setVisibility(View.VISIBLE);
		if(submitThread!=null){
			Thread tempThread = submitThread;
			submitThread = null;
			tempThread.interrupt();
		}
		submitThread = new Thread(runnable);
		submitThread.start();
	}
	
	private Runnable runnable = new Runnable() {
		public void run() {
			// Stays an error unless callFromweb returns true and the reply text is exactly
			// "success". Any exception also leaves it as an error.
			int states = Constants.UPDATE_STATE_ERROR;
			webservice web = new webservice(ModifyUserinfoActivity.this);
			try {
				// All five fields are sent, not just the edited one, and the password passes
				// through PwdEncode.encode first.
				if(web.callFromweb("modifyUser", new String[]{"username","password","calltel","realname","address"},
						new String[]{loginUser.getUsername(),PwdEncode.encode(loginUser.getPassword()),loginUser.getCallTel(),loginUser.getName(),loginUser.getAddress()})) {
					if("success".equals(web.getXmlString()))
						states = Constants.UPDATE_STATE_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("update_state", states);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			// A result that arrives after the page was left shows no dialog.
			if (isFinishing()) {
				return;
			}
			// Without this key getInt yields 0, which falls to default when it matches neither
			// constant.
			int state = msg.getData().getInt("update_state");
			switch (state) {
			case Constants.UPDATE_STATE_SUCCESS:
				createDialog("修改成功!", true);
				break;
			case Constants.UPDATE_STATE_ERROR:
				createDialog("修改失败，请重试!", false);
				btnSubmit.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The failure dialog only dismisses itself. The success path saves and closes only after the
	 * user confirms, not when the server answers.
	 */
	private void createDialog(String content,final boolean isSuccess) {  
		new SweetAlertDialog(this).setContentText(content).setConfirmClickListener(new OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				if(isSuccess) {
					 //保存用户账号信息
					 @SuppressWarnings("static-access")
					 SharedPreferences.Editor user_setting = getSharedPreferences("login_user_info", context.MODE_PRIVATE).edit();
					 // The password is stored as getPassword returns it, not in the encoded form
					 // sent to the server.
					 user_setting.putString("username", loginUser.getUsername()).putString("password", loginUser.getPassword()).putString("realname", loginUser.getName()).putString("calltel", loginUser.getCallTel()).putString("address", loginUser.getAddress());
					 user_setting.commit();
					 ((SspApplication) getApplicationContext()).setLoginUser(loginUser);
					 // SettingActivity receives EXIST_SYSTEM as the result code for a successful
					 // change.
					 setResult(SettingActivity.EXIST_SYSTEM);
					 context.finish();
					 context.overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
				}
				
			}
		}).show();     
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed so leaving always uses the slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.finish();
			context.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

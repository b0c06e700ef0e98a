/*
 * Runs the start-up screen: it records whether the app version changed, then on every resume
 * either logs in with the phone number and password saved in preferences or shows the login box.
 * login posts a background web call whose outcome comes back to the main-thread handler as a
 * message code and optional user object. On success the handler saves the credentials, puts the
 * user into the application object and opens the main screen; on failure it shows a message and
 * the login box. The anonymous button clears the application's user and goes straight to the main
 * screen.
 */
package cn.com.solvitro.huanying;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.gengduo.AgreeWebViewActivity;
import cn.com.solvitro.gengduo.RegisterActivity;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.PwdEncode;
import cn.com.solvitro.webservices.webservice;

/**
 * 欢迎/登录界面(启动界面)：有保存的账号时自动登录，否则显示登录框，
 * 可注册、找回密码或匿名进入；之后进入主界面。
 */
public class HuanyingActivity extends BaseActivity {

	/**
	 * Message codes the login thread sends to the handler; what carries the code and obj carries
	 * the user only on success.
	 */
	private static final int LOGIN_OK = 3001;
	private static final int LOGIN_NOUSER = 3002;
	private static final int LOGIN_PWDERROR = 3003;
	private static final int LOGIN_ERROR = 3004;

	private LinearLayout llLogin;
	private ProgressBar progressBar;
	private EditText edtCalltel;
	private EditText edtPassword;
	private SharedPreferences sp;
	private String calltel;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huanying);
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
		edtCalltel = (EditText) findViewById(R.id.login_calltel);
		edtPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.btn_login).setOnClickListener(clickListener);
		findViewById(R.id.btn_register).setOnClickListener(clickListener);
		findViewById(R.id.btn_forget).setOnClickListener(clickListener);
		findViewById(R.id.btn_anonymous).setOnClickListener(clickListener);
		// The same preferences hold the saved credentials that onResume reads and the handler
		// writes after a successful login.
		sp = getSharedPreferences(Constants.LOGIN_USER_INFO, MODE_PRIVATE);
		// Called in onCreate only, so the version check runs once per creation and not on every
		// resume.
		checkNewVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 保存的账号(注册、找回密码后也会保存)自动登录；注销后账号已清空，清除内存中的用户
		calltel = sp.getString(Constants.CALLTEL, "");
		password = sp.getString(Constants.PASSWORD, "");
		if (!calltel.equals("") && !password.equals("")) {
			// Hides the login box while the automatic login runs; the handler shows it again if
			// the login fails.
			llLogin.setVisibility(View.GONE);
			login();
		} else {
			((SspApplication) getApplicationContext()).setLoginUser(null);
			llLogin.setVisibility(View.VISIBLE);
		}
	}

	/** 版本与上次启动时不同则让主界面显示一次更新说明 */
	private void checkNewVersion() {
		SharedPreferences versionSp = getSharedPreferences(Constants.UPDATE_NEWVERSION, MODE_PRIVATE);
		String version = new GetSoftVersion(this).getVersion();
		// Using the current version as the default means a first run, with nothing stored, is not
		// flagged: stored 1.0 with current 1.1 sets the flag, no stored value does not.
		if (!version.equals(versionSp.getString(Constants.UPDATE_VERSION, version))) {
			versionSp.edit().putBoolean(Constants.ISNEWVERSION, true).commit();
		}
		// The current version is stored every time, so the next start compares against it; the
		// flag itself is only ever set to true here.
		versionSp.edit().putString(Constants.UPDATE_VERSION, version).commit();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				// The phone number is trimmed but the password is taken exactly as typed.
				calltel = edtCalltel.getText().toString().trim();
				password = edtPassword.getText().toString();
				if (calltel.equals("") || password.equals("")) {
					Toast.makeText(HuanyingActivity.this, "请输入手机号码和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				login();
				break;
			case R.id.btn_register:
				startActivity(new Intent(HuanyingActivity.this, AgreeWebViewActivity.class));
				break;
			case R.id.btn_forget:
				Intent intent = new Intent(HuanyingActivity.this, RegisterActivity.class);
				intent.putExtra("forgetPs", 1);
				startActivity(intent);
				break;
			case R.id.btn_anonymous:
				((SspApplication) getApplicationContext()).setLoginUser(null);
				// With the user cleared, the main screen runs as an anonymous user.
				goMain();
				break;
			default:
				break;
			}
		}
	};

	private void login() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as a failure, so a failed web call or a reply that does not parse into a
				// user ends as the network error message.
				int state = LOGIN_ERROR;
				Reportuser user = null;
				// The password goes out through PwdEncode; the reply is either "nouser",
				// "pwderror" or the user as JSON.
				webservice web = new webservice(HuanyingActivity.this);
				if (web.callFromweb("userLogin", new String[] { "calltel", "password" },
						new String[] { calltel, PwdEncode.encode(password) })) {
					String result = web.getXmlString();
					if (result.equals("nouser")) {
						state = LOGIN_NOUSER;
					} else if (result.equals("pwderror")) {
						state = LOGIN_PWDERROR;
					} else {
						user = Gongju.JsonToBean(result, Reportuser.class);
						if (user != null) {
							state = LOGIN_OK;
						}
					}
				}
				// The handler was created on the main thread, so the result is handled there and
				// the views can be touched.
				handler.sendMessage(handler.obtainMessage(state, user));
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case LOGIN_OK:
				Reportuser user = (Reportuser) msg.obj;
				// The password kept on the in-memory user and saved below is the one entered or
				// stored on this device.
				user.setPassword(password);
				// Saving phone and password here is what makes the next onResume log in
				// automatically.
				sp.edit().putString(Constants.USERNAME, user.getUsername())
						.putString(Constants.PASSWORD, password)
						.putString(Constants.REALNAME, user.getName())
						.putString(Constants.CALLTEL, user.getCallTel())
						.putString(Constants.ADDRESS, user.getAddress()).commit();
				((SspApplication) getApplicationContext()).setLoginUser(user);
				goMain();
				// Returns so the login box and phone field below are only reset on failure.
				return;
			case LOGIN_NOUSER:
				Toast.makeText(HuanyingActivity.this, "该手机号码尚未注册", Toast.LENGTH_LONG).show();
				break;
			case LOGIN_PWDERROR:
				Toast.makeText(HuanyingActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(HuanyingActivity.this, "登录失败，请检查网络后重试", Toast.LENGTH_LONG).show();
				break;
			}
			// The saved credentials are left unchanged on failure, so a later resume tries the
			// automatic login again.
			edtCalltel.setText(calltel);
			llLogin.setVisibility(View.VISIBLE);
		}
	};

	/** 进入主界面；从主界面来登录时一并关闭原来的主界面 */
	private void goMain() {
		Intent intent = new Intent(this, MainAcitivity.class);
		// CLEAR_TASK with NEW_TASK removes every activity already in the task, including an
		// earlier main screen, before the new main screen starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}

/*
 * Runs a phone-number registration screen, which becomes a password-reset screen when started with
 * the int extra "forgetPs" equal to 1. The verification-code button checks the number, counts the
 * request in a local SQLite table t_msgcount, then starts two threads: one counts the button down,
 * the other calls the web service. The submit button validates the fields and starts a background
 * thread that posts registerUser or changPwd. Every background thread reports to the handler
 * through a Bundle whose "update_state" key holds a result code, and the handler updates the UI on
 * the main thread. On success, confirming the dialog saves the user to the "login_user_info"
 * preferences and closes the screen.
 */
package cn.com.solvitro.gengduo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.PasswordCheckUtil;
import cn.com.solvitro.tools.PwdEncode;
import cn.com.solvitro.webservices.webservice;

public class RegisterActivity extends Activity {
	/**
	 * Alias of this activity, used wherever toasts, dialogs and the web service need a context
	 * from inside anonymous classes.
	 */
	private RegisterActivity context = this;

	/**
	 * 标题栏控件实例
	 */
	private TextView txtTitle;
	private LinearLayout llBack;
	private ImageButton imbMenu;
	private ProgressBar progressBar;

	// 是忘记密码吗
	private Integer forgetPs;

	private Button yzmbtn;
	private Button btnSubmit;
	private EditText edtUsername;
	private EditText edtPassword;
	private EditText edtRepassword;
	private EditText edtCalltel;
	private EditText edtRealname;
	private EditText edtAddress;
	private EditText edtYzm;
	// 隐藏的layout
	private LinearLayout ll_username;
	private LinearLayout ll_address;
	private LinearLayout ll_realname;
	private LinearLayout ll_comfirmps;

	private DbAdapter dbAdapter;
	private SharedPreferences sp;

	// 验证码按钮倒计时
	private volatile int secondbtn = 300000;

	private String username;
	private String password;
	private String calltel;
	private String realname;
	private String repassword;
	private String address;
	private String yzm;

	// 向服务端提交数据线程
	private Thread submitThread;

	/**
	 * Result codes carried under "update_state". They share one switch in the handler with
	 * Constants.UPDATE_STATE_SUCCESS and UPDATE_STATE_ERROR, so Java requires all of them to be
	 * distinct.
	 */
	public static final int REFRUSHBTN = 2006;
	private static final int REGISTER_GETYZMGOOD = 2004;
	private static final int REGISTER_GETYZMERROR = 2005;
	private static final int REGISTER_YZMERROR = 2007;
	private static final int REGISTER_HADREGISTER = 2003;
	public static final int FORGET_PS_SUCCESS = 2008;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		dbAdapter = new DbAdapter(this);
		sp = this.getSharedPreferences("login_user_info", MODE_PRIVATE);
		// An absent extra yields -1, so any value other than 1 means registration mode.
		forgetPs = getIntent().getIntExtra("forgetPs", -1);
		initUI();
	}

	private void initUI() {
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle.setText(R.string.setting_register_title);

		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);

		// 获取控件实例
		edtUsername = (EditText) findViewById(R.id.register_userName);
		edtPassword = (EditText) findViewById(R.id.register_password);
		edtRepassword = (EditText) findViewById(R.id.register_repassword);
		edtCalltel = (EditText) findViewById(R.id.register_calltel);
		edtRealname = (EditText) findViewById(R.id.register_realname);
		edtAddress = (EditText) findViewById(R.id.register_address);
		edtYzm = (EditText) findViewById(R.id.register_yzm);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(btnSubmitClickListener);
		yzmbtn = (Button) findViewById(R.id.yzmbtn);
		yzmbtn.setOnClickListener(btnYzmClickListener);

		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
		ll_username = (LinearLayout) findViewById(R.id.ll_username);
		ll_comfirmps = (LinearLayout) findViewById(R.id.ll_comfirmps);
		// 如果是忘记密码，隐藏掉真实姓名、住址、用户名三个layout
		if (forgetPs == 1) {
			ll_address.setVisibility(View.GONE);
			ll_realname.setVisibility(View.GONE);
			ll_username.setVisibility(View.GONE);
			txtTitle.setText("忘记密码");
		}

	}

	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RegisterActivity.this.finish();
			RegisterActivity.this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	};

	private View.OnClickListener btnSubmitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The fields are read fresh on each click, and the background submit thread and the
			// dialog later use these same values.
			calltel = edtCalltel.getText().toString();
			password = edtPassword.getText().toString();
			yzm = edtYzm.getText().toString();
			repassword = edtRepassword.getText().toString();
			if (calltel == null || "".equals(calltel)) {
				Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (yzm == null || "".equals(yzm)) {
				Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (password == null || "".equals(password)) {
				Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else {
				// 两次密码不一致
				if (!password.equals(repassword)) {
					Toast.makeText(context, "两次输入的密码不一致",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Username, real name and address are read and checked only in registration mode, so
			// in reset mode they keep whatever values they already had.
			if (forgetPs != 1) {
				username = edtUsername.getText().toString();
				realname = edtRealname.getText().toString();
				address = edtAddress.getText().toString();
				// 确认密码不能为空
				if (repassword == null || "".equals(repassword)) {
					Toast.makeText(context, "确认密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// 用户名不能为空
				if (username == null || "".equals(username)) {
					Toast.makeText(context, "用户名不能为空", Toast.LENGTH_LONG).show();
					return;
				}

			}

			// 检测密码强度
			String level = PasswordCheckUtil.evalPassword(password);
			// Only null versus non-null matters: any non-null result from evalPassword rejects the
			// password with the fixed rule message.
			if (level != null) {
				Toast.makeText(context,
						"密码首位必须是字母且至少包含一个大小写字母和特殊字符以及数字，长度8-16位", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Submit stays disabled while the request runs. The handler re-enables it for
			// UPDATE_STATE_ERROR, REGISTER_YZMERROR and REGISTER_HADREGISTER.
			btnSubmit.setClickable(false);
			beginSubmitData();

		}
	};
	/**
	 * 获取验证码点击事件
	 */
	private android.view.View.OnClickListener btnYzmClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 手机号码不能为空
			calltel = edtCalltel.getText().toString();
			if (calltel == null || "".equals(calltel)) {
				Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// 手机号码位数不正确
			if (calltel.length() != 11) {
				Toast.makeText(context, "手机号码不正确", Toast.LENGTH_LONG).show();
				return;
			}
			// addMsgCount both checks the limit and records this request, so the request is
			// counted before it is sent, even if the web call later fails.
			boolean flag = addMsgCount(calltel);
			if (!flag) {
				Toast.makeText(context,
						"该号码短信发送量已经超过上限，请核对您的手机号正确与否再进行发送！", Toast.LENGTH_LONG).show();
				return;
			}
			// Sets a 40-second countdown. refrushBtnText sends ticks 40 down to 1, one per second,
			// and the handler re-enables the button on tick 1.
			secondbtn = 40;
			yzmbtn.setClickable(false);
			// 调用接口获取验证码
			new Thread(refrushBtnText).start();
			Toast.makeText(RegisterActivity.this, "请求已发出，请耐心等待回复",
					Toast.LENGTH_SHORT).show();
			new Thread(getYzm).start();
		}
	};

	/**
	 * 循环更新验证码按钮文本
	 */
	private Runnable refrushBtnText = new Runnable() {

		@Override
		public void run() {
			// The loop also ends early when the handler or onDestroy sets secondbtn to 0. The
			// volatile field lets this thread see those writes.
			while (secondbtn > 0) {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("update_state", REFRUSHBTN);
				// The post-decrement sends the current value before lowering it: the first message
				// carries 40 and secondbtn becomes 39.
				b.putInt("time", secondbtn--);
				msg.setData(b);
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private Runnable getYzm = new Runnable() {
		@Override
		public void run() {
			boolean good = true;
			// 向服务端发送数据
			webservice ws = new webservice(RegisterActivity.this);
			// Registration asks "getRegisterNum", which can answer "hadman" for a number already
			// in use. Reset asks "getYzm".
			if (forgetPs != 1) {
				good = ws.callFromweb("getRegisterNum",
						new String[] { "telphone" },
						new String[] { calltel });
			} else {
				good = ws.callFromweb("getYzm", new String[] { "telphone" },
						new String[] { calltel });
			}
			if (good) {
				String xml = ws.getXmlString();
				// Replies map as follows: "hadman" gives REGISTER_HADREGISTER; "good_telphone" or
				// any six-character reply gives REGISTER_GETYZMGOOD; "error" or a failed call
				// gives REGISTER_GETYZMERROR. Any other reply sends no message, so the countdown
				// simply runs out.
				if (xml.equals("hadman")) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("update_state", REGISTER_HADREGISTER);
					msg.setData(b);
					handler.sendMessage(msg);
				} else if (xml.equals("good_telphone")) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("update_state", REGISTER_GETYZMGOOD);
					msg.setData(b);
					handler.sendMessage(msg);
				} else if (xml.length() == 6) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("update_state", REGISTER_GETYZMGOOD);
					msg.setData(b);
					handler.sendMessage(msg);
				} else if (xml.equals("error")) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("update_state", REGISTER_GETYZMERROR);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("update_state", REGISTER_GETYZMERROR);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 提交注册或重置密码
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			boolean good = true;
			// 向服务端发送数据
			webservice ws = new webservice(context);
			// Starts as the error code, so a failed call, an exception or an unrecognised reply
			// all end up reported as a registration failure.
			int flag = Constants.UPDATE_STATE_ERROR;
			try {
				if (forgetPs != 1) {
					// Only the encoded password is sent. The plain password stays in the field,
					// and the success path later stores it in preferences.
					good = ws.callFromweb("registerUser", new String[] {
							"username", "password", "calltel", "realname",
							"address", "yzm" }, new String[] { username,
							PwdEncode.encode(password), calltel, realname,
							address, yzm });
				} else {
					good = ws.callFromweb("changPwd", new String[] { "pwd",
							"telphone", "yzm" }, new String[] {
							PwdEncode.encode(password), calltel, yzm });
				}
				if (good) {
					String xml = ws.getXmlString();
					if ("success".equals(xml)) {
						flag = Constants.UPDATE_STATE_SUCCESS;
					} else if ("hadregister".equals(xml)) {
						flag = REGISTER_HADREGISTER;
					} else if ("yzmerror".equals(xml) || "yzm_error".equals(xml)) {
						flag = REGISTER_YZMERROR;
					} else if ("good".equals(xml)) {
						flag = FORGET_PS_SUCCESS;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("update_state", flag);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.getData().getInt("update_state");
			// The progress bar is hidden for every message, countdown ticks included.
			progressBar.setVisibility(View.GONE);
			switch (flag) {
			// The login user is set right away, including a creation time. Confirming the dialog
			// then replaces it with a new Reportuser built from the same fields.
			case Constants.UPDATE_STATE_SUCCESS:
				// 成功
				createDialog("恭喜您注册成功!", true);
				Reportuser user = new Reportuser();
				user.setAddress(address);
				user.setCallTel(calltel);
				user.setCreateTime(System.currentTimeMillis());
				user.setUsername(username);
				user.setPassword(password);
				user.setName(realname);

				SspApplication sspApplication = (SspApplication) getApplicationContext();
				sspApplication.setLoginUser(user);

				break;
			case REGISTER_GETYZMERROR:
				Toast.makeText(RegisterActivity.this, "验证码获取失败，请重试",
						Toast.LENGTH_SHORT).show();
				// Setting secondbtn to 0 makes the countdown thread leave its loop at the next
				// check, and the button is reset at once.
				secondbtn = 0;
				yzmbtn.setText("验证码");
				yzmbtn.setClickable(true);
				break;
			case REFRUSHBTN:
				// Tick 1 is the last one the countdown thread sends, so the button is restored
				// here rather than on a 0 tick.
				if (msg.getData().getInt("time") == 1) {
					yzmbtn.setClickable(true);
					yzmbtn.setText("验证码");
				} else {
					yzmbtn.setText(msg.getData().getInt("time") + "");
				}
				break;
			case Constants.UPDATE_STATE_ERROR:
				createDialog("用户注册失败，请重试!", false);
				btnSubmit.setClickable(true);
				break;
			case REGISTER_GETYZMGOOD:
				Toast.makeText(RegisterActivity.this, "请等待几分钟后查看短信息",
						Toast.LENGTH_SHORT).show();
				break;
			case REGISTER_YZMERROR:
				Toast.makeText(RegisterActivity.this, "验证码不准确",
						Toast.LENGTH_SHORT).show();
				btnSubmit.setClickable(true);
				break;
			// 该手机号码已经注册
			case REGISTER_HADREGISTER:
				createDialog("该手机号已使用，请更换手机号!", false);
				btnSubmit.setClickable(true);
				// Clearing the counter stops the countdown so the user can request a code for a
				// different number.
				secondbtn = 0;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				yzmbtn.setText("验证码");
				yzmbtn.setClickable(true);
				break;
			case FORGET_PS_SUCCESS:
				// 重置成功
				createDialog("密码重置成功", true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 统计短信发送量
	 */
	private int getMsgCount(String calltel, DbAdapter dbAdapter) {
		// Creates the table on demand with the same schema that addMsgCount uses; counts are
		// stored as text.
		boolean dbis = dbAdapter.tabIsExist("t_msgcount");
		if (!dbis) {
			dbAdapter
					.exeSql("create table t_msgcount(telmobile text,count text,time text);");
		}
		int count_msg = 0;
		// Rows are keyed by number plus the value of Gongju.getSystemtime(), so a new value starts
		// a fresh count. The caller passes a number whose quotes are already doubled.
		String sql = "select t.count from t_msgcount t where t.telmobile = '"
				+ calltel + "' and t.time = '" + Gongju.getSystemtime() + "'";
		Cursor cur = dbAdapter.getSomedata(sql);
		// Reads only the first matching row. If no row matches, the count is 0.
		if (!cur.isAfterLast()) {
			count_msg = (int) cur.getLong(cur.getColumnIndex("count"));
			cur.moveToNext();
		}
		cur.close();
		return count_msg;
	}

	/**
	 * 累加短信发送量，已达上限时返回false
	 */
	private boolean addMsgCount(String telmobile) {
		// 转义单引号，避免拼接SQL出错
		telmobile = telmobile.replace("'", "''");
		// The adapter is opened and closed around all of the statements below, including those run
		// inside getMsgCount.
		dbAdapter.open();
		boolean dbis = dbAdapter.tabIsExist("t_msgcount");
		boolean flag = true;
		// On first use the table is created and the first row for this number gets count 1.
		if (!dbis) {
			dbAdapter
					.exeSql("create table t_msgcount(telmobile text,count text,time text);");
			String sql = "insert into t_msgcount values('" + telmobile
					+ "','1','" + Gongju.getSystemtime() + "')";
			dbAdapter.exeSql(sql);
		} else {
			int count_msg = getMsgCount(telmobile, dbAdapter);
			// Trace: the first request inserts 1, requests two to five update the count to 2
			// through 5, and the sixth request finds 5 and is refused, so five codes are allowed
			// per key.
			if (count_msg == 5) {
				flag = false;
			} else if (count_msg == 0) {
				String sql = "insert into t_msgcount values('" + telmobile
						+ "','1','" + Gongju.getSystemtime() + "')";
				dbAdapter.exeSql(sql);
			} else {
				String sql = "update t_msgcount set count = '"
						+ (count_msg + 1) + "' where telmobile = '" + telmobile
						+ "' and time = '" + Gongju.getSystemtime() + "'";
				dbAdapter.exeSql(sql);
			}
		}
		dbAdapter.close();
		return flag;
	}

	private void beginSubmitData() {
		progressBar.setVisibility(View.VISIBLE);
		// 如果线程存在则终止线程
		if (submitThread != null) {
			Thread tempThread = submitThread;
			submitThread = null;
			tempThread.interrupt();
		}
		submitThread = new Thread(runnable);
		submitThread.start();
	}

	// 提示框
	private void createDialog(String title, final boolean isSuccess) {
		// Success and failure share this dialog. Only a success dialog saves data and closes the
		// screen when its button is pressed.
		AlertDialog dialog1 = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (isSuccess) {
							SharedPreferences.Editor editor = getSharedPreferences(
									"login_user_info", MODE_PRIVATE).edit();
							// Registration stores the full profile and sets a new login user.
							// Reset mode stores only the phone number and the new password.
							if (forgetPs != 1) {
								editor.putString("username", username)
										.putString("password", password)
										.putString("realname", realname)
										.putString("calltel", calltel)
										.putString("address", address);
								Reportuser user = new Reportuser(username,
										password, realname, calltel, address);
								SspApplication sspApplication = (SspApplication) getApplicationContext();
								sspApplication.setLoginUser(user);
							} else {
								editor.putString("calltel", calltel)
										.putString("password", password);
							}

							editor.commit();
							// The caller receives SettingActivity.EXIST_SYSTEM after success in
							// both modes.
							RegisterActivity.this.setResult(SettingActivity.EXIST_SYSTEM);
							context.finish();
							RegisterActivity.this.overridePendingTransition(
									R.anim.in_from_left, R.anim.out_to_right);
						}
					}
				}).create();
		dialog1.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same slide animation as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.finish();
			RegisterActivity.this.overridePendingTransition(
					R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Zeroing the counter ends the countdown thread so it stops posting to the handler after
		// the activity is gone.
		secondbtn = 0;
		super.onDestroy();
	}

}

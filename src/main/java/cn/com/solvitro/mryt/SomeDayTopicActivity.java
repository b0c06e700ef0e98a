/*
 * Shows one stored daily topic read-only. onCreate takes the serialized topic from the intent,
 * fills in the date and question title, and then handles the options one of two ways. Text options
 * are written and their right/wrong marks shown at once. Image options are first fetched on a
 * worker thread, which reports back to the main-thread handler with a load_state code in the
 * message bundle. The handler then draws the images and marks the answers, or shows a toast and
 * finishes. setDaytopicTitle must run before setDaytopicResult, because it sets ismorechoose,
 * moreanswer and rightsignal, which the marking reads.
 */
package cn.com.solvitro.mryt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.mryt.data.DaytopicData;
import cn.com.solvitro.mryt.data.Ssp_Daytopic;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View references are looked up once in initUI. The remaining fields hold the topic state shared
 * by the title, option and result steps.
 */
public class SomeDayTopicActivity extends BaseActivity {
	private SomeDayTopicActivity context = this;
	private Intent itIntent;
	private TextView txtTitle;
	private ProgressBar progressBar;
	private LinearLayout llBack;
	private ImageButton imbCancleFocus;

	// 详情
	private TextView txtTopic,title_topic;
	private ScrollView scrollOptions;
	private LinearLayout llOption1, llOption2, llOption3, llOption4;
	/**
	 * Indices 0 to 3 are the marker icons of option rows A to D; the result code sets a right or
	 * wrong icon on each.
	 */
	private ImageView[] imgOptionNum = new ImageView[4];
	private TextView txtOption1, txtOption2, txtOption3, txtOption4;
	private ScrollView scrollResults;
	private TextView txtResult, txtResultAnalysis;
	private Button commitbtn;

	/**
	 * Option texts of a multiple-choice result, set only when ismorechoose becomes true, so it is
	 * non-null whenever that flag is.
	 */
	private String[] moreanswer;

	/**
	 * Filled by the loader thread in option order; a null entry means that option's image download
	 * returned nothing.
	 */
	private Bitmap[] imgOptions = new Bitmap[4];
	/**
	 * Index 0 to 3 of the single right option; it is not reset between calls of setDaytopicResult.
	 */
	private int rightNum = 0;

	/**
	 * Built during construction, before onCreate. Field initializers run in declaration order, so
	 * context is already this here.
	 */
	private DaytopicData daytopicData = new DaytopicData(context);
	protected Ssp_Daytopic nowData;
	private boolean ismorechoose = false;
	private ArrayList<String> chooses = new ArrayList<String>();
	/**
	 * Maps option letter to its letter icon, filled only for non-empty text options.
	 */
	private HashMap<String, Object> mcho = new HashMap<String, Object>();

	//题目日期
	private String quetime;
	private Thread localThread;

	/**
	 * The whole result text when the topic is single choice; it stays null for multiple choice or
	 * a null result.
	 */
	private String rightsignal;

	private String sigalchoose;
	/**
	 * Null or carrying an empty callTel means the user counts as anonymous in
	 * addIntegralOfDaytopic.
	 */
	private Reportuser loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to be installed.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.daytopic);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,	R.layout.titlebar);
		itIntent = getIntent();
		// Precondition: the intent carries a bundle named "bundle" holding a serialized
		// Ssp_Daytopic under "daytopic". Without it this line throws.
		nowData = (Ssp_Daytopic) itIntent.getBundleExtra("bundle")
				.getSerializable("daytopic");

			initUI();
			setDaytopicTitle();
			// Text options need no network, so the result is marked now. For image options the
			// marking waits for the handler's image-success case.
			if (nowData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_TXT) {
				setDaytopicTxtOption();
				setDaytopicResult();
			} else {
				loadImgOptions();
			}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		//获得当前登录的用户
		loginUser = ((SspApplication)getApplicationContext()).getLoginUser();	
		
		// These ids belong to the custom title layout set in onCreate, so initUI must run after
		// setFeatureInt.
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		imbCancleFocus = (ImageButton) findViewById(R.id.set_title_saveButton);

		txtTitle.setText("\u5386\u53f2\u9898\u76ee");
		imbCancleFocus.setImageResource(R.drawable.cancle_focus);
		imbCancleFocus.setVisibility(View.VISIBLE);
		llBack.setOnClickListener(btnBackClickListener);
		
		imbCancleFocus.setVisibility(View.GONE);
		txtTopic = (TextView) findViewById(R.id.txt_topic);
		title_topic =(TextView) findViewById(R.id.title_topic);
		scrollOptions = (ScrollView) findViewById(R.id.scroll_options);
		llOption1 = (LinearLayout) findViewById(R.id.ll_option1);
		llOption2 = (LinearLayout) findViewById(R.id.ll_option2);
		llOption3 = (LinearLayout) findViewById(R.id.ll_option3);
		llOption4 = (LinearLayout) findViewById(R.id.ll_option4);
		imgOptionNum[0] = (ImageView) findViewById(R.id.img_option_a1);
		imgOptionNum[1] = (ImageView) findViewById(R.id.img_option_b1);
		imgOptionNum[2] = (ImageView) findViewById(R.id.img_option_c1);
		imgOptionNum[3] = (ImageView) findViewById(R.id.img_option_d1);
		txtOption1 = (TextView) findViewById(R.id.txt_option1);
		txtOption2 = (TextView) findViewById(R.id.txt_option2);
		txtOption3 = (TextView) findViewById(R.id.txt_option3);
		txtOption4 = (TextView) findViewById(R.id.txt_option4);

		// 禁止点击事件
		llOption1.setClickable(false);
		llOption2.setClickable(false);
		llOption3.setClickable(false);
		llOption4.setClickable(false);

		scrollResults = (ScrollView) findViewById(R.id.scroll_results);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtResultAnalysis = (TextView) findViewById(R.id.txt_result_analysis);
		
		commitbtn = (Button) findViewById(R.id.report);
		
		// The report button is hidden, leaving no way to submit from this screen.
		commitbtn.setVisibility(View.GONE);
	}

	

	

	/**
	 * The date is stored in the field before the thread starts, because oneday reads quetime
	 * rather than taking a parameter.
	 */
	public void getOther(String quetime) {
		this.quetime = quetime;
		new Thread(oneday).start();

	}

	/**
	 * Asks the web service for the topic of quetime. On success it parses the returned string into
	 * an Ssp_Daytopic and posts it with LOAD_STATE_SOME_DATA. On failure it posts nothing.
	 */
	private Runnable oneday = new Runnable() {
		@Override
		public void run() {
			webservice webservice = new webservice(SomeDayTopicActivity.this);
			boolean result = webservice.callFromweb("getDayTopicOneDay",
					new String[] { "time" }, new String[] { quetime });

			// 获得题目，如果有题目才处理
			if (result == true) {
				Ssp_Daytopic Daytopic = Gongju.JsonToBean(
						webservice.getXmlString(), Ssp_Daytopic.class);

				// 传递给handler更新数据
				Bundle data = new Bundle();
				data.putInt("load_state", Constants.LOAD_STATE_SOME_DATA);
				data.putSerializable("daytopic", Daytopic);
				// Sending through the handler moves the work from this background thread to the
				// thread whose Looper the handler was bound to, the main thread that created the
				// activity.
				Message msg = handler.obtainMessage();
				msg.setData(data);
				handler.sendMessage(msg);
			}

		}
	};

	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int load_state = msg.getData().getInt("load_state");
				switch (load_state) {
				// 题目加载完成
				case Constants.LOAD_STATE_SUCCESS:
					// Re-renders from nowData. On the text path the selection is reset to -1 and
					// the topic is saved through daytopicData before the spinner is hidden.
					setDaytopicTitle();
					if (nowData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_IMG)
						loadImgOptions();
					else {
						setDaytopicTxtOption();
						nowData.setSelectNum(-1);//初始化选择的结果
						daytopicData.saveData(nowData);
						progressBar.setVisibility(View.GONE);
						imbCancleFocus.setVisibility(View.VISIBLE);
					}
					break;

				// 图片选项加载完成
				case Constants.LOAD_STATE_IMAGE_SUCCESS:
					// Options are drawn before the result marks are applied, so the rows are
					// visible when their icons change.
					setDaytopicImgOption();
					progressBar.setVisibility(View.GONE);
					imbCancleFocus.setVisibility(View.VISIBLE);
					setDaytopicResult();
					break;
				case Constants.LOAD_STATE_NO_MORE:
					Toast.makeText(context, "\u4eca\u65e5\u6682\u65e0\u9898\u5e93\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5!",
							Toast.LENGTH_LONG).show();
					finish();
					break;
				case Constants.LOAD_STATE_ERROR:
					Toast.makeText(context, "\u6570\u636e\u52a0\u8f7d\u9519\u8bef", Toast.LENGTH_LONG).show();
					finish();
					break;

				case Constants.LOAD_STATE_IMAGE_ERROR:
					Toast.makeText(context, "\u56fe\u7247\u52a0\u8f7d\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_LONG)
							.show();
					finish();
					break;

				case Constants.LOAD_STATE_IMAGE_SD_ERROR:
					Toast.makeText(context, "\u56fe\u7247\u7f13\u5b58\u5f02\u5e38\uff0c\u68c0\u67e5\u5b58\u50a8\u5361\u72b6\u6001!",
							Toast.LENGTH_LONG).show();
					finish();
					break;
				// Any other load_state is ignored and the screen stays as it is.
				default:
					break;
				}
			}
		};
		


	/**
	 * 设置图片选项
	 */
	private void setDaytopicImgOption() {
		// For each non-empty option, the downloaded bitmap is placed under that option's text.
		// setBounds is needed because setCompoundDrawables draws with the bounds it is given, and
		// a drawable with unset bounds has zero size.
		scrollOptions.setVisibility(View.VISIBLE);
		scrollResults.setVisibility(View.GONE);

		if (nowData.getOption1() != null && !nowData.getOption1().equals("")) {
			llOption1.setVisibility(View.VISIBLE);
			Drawable draw1 = new BitmapDrawable(imgOptions[0]);
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			txtOption1.setCompoundDrawables(null, null, null, draw1);
		}
		if (nowData.getOption2() != null && !nowData.getOption2().equals("")) {
			llOption2.setVisibility(View.VISIBLE);

			Drawable draw2 = new BitmapDrawable(imgOptions[1]);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			txtOption2.setCompoundDrawables(null, null, null, draw2);
		}
		if (nowData.getOption3() != null && !nowData.getOption3().equals("")) {
			llOption3.setVisibility(View.VISIBLE);

			Drawable draw3 = new BitmapDrawable(imgOptions[2]);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			txtOption3.setCompoundDrawables(null, null, null, draw3);
		}
		if (nowData.getOption4() != null && !nowData.getOption4().equals("")) {
			llOption4.setVisibility(View.VISIBLE);

			Drawable draw4 = new BitmapDrawable(imgOptions[3]);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(),
					draw4.getMinimumHeight());
			txtOption4.setCompoundDrawables(null, null, null, draw4);
		}
	}

	/**
	 * 设置文字选项
	 */
	private void setDaytopicTxtOption() {
		// Rows whose option is null or empty keep the visibility they have in the layout. Each
		// shown row also records its letter icon in mcho.
		scrollOptions.setVisibility(View.VISIBLE);
		scrollResults.setVisibility(View.GONE);
		if (nowData.getOption1() != null && !nowData.getOption1().equals("")) {
			llOption1.setVisibility(View.VISIBLE);
			txtOption1.setText(nowData.getOption1());
			mcho.put("a", R.drawable.a1);
		}
		if (nowData.getOption2() != null && !nowData.getOption2().equals("")) {
			llOption2.setVisibility(View.VISIBLE);
			txtOption2.setText(nowData.getOption2());
			mcho.put("b", R.drawable.b1);
		}
		if (nowData.getOption3() != null && !nowData.getOption3().equals("")) {
			llOption3.setVisibility(View.VISIBLE);
			txtOption3.setText(nowData.getOption3());
			mcho.put("c", R.drawable.c1);
		}
		if (nowData.getOption4() != null && !nowData.getOption4().equals("")) {
			llOption4.setVisibility(View.VISIBLE);
			txtOption4.setText(nowData.getOption4());
			mcho.put("d", R.drawable.d1);
		}
	}

	/**
	 * 设置问题描述标题
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDaytopicTitle() {
		// Expects fbtime shaped like "YYYY-MM-DD": chars 0–4, 5–7 and 8 onward give year, month
		// and day, each followed by a fixed suffix. A value shorter than 8 chars throws.
		String time = nowData.getFbtime();
		txtTopic.setText(time.subSequence(0, 4) + "\u5e74"
				+ time.substring(5, 7) + "\u6708"
				+ time.substring(8)+"\u65e5");
		// Default single-choice suffix for the title; it is replaced below when the result is
		// multiple choice.
		String  n="(\u5355\u9009)";
		String resultString = nowData.getResult();
		// With a null result, none of ismorechoose, moreanswer or rightsignal is set, and the
		// suffix keeps its default.
		if(resultString!=null){
		// A result with "%_%" after position 0 is multiple choice and is split into option
		// texts, e.g. "x%_%y" gives {"x","y"}; otherwise the whole result is the single right
		// answer. The answers are option texts, not letters.
		if(resultString.indexOf("%_%")>0){
			ismorechoose = true;
			  n="(\u591a\u9009)";
			moreanswer = resultString.split("%_%");
		}else {
			rightsignal = resultString;
		}
		}  
		
		title_topic.setText(nowData.getTopic()+n);
	}

	/**
	 * 设置答案
	 */
	private void setDaytopicResult() {
		// The explanation line falls back to a fixed text when getExplain is null. The rows are
		// locked again before the marker icons are redrawn.
		txtResultAnalysis.setVisibility(View.VISIBLE);
		txtResultAnalysis.setText("\u3010\u89e3\u6790\u3011   "
				+ (nowData.getExplain() == null ? "\u65e0\u89e3\u6790" : nowData
						.getExplain()));
		// 禁止点击事件
		llOption1.setClickable(false);
		llOption2.setClickable(false);
		llOption3.setClickable(false);
		llOption4.setClickable(false);
		nowData.getResult();

		// Every icon starts as wrong, then each answer text is matched against the options in
		// order. The else-if means one answer marks at most its first matching row. Example:
		// answers {"x","y"} with option2 "x" and option4 "y" mark rows 1 and 3 right and rows 0
		// and 2 wrong. An answer matching no option marks nothing.
		if (ismorechoose) {//多选
			imgOptionNum[0].setImageResource(R.drawable.wrong);
			imgOptionNum[1].setImageResource(R.drawable.wrong);
			imgOptionNum[2].setImageResource(R.drawable.wrong);
			imgOptionNum[3].setImageResource(R.drawable.wrong);
			for(int i = 0;i<moreanswer.length;i++){
				String mAnswer = moreanswer[i];
				if (mAnswer.equals(nowData.getOption1())) {
					imgOptionNum[0].setImageResource(R.drawable.right);
				} else if (mAnswer.equals(nowData.getOption2())) {
					imgOptionNum[1].setImageResource(R.drawable.right);
				} else if (mAnswer.equals(nowData.getOption3())) {
					imgOptionNum[2].setImageResource(R.drawable.right);
				} else if (mAnswer.equals(nowData.getOption4())) {
					imgOptionNum[3].setImageResource(R.drawable.right);
				} 
			}
		} else if (rightsignal != null && !rightsignal.equals("")) {//单选正确答案加判断对错
			// A topic without a result marks no option. Separate ifs, so when several options
			// share the answer text the last one wins; if none match, rightNum keeps its earlier
			// value, 0 on the first call.
			if (rightsignal.equals(nowData.getOption1())) {
				rightNum = 0;
			}
			if (rightsignal.equals(nowData.getOption2())) {
				rightNum = 1;
			}
			if (rightsignal.equals(nowData.getOption3())) {
				rightNum = 2;
			}
			if (rightsignal.equals(nowData.getOption4())) {
				rightNum = 3;
			}
			// Exactly one icon is right. Example: rightsignal equal to option3 sets rightNum 2, so
			// index 2 shows right and indices 0, 1 and 3 show wrong.
			for (int i = 0; i < 4; i++) {
				if (rightNum == i) {
					imgOptionNum[i].setImageResource(R.drawable.right);
				} else
					imgOptionNum[i].setImageResource(R.drawable.wrong);
			}
		}
	}

	/**
	 * 加载远程图片
	 */
	private void loadImgOptions() {
		// Each option value is treated as a path appended to the server root from the string
		// resource. The four downloads run one after another on a new thread.
		new Thread() {
			@Override
			public void run() {
				String webRoot = getResources().getString(
						R.string.sspwebservice_serverpath);

				imgOptions[0] = Gongju.getBitmapFromServer(webRoot
						+ nowData.getOption1());
				imgOptions[1] = Gongju.getBitmapFromServer(webRoot
						+ nowData.getOption2());
				imgOptions[2] = Gongju.getBitmapFromServer(webRoot
						+ nowData.getOption3());
				imgOptions[3] = Gongju.getBitmapFromServer(webRoot
						+ nowData.getOption4());

				// 传递给handler更新UI
				Bundle data = new Bundle();
				// Only a failure of all four images counts as an error. If any one bitmap arrives,
				// the result is success, and the missing ones are simply absent.
				if (imgOptions[0] == null && imgOptions[1] == null
						&& imgOptions[2] == null && imgOptions[3] == null) {
					data.putInt("load_state",Constants.LOAD_STATE_IMAGE_ERROR);
				} else {
					data.putInt("load_state",Constants.LOAD_STATE_IMAGE_SUCCESS);
				}
				Message msgg = handler.obtainMessage();
				msgg.setData(data);
				handler.sendMessage(msgg);
			}

		}.start();
	}

	/**
	 * Shows the right icon on row signal (0 to 3) and letter icons on the other rows. Any other
	 * value leaves the icons unchanged.
	 */
	private void refrushSignal(int signal) {
		if (signal == 0) {
			imgOptionNum[0].setImageResource(R.drawable.right);
			imgOptionNum[1].setImageResource(R.drawable.b1);
			imgOptionNum[2].setImageResource(R.drawable.c1);
			imgOptionNum[3].setImageResource(R.drawable.d1);
		} else if (signal == 1) {
			imgOptionNum[0].setImageResource(R.drawable.a1);
			imgOptionNum[1].setImageResource(R.drawable.right);
			imgOptionNum[2].setImageResource(R.drawable.c1);
			imgOptionNum[3].setImageResource(R.drawable.d1);
		} else if (signal == 2) {
			imgOptionNum[0].setImageResource(R.drawable.a1);
			imgOptionNum[1].setImageResource(R.drawable.b1);
			imgOptionNum[2].setImageResource(R.drawable.right);
			imgOptionNum[3].setImageResource(R.drawable.d1);
		} else if (signal == 3) {
			imgOptionNum[0].setImageResource(R.drawable.a1);
			imgOptionNum[1].setImageResource(R.drawable.b1);
			imgOptionNum[2].setImageResource(R.drawable.c1);
			imgOptionNum[3].setImageResource(R.drawable.right);
		}
	}

	

	// 弹出对话框
	private void createDialog(String str) {
		// Confirming dismisses the dialog and then re-applies the answer marks through
		// setDaytopicResult.
		new SweetAlertDialog(SomeDayTopicActivity.this)
		.setContentText(str)
		.setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						setDaytopicResult();
					}
				}).show();

	}

	/**
	 * 当积分答对时必须执行的代码 功能：添加积分，确定弹出对话框的提示语
	 */
	private void addIntegralOfDaytopic(final boolean isTrue) {

		/**
		 * 无论登陆和匿名，只更新数据库是否回答正确
		 */
		daytopicData.updateData(nowData);

		/**
		 * 以下是添加积分的方法
		 */
		if (loginUser == null || loginUser.getCallTel().equals("")) {
			// 用户未登录或注册用户信息为空的情况
			if (isTrue) {
				// Anonymous path: a dialog appears only when isTrue; a wrong answer shows nothing.
				createDialog("\u56de\u7b54\u6b63\u786e\uff0c\u533f\u540d\u7528\u6237\u662f\u65e0\u6cd5\u83b7\u53d6\u79ef\u5206\u54e6!");
			}

		} else {
			// Logged-in path: the score call runs off the main thread and only when isTrue. It
			// sends callTel with fixed type "2" and score "1", and its return value is not
			// checked.
			new Thread() {
				public void run() {

					if (isTrue) {
						webservice webservice = new webservice(
								SomeDayTopicActivity.this.context);
						webservice.callFromweb("addIntegral", new String[] {
								"calltel", "type", "score" }, new String[] {
								loginUser.getCallTel(), "2", "1" });
					}
				};
			}.start();

			// Shown right away without waiting for the thread; on this path it appears whether
			// isTrue is true or false.
			createDialog("\u56de\u7b54\u6b63\u786e\uff0c\u60a8\u5df2\u83b7\u53d6\u79ef\u5206\u5956\u52b1\uff0c\u53ef\u5728\u4e2a\u4eba\u79ef\u5206\u4e2d\u67e5\u8be2");
		}

	}

}

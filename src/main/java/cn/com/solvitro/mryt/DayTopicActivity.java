/*
 * Shows one question a day with up to four text or image options. On create it looks for today's
 * row in local storage by date; if there is none it starts a background load, and the results come
 * back as "load_state" messages to `handler`, which renders the question and saves it. The user
 * picks options through `onClick`, and the commit listener checks the picks against the result
 * string, stores the answered state, and for a logged-in user with a right answer calls the
 * "addIntegral" service, whose reply reaches `mHandler`. Choosing another date in the calendar
 * view fetches that day through "getDayTopicOneDay" and shows it read-only with its answers
 * marked. `nowData`/`historyData`, the bitmap arrays, the single/multi flags and the `mcho` icon
 * map are shared by these paths.
 */
package cn.com.solvitro.mryt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.animation.AnimationGroup;
import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.datePicker.DatePickerUtils;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.calendar.MyCalendarView;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.mryt.data.DaytopicData;
import cn.com.solvitro.mryt.data.Ssp_Daytopic;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.webservices.webservice;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 每日一题栏目
 */
@SuppressLint("SimpleDateFormat")
public class DayTopicActivity extends BaseActivity implements
		OnClickListener {

	// 上下文
	private DayTopicActivity context = this;
	// 动画类
	private AnimationGroup aGroup;

	/**
	 * Calendar view that is created once in initUI and then attached to or detached from
	 * datelineLayout; whether it is currently shown is the toggle state used by daytimeclick.
	 */
	private MyCalendarView myview;

	/**
	 * Container the calendar view is added to and removed from.
	 */
	private LinearLayout datelineLayout;

	// 主布局内容
	private RelativeLayout dataline;

	// 标题布局控件
	private TextView txtTitle;
	/**
	 * Logged-in user from the application object; a null user or an empty call number is treated
	 * as anonymous and earns no points in addIntegralOfDaytopic.
	 */
	private Reportuser loginUser;
	private TextView txtResultAnalysis;

	private TextView txtTopic;

	private TextView txtResult;

	private ScrollView scrollOptions;

	private ScrollView scrollResults;

	private LinearLayout llOption1;

	private LinearLayout llOption2;

	private LinearLayout llOption3;

	private LinearLayout llOption4;

	/**
	 * The four letter icons next to the options; the same views serve as selection markers while
	 * answering (right drawable) and as right/wrong markers on the result view.
	 */
	private ImageView[] imgOptionNum = new ImageView[4];

	private TextView txtOption1;

	private TextView txtOption2;

	private TextView txtOption3;

	private TextView txtOption4;

	/**
	 * Bitmaps for today's image options, index 0..3 matching option 1..4; filled from local files
	 * in onCreate/getDayData or from the server in loadImgOptions.
	 */
	private Bitmap[] imgOptions = new Bitmap[4];

	/**
	 * Bitmaps for a past day's image options, filled by loadSomeImgOptions and drawn by
	 * setSomeDaytopicImgOption.
	 */
	private Bitmap[] hisimgOptions = new Bitmap[4];

	private LinearLayout llBack;
	private ImageButton imbCancleFocus;
	private TextView title_topic;
	// 每日一题区域
	private ImageButton predaybtn;
	/**
	 * Current download thread for today's question; beginLoadData interrupts it before starting a
	 * new one.
	 */
	private Thread localThread;
	protected Ssp_Daytopic historyData;
	private LinearLayout waitline;
	/**
	 * Built at field initialization with this activity as its context, and reused for every thread
	 * beginLoadData starts.
	 */
	private DayTopicRunnable runnable = new DayTopicRunnable(
			context);
	/**
	 * Index 0..3 of the correct option for a single-choice question, used to mark icons in
	 * setDaytopicResult; it starts at 0.
	 */
	private int rightNum = 0;
	private int hisrightNum = 0;
	private ImageView resultImgView;
	/**
	 * Joins answers in a multi-choice result string, e.g. "x%_%y" splits into ["x","y"]; it
	 * contains no regex metacharacters, so String.split treats it literally.
	 */
	private static String answerSeparator="%_%";
	/**
	 * Correct answer of today's single-choice question; an option text, or for image questions the
	 * local file path set in loadImgOptions.
	 */
	private String rightsignal;
	private String hisrightsignal;
	/**
	 * Local store for questions, queried with SQL by publish time, saved on first load and updated
	 * on submit.
	 */
	private DaytopicData daytopicData = new DaytopicData(context);
	protected Bitmap resultimgbitmap;// 解析图片
	private Bitmap hisresultimgbitmap;// 历史题目解析图片
	// 标记多选
	private boolean ismorechoose = false;
	/**
	 * Multi-choice flag for the past-day question; reset on every setSomeDaytopicTitle call so one
	 * day's state does not carry over to the next.
	 */
	private boolean ishismorechoose = false;

	/**
	 * Option values currently ticked on a multi-choice question; ticking adds, unticking removes,
	 * and on submit its size is compared with the answer count.
	 */
	private ArrayList<String> chooses=new ArrayList<String>();
	/**
	 * Correct answers of today's multi-choice question, split from the result string in
	 * setDaytopicTitle.
	 */
	private String[] moreanswer;
	private String[] hismoreanswer;
	/**
	 * Copy of the answers used to mark image questions; loadImgOptions replaces each entry with
	 * the local path of the matching option image.
	 */
	private String[] moreimganswer;

	/**
	 * Today's question, loaded from local storage or downloaded; the option, result and
	 * select-number fields are rewritten as the question is cached and answered.
	 */
	protected Ssp_Daytopic nowData;
	private Button commitbtn;
	/**
	 * Date string read by the `oneday` runnable; it is written before the thread starts.
	 */
	private String quetime;
	/**
	 * Option value picked on a single-choice question; null until a pick, and reset to null when
	 * returning to today.
	 */
	private String sigalchoose;

	/**
	 * Maps "a".."d" to the drawable id shown on that option's icon: the letter drawable means
	 * unselected and `right` means selected. Values are boxed Integers read back through
	 * toString/parseInt.
	 */
	private HashMap<String, Object> mcho = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the layout and widgets, then either shows a cached question for today or starts
		// downloading it.
		super.onCreate(savedInstanceState);

		// 标题区域
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题
		// The custom title feature requested just above must come before setContentView; the title
		// layout itself can only be set after it.
		setContentView(R.layout.daytopic);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		// 初始化用户控件
		this.initUI();

		// 构造动画类
		aGroup = new AnimationGroup(this);

		// 查询当前日期内有无该实体
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatted as yyyy-MM-dd to match the fbtime column used in the query below.
		Date date_now = new Date();
		String time = sdf.format(date_now);
		// 读取当天试题,如果没有则下载试题
		nowData = daytopicData
				.getSsp_Daytopic("select * from t_daytopic where fbtime='"
						+ time + "'");
		// No row, or a row without an id, means today's question is not cached yet, so it is
		// loaded in the background and rendered by `handler`.
		if (nowData == null || nowData.getId() == null) {
			// 后台加载
			this.beginLoadData();
		} else {
			// 显示
			this.setDaytopicTitle();

			// For a cached image question, the option fields hold local file paths written by
			// loadImgOptions before saving, so the images are decoded from disk here.
			if (nowData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_TXT) {
				// 显示文字型选项
				this.setDaytopicTxtOption();
			} else {
				imgOptions[0] = BitmapFactory
						.decodeFile(nowData.getOption1());
				imgOptions[1] = BitmapFactory
						.decodeFile(nowData.getOption2());
				imgOptions[2] = BitmapFactory
						.decodeFile(nowData.getOption3());
				imgOptions[3] = BitmapFactory
						.decodeFile(nowData.getOption4());
				// If any of the four images cannot be decoded, a toast is shown and the activity
				// is finished; finish() only schedules the close, so setDaytopicImgOption below
				// still runs.
				if (imgOptions[0] == null || imgOptions[1] == null
						|| imgOptions[2] == null || imgOptions[3] == null) {
					Toast.makeText(context, "图片加载失败，请重试", Toast.LENGTH_LONG)
							.show();
					this.finish();
				}
				// 显示图片型选项
				this.setDaytopicImgOption();
			}

			// The select number is saved as -1 when the question is first stored and set to 0 on
			// submit, so any other value means today's question was already answered and only the
			// result is shown.
			if (nowData.getSelectNum() != -1) {
				Toast.makeText(context, "今日已经答题!", Toast.LENGTH_SHORT).show();
				this.setDaytopicResult();
				commitbtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Toggles the calendar: attaches it with the top-to-bottom animation when hidden and detaches
	 * it with the bottom-to-top animation when shown.
	 */
	private OnClickListener daytimeclick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// 如果日历没有，显示之
			if (!myview.isShown()) {
				// 展开动画
				Animation openAnim = aGroup.getT2bAnimation();
				// Clears any running animation before the new one is attached to the view.
				myview.clearAnimation();
				myview.setAnimation(openAnim);
				datelineLayout.addView(myview);
			} else {
				// 收起动画
				Animation closeAnim = aGroup.getB2tAnimation();
				myview.clearAnimation();
				myview.setAnimation(closeAnim);
				datelineLayout.removeView(myview);
			}
		}
	};

	/**
	 * 初始化页面
	 */
	private void initUI() {
		// Looks up all views, wires the listeners and sets today's date label; must run before
		// anything that touches the view fields.
		this.loginUser = ((SspApplication) this.getApplicationContext())
				.getLoginUser();
		// 获得控件
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		waitline = (LinearLayout) findViewById(R.id.ll_options_wait);
		// Assigns the progress bar field declared further down, next to the handler.
		progressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		imbCancleFocus = (ImageButton) findViewById(R.id.set_title_saveButton);
		txtTitle.setText(R.string.mryt_title);
		imbCancleFocus.setImageResource(R.drawable.cancle_focus);
		// 设置按钮可见性
		// 通栏块初始化
		imbCancleFocus.setVisibility(View.VISIBLE);
		// 绑定返回事件
		llBack.setOnClickListener(btnBackClickListener);
		imbCancleFocus.setOnClickListener(btnCancleFocusClickListener);
		// 每日一题
		txtTopic = (TextView) findViewById(R.id.txt_topic);

		// Calendar.MONTH is zero-based, hence the +1 on the month when the year/month/day label is
		// built.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DAY_OF_MONTH);
		txtTopic.setText(year + "年" + month + "月" + date + "日");
		title_topic = (TextView) findViewById(R.id.title_topic);

		predaybtn = (ImageButton) findViewById(R.id.predaybtn);
		predaybtn.setVisibility(View.VISIBLE);
		// Both the previous-day button and the date row open and close the calendar.
		predaybtn.setOnClickListener(daytimeclick);

		// 每一个选项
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

		// All four option rows route their clicks to this activity's onClick.
		llOption1.setOnClickListener(context);
		llOption2.setOnClickListener(context);
		llOption3.setOnClickListener(context);
		llOption4.setOnClickListener(context);

		scrollResults = (ScrollView) findViewById(R.id.scroll_results);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtResultAnalysis = (TextView) findViewById(R.id.txt_result_analysis);
		resultImgView = (ImageView) findViewById(R.id.img_result_analysis);
		commitbtn = (Button) findViewById(R.id.report);
		commitbtn.setOnClickListener(this.btnCommitClickListener);
		dataline = (RelativeLayout) findViewById(R.id.dateline);
		dataline.setOnClickListener(daytimeclick);
		// Starts every option in the unselected state (its letter drawable).
		mcho.put("a", R.drawable.a1);
		mcho.put("b", R.drawable.b1);
		mcho.put("c", R.drawable.c1);
		mcho.put("d", R.drawable.d1);
		// 日期显示
		datelineLayout = (LinearLayout) findViewById(R.id.cardateline);
		// Created once here and attached to the layout only when the user toggles the calendar.
		myview = new MyCalendarView(this);
	}

	/**
	 * 取得用户选择的日期
	 * 
	 * @param checkdate
	 */
	public void getChooseDate(String checkdate) {
			// Loads the chosen date's question and detaches the calendar view.
			getOther(checkdate);
			datelineLayout.removeView(myview);
	}

	/**
	 * 加载所选日期的题目
	 * 
	 * @param checkdate
	 */
	@SuppressWarnings("deprecation")
	public void getOther(String checkdate) {
		// Delegates to getDayData with the chosen date string.
		getDayData(checkdate);
	}
	
	/**
	 * Today's date restores the answerable view of nowData; any other date queries the server for
	 * that day in a background thread.
	 */
	private void getDayData(String checkdate){
		String systime=Gongju.getSystemtime();
		// Plain string equality, so the chosen date must use the same format that
		// Gongju.getSystemtime returns.
		if(systime.equals(checkdate)){	//点击日期是今天
			// Resets the icons, the selection map, the choices and the clickable state that a
			// past-day view may have changed, so today's question can be answered again.
			commitbtn.setVisibility(View.VISIBLE);
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int date = c.get(Calendar.DAY_OF_MONTH);
			txtTopic.setText(year + "年" + month + "月" + date + "日");
			this.imgOptionNum[0].setImageResource(R.drawable.a1);
			this.imgOptionNum[1].setImageResource(R.drawable.b1);
			this.imgOptionNum[2].setImageResource(R.drawable.c1);
			this.imgOptionNum[3].setImageResource(R.drawable.d1);
			this.txtResultAnalysis.setVisibility(View.GONE);
			resultImgView.setImageBitmap(null);
			resultImgView.setVisibility(View.VISIBLE);
			mcho.put("a", R.drawable.a1);
			mcho.put("b", R.drawable.b1);
			mcho.put("c", R.drawable.c1);
			mcho.put("d", R.drawable.d1);
			chooses.clear();
			sigalchoose = null;
			llOption1.setClickable(true);
			llOption2.setClickable(true);
			llOption3.setClickable(true);
			llOption4.setClickable(true);
			// Same render-or-load choice as in onCreate, but without the "already answered" toast.
			if (nowData == null || nowData.getId() == null) {
				// 后台加载
				this.beginLoadData();
			} else {
				// 显示
				this.setDaytopicTitle();

				if (nowData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_TXT) {
					// 显示文字型选项
					this.setDaytopicTxtOption();
				} else {
					imgOptions[0] = BitmapFactory
							.decodeFile(nowData.getOption1());
					imgOptions[1] = BitmapFactory
							.decodeFile(nowData.getOption2());
					imgOptions[2] = BitmapFactory
							.decodeFile(nowData.getOption3());
					imgOptions[3] = BitmapFactory
							.decodeFile(nowData.getOption4());
					if (imgOptions[0] == null || imgOptions[1] == null
							|| imgOptions[2] == null || imgOptions[3] == null) {
						Toast.makeText(context, "图片加载失败，请重试", Toast.LENGTH_LONG)
								.show();
						this.finish();
					}
					// 显示图片型选项
					this.setDaytopicImgOption();
				}

				if (nowData.getSelectNum() != -1) {
					this.setDaytopicResult();
					commitbtn.setVisibility(View.GONE);
				}
			}
		} else {
			// Another day: show the wait panel, hand the date to the `oneday` runnable through
			// quetime and run it off the UI thread.
			waitline.setVisibility(View.VISIBLE);
			this.quetime = checkdate;
			new Thread(oneday).start();	//查询某一天的题目
		}
	}

	/**
	 * Asks the web service for one day's question and turns the reply into a message for
	 * `handler`: "nodata" gives SOME_NO_DATA, "error" or a failed call gives SOME_DATA_ERROR, and
	 * anything else is parsed as JSON and sent under "daytopic".
	 */
	private Runnable oneday = new Runnable() {
		@Override
		public void run() {
			webservice w = new webservice(DayTopicActivity.this);
			String[] params = { "time" };
			String[] values = { quetime };
			if (w.callFromweb("getDayTopicOneDay", params, values)) {
				Message m = handler.obtainMessage();
				Bundle b = new Bundle();
				String reply = w.getXmlString();
				if (reply.equals("nodata")) {
					// 无题目
					b.putInt("load_state", Constants.LOAD_STATE_SOME_NO_DATA);
					m.setData(b);
				} else if (reply.equals("error")) {
					// 题目查询失败
					b.putInt("load_state", Constants.LOAD_STATE_SOME_DATA_ERROR);
					m.setData(b);
				} else {
					// The parsed bean is put into the Bundle as Serializable and read back in the
					// SOME_DATA case of `handler`.
					Ssp_Daytopic mHistoryData = Gongju
							.JsonToBean(reply, Ssp_Daytopic.class);
					b.putInt("load_state", Constants.LOAD_STATE_SOME_DATA);
					b.putSerializable("daytopic", mHistoryData);
					m.setData(b);
				}
				handler.sendMessage(m);
			} else {
				// 网络请求失败
				Message m = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("load_state", Constants.LOAD_STATE_SOME_DATA_ERROR);
				m.setData(b);
				handler.sendMessage(m);
			}
		}
	};

	/**
	 * 选择日期
	 */
	private OnClickListener btnPredayClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			new EditText(DayTopicActivity.this);
			// 选择日期类
			DatePickerUtils
					.createDatePicker(
							DayTopicActivity.this,
							"");
		}
	};

	/**
	 * 提交答案按钮处理方法
	 */
	private OnClickListener btnCommitClickListener = new OnClickListener() {

		// Checks that something was picked, marks the question answered, compares the picks with
		// the result, and then hides the commit button.
		@Override
		public void onClick(View arg0) {
			// Multi-choice needs at least one ticked option; single-choice needs a non-empty
			// picked value.
			if (ismorechoose) {
				if (chooses.size() == 0) {
					Toast.makeText(DayTopicActivity.this, "题还没做呢",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (sigalchoose==null || sigalchoose.equals("")) {
					Toast.makeText(DayTopicActivity.this, "题还没做呢",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 更新选项
			nowData.setSelectNum(0);
			// 更新积分
			if (ismorechoose) {	//多选
				// 选择数量与答案数量不同即为错误
				if(moreanswer.length != chooses.size()){
							// A different count of ticked options than of answers is wrong without
							// comparing values.
							addIntegralOfDaytopic(false);
							createDialog("回答错误，还需加油哦!");
				} else {
					// Concatenates, in a-to-d order, the value of each option whose icon shows
					// `right`, each followed by the separator; e.g. ticking a and c with values
					// "x" and "z" gives "x%_%z%_%".
					String selectresult="";
					if(Integer.parseInt(mcho.get("a").toString())==R.drawable.right)	//选中
						selectresult=nowData.getOption1() + answerSeparator;
					if(Integer.parseInt(mcho.get("b").toString())==R.drawable.right)	//选中
						selectresult +=nowData.getOption2() +answerSeparator;
					if(Integer.parseInt(mcho.get("c").toString())==R.drawable.right)	//选中
						selectresult +=nowData.getOption3() +answerSeparator;
					if(Integer.parseInt(mcho.get("d").toString())==R.drawable.right)	//选中
						selectresult +=nowData.getOption4() +answerSeparator;
					// An empty result here means no icon was in the selected state.
					if(selectresult.length() <= 1){
						addIntegralOfDaytopic(false);
						createDialog("回答错误，还需加油哦!");
					} else {
						
						// Text results come from the server without a trailing separator, so one
						// is added: "x%_%z" becomes "x%_%z%_%". Image results already end with
						// one, because loadImgOptions builds them that way.
						String arrayresult=nowData.getResult();
						if(nowData.getOptiontype()==Constants.DAYTOPIC_OPTION_TYPE_TXT) arrayresult += answerSeparator;
							
							// Exact string comparison, so the answers in the result must be listed
							// in the same a-to-d order as the options to count as right.
							if(selectresult.equals(arrayresult)){
								addIntegralOfDaytopic(true);
							} else{
								addIntegralOfDaytopic(false);
								createDialog("回答错误，还需加油哦!");
							}
					}
				}
				
			} else {	//单选
				// A single choice is right when the picked value equals the result, ignoring case.
				if (sigalchoose.equalsIgnoreCase(nowData.getResult())) {
					addIntegralOfDaytopic(true);
				} else {
					addIntegralOfDaytopic(false);
					createDialog("回答错误，还需加油哦!");
				}
			}
			// Hidden after any submission; the result view then appears when a feedback dialog is
			// confirmed in createDialog.
			commitbtn.setVisibility(View.GONE);
		}
	};

	/**
	 * 返回按钮
	 */
	private OnClickListener btnBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Closes this screen.
			DayTopicActivity.this.finish();
		}
	};

	private OnClickListener btnCancleFocusClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Asks for confirmation and then hides this feature from the main menu.
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									SharedPreferences sp = getSharedPreferences(
											"main_menu_is_show",
											Activity.MODE_PRIVATE);
									// Writes false under "main_menu_number:" plus
									// MainAcitivity.text[7] in the "main_menu_is_show"
									// preferences; commit() writes synchronously before the
									// activity finishes.
									sp.edit()
											.putBoolean(
													"main_menu_number:"
															+ MainAcitivity.text[7],
													false).commit();
									// 结束当前正在执行的活动
									finish();
								}
							}).show();

		}
	};

	/**
	 * Title-bar progress indicator, shown while today's question downloads and hidden once it is
	 * rendered.
	 */
	private ProgressBar progressBar;

	/**
	 * Created during field initialization on the main thread, so the background loaders' messages
	 * are handled on the UI thread; every message first hides the wait panel.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			waitline.setVisibility(View.GONE);

			// Reads 0 when the key is missing.
			int task = msg.getData().getInt("load_state");
			switch (task) {
			// Today's question arrived: show the title, start the explanation-image download, then
			// either download the option images or render the text options and save the row as
			// unanswered (-1).
			case Constants.LOAD_STATE_SUCCESS:// 当天题目加载成功
				// 显示标题区域
				DayTopicActivity.this.setDaytopicTitle();
				// 加载解析图片
				DayTopicActivity.this.loadImgResult();
				if (nowData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_IMG) {
					// 加载选项图片
					DayTopicActivity.this.loadImgOptions();
				} else {
					// 显示文字选项
					DayTopicActivity.this.setDaytopicTxtOption();
					// 做题
					nowData.setSelectNum(-1);
					// 存数数据库
					daytopicData.saveData(nowData);
					progressBar.setVisibility(View.GONE);
					imbCancleFocus.setVisibility(View.VISIBLE);
				}
				break;
			// Load errors and "no question today" end the activity after a toast.
			case Constants.LOAD_STATE_ERROR:// 数据加载错误
				Toast.makeText(context, "数据加载错误", Toast.LENGTH_LONG)
						.show();
				DayTopicActivity.this.finish();
				break;
			case Constants.LOAD_STATE_NO_MORE:// 今日暂无题库
				Toast.makeText(context, "今日暂无题库信息，请稍候再试!", Toast.LENGTH_LONG)
						.show();
				DayTopicActivity.this.finish();
				break;
			// loadImgOptions has rewritten the options to local file paths, so the row saved here
			// can be decoded from disk by a later onCreate.
			case Constants.LOAD_STATE_IMAGE_SUCCESS:// 选项图片加载成功
				// 显示图片型选项
				DayTopicActivity.this.setDaytopicImgOption();
				// 做题
				nowData.setSelectNum(-1);
				// 存数数据库
				daytopicData.saveData(nowData);
				progressBar.setVisibility(View.GONE);
				imbCancleFocus.setVisibility(View.VISIBLE);
				break;
			case Constants.LOAD_STATE_IMAGE_ERROR:// 选项图片加载失败
				Toast.makeText(context, "图片加载异常，请重试!", Toast.LENGTH_LONG)
						.show();
				DayTopicActivity.this.finish();
				break;
			// Writing the option images to storage failed.
			case Constants.LOAD_STATE_IMAGE_SD_ERROR:// 图片缓存错误
				Toast.makeText(context, "图片缓存异常，检查存储卡状态!", Toast.LENGTH_LONG)
						.show();
				DayTopicActivity.this.finish();
				break;
			// A past day's question arrived: keep it in historyData, show the explanation image
			// view only if it has an explanation path, start that image's download and render the
			// day.
			case Constants.LOAD_STATE_SOME_DATA:// 历史题目加载成功
				Ssp_Daytopic tmpData = (Ssp_Daytopic) msg.getData()
						.getSerializable("daytopic");
				if (tmpData != null) {
					historyData = tmpData;
					if (historyData.getExplainpath() != null
							&& !historyData.getExplainpath()
									.equals("")) {
						resultImgView.setVisibility(View.VISIBLE);
					} else {
						resultImgView.setVisibility(View.GONE);
					}
				}
				// 加载解析图片
				loadSomeImgResult();
				// 加载历史数据
				loadSomeDay(tmpData);
				break;
			// Only a toast here; the previously shown question stays on screen.
			case Constants.LOAD_STATE_SOME_NO_DATA:// 无题目
				Toast.makeText(DayTopicActivity.this, "没有题目",
						Toast.LENGTH_SHORT).show();
				break;
			case Constants.LOAD_STATE_SOME_DATA_ERROR:// 题目查询失败
				Toast.makeText(DayTopicActivity.this, "题目查询失败",
						Toast.LENGTH_SHORT).show();
				break;
			case Constants.LOAD_STATE_SOME_IMAGE_ERROR:// 历史选项图片加载失败
				Toast.makeText(context, "图片加载异常，请重试!", Toast.LENGTH_LONG)
						.show();
				break;
			// Past-day option images arrived: draw them, restore the title-bar buttons and switch
			// to the marked result view.
			case Constants.LOAD_STATE_SOME_IMAGE_SUCCESS:// 加载历史选项
				// 显示图片型选项
				DayTopicActivity.this
						.setSomeDaytopicImgOption();
				progressBar.setVisibility(View.GONE);
				imbCancleFocus.setVisibility(View.VISIBLE);
				// 设置为结果页
				DayTopicActivity.this.setSomeDaytopicResult();
				break;
			// Only the past-day explanation bitmap is sent this way; today's bitmap
			// (resultimgbitmap) has no message and is applied when setDaytopicResult runs.
			case Constants.LOAD_STATE_RESULT_IMAGE_SUCCESS:// 加载解答图片
				if (hisresultimgbitmap != null)
					resultImgView.setImageBitmap(hisresultimgbitmap);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows each non-empty option as its bitmap under an empty text and hides rows whose option is
	 * empty.
	 */
	private void setDaytopicImgOption() {
		scrollOptions.setVisibility(View.VISIBLE);
		scrollResults.setVisibility(View.GONE);

		if (nowData.getOption1() != null && !nowData.getOption1().equals("")) {
			llOption1.setVisibility(View.VISIBLE);
			// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
			// image size first or nothing would be drawn.
			Drawable img = new BitmapDrawable(imgOptions[0]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption1.setCompoundDrawables(null, null, null, img);
			txtOption1.setText("");
		} else {
			llOption1.setVisibility(View.GONE);
		}

		if (nowData.getOption2() != null && !nowData.getOption2().equals("")) {
			llOption2.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(imgOptions[1]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption2.setCompoundDrawables(null, null, null, img);
			txtOption2.setText("");
		} else {
			llOption2.setVisibility(View.GONE);
		}

		if (nowData.getOption3() != null && !nowData.getOption3().equals("")) {
			llOption3.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(imgOptions[2]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption3.setCompoundDrawables(null, null, null, img);
			txtOption3.setText("");
		} else {
			llOption3.setVisibility(View.GONE);
		}

		if (nowData.getOption4() != null && !nowData.getOption4().equals("")) {
			llOption4.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(imgOptions[3]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption4.setCompoundDrawables(null, null, null, img);
			txtOption4.setText("");
		} else {
			llOption4.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化题目集及试题
	 */
	private void setDaytopicTxtOption() {
		// Renders today's options as text; the drawables are cleared because the same TextViews
		// may still hold images from an earlier image question.
		scrollOptions.setVisibility(View.VISIBLE);
		scrollResults.setVisibility(View.GONE);

		if (nowData.getOption1() != null && !nowData.getOption1().equals("")) {
			llOption1.setVisibility(View.VISIBLE);
			txtOption1.setText(nowData.getOption1());
			txtOption1.setCompoundDrawables(null, null, null, null);
		} else {
			llOption1.setVisibility(View.GONE);
		}

		if (nowData.getOption2() != null && !nowData.getOption2().equals("")) {
			llOption2.setVisibility(View.VISIBLE);
			txtOption2.setText(nowData.getOption2());
			txtOption2.setCompoundDrawables(null, null, null, null);
		} else {
			llOption2.setVisibility(View.GONE);
		}

		if (nowData.getOption3() != null && !nowData.getOption3().equals("")) {
			llOption3.setVisibility(View.VISIBLE);
			txtOption3.setText(nowData.getOption3());
			txtOption3.setCompoundDrawables(null, null, null, null);
		} else {
			llOption3.setVisibility(View.GONE);
		}

		if (nowData.getOption4() != null && !nowData.getOption4().equals("")) {
			llOption4.setVisibility(View.VISIBLE);
			txtOption4.setText(nowData.getOption4());
			txtOption4.setCompoundDrawables(null, null, null, null);
		} else {
			llOption4.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化题目集及试题
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDaytopicTitle() {
		// Decides single vs multi choice from the result string: a separator after position 0
		// means multi, e.g. "x%_%y" gives moreanswer ["x","y"]; otherwise the whole string is the
		// single answer.
		String s = nowData.getResult();
		String answer="(单选)";
		if(s!=null){
			if(s.indexOf(answerSeparator)>0){	//多选
				ismorechoose = true;
				answer="(多选)";
				moreanswer = s.split(answerSeparator);
				// The copy used for image questions; loadImgOptions later replaces these entries
				// with local file paths.
				moreimganswer= s.split(answerSeparator);
			} else {
				rightsignal = s;	//正确答案
			}
		}
		// The topic text gets a "(单选)" or "(多选)" suffix.
		title_topic.setText(nowData.getTopic()+answer);
	}

	/**
	 * 加载答题结果
	 */
	private void setDaytopicResult() {
		// Shows the explanation ("无解析" when null) and its image if already downloaded, disables
		// the options and marks each icon right or wrong.
		this.txtResultAnalysis.setVisibility(View.VISIBLE);
		txtResultAnalysis
				.setText("【解析】   "
						+ (nowData.getExplain() == null ? "无解析" : nowData
								.getExplain()));
		// The explanation bitmap is downloaded without notification, so it may still be null here.
		if (resultimgbitmap != null)
			resultImgView.setImageBitmap(resultimgbitmap);

		// 选项不可点
		llOption1.setClickable(false);
		llOption2.setClickable(false);
		llOption3.setClickable(false);
		llOption4.setClickable(false);

		String s = nowData.getResult();
		if (ismorechoose) {
			// Every icon is set to wrong first, then each answer that equals an option value turns
			// that option's icon to right.
			imgOptionNum[0].setImageResource(R.drawable.wrong);
			imgOptionNum[1].setImageResource(R.drawable.wrong);
			imgOptionNum[2].setImageResource(R.drawable.wrong);
			imgOptionNum[3].setImageResource(R.drawable.wrong);
			String answer;
			// Text answers are matched against the option texts, image answers against the local
			// file paths the options were rewritten to.
			if(nowData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_TXT){	//文字
				for(int i=0; i< moreanswer.length; i++){
					answer=moreanswer[i];
						if (answer.equals(nowData.getOption1())) {
							imgOptionNum[0]
								.setImageResource(R.drawable.right);
					} else if (answer.equals(nowData.getOption2())) {
							imgOptionNum[1]
								.setImageResource(R.drawable.right);
					} else if (answer.equals(nowData.getOption3())) {
							imgOptionNum[2]
								.setImageResource(R.drawable.right);
					} else if (answer.equals(nowData.getOption4())) {
							imgOptionNum[3]
								.setImageResource(R.drawable.right);
					}
				}
			} else {	//图片
				for(int i=0; i< moreimganswer.length; i++){
					answer=moreimganswer[i];
						if (answer.equals(nowData.getOption1())) {
							imgOptionNum[0]
								.setImageResource(R.drawable.right);
					} else if (answer.equals(nowData.getOption2())) {
							imgOptionNum[1]
								.setImageResource(R.drawable.right);
					} else if (answer.equals(nowData.getOption3())) {
							imgOptionNum[2]
								.setImageResource(R.drawable.right);
					} else if (answer.equals(nowData.getOption4())) {
							imgOptionNum[3]
								.setImageResource(R.drawable.right);
					}
				}
			}
					
		} else if (rightsignal != null && !rightsignal.equals("")) {	//无答案则不标记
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

			for (int i = 0; i < 4; i++) {
				if (rightNum == i) {
					imgOptionNum[i].setImageResource(R.drawable.right);
				} else {
					imgOptionNum[i].setImageResource(R.drawable.wrong);
				}
			}
		}
	}

	/**
	 * 启动页面数据加载线程
	 */
	private void beginLoadData() {

		// Hides the remove button and shows progress and the wait panel until `handler` gets a
		// result.
		this.imbCancleFocus.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE); // 刷新按钮

		waitline.setVisibility(View.VISIBLE); // 恢复进度板图标可见
		if (localThread != null) {
			// The reference is cleared before interrupt so that localThread only ever names the
			// thread currently in use.
			Thread moribund = localThread;
			localThread = null;
			moribund.interrupt();
		}
		localThread = new Thread(runnable);
		localThread.start();
	}

	/**
	 * 加载之某一天的数据
	 * 
	 * @param mHistoryData
	 */
	private void loadSomeDay(Ssp_Daytopic mHistoryData) {
		// Renders a past day read-only: the commit button is hidden, text options are marked at
		// once, and image options are marked after their download finishes.
		if (mHistoryData == null)
			return;
		commitbtn.setVisibility(View.GONE);
		// 显示标题区域
		this.setSomeDaytopicTitle();
		if (historyData.getOptiontype() == Constants.DAYTOPIC_OPTION_TYPE_TXT) {
			// 加载文字型选项
			this.setSomeDaytopicTxtOption();
			this.setSomeDaytopicResult();
			waitline.setVisibility(View.GONE);
		} else {
			// 加载选项图片
			this.loadSomeImgOptions();
			waitline.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 */
	private void setSomeDaytopicTitle() {
		// Takes fbtime as a fixed-width yyyy-MM-dd string: characters 0-4 are the year, 5-7 the
		// month and 8 onward the day, so the month keeps its zero padding.
		String myStr = historyData.getFbtime();
		txtTopic.setText(myStr.subSequence(0, 4) + "年" + myStr.substring(5, 7)
				+ "月" + myStr.substring(8) + "日");
		
		// Same single/multi detection as setDaytopicTitle, writing the history fields instead.
		String s = historyData.getResult();
		String answer="(单选)";
		ishismorechoose = false;
		hisrightsignal = null;
		if(s!=null){
			if(s.indexOf(answerSeparator)>0){	//多选
				ishismorechoose = true;
				answer="(多选)";
				hismoreanswer = s.split(answerSeparator);
			} else {
				hisrightsignal = s;	//正确答案
			}
			
		}
		title_topic.setText(historyData.getTopic()+answer);
	}

	/**
	 * 初始化题目集及试题
	 */
	private void setSomeDaytopicTxtOption() {
		// Renders the past day's options as text, clearing any image left on the reused views.
		scrollOptions.setVisibility(View.VISIBLE);
		scrollResults.setVisibility(View.GONE);

		if (historyData.getOption1() != null
				&& !historyData.getOption1().equals("")) {
			llOption1.setVisibility(View.VISIBLE);
			txtOption1.setText(historyData.getOption1());
			txtOption1.setCompoundDrawables(null, null, null, null);
		} else {
			llOption1.setVisibility(View.GONE);
		}

		if (historyData.getOption2() != null
				&& !historyData.getOption2().equals("")) {
			llOption2.setVisibility(View.VISIBLE);
			txtOption2.setText(historyData.getOption2());
			txtOption2.setCompoundDrawables(null, null, null, null);
		} else {
			llOption2.setVisibility(View.GONE);
		}

		if (historyData.getOption3() != null
				&& !historyData.getOption3().equals("")) {
			llOption3.setVisibility(View.VISIBLE);
			txtOption3.setText(historyData.getOption3());
			txtOption3.setCompoundDrawables(null, null, null, null);
		} else {
			llOption3.setVisibility(View.GONE);
		}

		if (historyData.getOption4() != null
				&& !historyData.getOption4().equals("")) {
			llOption4.setVisibility(View.VISIBLE);
			txtOption4.setText(historyData.getOption4());
			txtOption4.setCompoundDrawables(null, null, null, null);
		} else {
			llOption4.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载答题结果
	 */
	private void setSomeDaytopicResult() {
		// Same marking as setDaytopicResult for historyData, but a missing explanation shows an
		// empty text.
		this.txtResultAnalysis.setVisibility(View.VISIBLE);
		this.txtResultAnalysis
				.setText("【解析】   "
						+ (historyData.getExplain() == null ? "" : historyData.getExplain()));
		if (hisresultimgbitmap != null)
			resultImgView.setImageBitmap(hisresultimgbitmap);

		// 选项不可点
		llOption1.setClickable(false);
		llOption2.setClickable(false);
		llOption3.setClickable(false);
		llOption4.setClickable(false);

		String s = historyData.getResult();
		if (ishismorechoose) {
			imgOptionNum[0].setImageResource(R.drawable.wrong);
			imgOptionNum[1].setImageResource(R.drawable.wrong);
			imgOptionNum[2].setImageResource(R.drawable.wrong);
			imgOptionNum[3].setImageResource(R.drawable.wrong);
			String answer;
			// Each answer that equals an option value turns that option's icon to right.
			for(int i=0; i< hismoreanswer.length; i++){
				answer=hismoreanswer[i];
					if (answer.equals(historyData.getOption1())) {
						imgOptionNum[0]
							.setImageResource(R.drawable.right);
				} else if (answer.equals(historyData.getOption2())) {
						imgOptionNum[1]
							.setImageResource(R.drawable.right);
				} else if (answer.equals(historyData.getOption3())) {
						imgOptionNum[2]
							.setImageResource(R.drawable.right);
				} else if (answer.equals(historyData.getOption4())) {
						imgOptionNum[3]
							.setImageResource(R.drawable.right);
				}
			}
		} else if (hisrightsignal != null && !hisrightsignal.equals("")) {	//无答案则不标记
			// rightNum for the past day follows the same last-match rule as for today.
			if (hisrightsignal.equals(historyData.getOption1())) {
				hisrightNum = 0;
			}
			if (hisrightsignal.equals(historyData.getOption2())) {
				hisrightNum = 1;
			}
			if (hisrightsignal.equals(historyData.getOption3())) {
				hisrightNum = 2;
			}
			if (hisrightsignal.equals(historyData.getOption4())) {
				hisrightNum = 3;
			}

			for (int i = 0; i < 4; i++) {
				if (hisrightNum == i) {
					imgOptionNum[i].setImageResource(R.drawable.right);
				} else {
					imgOptionNum[i].setImageResource(R.drawable.wrong);
				}
			}
		}
	}

	/**
	 * 加载答案解析图
	 */
	private void loadImgResult() {
		// Downloads today's explanation image from the server base path plus the relative path;
		// nothing is posted, and the bitmap is picked up by the next setDaytopicResult call.
		new Thread() {
			public void run() {

				String strservice = getResources().getString(
						R.string.sspwebservice_serverpath);
				if (nowData != null) {
					if (nowData.getExplainpath() != null
							&& !nowData.getExplainpath().equals(
									"")) {
						resultimgbitmap = Gongju.getBitmapFromServer(strservice
								+ nowData.getExplainpath());
					}
				}
			}
		}.start();
	}

	/**
	 * 加载答案解析图
	 */
	private void loadSomeImgResult() {
		// Downloads the past day's explanation image and posts RESULT_IMAGE_SUCCESS; nothing is
		// posted when there is no path.
		new Thread() {
			public void run() {
				if (historyData == null) {
					return;
				}
				String strservice = getResources().getString(
						R.string.sspwebservice_serverpath);
				if (historyData.getExplainpath() != null
						&& !historyData.getExplainpath().equals(
								"")) {
					hisresultimgbitmap = Gongju.getBitmapFromServer(strservice
							+ historyData.getExplainpath());
					Bundle b = new Bundle();
					b.putInt("load_state", Constants.LOAD_STATE_RESULT_IMAGE_SUCCESS);
					Message mg = handler.obtainMessage();
					mg.setData(b);
					handler.sendMessage(mg);
				}
			}
		}.start();
	}

	/**
	 * 加载答题总选项图片
	 */
	private void loadSomeImgOptions() {

		// Downloads the four past-day option images and the explanation image on one thread, then
		// posts the outcome to `handler`.
		new Thread() {
			public void run() {
				String strservice = getResources().getString(
						R.string.sspwebservice_serverpath);
				hisimgOptions[0] = Gongju.getBitmapFromServer(strservice
						+ historyData.getOption1());
				hisimgOptions[1] = Gongju.getBitmapFromServer(strservice
						+ historyData.getOption2());
				hisimgOptions[2] = Gongju.getBitmapFromServer(strservice
						+ historyData.getOption3());
				hisimgOptions[3] = Gongju.getBitmapFromServer(strservice
						+ historyData.getOption4());

				if (historyData.getExplainpath() != null
						&& !historyData.getExplainpath().equals(
								"")) {
					hisresultimgbitmap = Gongju.getBitmapFromServer(strservice
							+ historyData.getExplainpath());
				}

				Bundle b = new Bundle();
				// Reports an error only when all four images are missing; a partial set is still
				// shown.
				if (hisimgOptions[0] == null && hisimgOptions[1] == null
						&& hisimgOptions[2] == null && hisimgOptions[3] == null) {
					b.putInt("load_state", Constants.LOAD_STATE_SOME_IMAGE_ERROR);
				} else {
					b.putInt("load_state", Constants.LOAD_STATE_SOME_IMAGE_SUCCESS);
				}
				Message mg = handler.obtainMessage();
				mg.setData(b);
				handler.sendMessage(mg);
			}
		}.start();
	}

	/**
	 * 设置每日一题历史选项图片
	 */
	private void setSomeDaytopicImgOption() {
		scrollOptions.setVisibility(View.VISIBLE);
		scrollResults.setVisibility(View.GONE);

		if (historyData.getOption1() != null
				&& !historyData.getOption1().equals("")) {
			llOption1.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(hisimgOptions[0]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption1.setText("");
			txtOption1.setCompoundDrawables(null, null, null, img);
		} else {
			llOption1.setVisibility(View.GONE);
		}

		if (historyData.getOption2() != null
				&& !historyData.getOption2().equals("")) {
			llOption2.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(hisimgOptions[1]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption2.setText("");
			txtOption2.setCompoundDrawables(null, null, null, img);
		} else {
			llOption2.setVisibility(View.GONE);
		}

		if (historyData.getOption3() != null
				&& !historyData.getOption3().equals("")) {
			llOption3.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(hisimgOptions[2]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption3.setText("");
			txtOption3.setCompoundDrawables(null, null, null, img);
		} else {
			llOption3.setVisibility(View.GONE);
		}

		if (historyData.getOption4() != null
				&& !historyData.getOption4().equals("")) {
			llOption4.setVisibility(View.VISIBLE);
			Drawable img = new BitmapDrawable(hisimgOptions[3]);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			txtOption4.setText("");
			txtOption4.setCompoundDrawables(null, null, null, img);
		} else {
			llOption4.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载答题总选项图片
	 */
	private void loadImgOptions() {

		// Downloads today's option images, writes them to storage and rewrites nowData's options
		// and result to local file paths, so the answer can be checked and the images decoded from
		// disk later.
		new Thread() {
			public void run() {

				String strservice = getResources().getString(
						R.string.sspwebservice_serverpath);
				imgOptions[0] = Gongju.getBitmapFromServer(strservice
						+ nowData.getOption1());
				imgOptions[1] = Gongju.getBitmapFromServer(strservice
						+ nowData.getOption2());
				imgOptions[2] = Gongju.getBitmapFromServer(strservice
						+ nowData.getOption3());
				imgOptions[3] = Gongju.getBitmapFromServer(strservice
						+ nowData.getOption4());

				Bundle b = new Bundle();
				// All four missing counts as failure; otherwise every image is written.
				if (imgOptions[0] == null && imgOptions[1] == null
						&& imgOptions[2] == null && imgOptions[3] == null) {
					b.putInt("load_state", Constants.LOAD_STATE_IMAGE_ERROR);
				} else {
					// The base name comes from the question's create time; the suffixes -a..-d
					// give one file per option.
					String filename = "/mryt-"
							+ Gongju.getDateByLong(nowData
									.getCreatetime());
					SdcardInfo info = new SdcardInfo();
					try {
						info.saveFile(imgOptions[0], filename + "-a");
						info.saveFile(imgOptions[1], filename + "-b");
						info.saveFile(imgOptions[2], filename + "-c");
						info.saveFile(imgOptions[3], filename + "-d");
						
						String right = "";
						// Each answer value is mapped to the path of the option with that value,
						// and the paths are joined with a trailing separator, e.g. answers equal
						// to options 2 and 4 give "<File_Pic><name>-b%_%<File_Pic><name>-d%_%".
						if (ismorechoose) {	//多选
							//答案格式不同，答案图片名字保存的也不同
							moreimganswer=new String[moreanswer.length];
							String answer = "";
							for(int i=0; i< moreanswer.length; i++){
								answer=moreanswer[i];
								if (nowData.getOption1().equals(answer)) {
									moreimganswer[i] = info.File_Pic
											+ filename + "-a";
								} else if (nowData.getOption2().equals(answer)) {
									moreimganswer[i] = info.File_Pic
											+ filename + "-b";
								} else if (nowData.getOption3().equals(answer)) {
									moreimganswer[i] = info.File_Pic
											+ filename + "-c";
								} else if (nowData.getOption4().equals(answer)) {
									moreimganswer[i] = info.File_Pic
											+ filename + "-d";
								}
							}
							for(int j=0; j<moreanswer.length; j++){
								right=right+moreimganswer[j] +answerSeparator;
							}
							// 修改实体
							nowData.setResult(right);
							nowData.setOption1(info.File_Pic
									+ filename + "-a");
							nowData.setOption2(info.File_Pic
									+ filename + "-b");
							nowData.setOption3(info.File_Pic
									+ filename + "-c");
							nowData.setOption4(info.File_Pic
									+ filename + "-d");
						}else{ //单选
							// Each option is compared with the current result before that option
							// itself is rewritten; on a match, both the result and rightsignal
							// become that option's file path.
							if (nowData.getOption1().equals(
									nowData.getResult())) {
								// 保存图片名
								nowData.setResult(info.File_Pic
										+ filename + "-a");
								// 保存正确选项
								rightsignal = info.File_Pic
										+ filename + "-a";
							}
							// 修改实体
							nowData.setOption1(info.File_Pic
									+ filename + "-a");
							// 保存图片名
							if (nowData.getOption2().equals(
									nowData.getResult())) {
								nowData.setResult(info.File_Pic
										+ filename + "-b");
								// 保存正确选项
								rightsignal = info.File_Pic
										+ filename + "-b";
							}
							// 修改实体
							nowData.setOption2(info.File_Pic
									+ filename + "-b");

							// 保存图片名
							if (nowData.getOption3().equals(
									nowData.getResult())) {
								nowData.setResult(info.File_Pic
										+ filename + "-c");
								// 保存正确选项
								rightsignal = info.File_Pic
										+ filename + "-c";
							}
							// 修改实体
							nowData.setOption3(info.File_Pic
									+ filename + "-c");
							// 保存图片名
							if (nowData.getOption4().equals(
									nowData.getResult())) {
								nowData.setResult(info.File_Pic
										+ filename + "-d");
								// 保存正确选项
								rightsignal = info.File_Pic
										+ filename + "-d";
							}
							nowData.setOption4(info.File_Pic
									+ filename + "-d");

						}
						// Success is posted only after all four files are written; an IOException
						// from any save gives SD_ERROR instead.
						b.putInt("load_state", Constants.LOAD_STATE_IMAGE_SUCCESS);
					} catch (IOException e) {
						e.printStackTrace();
						b.putInt("load_state", Constants.LOAD_STATE_IMAGE_SD_ERROR);
					}
				}
				// `handler` renders the options and saves nowData when it receives IMAGE_SUCCESS.
				Message mg = handler.obtainMessage();
				mg.setData(b);
				handler.sendMessage(mg);
			}
		}.start();
	}

	/**
	 * Multi-choice clicks toggle an option on or off; single-choice clicks move the single marker
	 * and remember the picked value.
	 */
	@Override
	public void onClick(View v) {
		if (v == llOption1) {
			if (ismorechoose) {	//多选
				//记录每次选择情况
				if(Integer.parseInt(mcho.get("a").toString())==R.drawable.a1){
					imgOptionNum[0].setImageResource(R.drawable.right);
					mcho.put("a", R.drawable.right);	//设置选中
					chooses.add(nowData.getOption1());
				} else {
					imgOptionNum[0].setImageResource(R.drawable.a1);
					mcho.put("a", R.drawable.a1);	//设置未选中
					chooses.remove(nowData.getOption1());
				}
				
			} else {
				// Clears the other markers and records option 1 as the pick.
				refrushSignal(0);
				sigalchoose =  nowData.getOption1();
			}
		}
		if (v == llOption2) {
			if (ismorechoose) {	//多选
				if(Integer.parseInt(mcho.get("b").toString())==R.drawable.b1){
					imgOptionNum[1].setImageResource(R.drawable.right);
					mcho.put("b", R.drawable.right);	//设置选中
					chooses.add(nowData.getOption2());
				} else {
					imgOptionNum[1].setImageResource(R.drawable.b1);
					mcho.put("b", R.drawable.b1);	//设置未选中
					chooses.remove(nowData.getOption2());
				}
			} else {
				refrushSignal(1);
				sigalchoose =  nowData.getOption2();
			}
		}
		if (v == llOption3) {
			if (ismorechoose) {	//多选
				if(Integer.parseInt(mcho.get("c").toString())==R.drawable.c1){
					imgOptionNum[2].setImageResource(R.drawable.right);
					mcho.put("c", R.drawable.right);	//设置选中
					chooses.add(nowData.getOption2());
				} else {
					imgOptionNum[2].setImageResource(R.drawable.c1);
					mcho.put("c", R.drawable.c1);	//设置未选中
					chooses.remove(nowData.getOption2());
				}
			} else {
				refrushSignal(2);
				sigalchoose =  nowData.getOption3();
			}
		}
		if (v == llOption4) {
			if (ismorechoose) {	//多选
				if(Integer.parseInt(mcho.get("d").toString())==R.drawable.d1){
					imgOptionNum[3].setImageResource(R.drawable.right);
					mcho.put("d", R.drawable.right);	//设置选中
					chooses.add(nowData.getOption3());
				} else {
					imgOptionNum[3].setImageResource(R.drawable.d1);
					mcho.put("d", R.drawable.d1);	//设置未选中
					chooses.remove(nowData.getOption3());
				}
			} else {
				refrushSignal(3);
				sigalchoose =  nowData.getOption4();
			}
		}
	}

	/**
	 * 刷新选项
	 * 
	 * @param which
	 *            在第几个选中
	 */
	private void refrushSignal(int which) {
		// Marks index `which` with `right` and restores the letter icons on the rest; values
		// outside 0..3 change nothing.
		if (which == 0) {
			imgOptionNum[0].setImageResource(R.drawable.right);
			imgOptionNum[1].setImageResource(R.drawable.b1);
			imgOptionNum[2].setImageResource(R.drawable.c1);
			imgOptionNum[3].setImageResource(R.drawable.d1);
		} else if (which == 1) {
			imgOptionNum[0].setImageResource(R.drawable.a1);
			imgOptionNum[1].setImageResource(R.drawable.right);
			imgOptionNum[2].setImageResource(R.drawable.c1);
			imgOptionNum[3].setImageResource(R.drawable.d1);
		} else if (which == 2) {
			imgOptionNum[0].setImageResource(R.drawable.a1);
			imgOptionNum[1].setImageResource(R.drawable.b1);
			imgOptionNum[2].setImageResource(R.drawable.right);
			imgOptionNum[3].setImageResource(R.drawable.d1);
		} else if (which == 3) {
			imgOptionNum[0].setImageResource(R.drawable.a1);
			imgOptionNum[1].setImageResource(R.drawable.b1);
			imgOptionNum[2].setImageResource(R.drawable.c1);
			imgOptionNum[3].setImageResource(R.drawable.right);
		}
	}

	/**
	 * Reply codes passed from the points thread to mHandler under "state"; a Bundle without that
	 * key reads as 0, which equals SUCCESS.
	 */
	private static int SUCCESS = 0;
	private static int HAD_ANSWER = 1;
	private static int ERROR = 2;
	/**
	 * 积分结果处理
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().getInt("state")==SUCCESS){
				createDialog("回答正确，您已获取积分奖励，可在个人积分中查询");
			}
			else if(msg.getData().getInt("state")==HAD_ANSWER){
				createDialog("回答正确，但是不要刷积分哦");
			}
			else if(msg.getData().getInt("state")==ERROR){
				createDialog("回答正确");
			}
		}
		
	};
	
	/**
	 * 自定义对话框
	 * @param content 对话框显示内容
	 */
	private void createDialog(String content){
		// Every feedback dialog leads to the result view, because its confirm button dismisses it
		// and calls setDaytopicResult.
		new SweetAlertDialog(this)
		.setContentText(content)
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// 加载答案
				DayTopicActivity.this
						.setDaytopicResult();
			}
		}).show();
	}

	/**
	 * 每日一题积分奖励
	 */
	private void addIntegralOfDaytopic(final boolean isRight){
		
		// 本地存储
		daytopicData.updateData(nowData);
		// The local update runs first, so the answered state (select number 0) is stored whatever
		// the network does. Anonymous users get a dialog only for a right answer, since the caller
		// shows the wrong-answer dialog itself.
		if (this.loginUser == null
				|| this.loginUser.getCallTel().equals("")) {
			// 匿名用户提示
			if(isRight)
			createDialog("回答正确，匿名用户是无法获取积分哦!");
		} else {
			// The background call does anything only for a right answer; a reply other than
			// "success" or "had_answer" posts nothing, so no dialog appears.
			new Thread(){

				@Override
				public void run() {
					if(isRight){
						webservice w = new webservice(DayTopicActivity.this.context);
						String[] param = { "userid","type", "score" };
						// Values are passed as strings in the same order as the parameter names
						// above.
						String[] value = { loginUser.getId(),"2", "1" };
						if (w.callFromweb("addIntegral", param, value)) {
							String reply = w.getXmlString();
							// 字符串中有数据
							if (reply.equals("success")) {
								Message message=mHandler.obtainMessage();
								Bundle bundle=new Bundle();
								bundle.putInt("state",SUCCESS);
								message.setData(bundle);
								mHandler.sendMessage(message);
							}
							else if (reply.equals("had_answer")){
								Message message=mHandler.obtainMessage();
								Bundle bundle=new Bundle();
								bundle.putInt("state",HAD_ANSWER);
								message.setData(bundle);
								mHandler.sendMessage(message);
							}
						} else{
							// A failed call still reports the answer as right, just without the
							// points message.
							Message message=mHandler.obtainMessage();
							Bundle bundle=new Bundle();
							bundle.putInt("state",ERROR);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}
					}
				}
				
			}.start();
			
		}
	}
}

/*
 * Drives the daily-topic screens through Robolectric against the local server that StandIn starts,
 * and checks both what the app shows and what the server records. Each test enters from the
 * welcome screen through App, either anonymously or as a freshly registered user, opens the menu
 * item, and polls the main looper until the topic text arrives. Helpers find option rows by their
 * text, calendar day cells by searching the calendar's view tree, and option marks by the drawable
 * resource each ImageView was created from. The dialog helpers read and confirm whichever dialog
 * Robolectric recorded last, so a test must check each dialog before the next one opens.
 */
package cn.com.solvitro.mryt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.kuozhan.calendar.DateWidgetDayCell;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.mryt.data.DaytopicData;
import cn.com.solvitro.mryt.data.Ssp_Daytopic;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 每日一题: today's topic answered for points, the calendar's past days, the history screen. */
@RunWith(RobolectricTestRunner.class)
public class DayTopicTest {
	/**
	 * Topic texts expected for today and for yesterday; titles are compared against these plus a
	 * "(单选)" or "(多选)" suffix.
	 */
	private static final String TODAY = "在街道两侧临时堆放物料，应当征得哪个部门的同意？";
	private static final String YESTERDAY = "下列哪些行为违反城市市容和环境卫生管理规定？";
	/**
	 * Mark images and option texts, indexed 0 to 3 for options A to D. icon(), option() and
	 * assertIcons() rely on both arrays being in the same order.
	 */
	private static final int[] ICONS = { R.id.img_option_a1, R.id.img_option_b1, R.id.img_option_c1,
			R.id.img_option_d1 };
	private static final int[] TEXTS = { R.id.txt_option1, R.id.txt_option2, R.id.txt_option3, R.id.txt_option4 };

	/**
	 * Runs once before the tests. StandIn.start returns at once if a server already listens, so
	 * other test classes calling it as well costs nothing.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void todaysTopicAnsweredRightEarnsAPointOnce() {
		// A new account for this test alone, so this userid's point list starts empty and the
		// count of 1 below comes from this answer only.
		String phone = App.newUser("Test1234!");
		MainAcitivity main = App.login(phone, "Test1234!");
		String userid = SspApplication.getInstance().getLoginUser().getId();
		DayTopicActivity topic = today(main);
		assertEquals(TODAY + "(单选)", title(topic));
		option(topic, "市容环境卫生行政主管部门").performClick();
		topic.findViewById(R.id.report).performClick();
		// The answer goes to the server, so the result dialog only appears after the looper has
		// run; waitFor keeps polling until its text matches.
		App.waitFor(() -> "回答正确，您已获取积分奖励，可在个人积分中查询".equals(dialog()));
		confirm();
		assertTrue(text(topic, R.id.txt_result_analysis).startsWith("【解析】   因建设等特殊需要"));
		// After a right answer every option is marked against the key: B, the right one, gets the
		// right drawable and the other three get the wrong drawable.
		assertIcons(topic, R.drawable.wrong, R.drawable.right, R.drawable.wrong, R.drawable.wrong);
		// Fetches page 1, up to 20 records, of this user's points from the server. One record of
		// type "2" with a score of 1 is what a right answer is expected to add.
		JsonArray points = points(userid);
		assertEquals(1, points.size());
		assertEquals("2", points.get(0).getAsJsonObject().get("type").getAsString());
		assertEquals(1, points.get(0).getAsJsonObject().get("score").getAsInt());

		// the same user answers again where the app keeps no answer (its data cleared): no new point
		main.deleteDatabase("lsssp.db");
		// With the local database gone the app has no record that the topic was answered, so only
		// the server can refuse a second point; the count stays at 1.
		DayTopicActivity again = today(main);
		option(again, "市容环境卫生行政主管部门").performClick();
		again.findViewById(R.id.report).performClick();
		App.waitFor(() -> "回答正确，但是不要刷积分哦".equals(dialog()));
		assertEquals(1, points(userid).size());
	}

	@Test
	public void aMultipleChoiceTopicAnsweredWrongShowsTheWrongAnswerDialog() {
		// today's topic as the app keeps it after downloading it: a multiple-choice one
		Ssp_Daytopic t = new Ssp_Daytopic();
		// The nanoTime suffix gives each run its own id, so no topic saved earlier shares it.
		t.setId("multi-" + System.nanoTime());
		t.setTopic("下列哪些属于可回收物？");
		t.setOption1("废纸");
		t.setOption2("剩饭剩菜");
		t.setOption3("塑料瓶");
		t.setOption4("废电池");
		// The correct options are joined by "%_%"; here they are A and C, which the marks at the
		// end of the test confirm.
		t.setResult("废纸%_%塑料瓶");
		t.setOptiontype(1);
		t.setFbtime(Gongju.getSystemtime());
		t.setSelectNum(-1);
		// Saved straight into the app's local store, so the screen opens on this topic and needs
		// no download.
		new DaytopicData(RuntimeEnvironment.getApplication()).saveData(t);

		DayTopicActivity topic = App.menu(App.anonymous(), "每日一题");
		assertEquals("下列哪些属于可回收物？(多选)", title(topic));
		option(topic, "废纸").performClick();
		option(topic, "剩饭剩菜").performClick();
		// Before the answer is submitted, a tapped option shows the right drawable as its
		// selection mark. The untapped C and D keep their letter icons.
		assertIcons(topic, R.drawable.right, R.drawable.right, R.drawable.c1, R.drawable.d1);
		topic.findViewById(R.id.report).performClick();
		// No waitFor here: once the click returns, the wrong-answer dialog is already showing.
		assertEquals("回答错误，还需加油哦!", dialog());
		confirm();
		// Once the dialog closes, the marks show the key, A and C right and B and D wrong,
		// whatever was chosen.
		assertIcons(topic, R.drawable.right, R.drawable.wrong, R.drawable.right, R.drawable.wrong);
		assertEquals(View.GONE, topic.findViewById(R.id.report).getVisibility());
	}

	@Test
	public void aPastDayFromTheCalendarIsShownReadOnly() {
		DayTopicActivity topic = today(App.anonymous());
		LocalDate yesterday = LocalDate.now().minusDays(1);
		pick(topic, yesterday);
		// Past days are fetched from the server, so the test waits for the title to change before
		// checking anything.
		App.waitFor(() -> title(topic).startsWith(YESTERDAY));
		assertEquals(YESTERDAY + "(多选)", title(topic));
		// For a past day, txt_topic holds that day's date in yyyy年MM月dd日 form, with zero padding.
		assertEquals(yesterday.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(topic, R.id.txt_topic));
		// A past day shows its key at once, with no answer given: A and C right.
		assertIcons(topic, R.drawable.right, R.drawable.wrong, R.drawable.right, R.drawable.wrong);
		assertTrue(text(topic, R.id.txt_result_analysis).startsWith("【解析】"));
		assertEquals(View.GONE, topic.findViewById(R.id.report).getVisibility());
		// The option rows of a past day take no taps.
		assertFalse(topic.findViewById(R.id.ll_option1).isClickable());

		// A future day has no topic, and a toast says so. If tomorrow falls in the next month,
		// pick turns the calendar forward first.
		pick(topic, LocalDate.now().plusDays(1));
		App.waitFor(() -> "没有题目".equals(ShadowToast.getTextOfLatestToast()));

		// Today comes back from what the app already holds, so there is no wait. The letter icons,
		// the submit button and the clickable rows are all restored.
		pick(topic, LocalDate.now());
		assertEquals(TODAY + "(单选)", title(topic));
		assertIcons(topic, R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1);
		assertEquals(View.VISIBLE, topic.findViewById(R.id.report).getVisibility());
		assertTrue(topic.findViewById(R.id.ll_option1).isClickable());
		// today can still be answered; without an account it earns no point
		option(topic, "市容环境卫生行政主管部门").performClick();
		topic.findViewById(R.id.report).performClick();
		assertEquals("回答正确，匿名用户是无法获取积分哦!", dialog());
	}

	@Test
	public void pastDaysCarryNothingIntoTheNextDayOrToday() {
		DayTopicActivity topic = today(App.anonymous());
		// An option is chosen today before leaving, so the test can later check that the choice
		// was dropped.
		option(topic, "居民委员会").performClick();
		pick(topic, LocalDate.now().minusDays(1));
		App.waitFor(() -> title(topic).endsWith("(多选)"));
		// after a multiple-choice day, an image single-choice day with an explanation image
		pick(topic, LocalDate.now().minusDays(2));
		// Two days back is an image topic whose explanation has a picture. The test waits until
		// the title, the picture and the first option's mark are all in, since each can arrive at
		// a different time.
		App.waitFor(() -> title(topic).startsWith("有害垃圾") && shown(topic, R.id.img_result_analysis)
				&& icon(topic, 0) == R.drawable.wrong);
		assertEquals("有害垃圾应当投放到哪种颜色的垃圾桶？(单选)", title(topic));
		// In that topic only option C is right.
		assertIcons(topic, R.drawable.wrong, R.drawable.wrong, R.drawable.right, R.drawable.wrong);

		// today again: no past explanation image, and the choice made before is gone
		pick(topic, LocalDate.now());
		// shown() is false unless the explanation ImageView holds a real bitmap, so a picture left
		// over from the past day would fail here.
		assertFalse(shown(topic, R.id.img_result_analysis));
		// Submitting with nothing chosen gives a toast and no dialog. That proves the earlier
		// choice of 居民委员会 was dropped when the user changed days.
		topic.findViewById(R.id.report).performClick();
		assertEquals("题还没做呢", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void turningTheCalendarFromA31stKeepsTheSelectionInTheShownMonth() {
		DayTopicActivity topic = today(App.anonymous());
		// Walks back one month-end at a time until it reaches a 31st whose next month is shorter,
		// for example the 31st of a month followed by February.
		LocalDate day = LocalDate.now().withDayOfMonth(1).minusDays(1);
		while (day.getDayOfMonth() != 31 || day.plusMonths(1).lengthOfMonth() == 31) {
			day = day.withDayOfMonth(1).minusDays(1);
		}
		// predaybtn brings up the calendar, which first shows the current month.
		topic.findViewById(R.id.predaybtn).performClick();
		ViewGroup calendar = topic.findViewById(R.id.cardateline);
		// Turns back until the header reads year年month月 for that day; the month here has no zero
		// padding.
		while (!text(topic, R.id.Top_Date).equals(day.getYear() + "年" + day.getMonthValue() + "月")) {
			calendar.findViewById(R.id.btn_pre_month).performClick();
		}
		// Selects the 31st.
		cell(calendar, day).performClick();
		topic.findViewById(R.id.predaybtn).performClick();
		// Turns to the next month, which has fewer than 31 days.
		calendar.findViewById(R.id.btn_next_month).performClick();
		// Tapping the month header opens a DatePickerDialog set to the calendar's current
		// selection.
		calendar.findViewById(R.id.Top_Date).performClick();
		android.widget.DatePicker picker = ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months are 0-based, hence the +1. The day must be clamped to the shown
		// month's last day, so a 31st becomes the 28th or 29th of February rather than rolling
		// into the month after.
		assertEquals(day.plusMonths(1).getMonthValue(), picker.getMonth() + 1);
		assertEquals(day.plusMonths(1).lengthOfMonth(), picker.getDayOfMonth());
	}

	@Test
	public void removingTheModuleHidesTheDailyTopicItem() {
		DayTopicActivity topic = today(App.anonymous());
		// The save button in the title bar asks for confirmation before removing the module;
		// confirming it closes the screen.
		topic.findViewById(R.id.set_title_saveButton).performClick();
		confirm();
		assertTrue(topic.isFinishing());
		// Each menu item's visibility is kept under the key main_menu_number:<label>, read with
		// true as the default. Only the daily topic's key becomes false; other items such as 个人中心
		// stay shown.
		android.content.SharedPreferences menu = topic.getSharedPreferences("main_menu_is_show", Context.MODE_PRIVATE);
		assertFalse(menu.getBoolean("main_menu_number:每日一题", true));
		assertTrue(menu.getBoolean("main_menu_number:个人中心", true));
	}

	@Test
	public void theHistoryScreenShowsAPastTopicsResult() {
		// Yesterday's topic is fetched straight from the server and passed to the history screen
		// as a Serializable inside a Bundle stored under the "bundle" extra.
		webservice web = new webservice(RuntimeEnvironment.getApplication());
		assertTrue(web.callFromweb("getDayTopicOneDay", new String[] { "time" },
				new String[] { LocalDate.now().minusDays(1).toString() }));
		Bundle bundle = new Bundle();
		bundle.putSerializable("daytopic", Gongju.JsonToBean(web.getXmlString(), Ssp_Daytopic.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SomeDayTopicActivity.class)
				.putExtra("bundle", bundle);
		Activity history = Robolectric.buildActivity(SomeDayTopicActivity.class, intent).setup().get();
		assertEquals("历史题目", text(history, R.id.set_titleTextView));
		assertEquals(YESTERDAY + "(多选)", title(history));
		assertIcons(history, R.drawable.right, R.drawable.wrong, R.drawable.right, R.drawable.wrong);
		assertEquals(View.GONE, history.findViewById(R.id.report).getVisibility());
	}

	/** Opens 每日一题 from the menu and waits for today's topic. */
	private static DayTopicActivity today(MainAcitivity main) {
		DayTopicActivity topic = App.menu(main, "每日一题");
		// The wait is on the title text, not on the screen opening, so callers get a screen that
		// already shows today's topic.
		App.waitFor(() -> title(topic).startsWith(TODAY));
		return topic;
	}

	/** Opens the calendar and taps the day (turning the month if needed). */
	private static void pick(DayTopicActivity topic, LocalDate day) {
		// Opens the calendar, which shows the month that is currently selected.
		topic.findViewById(R.id.predaybtn).performClick();
		ViewGroup calendar = topic.findViewById(R.id.cardateline);
		DateWidgetDayCell cell = cell(calendar, day);
		// The day is not in the shown grid, so the calendar turns one month back for a past day
		// and one month forward otherwise. It turns only once, so the day must lie in the month
		// next to the one shown; yesterday on the 1st, for example, lies in the month before.
		if (cell == null) {
			calendar.findViewById(day.isBefore(LocalDate.now()) ? R.id.btn_pre_month : R.id.btn_next_month)
					.performClick();
			cell = cell(calendar, day);
		}
		cell.performClick();
	}

	/**
	 * Searches the view tree depth first for the cell whose Calendar date matches and returns the
	 * first match, or null. Calendar months are 0-based, hence the +1.
	 */
	private static DateWidgetDayCell cell(View v, LocalDate day) {
		if (v instanceof DateWidgetDayCell) {
			Calendar c = ((DateWidgetDayCell) v).getDate();
			return c.get(Calendar.YEAR) == day.getYear() && c.get(Calendar.MONTH) + 1 == day.getMonthValue()
					&& c.get(Calendar.DAY_OF_MONTH) == day.getDayOfMonth() ? (DateWidgetDayCell) v : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DateWidgetDayCell found = cell(((ViewGroup) v).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The option row whose text is this. */
	private static View option(Activity a, String text) {
		// Each option's TextView sits inside its clickable row, so the parent view is returned. A
		// text that no option shows fails the test at once.
		for (int i = 0; i < 4; i++) {
			if (text(a, TEXTS[i]).equals(text)) {
				return (View) a.findViewById(TEXTS[i]).getParent();
			}
		}
		throw new AssertionError("no option " + text);
	}

	/**
	 * Asks the server for page 1 of this user's point records, 20 to a page, with no start time,
	 * and parses the reply as a JSON array.
	 */
	private static JsonArray points(String userid) {
		webservice web = new webservice(RuntimeEnvironment.getApplication());
		assertTrue(web.callFromweb("getIntegralList", new String[] { "_pageNum", "_pageCount", "userid", "firstTime" },
				new String[] { "1", "20", userid, "" }));
		return JsonParser.parseString(web.getXmlString()).getAsJsonArray();
	}

	private static String title(Activity a) {
		return text(a, R.id.title_topic);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int i) {
		// Robolectric's drawable shadow reports the resource id a drawable was loaded from, so
		// marks can be compared by their R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId();
	}

	private static void assertIcons(Activity a, int... icons) {
		for (int i = 0; i < 4; i++) {
			assertEquals("option " + (i + 1), icons[i], icon(a, i));
		}
	}

	private static boolean shown(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// An explanation picture counts as shown only if the view holds a BitmapDrawable with a
		// non-null bitmap. Any other drawable counts as not shown.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
	}

	/** The text of the dialog on screen, or null. */
	private static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; only a showing one counts, so a waitFor
		// after confirm() keeps polling until a new dialog appears.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.sweet_content_text)).getText().toString();
	}

	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails the test if no dialog was ever shown.
		assertNotEquals(null, d);
		d.findViewById(R.id.sweet_confirm_button).performClick();
	}

	@Test
	public void aSingleChoiceTopicWithoutAResultMarksNoOption() {
		Ssp_Daytopic t = new Ssp_Daytopic();
		t.setId("noresult-" + System.nanoTime());
		t.setTopic("占道经营应当向哪个部门申请？");
		t.setOption1("城管部门");
		t.setOption2("环保部门");
		t.setOption3("水利部门");
		t.setOption4("税务部门");
		t.setOptiontype(1);
		t.setFbtime(Gongju.getSystemtime());
		// No result is set on this topic, so it has no correct options.
		t.setSelectNum(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("daytopic", t);
		// The history screen, given a topic without a result, marks no option: all four keep their
		// letter icons.
		Activity history = Robolectric.buildActivity(SomeDayTopicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SomeDayTopicActivity.class).putExtra("bundle", bundle))
				.setup().get();
		assertEquals("占道经营应当向哪个部门申请？(单选)", title(history));
		assertIcons(history, R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1);

		// the same topic kept as today's and answered (the app keeps the missing result as "")
		new DaytopicData(RuntimeEnvironment.getApplication()).saveData(t);
		DayTopicActivity topic = App.menu(App.anonymous(), "每日一题");
		assertEquals("占道经营应当向哪个部门申请？(单选)", title(topic));
		assertIcons(topic, R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1);
		assertTrue(text(topic, R.id.txt_result_analysis).startsWith("【解析】"));
	}

	@Test
	public void aPastDayThatCannotBeFetchedSaysSo() {
		DayTopicActivity topic = today(App.anonymous());
		// App.offline sends connections through a proxy that cannot be reached, so the past-day
		// fetch fails while the step runs.
		App.offline(() -> {
			pick(topic, LocalDate.now().minusDays(1));
			App.waitFor(() -> "题目查询失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After the failure, the option area's waiting indicator must be hidden again.
		assertEquals(View.GONE, topic.findViewById(R.id.ll_options_wait).getVisibility());
	}
}

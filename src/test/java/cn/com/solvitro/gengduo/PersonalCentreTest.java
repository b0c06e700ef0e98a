/*
 * Robolectric tests that drive the personal-centre screens from the app's start: registration,
 * logging off, points history and ranking, themes, hiding a menu item, password reset, ranking and
 * history paging, editing the real name, sending advice, leaving a page mid-submit, and the
 * version check and update download. Each test reaches SettingActivity through App's entry points
 * and the menu label, then clicks views by id. It follows each started screen with next and hands
 * a finished screen's result back to its caller with Ui.back. Waits on server replies poll with
 * waitFor on toasts, dialogs, list counts or the StandIn console, where SMS codes and advice are
 * logged.
 */
package cn.com.solvitro.gengduo;

import static cn.com.solvitro.gengduo.Ui.back;
import static cn.com.solvitro.gengduo.Ui.confirmSweet;
import static cn.com.solvitro.gengduo.Ui.newPhone;
import static cn.com.solvitro.gengduo.Ui.smsCode;
import static cn.com.solvitro.gengduo.Ui.sweetShows;
import static cn.com.solvitro.gengduo.Ui.text;
import static cn.com.solvitro.gengduo.Ui.type;
import static cn.com.solvitro.testing.App.next;
import static cn.com.solvitro.testing.App.offline;
import static cn.com.solvitro.testing.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.huanying.HuanyingActivity;
import cn.com.solvitro.main.GridInfo;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.mryt.DayTopicActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.webservices.webservice;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (menu 个人中心), run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	/**
	 * Passes the rule quoted at registration: it starts with a letter, has upper and lower case, a
	 * special character and digits, and its 10 characters fall within 8 to 16.
	 */
	private static final String PASSWORD = "Ssp#2026ok";

	/**
	 * Runs once before any test in the class, so every test shares one server and its data.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/**
	 * App.menu taps the main grid item with this label and returns the screen it opens, here taken
	 * as SettingActivity.
	 */
	private static SettingActivity settings(MainAcitivity main) {
		return App.menu(main, "个人中心");
	}

	@Test
	public void anAnonymousUserRegistersWithTheSmsCodeAndThenLogsIn() {
		SettingActivity setting = settings(App.anonymous());
		// An anonymous user sees the register row rather than the user-info block.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_user_register).getVisibility());
		setting.findViewById(R.id.ll_register).performClick();
		RegisterActivity reg = next(setting);
		// A fresh number, so the SMS code found below belongs to this registration only.
		String phone = newPhone();
		type(reg, R.id.register_calltel, phone);
		reg.findViewById(R.id.yzmbtn).performClick();
		// The server logs the sent code on its console; smsCode returns null until that line
		// appears.
		waitFor(() -> smsCode(phone) != null);
		type(reg, R.id.register_yzm, smsCode(phone));
		type(reg, R.id.register_userName, "wang" + phone);
		type(reg, R.id.register_realname, "王五");
		// A weak password is refused with the rule, before anything is sent.
		type(reg, R.id.register_password, "abc12345");
		type(reg, R.id.register_repassword, "abc12345");
		reg.findViewById(R.id.btn_submit).performClick();
		// "abc12345" has neither an upper-case letter nor a special character, so the toast quotes
		// the rule.
		assertEquals("密码首位必须是字母且至少包含一个大小写字母和特殊字符以及数字，长度8-16位",
				ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_password, PASSWORD);
		type(reg, R.id.register_repassword, PASSWORD);
		reg.findViewById(R.id.btn_submit).performClick();
		// The success dialog appears only once the server has answered the submit.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您注册成功!", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming posts the screen's finish to the main looper; idling runs it before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		// Delivering the register screen's result makes the settings screen switch to the
		// user-info block with the new phone.
		back(reg, setting);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_user_info).getVisibility());
		assertEquals(phone, text(setting, R.id.txt_calltel));
		// The next start logs in with the new account.
		MainAcitivity main = App.login(phone, PASSWORD);
		assertEquals("王五", text(settings(main), R.id.txt_realname));
	}

	@Test
	public void loggingOffReturnsToTheWelcomeScreen() {
		// newUser registers a fresh phone with this password and returns the phone.
		String phone = App.newUser(PASSWORD);
		MainAcitivity main = App.login(phone, PASSWORD);
		SettingActivity setting = settings(main);
		assertEquals(phone, text(setting, R.id.txt_calltel));
		// The score loads asynchronously; a new user's total starts at zero.
		waitFor(() -> text(setting, R.id.txt_score).equals("0"));
		setting.findViewById(R.id.ll_login_off).performClick();
		// Confirms the log-off dialog.
		confirmSweet();
		assertTrue(setting.isFinishing());
		// The settings screen's result finishes the main screen, which then opens the welcome
		// screen with its login form.
		back(setting, main);
		assertTrue(main.isFinishing());
		HuanyingActivity welcome = next(main);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_login).getVisibility());
		assertNull(SspApplication.getInstance().getLoginUser());
	}

	@Test
	public void aDailyTopicPointShowsInThePointsHistoryAndTheRanking() {
		String phone = App.newUser(PASSWORD);
		MainAcitivity main = App.login(phone, PASSWORD);
		// Today's topic answered right through the daily-topic screen records one point.
		DayTopicActivity topic = App.menu(main, "每日一题");
		// Waits for the question to load; option 2 is answered as the right one.
		waitFor(() -> text(topic, R.id.txt_option2).equals("市容环境卫生行政主管部门"));
		topic.findViewById(R.id.ll_option2).performClick();
		topic.findViewById(R.id.report).performClick();
		waitFor(() -> sweetShows("回答正确，您已获取积分奖励，可在个人积分中查询"));
		SettingActivity setting = settings(main);
		// The settings screen reloads the total, now one point from the daily topic.
		waitFor(() -> text(setting, R.id.txt_score).equals("1"));
		setting.findViewById(R.id.ll_score).performClick();
		IntegralActivity history = next(setting);
		ListView rows = history.findViewById(R.id.main_listView);
		// One row and no load-more footer, since the history is shorter than a page.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("每日一题", ((TextView) row.findViewById(R.id.integral_item_type)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.integral_item_score)).getText().toString());
		setting.findViewById(R.id.ll_top).performClick();
		IntegralActivity1 ranking = next(setting);
		waitFor(() -> text(ranking, R.id.minescore).equals("1"));
		ListView tops = ranking.findViewById(R.id.main_listView);
		// Keeps the first three and last four digits: 13712345678 becomes 137****5678.
		String masked = phone.substring(0, 3) + "****" + phone.substring(7);
		boolean own = false;
		// Stops at the first row that shows the masked phone in red; other users' rows show theirs
		// in another colour.
		for (int i = 0; i < tops.getAdapter().getCount() && !own; i++) {
			TextView call = tops.getAdapter().getView(i, null, tops).findViewById(R.id.integral_item_calltel);
			own = call != null && call.getText().toString().equals(masked)
					&& call.getCurrentTextColor() == Color.RED;
		}
		assertTrue("own row in red", own);
	}

	@Test
	public void aChosenThemeIsAppliedOnReturn() {
		MainAcitivity main = App.anonymous();
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.ll_change_them).performClick();
		ThemListActivity themes = next(setting);
		ListView list = themes.findViewById(R.id.main_listView);
		// The theme at position 1 is chosen by its button; the test expects that theme to be
		// green.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_focus).performClick();
		assertEquals("已更换新主题", ShadowToast.getTextOfLatestToast());
		// Each title-bar back finishes its screen, and back passes the result one level up.
		themes.findViewById(R.id.lefttitlebar).performClick();
		back(themes, setting);
		setting.findViewById(R.id.lefttitlebar).performClick();
		back(setting, main);
		// 绿荫青青: the next screen's title bar is green.
		SettingActivity again = settings(main);
		// The coloured bar is the grandparent of the title text view; its background must be a
		// ColorDrawable for the cast.
		View bar = (View) again.findViewById(R.id.set_titleTextView).getParent().getParent();
		assertEquals(0xFF2E7D32, ((ColorDrawable) bar.getBackground()).getColor());
	}

	@Test
	public void hiding便民查询RemovesItFromTheMenu() {
		MainAcitivity main = App.anonymous();
		SettingActivity setting = settings(main);
		// Opens the list of menu items with a show or hide button each.
		setting.findViewById(R.id.ll_add_focus).performClick();
		MenuListActivity menus = next(setting);
		ListView list = menus.findViewById(R.id.main_listView);
		// The adapter is set only once the menu list has loaded.
		waitFor(() -> list.getAdapter() != null);
		// Position 4 is checked to be 便民查询 before its button hides it.
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("便民查询", ((TextView) row.findViewById(R.id.txt_menu)).getText().toString());
		row.findViewById(R.id.btn_focus).performClick();
		menus.findViewById(R.id.lefttitlebar).performClick();
		setting.findViewById(R.id.lefttitlebar).performClick();
		back(setting, main);
		// Gives the main screen 50 ms of looper time to rebuild its grid after the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ListAdapter grid = ((GridView) main.findViewById(R.id.gridview)).getAdapter();
		for (int i = 0; i < grid.getCount(); i++) {
			assertFalse(((GridInfo) grid.getItem(i)).getText().equals("便民查询"));
		}
		// Nine items remain once 便民查询 is gone.
		assertEquals(9, grid.getCount());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNextStartUsesIt() {
		String phone = App.newUser(PASSWORD);
		// A fresh welcome screen, as at a cold start.
		HuanyingActivity welcome = Robolectric.buildActivity(HuanyingActivity.class).setup().get();
		welcome.findViewById(R.id.btn_forget).performClick();
		RegisterActivity reg = next(welcome);
		assertEquals("忘记密码", text(reg, R.id.set_titleTextView));
		// An unknown phone gets no code, and the code button is back for another try.
		Button code = reg.findViewById(R.id.yzmbtn);
		type(reg, R.id.register_calltel, newPhone());
		code.performClick();
		// On a failed request the button is reset to its label and made clickable again.
		waitFor(() -> "验证码获取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(code.isClickable());
		assertEquals("验证码", code.getText().toString());
		// The code logged when newUser registered; the reset must log a newer one for this phone.
		String registerCode = smsCode(phone);
		type(reg, R.id.register_calltel, phone);
		code.performClick();
		// Polls until the latest logged code differs from the registration code.
		waitFor(() -> !smsCode(phone).equals(registerCode));
		type(reg, R.id.register_yzm, smsCode(phone));
		type(reg, R.id.register_password, "Ssp#2027new");
		type(reg, R.id.register_repassword, "Ssp#2027new");
		reg.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码重置成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		// The welcome screen logs in by itself with the phone and the new password kept.
		HuanyingActivity again = Robolectric.buildActivity(HuanyingActivity.class).setup().get();
		// The welcome screen finishes itself once its automatic login succeeds with the kept phone
		// and password.
		waitFor(again::isFinishing);
		assertEquals(phone, SspApplication.getInstance().getLoginUser().getCallTel());
	}

	@Test
	public void theRankingLoadsMorePagesAndKeepsCounting() {
		// Calls the server directly to seed point records without driving any screen.
		webservice web = new webservice(SspApplication.getInstance());
		String phone = null;
		// 21 users, each with one record of score 0, so the ranking holds more than one page; the
		// last one logs in.
		for (int i = 0; i < 21; i++) {
			phone = App.newUser(PASSWORD);
			web.callFromweb("addIntegral", new String[] { "calltel", "type", "score" },
					new String[] { phone, "1", "0" });
			assertEquals("success", web.getXmlString());
		}
		SettingActivity setting = settings(App.login(phone, PASSWORD));
		setting.findViewById(R.id.ll_top).performClick();
		IntegralActivity1 ranking = next(setting);
		ListView tops = ranking.findViewById(R.id.main_listView);
		// A full page of 20 and the load-more footer.
		waitFor(() -> tops.getAdapter().getCount() == 21);
		// Position 20 is the footer; clicking it asks for the next page.
		tops.getAdapter().getView(20, null, tops).performClick();
		waitFor(() -> tops.getAdapter().getCount() > 21);
		// Ranks continue across the page boundary: the first row of page two, now at position 20,
		// is rank 21.
		assertEquals("1", rank(tops, 0));
		assertEquals("21", rank(tops, 20));
	}

	@Test
	public void aSecondTapOnLoadMoreWhileThePageLoadsLoadsItOnce() throws InterruptedException {
		String phone = App.newUser(PASSWORD);
		webservice web = new webservice(SspApplication.getInstance());
		// 41 records for one user: page one shows 20 rows plus the footer, 21 items; one more page
		// of 20 gives 40 rows plus the footer, 41 items.
		for (int i = 0; i < 41; i++) {
			web.callFromweb("addIntegral", new String[] { "calltel", "type", "score" },
					new String[] { phone, "1", "1" });
		}
		SettingActivity setting = settings(App.login(phone, PASSWORD));
		setting.findViewById(R.id.ll_score).performClick();
		IntegralActivity history = next(setting);
		ListView rows = history.findViewById(R.id.main_listView);
		waitFor(() -> rows.getAdapter().getCount() == 21);
		View more = rows.getAdapter().getView(20, null, rows);
		// Two taps before the first page request has returned.
		more.performClick();
		more.performClick();
		waitFor(() -> rows.getAdapter().getCount() > 21);
		Thread.sleep(1000); // a second load, had one started, ends meanwhile
		// Runs whatever the background load posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// the second page once, and the footer
		assertEquals(41, rows.getAdapter().getCount());
	}

	@Test
	public void theRealNameIsChangedAndAnOpinionSent() {
		String phone = App.newUser(PASSWORD);
		SettingActivity setting = settings(App.login(phone, PASSWORD));
		// Opens the real-name editor, filled with the name newUser registered.
		setting.findViewById(R.id.ll_realname).performClick();
		ModifyUserinfoActivity modify = next(setting);
		assertEquals("测试用户", text(modify, R.id.modify_edittext));
		type(modify, R.id.modify_edittext, "赵六");
		modify.findViewById(R.id.btn_submit).performClick();
		// The success dialog must be confirmed before the editor finishes and its result returns.
		waitFor(() -> sweetShows("修改成功!"));
		confirmSweet();
		back(modify, setting);
		assertEquals("赵六", text(setting, R.id.txt_realname));
		setting.findViewById(R.id.ll_consult).performClick();
		AdviceActivity advice = next(setting);
		// The second advice category; its label is logged ahead of the text, as checked at the
		// end.
		advice.findViewById(R.id.radio_advice2).performClick();
		type(advice, R.id.edt_advice, "希望增加夜间服务热线");
		// With the network down the submit is reported failed, and the page stays for another try.
		offline(() -> {
			advice.findViewById(R.id.btn_submit).performClick();
			waitFor(() -> sweetShows("提交失败，请重试!"));
		});
		// Dismisses the failure dialog; the advice page stays open with the typed text kept for
		// the retry.
		confirmSweet();
		assertFalse(advice.isFinishing());
		advice.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> sweetShows("提交成功，感谢您的反馈!"));
		// The server logs each advice with the sender's phone, the category label and the text.
		assertTrue(StandIn.console().contains("advice from " + phone + ": 界面建议：希望增加夜间服务热线"));
	}

	@Test
	public void aPageLeftWhileItsSubmitRunsShowsNoDialog() {
		// Submits, then leaves before the reply; once the progress bar is gone the request has
		// ended, and no dialog may have appeared for the closed page.
		SettingActivity setting = settings(App.login(App.newUser(PASSWORD), PASSWORD));
		setting.findViewById(R.id.ll_realname).performClick();
		ModifyUserinfoActivity modify = next(setting);
		type(modify, R.id.modify_edittext, "赵六");
		modify.findViewById(R.id.btn_submit).performClick();
		modify.findViewById(R.id.lefttitlebar).performClick();
		waitFor(() -> modify.findViewById(R.id.refresh_title_progressbar).getVisibility() == View.GONE);
		assertNull(ShadowDialog.getLatestDialog());
		setting.findViewById(R.id.ll_consult).performClick();
		AdviceActivity advice = next(setting);
		type(advice, R.id.edt_advice, "希望增加夜间服务热线");
		advice.findViewById(R.id.btn_submit).performClick();
		advice.findViewById(R.id.lefttitlebar).performClick();
		waitFor(() -> advice.findViewById(R.id.refresh_title_progressbar).getVisibility() == View.GONE);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theVersionIsShownAndFoundCurrent() {
		SettingActivity setting = settings(App.anonymous());
		// The version name comes from the installed package, read when the screen opens.
		assertEquals("1.0", text(setting, R.id.txt_now_version));
		setting.findViewById(R.id.ll_version_update).performClick();
		// The server's version matches, so only a toast appears.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		setting.findViewById(R.id.ll_about_system).performClick();
		assertEquals("软件版本V1.0", text(next(setting), R.id.txt_version));

		// an older install downloads the update and hands it to the installer
		SspApplication app = SspApplication.getInstance();
		// Lowers the installed version name so the next check finds the server's version newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SettingActivity old = settings(App.anonymous());
		old.findViewById(R.id.ll_version_update).performClick();
		waitFor(() -> sweetShows(" 是否更新到新版本？ "));
		confirmSweet();
		// App.started finds the intent this screen started with the package-archive MIME type.
		Intent install = App.started(old, "application/vnd.android.package-archive");
		// The progress dialog closes once the download ends.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The intent points at the downloaded file, which must be non-empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// with the network down the download ends with a message and the progress dialog closed
		old.findViewById(R.id.ll_version_update).performClick();
		waitFor(() -> sweetShows(" 是否更新到新版本？ "));
		offline(() -> {
			confirmSweet();
			waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		// Even on failure the progress dialog is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Reads the rank column of the row at this position in the ranking list.
	 */
	private static String rank(ListView tops, int position) {
		View row = tops.getAdapter().getView(position, null, tops);
		return ((TextView) row.findViewById(R.id.integral_item_pm)).getText().toString();
	}
}

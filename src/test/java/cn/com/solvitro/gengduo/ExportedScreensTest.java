package cn.com.solvitro.gengduo;

import static cn.com.solvitro.gengduo.Ui.confirmSweet;
import static cn.com.solvitro.gengduo.Ui.type;
import static cn.com.solvitro.testing.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.webservices.webservice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal-centre screens no menu starts, started by the host as exported screens. */
@RunWith(RobolectricTestRunner.class)
public class ExportedScreensTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/**
	 * Asks the adapter for a new row view with no recycled view, so the adapter's data can be read
	 * without a layout pass.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aConsultationIsSentAndAPullBringsTheOlderOnes() {
		String phone = App.newUser("Ssp#2026ok");
		App.login(phone, "Ssp#2026ok");
		webservice web = new webservice(SspApplication.getInstance());
		for (int i = 1; i <= 12; i++) {
			web.callFromweb("addConsult", new String[] { "desc", "calltel" }, new String[] { "问题" + i, phone });
		}
		ConsultListActivity consult = Robolectric.buildActivity(ConsultListActivity.class).setup().get();
		ListView list = consult.findViewById(R.id.consult_listView);
		// The newest ten, oldest at the top.
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Twelve were posted and the newest ten are shown, so the rows hold 问题3 to 问题12 and
		// position 0 holds 问题3.
		assertEquals("问题3", row(list, 0, R.id.txtMsgContent));
		consult.onPullDownViewUpdate();
		// Waiting for at least twelve and then asserting exactly twelve makes rows loaded twice
		// fail here instead of timing out.
		waitFor(() -> list.getAdapter().getCount() >= 12);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("问题1", row(list, 0, R.id.txtMsgContent));
		assertEquals("问题3", row(list, 2, R.id.txtMsgContent));
		type(consult, R.id.consult_edittext, "请问违停罚款在哪里缴纳？");
		consult.findViewById(R.id.btnSendMsg).performClick();
		// The new message is the thirteenth row, at position 12; once its sending spinner is gone,
		// a hidden failure icon means the send succeeded.
		waitFor(() -> list.getAdapter().getCount() == 13 && list.getAdapter().getView(12, null, list)
				.findViewById(R.id.progress_consult_sending).getVisibility() == View.GONE);
		assertEquals(View.GONE, list.getAdapter().getView(12, null, list).findViewById(R.id.img_fail_send).getVisibility());
		// The server keeps it: it is there on the next visit.
		ConsultListActivity again = Robolectric.buildActivity(ConsultListActivity.class).setup().get();
		ListView list2 = again.findViewById(R.id.consult_listView);
		waitFor(() -> list2.getAdapter().getCount() == 10);
		// The newest ten are now 问题4 to 问题12 plus the new question, so the new one is last, at
		// position 9.
		assertEquals("请问违停罚款在哪里缴纳？", row(list2, 9, R.id.txtMsgContent));
	}

	@Test
	public void theChosenHotlineIsTheOneTheMainTitleButtonDials() {
		MoreHotLineActivity hotlines = Robolectric.buildActivity(MoreHotLineActivity.class).setup().get();
		ListView list = hotlines.findViewById(R.id.main_listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("市民热线", row(list, 1, R.id.txt_menu));
		// The test relies on this choice reaching the main screen that is started afterwards.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_focus).performClick();
		MainAcitivity main = App.anonymous();
		main.findViewById(R.id.set_title_saveButton).performClick();
		// The title button asks for confirmation in a dialog before it dials.
		confirmSweet();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
	}

	@Test
	public void thePointsExchangeDocumentIsShown() {
		IntegralExchangActivity exchange = Robolectric.buildActivity(IntegralExchangActivity.class).setup().get();
		WebView doc = exchange.findViewById(R.id.common_attr_view_wb);
		waitFor(() -> shadowOf(doc).getLastLoadedUrl() != null);
		assertTrue(shadowOf(doc).getLastLoadedUrl().endsWith("/integral_exchange.html"));
	}
}

package cn.com.solvitro.clwt;

import static cn.com.solvitro.gengduo.Ui.type;
import static cn.com.solvitro.testing.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parking-violation lookup, started by the host as its exported screen. */
@RunWith(RobolectricTestRunner.class)
public class WtajActivityTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	private static WtajActivity open() {
		return Robolectric.buildActivity(WtajActivity.class).setup().get();
	}

	/** Types the plate, taps 查询 and waits for the rows (the footer counts as one). */
	private static ListView search(WtajActivity w, String plate, int rows) {
		type(w, R.id.keytext, plate);
		w.findViewById(R.id.keybtn).performClick();
		return rows(w, rows);
	}

	private static ListView rows(WtajActivity w, int rows) {
		ListView list = w.findViewById(R.id.main_listView);
		waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static void layOut(ListView list) {
		list.layout(list.getLeft(), list.getTop() + 40, list.getRight(), list.getBottom() + 40);
	}

	/** The history suggestions for what is typed in the plate box. */
	private static List<String> suggest(WtajActivity w, String typed) {
		AutoCompleteTextView key = w.findViewById(R.id.keytext);
		key.setText(typed);
		ListAdapter a = key.getAdapter();
		// the last row is the "clear all" row
		waitFor(() -> a.getCount() > 0 && "".equals(a.getItem(a.getCount() - 1)));
		List<String> plates = new ArrayList<>();
		for (int i = 0; i < a.getCount() - 1; i++) {
			plates.add((String) a.getItem(i));
		}
		return plates;
	}

	@Test
	public void aPlatesViolationsAreFoundPageByPageAndThePlateIsKept() throws InterruptedException {
		WtajActivity w = open();
		// The last month holds 12: a page of 10 and the load-more footer, which brings the rest.
		ListView list = search(w, "浙d12345", 11);
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.main_item_content);
		assertTrue(first.getText().toString().startsWith("您的车牌号为浙D12345的机动车在北直街人行道违章停车，违章停车时间为"));
		layOut(list);
		list.getAdapter().getView(10, null, list).performClick();
		// The list is laid out (a scroll, a frame) while the next page is fetched.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof WtajActivity.wtajThtread)) {
			Thread.sleep(20);
		}
		layOut(list);
		rows(w, 13);
		assertEquals(List.of("浙D12345"), suggest(open(), "浙"));
		// A new plate after paging starts again at its first page.
		list = search(w, "浙D67890", 2);
		first = list.getAdapter().getView(0, null, list).findViewById(R.id.main_item_content);
		assertTrue(first.getText().toString().startsWith("您的车牌号为浙D67890"));
	}

	@Test
	public void thePeriodWidensTheSearch() {
		WtajActivity w = open();
		search(w, "浙D67890", 1);
		w.findViewById(R.id.timebtn).performClick();
		ListView periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list);
		periods.performItemClick(null, 1, 1);
		assertEquals("三个月", ((TextView) w.findViewById(R.id.timebtn)).getText().toString());
		rows(w, 2);
	}

	@Test
	public void aDeletedPlateLeavesTheHistoryAndSuggestionsFollowTheTyping() {
		WtajActivity w = open();
		search(w, "浙A12345", 0);
		waitFor(() -> suggest(w, "浙A").size() == 1);
		assertEquals(List.of("浙A12345"), suggest(w, "浙A1"));
		search(w, "浙A67890", 0);
		// Typing back out brings the wider matches again, with the plate saved on this visit.
		waitFor(() -> suggest(w, "浙A").size() == 2);
		// A 7-character plate deleted from the list is gone on the next visit.
		AutoCompleteTextView key = w.findViewById(R.id.keytext);
		key.getAdapter().getView(0, null, null).findViewById(R.id.detele).performClick();
		assertEquals(List.of("浙A67890"), suggest(open(), "浙"));
	}
}

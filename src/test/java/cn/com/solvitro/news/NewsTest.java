/*
 * Drives the 城管动态 news list from the menu against the local server. Rows are read by asking the
 * list's adapter for each view, not from what happens to be laid out. The tests cover pages of
 * seven with times in descending order, load more through the footer, a pull-down refresh made of
 * synthetic touch events, and a note's detail screen, including with the picture setting turned
 * off. Times are compared as strings, so their order follows character order.
 */
package cn.com.solvitro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.news.detail.NewsDetailActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 城管动态: the list in pages of 7, load more, pull to refresh, and a note's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Makes sure the server is up before any test opens the app.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void listsSevenNewestAndLoadMoreAppendsTheNextPage() {
		NewsActivity news = open();
		List<String[]> first = rows(news);
		// Seven rows with distinct titles, newest first: no row's time string is greater than the
		// one above it.
		assertEquals(7, first.size());
		assertEquals(7, new HashSet<>(titles(first)).size());
		for (int i = 1; i < 7; i++) {
			assertTrue(first.get(i - 1)[1].compareTo(first.get(i)[1]) >= 0);
		}

		// Tapping the footer fetches the next page and appends it to the list.
		news.footview.performClick();
		App.waitFor(() -> rows(news).size() > 7);
		List<String[]> all = rows(news);
		// The first seven rows stay in place and in order, no title repeats, and each appended row
		// is no newer than the seventh.
		assertEquals(titles(first), titles(all.subList(0, 7)));
		assertEquals(all.size(), new HashSet<>(titles(all)).size());
		for (String[] older : all.subList(7, all.size())) {
			assertTrue(first.get(6)[1].compareTo(older[1]) >= 0);
		}
	}

	@Test
	public void aRefreshBringsANoteThatTheServerPublishedSinceTheListLoaded() {
		NewsActivity news = open();
		List<String> before = titles(rows(news));
		// The server issues a bulletin every half minute (data/news.json): pull until one came.
		long end = System.currentTimeMillis() + 80000;
		String toast;
		do {
			int toasts = ShadowToast.shownToastCount();
			pull(news.pullDownView);
			App.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			toast = ShadowToast.getTextOfLatestToast();
		} while (toast.equals("更新了0条记录") && System.currentTimeMillis() < end && pause(5000));
		assertTrue(toast, toast.matches("更新了[1-9]条记录"));
		// Strips every non-digit, so "更新了2条记录" gives 2.
		int added = Integer.parseInt(toast.replaceAll("\\D", ""));
		List<String[]> after = rows(news);
		// The new notes go on top: the list grows by that many, the top row is a title not seen
		// before, and the old seven follow unchanged.
		assertEquals(7 + added, after.size());
		assertFalse(before.contains(after.get(0)[0]));
		assertTrue(after.get(0)[1].compareTo(after.get(added)[1]) >= 0);
		assertEquals(before, titles(after.subList(added, after.size())));
	}

	@Test
	public void aNoteShowsItsParagraphsAndImagesUnlessPicturesAreOff() {
		NewsActivity news = open();
		String[] row = rows(news).get(0);
		NewsDetailActivity detail = detail(news);
		LinearLayout content = detail.findViewById(R.id.ll_content);
		// The media frame turns visible once the note's images are in; the text checks below wait
		// for that moment.
		App.waitFor(() -> detail.findViewById(R.id.main_detail_media_frame).getVisibility() == View.VISIBLE);
		assertEquals(row[0], text(detail, R.id.main_detail_title));
		assertEquals("发布时间： " + row[1], text(detail, R.id.main_detail_time));
		// The list row holds the whole text with CRLF between paragraphs; the detail screen shows
		// one TextView per paragraph, in the same order.
		String[] paragraphs = row[2].split("\r\n");
		assertTrue(paragraphs.length > 1);
		assertEquals(paragraphs.length, content.getChildCount());
		for (int i = 0; i < paragraphs.length; i++) {
			assertEquals(paragraphs[i], ((TextView) content.getChildAt(i)).getText().toString());
		}
		assertTrue(text(detail, R.id.main_detail_src).matches("\\(来源 : .+\\)"));
		assertTrue(((ViewPager) detail.findViewById(R.id.main_detail_viewpagerLayout)).getAdapter().getCount() > 0);

		// The picture switch of the settings screen (个人中心) off: no images.
		MainAcitivity main = App.anonymous();
		// One tap on the settings screen's picture switch turns pictures off; this depends on the
		// switch starting in the on position.
		App.menu(main, "个人中心").findViewById(R.id.sb_ispic).performClick();
		NewsDetailActivity noPics = detail(open(main));
		// With pictures off there is nothing to wait for in the media frame, so the test waits for
		// the progress bar to hide and the paragraphs to appear, then checks the frame stayed
		// hidden.
		App.waitFor(() -> noPics.findViewById(R.id.refresh_title_progressbar).getVisibility() == View.GONE
				&& ((LinearLayout) noPics.findViewById(R.id.ll_content)).getChildCount() > 0);
		assertEquals(View.GONE, noPics.findViewById(R.id.main_detail_media_frame).getVisibility());
	}

	/** From the app's start without an account, the menu's 城管动态, with its first page shown. */
	private static NewsActivity open() {
		// A finger on the screen: touch mode, where a list selects no row (and scrolls to none).
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		return open(App.anonymous());
	}

	private static NewsActivity open(MainAcitivity main) {
		NewsActivity news = App.menu(main, "城管动态");
		// Waits for exactly seven rows, the size of the first page.
		App.waitFor(() -> rows(news).size() == 7);
		return news;
	}

	/** Taps the first row and opens the detail screen it started. */
	private static NewsDetailActivity detail(NewsActivity news) {
		ListView list = news.listView;
		// getView builds a row to pass as the clicked view; performItemClick calls the list's item
		// listener, which starts the detail screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return App.next(news);
	}

	/** Title, time and text of each row the list shows (the footer left out). */
	private static List<String[]> rows(NewsActivity news) {
		ListView list = news.listView;
		List<String[]> rows = new ArrayList<>();
		// Footer views come after the data rows in the adapter's count, so subtracting them leaves
		// only the notes.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(new String[] { text(row, R.id.main_item_title), text(row, R.id.main_item_time),
					text(row, R.id.main_item_content) });
		}
		return rows;
	}

	private static List<String> titles(List<String[]> rows) {
		List<String> titles = new ArrayList<>();
		for (String[] row : rows) {
			titles.add(row[0]);
		}
		return titles;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down from its top by 280 px and lets go. */
	private static void pull(View view) {
		// All four events share one down time, so they read as a single gesture.
		long t = SystemClock.uptimeMillis();
		for (float[] e : Arrays.asList(new float[] { MotionEvent.ACTION_DOWN, 20 }, new float[] { MotionEvent.ACTION_MOVE, 60 },
				new float[] { MotionEvent.ACTION_MOVE, 300 }, new float[] { MotionEvent.ACTION_UP, 300 })) {
			// At x 50 the finger goes down at y 20, moves to 60 and then to 300, and lifts there:
			// a 280 px pull from near the top.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
		}
	}

	private static boolean pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return true;
	}
}

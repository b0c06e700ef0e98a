package cn.com.solvitro.yjxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.yjxx.detail.EarlyWarningDetailActivity;
import cn.com.solvitro.yjxx.detail.OverlayEw;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 预警信息, started by the host: the type filter, the remove-module key, and a warning's points on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarlyWarningTest {
	/** A warning as the stand-in server's data file gives it. */
	static class Item {
		String title;
		String newstypes;
		String coordinates;
		double minutes;
	}

	static class Data {
		List<Item> items;
	}

	/**
	 * Sorted in the order the screen lists warnings, so its first entry is the first row and
	 * filtered subsets keep this order.
	 */
	private static List<Item> warnings;

	@BeforeClass
	public static void server() throws Exception {
		StandIn.start();
		try (Reader in = new FileReader("stubs/server/data/warnings.json")) {
			warnings = new Gson().fromJson(in, Data.class).items;
		}
		// Negating minutes sorts largest first, e.g. minutes 30, 90, 5 become 90, 30, 5.
		warnings.sort(Comparator.comparingDouble((Item i) -> -i.minutes));
	}

	@Test
	public void aTypeFilterShowsThatTypeFromItsFirstPageAfterLoadingMore() {
		EarlyWarningActivity screen = open();
		List<String> first = titles(screen);
		// The footer loads the remaining pages; the wait ends only once every warning of the file
		// is listed.
		screen.footview.performClick();
		App.waitFor(() -> titles(screen).size() == warnings.size());
		// Loading more appends rows, so the first seven rows are still the first page.
		assertEquals(first, titles(screen).subList(0, 7));

		screen.findViewById(R.id.btn_type).performClick();
		ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.moreInfoList);
		// Position 3 of the popup's type list is expected to show only warnings whose newstypes is
		// "3", in sorted order.
		types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
		List<String> expected = new ArrayList<>();
		for (Item w : warnings) {
			if (w.newstypes.equals("3")) {
				expected.add(w.title);
			}
		}
		App.waitFor(() -> titles(screen).equals(expected));
		assertEquals("天气预警", ((TextView) screen.findViewById(R.id.btn_type)).getText().toString());
	}

	@Test
	public void removingTheModuleHidesTheWarningEntryOfTheMenu() {
		EarlyWarningActivity screen = open();
		screen.findViewById(R.id.set_title_cancelButton).performClick();
		// Confirming the removal dialog finishes the screen and stores false under this module's
		// key only.
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
		assertTrue(screen.isFinishing());
		android.content.SharedPreferences menu = screen.getSharedPreferences("main_menu_is_show", Context.MODE_PRIVATE);
		// getBoolean defaults to true, so a module whose key was never written still reads as
		// shown.
		assertFalse(menu.getBoolean("main_menu_number:预警信息", true));
		assertTrue(menu.getBoolean("main_menu_number:每日一题", true));
	}

	@Test
	public void theMapOfAWarningHasOneMarkerPerPoint() {
		EarlyWarningActivity screen = open();
		ListView list = screen.listView;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EarlyWarningDetailActivity detail = App.next(screen);
		// The media frame turns visible once the detail has loaded.
		App.waitFor(() -> detail.findViewById(R.id.main_detail_media_frame).getVisibility() == View.VISIBLE);
		assertEquals(warnings.get(0).title, ((TextView) detail.findViewById(R.id.main_detail_title)).getText().toString());
		assertTrue(((LinearLayout) detail.findViewById(R.id.ll_content)).getChildCount() > 1);

		// The phone stands by the river, a little off the warning points.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.5684);
		here.setLongitude(120.8368);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		// On the detail screen the title's cancel button opens the map.
		detail.findViewById(R.id.set_title_cancelButton).performClick();
		OverlayEw map = App.next(detail);
		shadowOf(Looper.getMainLooper()).idle();
		// Points are separated by ';', e.g. "a,b;c,d;e,f" gives 3.
		int points = warnings.get(0).coordinates.split(";").length;
		assertEquals("共有预警地点" + points + "个", ((TextView) map.findViewById(R.id.titlecounttv)).getText().toString());
		assertEquals(points, markers(map.findViewById(R.id.bmapView)));

		// The location-mode button (its colour read above its word): location, then follow, compass and location again.
		View mode = map.findViewById(R.id.button1);
		int[] colours = { 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF1E88E5 };
		for (int i = 0; i < colours.length; i++) {
			// The check runs before each click, so the fourth assertion proves three clicks bring
			// the mode back to the first colour.
			assertEquals(colours[i], ((BitmapDrawable) mode.getBackground()).getBitmap().getPixel(20, 4));
			mode.performClick();
		}
	}

	/** The warning screen as the host starts it, with its first page shown. */
	private static EarlyWarningActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarlyWarningActivity.class);
		EarlyWarningActivity screen = Robolectric.buildActivity(EarlyWarningActivity.class, intent).setup().get();
		// Seven rows make the first page; any later page arrives only through the footer.
		App.waitFor(() -> titles(screen).size() == 7);
		return screen;
	}

	private static List<String> titles(EarlyWarningActivity screen) {
		ListView list = screen.listView;
		List<String> titles = new ArrayList<>();
		// The adapter counts the load-more footer too, so footer rows are left out.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built through getView with no recycled view, so titles are read even for
			// rows that are not laid out.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.main_item_title)).getText().toString());
		}
		return titles;
	}

	/** Markers drawn on the map: pixels of the marker image's colour, by the size of one image. */
	private static int markers(View mapView) {
		Bitmap mark = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.mark);
		// createBitmap rejects a zero width or height, so the map view must already be laid out.
		Bitmap drawn = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(drawn));
		int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
		drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
		int count = 0;
		for (int p : pixels) {
			// The marker image's top-left pixel colour stands for the whole image.
			count += p == mark.getPixel(0, 0) ? 1 : 0;
		}
		// Matching pixels divided by one image's area, e.g. 3 markers of 20x30 give 1800 / 600 =
		// 3; rounding absorbs a few stray or hidden pixels.
		return Math.round((float) count / (mark.getWidth() * mark.getHeight()));
	}
}

/*
 * Robolectric tests for the map screens of three menu items, each started with a GPS fix in
 * Shengzhou. fixAt grants location permission and sets a last known GPS location before the menu
 * opens the screen. Each map reports how many points it shows in titlecounttv, and its save button
 * opens a list of the same points. Institution searches run in LookForJG, whose result returnTo
 * hands back to the map. A shadow records the result code an activity holds at its first finish.
 */
package cn.com.solvitro.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.baidumap.BMapType;
import cn.com.solvitro.baidumap.RoutePlanDemo;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** The menu's 公共自行车, 犬只免疫点 and 机构分布 from the app's start, with a GPS fix in Shengzhou. */
@RunWith(RobolectricTestRunner.class)
public class LbsMapTest {

	/**
	 * Starts the server once, before any test in the class.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void bikePointsNearThePositionWithTheirCountsListedByDistance() {
		fixAt(29.5650, 120.8225); // by the bus station; the stadium's point is 2.4 km away
		LbsActivity map = App.menu(App.anonymous(), "公共自行车");
		// The count shows once the stations near the fix have loaded; only four of them are near
		// enough to be counted.
		App.waitFor(() -> text(map, R.id.titlecounttv).equals("共有公共自行车站点4个"));

		map.findViewById(R.id.set_title_saveButton).performClick();
		Lbs_SearchlistActivity list = App.next(map);
		ListView lv = list.findViewById(R.id.lbsLv);
		List<String> titles = new ArrayList<>();
		int last = -1;
		// Rows must be sorted by distance, each at least as far as the one before; "米" is stripped
		// before parsing the metres.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			titles.add(text(row, R.id.title));
			int metres = Integer.parseInt(text(row, R.id.distance).replace("米", ""));
			assertTrue(metres >= last);
			last = metres;
		}
		assertEquals(List.of("汽车站公共自行车站", "图书馆公共自行车站", "市民广场公共自行车站", "人民公园公共自行车站"), titles);
		View first = lv.getAdapter().getView(0, null, lv);
		// The first row shows the nearest station's bikes to borrow and places to return.
		assertEquals("可借数：20辆", text(first, R.id.textprice));
		assertEquals("可还数：0辆", text(first, R.id.textmake));
	}

	@Test
	public void dogPointsAroundThePosition() {
		fixAt(29.567924, 120.837226); // the centre; 浦口犬只免疫点 is 2.4 km away
		LbsActivity map = App.menu(App.anonymous(), "犬只免疫点");
		// Three of the points are close enough to the fix to be counted.
		App.waitFor(() -> text(map, R.id.titlecounttv).equals("共有犬只免疫点3个"));
		assertEquals("犬只免疫点", text(map, R.id.set_titleTextView));
	}

	@Test
	public void aMarkersPopupOpensTheRouteToIt() {
		fixAt(29.5650, 120.8225);
		LbsActivity map = App.menu(App.anonymous(), "公共自行车");
		App.waitFor(() -> text(map, R.id.titlecounttv).startsWith("共有"));
		MapView mapView = map.findViewById(R.id.bmapView);
		// Projects the station's coordinates to screen pixels in the map view.
		Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(29.5647, 120.8219));
		tap(mapView, p.x, p.y - 16); // the marker of 汽车站公共自行车站
		tap(mapView, p.x, p.y - 47 - 4); // its popup, 47 px above it

		RoutePlanDemo route = App.next(map);
		String info = text(route, R.id.routeinfo);
		Matcher m = Pattern.compile("到嵊州市客运路1号：直线距离约(\\d+)米").matcher(info);
		assertTrue(info, m.matches());
		// The fix is 0.0003° south and 0.0006° east of the station: about 33 m by 58 m, so roughly
		// 67 m, inside 40 to 90.
		assertTrue(info, Integer.parseInt(m.group(1)) > 40 && Integer.parseInt(m.group(1)) < 90);
	}

	@Test
	public void institutionsFoundByATypedKeyword() {
		fixAt(29.567924, 120.837226);
		PoiSearchActivity map = App.menu(App.anonymous(), "机构分布");
		// All seven institutions show before any search.
		App.waitFor(() -> text(map, R.id.titlecounttv).equals("共有机构7个"));
		LookForJG find = openFind(map);
		((EditText) find.findViewById(R.id.keytext)).setText("街道");
		find.findViewById(R.id.keybtn).performClick();
		returnTo(map, find);

		App.waitFor(() -> text(map, R.id.titlecounttv).equals("共有机构4个"));
		map.findViewById(R.id.set_title_saveButton).performClick();
		ListView lv = App.<Lbs_SearchlistActivity>next(map).findViewById(R.id.lbsLv);
		assertEquals(4, lv.getAdapter().getCount());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertTrue(text(lv.getAdapter().getView(i, null, lv), R.id.title).endsWith("街道城管办事处"));
		}
	}

	@Test
	public void anInstitutionPickedFromTheServersListIsShownAlone() {
		fixAt(29.567924, 120.837226);
		PoiSearchActivity map = App.menu(App.anonymous(), "机构分布");
		App.waitFor(() -> text(map, R.id.titlecounttv).equals("共有机构7个"));
		LookForJG find = openFind(map);
		ListView rows = find.findViewById(R.id.partmentlist);
		assertEquals("鹿山街道城管办事处", text(rows.getAdapter().getView(3, null, rows), R.id.textcache));
		// Picks row 3, passing 3 as both position and id.
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		returnTo(map, find);

		App.waitFor(() -> text(map, R.id.titlecounttv).equals("共有机构1个"));
		map.findViewById(R.id.set_title_saveButton).performClick();
		ListView lv = App.<Lbs_SearchlistActivity>next(map).findViewById(R.id.lbsLv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("鹿山街道城管办事处", text(row, R.id.title));
		assertEquals("热线电话：0575-83001013", text(row, R.id.textnum));
		// The distance shown is over 1000 m from the fix at the centre.
		assertTrue(Integer.parseInt(text(row, R.id.distance).replace("米", "")) > 1000);
	}

	/** Android sends an activity's result when it finishes, so the list must set 78 before it goes. */
	@Test
	@Config(shadows = ResultAtFinish.class)
	public void theListsBackHandsOnItsResult() {
		// The list screen reads which kind of points it shows from the BMapType extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lbs_SearchlistActivity.class)
				.putExtra("BMapType", BMapType.BIKEPARK);
		Lbs_SearchlistActivity list = Robolectric.buildActivity(Lbs_SearchlistActivity.class, intent).setup().get();
		list.findViewById(R.id.lefttitlebar).performClick();
		// Reads the code the shadow noted when the back button finished the list.
		assertEquals(Integer.valueOf(78), ((ResultAtFinish) Shadow.extract(list)).resultAtFinish);
	}

	/** Notes an activity's result code when it first finishes, as Android sends it then. */
	@Implements(Activity.class)
	public static class ResultAtFinish extends ShadowActivity {
		/**
		 * Null until the activity first finishes.
		 */
		Integer resultAtFinish;

		@Implementation
		@Override
		protected void finish() {
			// Only the first finish is noted; later calls keep the first code.
			if (resultAtFinish == null) {
				resultAtFinish = getResultCode();
			}
			// Still runs the usual finish, so isFinishing and the result stay as before.
			super.finish();
		}
	}

	/** The search bar opens LookForJG, whose list shows the server's seven institutions. */
	private static LookForJG openFind(PoiSearchActivity map) {
		map.findViewById(R.id.find_layout).performClick();
		LookForJG find = App.next(map);
		// The list line becomes visible once the server's institutions have loaded.
		App.waitFor(() -> find.findViewById(R.id.findlistline).getVisibility() == View.VISIBLE);
		assertEquals(7, ((ListView) find.findViewById(R.id.partmentlist)).getAdapter().getCount());
		return find;
	}

	/**
	 * Delivers the finished screen's code and data to the caller, as the system would on return;
	 * it fails at once if that screen has not finished.
	 */
	private static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static void fixAt(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Without these permissions the app would not be given the location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// A 10 m accuracy and the current time make the fix a fresh, precise GPS reading.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = app.getSystemService(LocationManager.class);
		// The provider must be enabled for its last known location to be returned.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Sends a press and release at the same point and time, then idles so the tap's click handlers
	 * run.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

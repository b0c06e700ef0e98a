/*
 * Drives 我要上报 and 我的案件 as a freshly registered user against the local server. The camera, the
 * microphone and media playback are simulated through Robolectric shadows. Photos come from
 * answering the camera intent with a JPEG written to the URI the form supplied; voice clips come
 * from a sine tone fed to ShadowAudioRecord while the record button is held. The list tests add
 * cases through the BaseSendMsg web method and then page, refresh and go offline. They wait for
 * the app's worker threads by scanning the live threads for their classes. NATIVE graphics mode
 * lets the test bitmaps really be encoded.
 */
package cn.com.solvitro.wybl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.com.solvitro.appcontext.Reportuser;
import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.wybl.adapter.ZxAdapter;
import cn.com.solvitro.wybl.bean.MediafileBean;
import cn.com.solvitro.wybl.custom.MyImageView;
import cn.com.solvitro.wybl.custom.MyLinearLayout;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** 我要上报 and 我的案件, as a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {
	/**
	 * The toast shown after a report on a non-working day; a test that does not set the day
	 * accepts either this or the plain success toast.
	 */
	private static final String DAY_OFF = "上报成功,非工作日，本案卷将延后处理，如情况紧急，请拨打12319";

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/**
	 * Runs before each test.
	 */
	@Before
	public void cameraAndMicrophone() throws Exception {
		// FileProvider keeps its roots in a static cache; each test has its own app folders
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		Application app = RuntimeEnvironment.getApplication();
		// Grants the permissions up front, so no permission request gets in the way of the flow.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
		// Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the form finds a camera app
		// to start.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	@Test
	public void aReportWithPhotosTextAndVoiceReachesTheServerAndShowsInMyCases() throws Exception {
		MainAcitivity main = login();
		Reportuser user = SspApplication.getInstance().getLoginUser();
		WyblActivity form = App.menu(main, "我要上报");
		File pic1 = takePhoto(form, Color.rgb(200, 60, 40));
		File pic2 = takePhoto(form, Color.rgb(40, 120, 200));
		File mp3 = recordVoice(form);
		// The voice entry's count label reads 1 after one clip.
		assertEquals("1", ((TextView) form.findViewById(R.id.voiceiconimg)).getText().toString());
		// The user's phone number in the description makes this case unique to this run.
		String desc = "井盖丢失 " + user.getCallTel();
		((EditText) form.findViewById(R.id.descet)).setText(desc);
		form.findViewById(R.id.report).performClick();
		// no location fix here: the form asks whether to report anyway
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast depends on whether the server counts today as a working day, so either toast
		// is accepted.
		App.waitFor(() -> ShadowToast.showedToast("上报成功") || ShadowToast.showedToast(DAY_OFF));

		WtzzActivity cases = App.menu(main, "我的案件");
		ListView list = cases.findViewById(R.id.main_listView);
		// A new user has exactly one case, this one.
		App.waitFor(() -> rows(list).size() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(desc, ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// A new case shows the status 待审核.
		assertEquals("待审核", ((TextView) row.findViewById(R.id.righttext)).getText().toString());
		list.performItemClick(row, 0, 0);
		LsjlInfoActivity detail = App.next(cases);
		List<String> urls = new ArrayList<>();
		ViewGroup info = detail.findViewById(R.id.infoline);
		// Thumbnails sit in infoline as groups whose first child is a MyImageView; the path in
		// each bean is the file's URL on the server.
		for (int i = 0; i < info.getChildCount(); i++) {
			View v = info.getChildAt(i);
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof MyImageView) {
				urls.add(((MyImageView) ((ViewGroup) v).getChildAt(0)).getMbBean().getPath());
			}
		}
		// The detail screen shows two images, the photos; the voice clip is not among them.
		assertEquals(2, urls.size());
		// the photos and the clip are on the server, byte for byte
		assertArrayEquals(Files.readAllBytes(pic1.toPath()), fetch(urls.get(0).replaceFirst("[^/]+$", pic1.getName())));
		// The uploaded files share one folder on the server, so each file's URL is built by
		// swapping the last path segment of the first image's URL for the local file name. The
		// bytes must match exactly.
		assertArrayEquals(Files.readAllBytes(pic2.toPath()), fetch(urls.get(0).replaceFirst("[^/]+$", pic2.getName())));
		assertArrayEquals(Files.readAllBytes(mp3.toPath()), fetch(urls.get(0).replaceFirst("[^/]+$", mp3.getName())));
		// The second image is one of the two photos, in either order.
		assertTrue(urls.get(1).endsWith("/" + pic1.getName()) || urls.get(1).endsWith("/" + pic2.getName()));
	}

	@Test
	public void aReportWithoutAPhotoIsRefused() throws Exception {
		WyblActivity form = App.menu(login(), "我要上报");
		((EditText) form.findViewById(R.id.descet)).setText("路面塌陷");
		form.findViewById(R.id.report).performClick();
		// With no photo, the report is refused with a toast and the form stays open.
		assertTrue(ShadowToast.showedToast("先拍照再上报吧"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void onADayOffTheFormStaysOpenWithTheNotice() throws Exception {
		MainAcitivity main = login();
		// the main screen asks the server whether today is a working day; then it is a day off
		SharedPreferences workdate = main.getSharedPreferences("workdate", Context.MODE_PRIVATE);
		// The main screen asks the server whether today is a working day and stores the answer.
		// The test waits for that write so its own "1" below is not overwritten afterwards.
		App.waitFor(() -> !workdate.getString("workdate_today", "0").equals("0"));
		// commit writes synchronously, so the form opened next already reads the changed value.
		workdate.edit().putString("workdate_today", "1").commit();
		WyblActivity form = App.menu(main, "我要上报");
		takePhoto(form, Color.GREEN);
		((EditText) form.findViewById(R.id.descet)).setText("道路遗撒");
		form.findViewById(R.id.report).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> ShadowToast.showedToast(DAY_OFF));
		assertFalse(form.isFinishing());
		// The description is cleared even though the form stays open.
		assertEquals("", ((EditText) form.findViewById(R.id.descet)).getText().toString());
	}

	@Test
	public void afterARefreshTheNextPageStillLoads() throws Exception {
		MainAcitivity main = login();
		Reportuser user = SspApplication.getInstance().getLoginUser();
		// Adds 11 cases for this user directly through the web method; each reply must carry
		// resultCode 1.
		for (int i = 1; i <= 11; i++) {
			assertTrue(call("BaseSendMsg", new String[] {"type", "content", "reportPhone"}, "06", "案卷" + i,
					user.getCallTel()).contains("<resultCode>1</resultCode>"));
		}
		WtzzActivity cases = App.menu(main, "我的案件");
		ListView list = cases.findViewById(R.id.main_listView);
		// Waits for the list's loading dialog to close.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The first page holds 10 cases, newest first.
		assertEquals(10, rows(list).size());
		assertEquals("案卷11", rows(list).get(0));
		cases.footview.performClick();
		App.waitFor(() -> rows(list).size() == 11);
		// Once the 11th and last case is loaded, the footer is removed.
		assertEquals(0, list.getFooterViewsCount());

		assertTrue(call("BaseSendMsg", new String[] {"type", "content", "reportPhone"}, "06", "案卷12",
				user.getCallTel()).contains("<resultCode>1</resultCode>"));
		// A 12th case is added behind the list's back, then the list is pulled to refresh.
		pullDown(cases.pullDownView, list);
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, rows(list).size());
		assertEquals("案卷12", rows(list).get(0));
		// The refresh resets the list to its first page of 10 and brings the footer back, so the
		// rest can still be loaded.
		assertEquals(1, list.getFooterViewsCount());
		cases.footview.performClick();
		App.waitFor(() -> rows(list).size() == 12);
		// The oldest case ends the full list.
		assertEquals("案卷1", rows(list).get(11));
		// the refresh time is the list's own, not the news list's
		assertEquals(0, cases.getSharedPreferences("news_update_time", Context.MODE_PRIVATE).getLong("cn.com.solvitro.news.NewsActivity", 0));
	}

	@Test
	public void anErrorFromTheServerIsShownAsSuch() throws Exception {
		MainAcitivity main = login();
		// a user the server no longer knows
		SspApplication.getInstance().getLoginUser().setId("no-such-user");
		App.menu(main, "我的案件");
		App.waitFor(() -> ShadowToast.showedToast("服务器出错，请重新获取"));
	}

	// ---- helpers

	/** A new user logged in on the welcome screen: the main menu. */
	private static MainAcitivity login() {
		return App.login(App.newUser("Test1234!"), "Test1234!");
	}

	/**
	 * Fails unless the call succeeds, and returns the server's raw reply.
	 */
	private static String call(String method, String[] names, String... values) {
		webservice ws = new webservice(RuntimeEnvironment.getApplication());
		assertTrue(ws.callFromweb(method, names, values));
		return ws.getXmlString();
	}

	/** Taps the add cell; the camera app writes a JPEG to the file it was given and answers OK. */
	private static File takePhoto(WyblActivity form, int color) throws Exception {
		GridView grid = form.findViewById(R.id.gridview);
		// The add cell is the last item in the photo grid.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
		// Robolectric records the camera intent instead of starting it; the test plays the
		// camera's part.
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The output URI the form created, which the content resolver can open for writing.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 1600 by 1200 image of one colour, written as a quality-90 JPEG to that URI.
		Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		shot.eraseColor(color);
		try (OutputStream o = form.getContentResolver().openOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// RESULT_OK with no data intent, as the photo is already at the output URI.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Maps the URI back to a file under the app's external pic folder with the same last name
		// segment.
		return new File(form.getExternalFilesDir(null), "pic/" + out.getLastPathSegment());
	}

	/** Holds the record button for 1.5 s over a 440 Hz tone; the clip comes back as an MP3. */
	private static File recordVoice(WyblActivity form) throws Exception {
		// The voice row opens LuyinActivity for a result; the test builds it from the recorded
		// intent.
		form.findViewById(R.id.luyinline).performClick();
		ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
		LuyinActivity luyin = Robolectric.buildActivity(LuyinActivity.class, open.intent).setup().get();
		// Counts the clips before recording, so the new row's index is known.
		int clips = ((LinearLayout) luyin.findViewById(R.id.voiceline)).getChildCount();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Writes 16-bit little-endian samples of a 440 Hz sine wave at amplitude 8000,
				// assuming 16000 samples per second. sample carries over between calls, so the
				// wave stays continuous; a size of 640 writes 320 samples.
				for (int i = 0; i + 1 < size; i += 2, sample++) {
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				try {
					// Sleeping size/32 ms paces the reads at 32 bytes per ms, which is 16000
					// two-byte samples per second, so 1.5 s of holding gives about 1.5 s of sound.
					Thread.sleep(size / 32);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Reports only whole samples; an odd last byte is not counted.
				return size - size % 2;
			}
		});
		View button = luyin.findViewById(R.id.recordvoice);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Real time passes while the button is held, because the recorder reads on a thread of its
		// own.
		Thread.sleep(1500);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		LinearLayout rows = luyin.findViewById(R.id.voiceline);
		// The new clip's row appears once recording has been turned into a file.
		App.waitFor(() -> rows.getChildCount() == clips + 1);
		MediafileBean clip = ((MyLinearLayout) rows.getChildAt(clips)).getMyTextView().getMbBean();
		assertTrue(Long.parseLong(clip.getFilelength()) >= 1000);
		File mp3 = new File(clip.getPath());
		byte[] b = Files.readAllBytes(mp3.toPath());
		// an MPEG audio frame header (or an ID3 tag before it), of about the length recorded at 96 kbit/s
		assertTrue(b.length > 8000 && ((b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0 || new String(b, 0, 3).equals("ID3")));
		// The raw recording next to the MP3 must already be deleted.
		assertFalse(new File(mp3.getPath().replaceAll("mp3$", "raw")).exists());
		// Going back sets the result that the form receives next.
		luyin.onBackPressed();
		shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(luyin).getResultIntent());
		return mp3;
	}

	/** A finger pulls the list down; while the new page is fetched, the list is laid out below the open header. */
	private static void pullDown(View pull, ListView list) throws InterruptedException {
		// Down at y 10, then moves to 40 and to 300, and up there: a 290 px pull.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {10, 40, 300, 300};
		for (int i = 0; i < actions.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
		}
		// Spins while a GetCaseList thread is alive, that is, until the refresh request has
		// finished.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof WtzzActivity.GetCaseList)) {
			Thread.sleep(20);
		}
		// Moves the list 40 px down, as it is laid out below the open header.
		list.layout(list.getLeft(), list.getTop() + 40, list.getRight(), list.getBottom() + 40);
	}

	/** The descriptions of the list's rows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Footers are counted after the rows, so they are left out of the descriptions.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.desc)).getText().toString());
		}
		return rows;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void afterANetworkFailureTheNextPageAndARefreshStillLoad() throws Exception {
		MainAcitivity main = login();
		Reportuser user = SspApplication.getInstance().getLoginUser();
		// Eleven cases again, enough for a second page of one case.
		for (int i = 1; i <= 11; i++) {
			call("BaseSendMsg", new String[] {"type", "content", "reportPhone"}, "06", "案卷" + i, user.getCallTel());
		}
		WtzzActivity cases = App.menu(main, "我的案件");
		ListView list = cases.findViewById(R.id.main_listView);
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The load-more request fails while the network is down, and the helper waits for the
		// list's error toast.
		offline(() -> cases.footview.performClick());
		// the page that failed is asked for again
		cases.footview.performClick();
		// The failed page is asked for again: either the 11th row arrives or the list reports that
		// nothing more remains.
		App.waitFor(() -> rows(list).size() == 11 || ShadowToast.showedToast("已经加载完毕，没有更多数据"));
		// Either way, the oldest case ends the list.
		assertEquals("案卷1", rows(list).get(rows(list).size() - 1));

		call("BaseSendMsg", new String[] {"type", "content", "reportPhone"}, "06", "案卷12", user.getCallTel());
		// A refresh that fails while offline.
		offline(() -> {
			try {
				pullDown(cases.pullDownView, list);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		// a failed refresh closes its header, so the list can be pulled again
		pullDown(cases.pullDownView, list);
		// The second pull refreshes, and the newest case comes first.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("案卷12", rows(list).get(0));
	}

	@Test
	public void aTapRightAsAClipEndsLeavesTheNextClipToPlayToItsEnd() throws Exception {
		WyblActivity form = App.menu(login(), "我要上报");
		recordVoice(form);
		recordVoice(form);
		form.findViewById(R.id.luyinline).performClick();
		LuyinActivity luyin = Robolectric.buildActivity(LuyinActivity.class,
				shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		LinearLayout rows = luyin.findViewById(R.id.voiceline);
		// Gives each clip's path a 1000 ms length in ShadowMediaPlayer, so playback completes
		// after one second of looper time.
		for (int i = 0; i < 2; i++) {
			String path = ((MyLinearLayout) rows.getChildAt(i)).getMyTextView().getMbBean().getPath();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		rows.getChildAt(0).performClick();
		// the first clip plays to its end; the user taps the second before that end is handled,
		// then once more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Waits for the progress poller to end without running the looper, so the first clip's
		// completion is still queued when the second is tapped.
		awaitPlaybackPoller();
		rows.getChildAt(1).performClick();
		// waitFor runs the looper, which handles the stale completion before the last tap.
		App.waitFor(() -> !playbackPollerRuns());
		rows.getChildAt(1).performClick();
		AnimationDrawable playing = (AnimationDrawable) ((MyLinearLayout) rows.getChildAt(1)).getAnimimgView().getDrawable();
		// After the last tap the second clip's animation is running.
		assertTrue(playing.isRunning());
		// Advances one second so the second clip ends, then runs its completion, which must stop
		// the animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		awaitPlaybackPoller();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playing.isRunning());
	}

	@Test
	public void aRecordedVideoWithoutAFrameShowsInTheGridAndGoesBackToTheForm() throws Exception {
		WyblActivity form = App.menu(login(), "我要上报");
		form.findViewById(R.id.lxline).performClick();
		ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open.intent).setup().get();
		video.findViewById(R.id.record_video).performClick();
		// The video screen asks a camera app for ACTION_VIDEO_CAPTURE.
		ShadowActivity.IntentForResult camera = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		// the camera app hands back a clip no frame can be taken from
		File clip = new File(video.getCacheDir(), "VID_0001.mp4");
		// 4096 zero bytes: a file no frame can be decoded from.
		Files.write(clip.toPath(), new byte[4096]);
		shadowOf(video).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		GridView grid = video.findViewById(R.id.gridview);
		// The clip still gets one grid cell, and that cell has a view.
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getView(0, null, grid) != null);
		// the form's photo grid draws such a clip the same way, before its add cell
		ZxAdapter photos = new ZxAdapter(form);
		photos.setmImageIds(new ArrayList<>(List.of(clip.getPath())));
		photos.createImgView(false);
		assertTrue(photos.getView(0, null, grid) != null);
		video.onBackPressed();
		shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(video).getResultIntent());
		// After going back, the form's video count label reads 1.
		assertEquals("1", ((TextView) form.findViewById(R.id.videoiconimg)).getText().toString());
	}

	/** Waits (without running the app's handlers) until no voice clip's progress poller is left. */
	private static void awaitPlaybackPoller() throws InterruptedException {
		while (playbackPollerRuns()) {
			Thread.sleep(20);
		}
	}

	private static boolean playbackPollerRuns() {
		// A playback poller is present while any live thread is an instance of
		// LuyinActivity.DelayThread.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof LuyinActivity.DelayThread);
	}

	/** Runs the step with the server out of reach and waits for the list's error. */
	private static void offline(Runnable step) {
		// Clears earlier toasts, so showedToast can only match a toast this step produced.
		ShadowToast.reset();
		App.offline(() -> {
			step.run();
			// The wait runs inside App.offline, so the proxy stays unreachable until the error is
			// shown.
			App.waitFor(() -> ShadowToast.showedToast("服务器出错，请重新获取"));
		});
	}
}

package cn.com.solvitro.zcfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.zcfg.detail.PolicyLawsDetailActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 宣传教育: the shelf of laws, a law's chapters, a chapter's document from the server, WPS. */
@RunWith(RobolectricTestRunner.class)
public class PolicyLawsTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void aChapterDocumentIsDownloadedAndHandedToWps() throws Exception {
		MainAcitivity main = App.anonymous();
		PolicyLawsBook shelf = App.menu(main, "宣传教育");
		ListView books = shelf.findViewById(R.id.main_listView);
		// four laws: a row of three and a row of one, then three empty shelf rows
		App.waitFor(() -> books.getAdapter().getCount() == 5);
		Button first = row(books, 0).findViewById(R.id.button_1);
		assertEquals("城市市容和环境卫生管理条例", first.getText().toString());
		assertEquals("物业管理条例", ((Button) row(books, 1).findViewById(R.id.button_1)).getText().toString());
		assertEquals(View.INVISIBLE, row(books, 1).findViewById(R.id.button_2).getVisibility());

		first.performClick();
		PolicyLawsActivity law = App.next(shelf);
		assertEquals("城市市容和环境卫生管理条例",
				((TextView) law.findViewById(R.id.set_titleTextView)).getText().toString());
		ListView chapters = law.findViewById(R.id.main_listView);
		assertEquals(4, chapters.getAdapter().getCount());

		// WPS is not installed: the document is fetched and the button offers WPS's download
		PolicyLawsDetailActivity detail = chapter(law, chapters, 1);
		Button open = detail.findViewById(R.id.open);
		assertEquals("下载wps", open.getText().toString());
		File doc = new File(SdcardInfo.File_Download, "srhj-2.html");
		assertTrue(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8).contains("第二章 城市市容管理"));
		assertTrue(new File(SdcardInfo.File_Html, "srhj-2.html").isFile());
		// 下载wps downloads WPS's installer and hands it on
		open.performClick();
		Intent install = App.started(detail, "application/vnd.android.package-archive");
		assertTrue(new File(install.getData().getPath()).isFile());

		// with WPS installed, the open button hands the downloaded document to it, read-only
		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice_eng";
		wps.applicationInfo = new ApplicationInfo();
		wps.applicationInfo.packageName = wps.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wps);
		detail = chapter(law, chapters, 3);
		open = detail.findViewById(R.id.open);
		assertEquals("打开wps", open.getText().toString());
		open.performClick();
		Intent toWps = shadowOf(detail).getNextStartedActivity();
		assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", toWps.getComponent().getClassName());
		assertEquals(new File(SdcardInfo.File_Download, "srhj-4.html").getAbsolutePath(), toWps.getData().getPath());
		assertEquals("ReadOnly", toWps.getStringExtra("OpenMode"));
	}

	/** Taps a chapter row and waits until its document is downloaded (the open button shows). */
	private static PolicyLawsDetailActivity chapter(PolicyLawsActivity law, ListView chapters, int i) {
		chapters.performItemClick(row(chapters, i), i, i);
		PolicyLawsDetailActivity detail = App.next(law);
		App.waitFor(() -> detail.findViewById(R.id.open).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The list's row view at position i, after a layout pass. */
	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}
}

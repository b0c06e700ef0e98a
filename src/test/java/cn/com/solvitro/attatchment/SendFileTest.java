package cn.com.solvitro.attatchment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.StandIn;
import cn.com.solvitro.tools.Gongju;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A report's files go to the socket file server, are registered to the report and served back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendFileTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void uploadsAndRegistersTheFilesOfAReport() throws Exception {
		String msgId = "sf" + System.nanoTime();
		File pic = file("a.jpg", 20000);
		File voice = file("b.mp3", 3000);
		assertTrue(new SendFile(app()).isSendSuccess(
				new ArrayList<>(Arrays.asList(pic.getPath(), voice.getPath())), msgId, "0"));
		assertServed(msgId, pic);
		assertServed(msgId, voice);
	}

	@Test
	public void aMissingFileIsLeftOutAndTheOthersStillGo() throws Exception {
		String msgId = "sf" + System.nanoTime();
		File gone = file("gone.mp3", 100);
		gone.delete();
		File pic = file("c.jpg", 5000);
		assertTrue(new SendFile(app()).isSendSuccess(
				new ArrayList<>(Arrays.asList(gone.getPath(), pic.getPath())), msgId, "0"));
		assertServed(msgId, pic);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A file of random bytes in the app's storage. */
	private static File file(String name, int size) throws Exception {
		File dir = new File(app().getExternalFilesDir(null), "pic");
		dir.mkdirs();
		byte[] data = new byte[size];
		new Random().nextBytes(data);
		File f = new File(dir, System.nanoTime() + name);
		Files.write(f.toPath(), data);
		return f;
	}

	/** The server gives back the same bytes at down_url + upload/<y>/<m>/<d>/<msgId>/<name>. */
	private static void assertServed(String msgId, File f) throws Exception {
		String[] ymd = Gongju.getSystemtime().split("-");
		String path = ymd[0] + "/" + Integer.parseInt(ymd[1]) + "/" + Integer.parseInt(ymd[2]) + "/" + msgId
				+ "/" + f.getName();
		try (InputStream in = new URL(app().getString(R.string.down_url) + "upload/" + path).openStream()) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
		}
	}
}

package cn.com.solvitro.gengduo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.StandIn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/** Small steps the personal-centre tests share (App drives the rest). */
public final class Ui {
	private Ui() {}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The SweetAlertDialog on screen, if it shows this content text. */
	public static boolean sweetShows(String content) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView text = d != null && d.isShowing() ? d.findViewById(R.id.sweet_content_text) : null;
		return text != null && content.equals(text.getText().toString());
	}

	/** Taps the confirm button of the SweetAlertDialog on screen. */
	public static void confirmSweet() {
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result {@code child} finished with back to {@code parent}, as the system does. */
	public static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last SMS code the stand-in server sent to this phone, or null. */
	public static String smsCode(String phone) {
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(StandIn.console());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** A phone number no test has used yet. */
	public static String newPhone() {
		return String.format("137%08d", (System.nanoTime() / 1000) % 100000000);
	}
}

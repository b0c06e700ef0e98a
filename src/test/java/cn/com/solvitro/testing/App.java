package cn.com.solvitro.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.huanying.HuanyingActivity;
import cn.com.solvitro.main.GridInfo;
import cn.com.solvitro.main.MainAcitivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.PwdEncode;
import cn.com.solvitro.webservices.webservice;

/** Drives the app from its start as a user does: the welcome screen, the menu, the next screen. */
public final class App {
    private static int users;

    private App() {}

    /** Runs the main looper (the app's handlers) until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until an activity is started for data of this MIME type; returns its intent. */
    public static Intent started(Activity from, String type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
                if (type.equals(i.getType())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds and resumes the activity that {@code from} started last, or null if it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // e.g. a permission request
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user on the stand-in server through the app's web methods; returns the phone. */
    public static String newUser(String password) {
        StandIn.start();
        String phone = String.format("139%08d", (System.currentTimeMillis() / 10 + users++) % 100000000);
        webservice web = new webservice(SspApplication.getInstance());
        assertEquals(true, web.callFromweb("getRegisterNum", new String[] {"telphone"}, new String[] {phone}));
        Matcher code = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(StandIn.console());
        if (!code.find()) {
            throw new AssertionError("no SMS code for " + phone);
        }
        web.callFromweb("registerUser",
                new String[] {"username", "password", "calltel", "realname", "address", "yzm"},
                new String[] {"u" + phone, PwdEncode.encode(password), phone, "测试用户", "嵊州市", code.group(1)});
        assertEquals("success", web.getXmlString());
        return phone;
    }

    /** Starts the app, logs in on the welcome screen and returns the main menu. */
    public static MainAcitivity login(String phone, String password) {
        StandIn.start();
        HuanyingActivity welcome = Robolectric.buildActivity(HuanyingActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.login_calltel)).setText(phone);
        ((EditText) welcome.findViewById(R.id.login_password)).setText(password);
        welcome.findViewById(R.id.btn_login).performClick();
        waitFor(() -> welcome.isFinishing());
        return next(welcome);
    }

    /** Starts the app and enters without an account. */
    public static MainAcitivity anonymous() {
        StandIn.start();
        HuanyingActivity welcome = Robolectric.buildActivity(HuanyingActivity.class).setup().get();
        welcome.findViewById(R.id.btn_anonymous).performClick();
        return next(welcome);
    }

    /** Taps the menu item with this label; returns the screen it opened (null if none, e.g. a prompt). */
    public static <T extends Activity> T menu(MainAcitivity main, String label) {
        GridView grid = main.findViewById(R.id.gridview);
        ListAdapter items = grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((GridInfo) items.getItem(i)).getText().equals(label)) {
                View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
                grid.performItemClick(cell, i, items.getItemId(i));
                return next(main);
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Runs the step with the network down: until it returns, no server can be reached. */
    public static void offline(Runnable step) {
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }
}

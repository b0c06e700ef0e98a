/*
 * Robolectric tests for the app's start and main menu: a login with the right password, a refused
 * wrong password, the login prompt that blocks anonymous reporting, and reordering the menu grid
 * by dragging. Users come from App.newUser against the server started once per class. Menu order
 * is read from the grid adapter's GridInfo items, so a drag is checked both on the current screen
 * and after a new anonymous start.
 */
package cn.com.solvitro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.huanying.HuanyingActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.testing.App;
import cn.com.solvitro.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void aRegisteredUserLogsInAndReachesTheMenu() {
        String phone = App.newUser("Abc123!x");
        MainAcitivity main = App.login(phone, "Abc123!x");

        assertEquals(phone, SspApplication.getInstance().getLoginUser().getCallTel());
        // The logged-in user's id has 32 characters.
        assertEquals(32, SspApplication.getInstance().getLoginUser().getId().length());
        // With no changes, the grid shows MainAcitivity.text in its order.
        assertEquals(java.util.Arrays.asList(MainAcitivity.text), labels(main));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        String phone = App.newUser("Abc123!x");
        // Built directly, so the login form is filled by hand instead of through App.login.
        HuanyingActivity welcome = org.robolectric.Robolectric.buildActivity(HuanyingActivity.class).setup().get();
        ((TextView) welcome.findViewById(R.id.login_calltel)).setText(phone);
        ((TextView) welcome.findViewById(R.id.login_password)).setText("Wrong123!");
        welcome.findViewById(R.id.btn_login).performClick();

        App.waitFor(() -> "密码错误，请重新输入".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused login starts no screen and sets no user.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(SspApplication.getInstance().getLoginUser());
    }

    @Test
    public void anAnonymousUserIsAskedToLogInBeforeReporting() {
        MainAcitivity main = App.anonymous();

        // App.menu returns null here since the tap opens a dialog instead of a screen.
        assertNull(App.menu(main, "我要上报"));
        View prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The prompt text ends with a space; texts collects every visible text under the dialog's
        // content.
        assertTrue(texts(prompt).contains("匿名用户不能进行操作！是否登录账号？ "));
    }

    @Test
    public void aDraggedItemKeepsItsPlaceInANewMenu() {
        MainAcitivity main = App.anonymous();
        GridView grid = main.findViewById(R.id.gridview);
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(3);
        // Runs pending layout work before the touch events are sent.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centreX(from), centreY(from), 0));
        // Holds the press past the tap and long-press timeouts plus 100 ms, so the grid starts a
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // Moves onto item 3's centre, then releases there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, centreX(to), centreY(to), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, centreX(to), centreY(to), 0));

        List<String> moved = labels(main);
        assertEquals("我要上报", moved.get(3));
        assertEquals("我的案件", moved.get(0));
        // A new main screen must load the saved order, which may be written after the drop.
        App.waitFor(() -> labels(App.anonymous()).equals(moved));
    }

    private static List<String> labels(MainAcitivity main) {
        ListAdapter items = ((GridView) main.findViewById(R.id.gridview)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(((GridInfo) items.getItem(i)).getText());
        }
        return labels;
    }

    /**
     * Walks the view tree depth first, collecting the text of every visible TextView.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The centre in the grid's own coordinates, as dispatchTouchEvent on the grid takes them.
     */
    private static float centreX(View v) {
        return v.getLeft() + v.getWidth() / 2f;
    }

    private static float centreY(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }
}

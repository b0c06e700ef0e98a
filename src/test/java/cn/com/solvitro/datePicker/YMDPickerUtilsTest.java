package cn.com.solvitro.datePicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.solvitro.ssp.shengzhou.R;

/** The date wheels never give a day the chosen month doesn't have. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YMDPickerUtilsTest {

    /** Opens the picker on date, taps its wheel above or below the middle row, reads the date. */
    private static String tapWheel(String date, int wheelId, boolean below) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YMDPickerUtils picker = new YMDPickerUtils(activity, date);
        activity.setContentView(picker.crateDateTimePicker());
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = activity.findViewById(wheelId);
        float x = wheel.getWidth() / 2f, y = below ? wheel.getHeight() - 2 : 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return picker.dateChange();
    }

    @Test
    public void theDayIsKeptInsideAShorterMonth() {
        // 31 January, month to February
        assertEquals("2023-02-28", tapWheel("2023-01-31", R.id.month, true));
        // 29 February of a leap year, year back to a common year
        assertEquals("2023-02-28", tapWheel("2024-02-29", R.id.year, false));
    }
}

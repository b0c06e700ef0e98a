/*
 * Builds a five-wheel year, month, day, hour and minute picker and formats the selection as
 * yyyy-MM-dd HH:mm. The constructor only stores the context and seed string. crateDateTimePicker
 * inflates the layout, sets the year range, seeds every wheel from the string or the current time,
 * and attaches listeners that resize the day wheel when year or month changes. dateChange reads
 * the wheels and the START_YEAR set there, so it must run after crateDateTimePicker or the wheel
 * fields are still null. The static compareStrDate compares two timestamp strings independently of
 * any picker.
 */
package cn.com.solvitro.datePicker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.com.solvitro.ssp.shengzhou.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class YMDHMPickerUtils {

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private Context context;
    private String date;

    /**
     * These initial values are overwritten by crateDateTimePicker before any wheel uses them.
     */
    private int START_YEAR = 1990, END_YEAR = 2100;

    public YMDHMPickerUtils(Context context, String date) {
        this.context = context;
        this.date = date;

    }

    /**
     * 日期比较
     * date1.compareTo(date2)
     */
    public static int compareStrDate(String date1, String date2) {
        // The pattern expects seconds, so both strings need the full yyyy-MM-dd HH:mm:ss form to
        // parse; a parse failure also returns -1, the same value as date1 being earlier than
        // date2.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(simpleDateFormat.parse(date1));
            c2.setTime(simpleDateFormat.parse(date2));
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        // Calendar.compareTo yields negative, zero or positive by instant.
        return c1.compareTo(c2);
    }

    private static int[] string2IntArray(String date) {
        // Slots 0 to 2 take year, month and day, and 3 to 5 take hour, minute and second; the
        // picker reads only the first five.
        int[] dateArray = new int[6];
        String[] allParams = date.split(" ");
        String[] params = allParams[0].split("-");
        for (int i = 0; i < params.length; i++) {
            dateArray[i] = Integer.valueOf(params[i]);
        }
        // Input without a space has no allParams[1] and throws ArrayIndexOutOfBoundsException,
        // which crateDateTimePicker catches.
        params = allParams[1].split(":");
        for (int i = 0; i < params.length; i++) {
            dateArray[i + 3] = Integer.valueOf(params[i]);
        }
        return dateArray;
    }

    public View crateDateTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);

        // Every assignment happens after string2IntArray returns, so on any parse failure none is
        // made and every wheel falls back to the current date and time rather than a partial seed.
        try {

            if (date != null && !"".equals(date)) {
                int[] dateArray = string2IntArray(date);
                year = dateArray[0];
                // The seed month is 1-based while Calendar.MONTH and the month wheel index are
                // 0-based.
                month = dateArray[1] - 1;
                day = dateArray[2];
                hours = dateArray[3];
                mins = dateArray[4];
            }
        } catch (Exception e) {
            Log.e("DateTimePicker", e.getMessage(), e);
        }

        String[] month_str_array_big = new String[]{"1", "3",
                "5", "7", "8", "10", "12"};
        String[] month_str_array_little = new String[]{"4", "6",
                "9", "11"};

        List<String> month_str_list_big = Arrays.asList(month_str_array_big);
        List<String> month_str_list_little = Arrays.asList(month_str_array_little);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View datetimepicker = inflater.inflate(R.layout.ymdhm_picker_layout, null);

        // The year wheel spans from 100 years before to 1 year after the current year, 102
        // entries, so a seed year 30 years back lands on index 70.
        END_YEAR = calendar.get(Calendar.YEAR) + 1;
        START_YEAR = calendar.get(Calendar.YEAR) - 100;


        wv_year = (WheelView) datetimepicker.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel("年");// 添加文字
        wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

        wv_month = (WheelView) datetimepicker.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) datetimepicker.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // Month numbers are compared as strings against the 31-day and 30-day lists; anything else
        // is February, which gets 29 days under the Gregorian rule (1996 and 2000 yes, 1900 no)
        // and 28 otherwise.
        if (month_str_list_big.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (month_str_list_little.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }

        wv_day.setLabel("日");
        // The day index is the day minus one, so day 15 selects index 14.
        wv_day.setCurrentItem(day - 1);


        wv_hours = (WheelView) datetimepicker.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hours);

        wv_mins = (WheelView) datetimepicker.findViewById(R.id.mins);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(mins);


        // Replaces the day adapter with one sized for the new year and the currently selected
        // month; only February's length actually depends on the year.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                int year_num = newValue + START_YEAR;
                if (month_str_list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (month_str_list_little.contains(String.valueOf((wv_month.getCurrentItem() + 1)))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // Same resizing, driven by the new month index plus one and the currently selected year.
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                int month_num = newValue + 1;
                if (month_str_list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (month_str_list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };


        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // 根据屏幕宽度来指定选择器字体的大小(不同屏幕可能不同)
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screens at most 320 pixels wide get size 13 and all others 25; the value is written
        // straight into each wheel's TEXT_SIZE field.
        int textSize = (wm.getDefaultDisplay().getWidth() <= 320) ? 13 : 25;
        wv_day.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

        return datetimepicker;
    }

    public String dateChange() {
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat("00");
        // DecimalFormat("00") pads month, day, hour and minute to two digits, e.g. month index 2
        // becomes 03 and hour 9 becomes 09, while the year is appended unpadded; no seconds are
        // emitted.
        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(df.format(wv_month.getCurrentItem() + 1)).append("-").append(df.format(wv_day.getCurrentItem() + 1)).append(" ").append(df.format(wv_hours.getCurrentItem())).append(":").append(df.format(wv_mins.getCurrentItem()));
        return sb.toString();
    }

    public String dateNotChange() {
        // Returns the constructor's seed string as given, ignoring the wheels.
        return date;
    }

}

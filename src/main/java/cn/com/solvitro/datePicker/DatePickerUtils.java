/*
 * Opens wheel-based date or date-and-time dialogs on the shared pop_confirm_date layout. The
 * TextView variants seed the picker from the view's text, falling back to oldDate, and on confirm
 * write the picker's formatted result back into the view. The other two store the result in the
 * static timeString instead, one of them also passing it to DayTopicActivity.getOther. In every
 * variant the picker view is built and inserted before show, so its wheels exist by the time
 * confirm reads them; cancel and outside taps leave all state unchanged.
 */
package cn.com.solvitro.datePicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.mryt.DayTopicActivity;
import cn.com.solvitro.ssp.shengzhou.R;

public class DatePickerUtils {

    /**
     * Not set: createDatePicker(Activity, String) keeps the activity it casts (any other Activity
     * type fails with ClassCastException) in a local, so no static field holds a closed screen.
     */
    public static DayTopicActivity dActivity;
    /**
     * Holds the last value confirmed through either createDatePicker overload without a TextView;
     * it is null until one is confirmed and is shared by all callers.
     */
    public static String timeString;

    //获取日期时间
    public static String getTimeString() {
        return timeString;
    }


    /**
     * 输入日期和时间
     */
    public static void createDateAndTimePicker(Activity activity, String oldDate, final TextView textView) {
        // Non-blank text wins over oldDate, so reopening the dialog starts from the last picked
        // value, which YMDHMPickerUtils can parse back because its dateChange emits the same
        // year-month-day hour:minute shape it reads.
        final String date = (DatePickerTools.isEmpty(textView)) ? oldDate : DatePickerTools.getText(textView);
        final YMDHMPickerUtils startDatePickerUtils = new YMDHMPickerUtils(activity, date);
        Dialog dialog = DatePickerTools.getDialog(activity, R.layout.pop_confirm_date, new Runnable() {
            @Override
            public void run() {
                textView.setText(startDatePickerUtils.dateChange().trim());
                // Once a value is chosen, any error previously set on an EditText is removed along
                // with its focus; plain TextViews are only written.
                if (textView instanceof EditText)
                    DatePickerTools.clearEidtTextError(new EditText[]{(EditText) textView});
            }
        }, null);

        ((LinearLayout) dialog.findViewById(R.id.date_content)).addView(startDatePickerUtils
                .crateDateTimePicker());
        ((TextView) dialog.findViewById(R.id.date_title))
                .setText("请选择日期和时间");
        dialog.show();
    }

    /**
     * 输入日期
     */
    public static void createDatePicker(Activity activity, String oldDate, final TextView textView) {
        // Same seeding as the date-and-time variant; text whose date part has non-numeric pieces
        // makes crateDateTimePicker below throw.
        final String date = (DatePickerTools.isEmpty(textView)) ? oldDate : DatePickerTools.getText(textView);
        final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(activity, date);
        Dialog dialog = DatePickerTools.getDialog(activity, R.layout.pop_confirm_date, new Runnable() {
            @Override
            public void run() {
                textView.setText(startDatePickerUtils.dateChange().trim());
                if (textView instanceof EditText)
                    DatePickerTools.clearEidtTextError(new EditText[]{(EditText) textView});
            }
        }, null);

        ((LinearLayout) dialog.findViewById(R.id.date_content)).addView(startDatePickerUtils
                .crateDateTimePicker());
        ((TextView) dialog.findViewById(R.id.date_title))
                .setText("请选择日期");
        dialog.show();
    }

    /**
     * 输入日期
     */
    public static void createDatePicker(final Activity activity, String oldDate) {
        final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(activity, oldDate);
        // Built directly rather than through getDialog, with the same style, layout and button
        // ids.
        final Dialog dialog = new Dialog(activity, R.style.pop_dialog_choose);
        final DayTopicActivity dActivity = (DayTopicActivity) activity;
        dialog.setContentView(R.layout.pop_confirm_date);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.date_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeString is assigned before getOther so that getTimeString already returns the
                // new value if it is read during that call.
                timeString = startDatePickerUtils.dateChange().trim();
                dActivity.getOther(timeString);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.date_btn_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ((LinearLayout) dialog.findViewById(R.id.date_content)).addView(startDatePickerUtils
                .crateDateTimePicker());
        ((TextView) dialog.findViewById(R.id.date_title))
                .setText("请选择日期");
        dialog.show();
    }

    /**
     * 输入日期
     */
    public static void createDatePicker(final Activity activity) {
        // An empty seed makes the picker start at the current date.
        final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(activity, "");
        final Dialog dialog = new Dialog(activity, R.style.pop_dialog_choose);
        dialog.setContentView(R.layout.pop_confirm_date);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.date_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.show does not block, so a caller reading getTimeString right after
                // createDatePicker returns still sees the previous value; the new one appears only
                // after confirm.
                timeString = startDatePickerUtils.dateChange().trim();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.date_btn_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ((LinearLayout) dialog.findViewById(R.id.date_content)).addView(startDatePickerUtils
                .crateDateTimePicker());
        ((TextView) dialog.findViewById(R.id.date_title))
                .setText("请选择日期");
        dialog.show();
    }

}

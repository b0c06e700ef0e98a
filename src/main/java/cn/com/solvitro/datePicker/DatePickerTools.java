/*
 * Reads and tests trimmed TextView text, clears EditText focus and errors, and builds a styled
 * two-button dialog whose confirm and cancel buttons run optional callbacks and then dismiss it.
 * The dialog comes back unshown, so callers add their content and call show themselves.
 */
package cn.com.solvitro.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

public class DatePickerTools {
    /**
     * 获取TextView的Text值
     */
    public static String getText(TextView view) {
        // A null view reads as "", so callers never get null back.
        return view == null ? "" : view.getText().toString().trim();
    }

    /**
     * 判断文本框是否为空
     */
    public static boolean isEmpty(TextView view) {
        // Whitespace-only text counts as empty because getText trims first.
        return view == null ? true : TextUtils.isEmpty(getText(view));
    }

    /**
     * 清除文本框焦点和错误提示
     */
    public static void clearEidtTextError(EditText[] views) {
        // The array and each element must be non-null; a null anywhere throws
        // NullPointerException.
        for (EditText v : views) {
            v.clearFocus();
            v.setError(null);
        }
    }

    /**
     * 创建对话框
     */
    public static Dialog getDialog(Context context, int view,
                                   final Runnable runYes, final Runnable runNo) {
        final Dialog dialog = new Dialog(context, R.style.pop_dialog_choose);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // The layout must contain date_btn_yes and date_btn_no, or findViewById returns null and
        // this call throws. Each callback runs before dismiss, a null callback only dismisses, and
        // a tap outside closes the dialog without running either.
        dialog.findViewById(R.id.date_btn_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runYes != null) {
                            runYes.run();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.date_btn_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runNo != null) {
                            runNo.run();
                        }
                        dialog.dismiss();
                    }
                });
        return dialog;
    }
}

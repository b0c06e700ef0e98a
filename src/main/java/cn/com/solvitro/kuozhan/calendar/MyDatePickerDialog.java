/*
 * Date picker dialog that can hide its year, month or day column. Each hide call searches the
 * dialog's window views for the DatePicker, then walks its first child's first child and hides
 * child 0, 1 or 2. Any exception along that path is printed and otherwise ignored.
 */
package cn.com.solvitro.kuozhan.calendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class MyDatePickerDialog extends DatePickerDialog {
	DatePicker datePicker = null;

	public MyDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
	/**
	 * Depth-first search of the view tree for a DatePicker; once a nested match is stored in
	 * datePicker, later calls return it without searching.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (datePicker == null) {
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						return (DatePicker) child;
					} else if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null) {
							datePicker = result;
						}
					}
				}
			}
		}
		return datePicker;
	}
	private DatePicker getDatepicker() {
		DatePicker datePicker = null;
		try {
			datePicker = findDatePicker((ViewGroup) getWindow().getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
			datePicker = null;
		}
		return datePicker;
	}

	/**
	 * Relies on the DatePicker's inner layout order; if that nesting differs, the cast or index
	 * fails and is caught, or another child is hidden.
	 */
	public void hideYear() {
		try {
			DatePicker datePicker = getDatepicker();
			if(datePicker!=null){
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void hideMonth() {
		try {
			DatePicker datePicker = getDatepicker();
			if(datePicker!=null){
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void hideDay() {
		try {
			DatePicker datePicker = getDatepicker();
			if(datePicker!=null){
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

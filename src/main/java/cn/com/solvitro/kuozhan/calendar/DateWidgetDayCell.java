/*
 * Draws one calendar day: a background chosen by selected, today or default state, the day number
 * in a colour for other months, holidays or ordinary days, and a dot when the day has a record.
 * setData fills the cell and redraws it; a click passes the cell to the OnItemClick callback.
 */
package cn.com.solvitro.kuozhan.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * One day of MyCalendarView's month grid, drawn with MyCalendarView's colours: today, the
 * selection and days with a record are marked, days of other months are dimmed.
 */
public class DateWidgetDayCell extends View implements View.OnClickListener {
	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	/**
	 * One Calendar per cell, reset by each setData; getDate returns this same instance, so a
	 * change made by a caller alters the cell's date.
	 */
	private final Calendar date = Calendar.getInstance();
	private int iDay;
	private boolean isToday, isHoliday, isActiveMonth, hasRecord;
	private OnItemClick itemClick;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DateWidgetDayCell(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setOnClickListener(this);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * iMonth and iActiveMonth are Calendar months, counted from 0.
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean isToday,
			boolean isHoliday, int iActiveMonth, boolean hasRecord) {
		// clear first drops the time fields, so cells for the same day hold equal dates whatever
		// time the Calendar was created at.
		date.clear();
		date.set(iYear, iMonth, iDay);
		this.iDay = iDay;
		this.isToday = isToday;
		this.isHoliday = isHoliday;
		// Only the month is compared, so a cell of the same month in another year would still
		// count as the active month.
		this.isActiveMonth = iMonth == iActiveMonth;
		this.hasRecord = hasRecord;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (itemClick != null) {
			itemClick.OnClick(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The selected state from View.setSelected takes precedence over today's colour.
		if (isSelected()) {
			canvas.drawColor(Color.rgb(0x64, 0xb5, 0xf6));
		} else if (isToday) {
			canvas.drawColor(MyCalendarView.isToday_BgColor);
		} else {
			canvas.drawColor(MyCalendarView.Calendar_DayBgColor);
		}
		// Other-month dimming wins over the holiday colour, so a weekend day of the next month is
		// still dimmed.
		if (!isActiveMonth) {
			paint.setColor(MyCalendarView.unPresentMonth_FontColor);
		} else if (isHoliday) {
			paint.setColor(MyCalendarView.Calendar_WeekFontColor);
		} else {
			paint.setColor(MyCalendarView.isPresentMonth_FontColor);
		}
		// The number is a third of the cell height and its baseline is shifted to centre it
		// vertically.
		paint.setTextSize(h / 3f);
		canvas.drawText(String.valueOf(iDay), w / 2f,
				h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		if (hasRecord) {
			paint.setColor(MyCalendarView.special_Reminder);
			// The dot sits at 82% of the height with radius h/14: for a 56 px cell, y ≈ 45.9 and
			// radius 4.
			canvas.drawCircle(w / 2f, h * 0.82f, h / 14f, paint);
		}
	}
}

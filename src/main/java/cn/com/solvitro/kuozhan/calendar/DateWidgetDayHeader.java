package cn.com.solvitro.kuozhan.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.solvitro.mryt.datestyle.DayStyle;

/**
 * Weekday name above a column of MyCalendarView's grid.
 */
public class DateWidgetDayHeader extends View {
	private int iWeekDay = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DateWidgetDayHeader(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** weekDay as Calendar.DAY_OF_WEEK: 1 is Sunday. */
	public void setData(int weekDay) {
		iWeekDay = weekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(MyCalendarView.Calendar_WeekBgColor);
		if (iWeekDay < 1) {
			return;
		}
		// Saturday and Sunday in the weekend colour, the other days like this month's dates.
		paint.setColor(iWeekDay == 1 || iWeekDay == 7 ? MyCalendarView.Calendar_WeekFontColor
				: MyCalendarView.isPresentMonth_FontColor);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText(DayStyle.getWeekDayName(iWeekDay), getWidth() / 2f,
				getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}

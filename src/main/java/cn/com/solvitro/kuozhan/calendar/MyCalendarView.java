/*
 * Renders a month calendar: a weekday header over six rows of seven day cells showing 42
 * consecutive dates, starting from the Monday on or before the shown month's 1st. calStartDate
 * (first grid date), calSelected (chosen date) and calToday are shared state.
 * UpdateStartDateForMonth moves calStartDate to that Monday and refits calSelected into the shown
 * month. updateCalendar then walks all 42 cells, setting date, today, weekend, selection and
 * record flags. Month arrows, a year-month picker dialog and cell taps each change that state,
 * then call updateCalendar and notify MyCalendarListener.
 */
package cn.com.solvitro.kuozhan.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.mryt.DayTopicActivity;
import cn.com.solvitro.mryt.datestyle.DayStyle;
import cn.com.solvitro.ssp.shengzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyCalendarView extends LinearLayout {
	/**
	 * Dates as yyyy-MM-dd strings; a cell is marked as having a record when its formatted date is
	 * in this list, and null marks none.
	 */
	ArrayList<String> hasRecordDays = null;
	private LinearLayout layContent = null;
	/**
	 * The 42 day cells in grid order, row by row, filled once by generateCalendarMain and reused
	 * for every month shown.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();

	// calStartDate currently using system current date
	public Calendar calStartDate = Calendar.getInstance();
	/**
	 * Compared field by field with each cell's date to flag today's cell.
	 */
	private Calendar calToday = Calendar.getInstance();
	/**
	 * Scratch cursor that updateCalendar steps one day at a time, so calStartDate itself is never
	 * moved while filling cells.
	 */
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * The selected date; it starts as now, and UpdateCurrentMonthDisplay rewrites its year and
	 * month whenever the shown month changes.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Shown month, 0-based like Calendar.MONTH (0 is January), plus its year; the arrow handlers
	 * step these and wrap between 0 and 11.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;

	private int iFirstDayOfWeek = Calendar.MONDAY;
	/**
	 * Screen width in pixels; each cell is one seventh of it plus one.
	 */
	private int Calendar_Width = 0;
	private int Cell_Width = 0;

	// 顶部日期
	TextView Top_Date = null;

	Calendar startDate = null;
	Calendar endDate = null;
	/**
	 * Static, so every instance shares these colours and each init() reloads them from resources.
	 */
	public static int Calendar_WeekBgColor;
	public static int Calendar_DayBgColor;
	int dayvalue = -1;
	public static int unPresentMonth_FontColor; // 非当前月试用色
	public static int isPresentMonth_FontColor; // 当前月字体色
	public static int isToday_BgColor; // 今日字体色
	public static int special_Reminder;
	public static int Calendar_WeekFontColor; // 星期日，星期六字体色
	private Activity mActivity;
	/**
	 * True once updateCalendar finds calSelected among the 42 shown dates or the picker sets a new
	 * date; month changes and taps reset it.
	 */
	boolean isSelected = false;

	/**
	 * A tap selects the cell's date, redraws every cell so only the matching one stays selected,
	 * then passes the date as yyyy-MM-dd to the host activity.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {

		@Override
		public void OnClick(DateWidgetDayCell item) {
			isSelected = false;
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			if (listenr != null) {
				listenr.onSelectDateChanged(MyCalendarView.this);
			}
			item.setSelected(true);
			updateCalendar();
			// The cast requires the view to sit inside a DayTopicActivity.
			String chooseDay = new SimpleDateFormat("yyyy-MM-dd")
					.format(item.getDate().getTime());
			((DayTopicActivity) MyCalendarView.this.mActivity)
					.getChooseDate(chooseDay);
		}
	};

	public MyCalendarView(Context p_Context) {
		super(p_Context);
		// This constructor casts unconditionally, so the context must be an Activity; the
		// two-argument constructor below leaves mActivity null otherwise.
		mActivity = (Activity) p_Context;
		init();
	}

	public MyCalendarView(Context p_Context, AttributeSet p_AttributeSet) {
		super(p_Context, p_AttributeSet);
		if (p_Context instanceof Activity) {
			mActivity = (Activity) p_Context;
		}
		init();
	}

	boolean showFlag = false;
	public MyCalendarListener listenr = null;

	public interface MyCalendarListener {

		public void onMonthChanged(MyCalendarView v);

		public void onSelectDateChanged(MyCalendarView v);
	}

	public void setListener(MyCalendarListener listener) {
		listenr = listener;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		Calendar_Width = getResources().getDisplayMetrics().widthPixels;
		// Rounding up by one makes seven cells always cover at least the full width: 1080 px gives
		// 155 per cell, 1085 in total.
		Cell_Width = Calendar_Width / 7 + 1;

		//通过View.inflate方法将xml文件转化成View
		LinearLayout vLayMain = (LinearLayout) View.inflate(getContext(), R.layout.calendar_main, null);
		this.addView(vLayMain);
		// Top_Date must be found before getCalendarStartDate, because UpdateCurrentMonthDisplay
		// writes the month title into it.
		Top_Date = (TextView) this.findViewById(R.id.Top_Date);
		Top_Date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog();
			}

		});

		ImageButton Pre_Month = (ImageButton) findViewById(R.id.btn_pre_month);
		ImageButton Next_Month = (ImageButton) findViewById(R.id.btn_next_month);
		Pre_Month.setOnClickListener(new Pre_MonthOnClickListener());
		Next_Month.setOnClickListener(new Next_MonthOnClickListener());

		// Returns calStartDate itself, already moved back to the week start of the current month.
		calStartDate = getCalendarStartDate();

		// The cells must exist before updateCalendar, which iterates days and invalidates
		// layContent.
		vLayMain.addView(generateCalendarMain());
		// 初始化时使用
		DateWidgetDayCell cell = updateCalendar();
		// calSelected is today at this point (refitted into the shown month), so the returned cell
		// is today's.
		calSelected.setTimeInMillis(cell.getDate().getTimeInMillis());
		if (cell != null) {
			cell.requestFocus();
		}
		// startDate and endDate span the 42 shown days: the Monday on or before this month's 1st,
		// and 41 days later.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		vLayMain.setBackgroundColor(Color.WHITE);
		Calendar_WeekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		Calendar_DayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);
		unPresentMonth_FontColor = getResources().getColor(R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		special_Reminder = getResources().getColor(R.color.specialReminder);
		Calendar_WeekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
	}

	/**
	 * Month is 0-based, hence the +1; no zero padding, so the 5th of March prints as year/3/5.
	 */
	protected String GetDateShortString(Calendar oCalendar) {
		String strDate = null;
		strDate = oCalendar.get(Calendar.YEAR) + "/";
		strDate = strDate + (oCalendar.get(Calendar.MONTH) + 1) + "/";
		strDate = strDate + oCalendar.get(Calendar.DAY_OF_MONTH);

		return strDate;
	}

	private LinearLayout createLayout(int p_iOrientation) {
		LinearLayout oLayout = new LinearLayout(getContext());
		oLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		oLayout.setOrientation(p_iOrientation);
		return oLayout;
	}

	private View generateCalendarHeader() {
		LinearLayout oLayout = createLayout(LinearLayout.HORIZONTAL);
		DateWidgetDayHeader day = null;
		for (int i = 0; i < 7; i++) {
			// Header cells use the day-cell width but a fixed height of 35.
			day = new DateWidgetDayHeader(getContext(), Cell_Width, 35);

			int iWeekDay = DayStyle.getWeekDay(i, iFirstDayOfWeek);

			day.setData(iWeekDay);
			oLayout.addView(day);
		}
		return oLayout;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		// Clearing first keeps days at exactly 42 cells if the grid is built again.
		days.clear();

		// 6行 x 7列的日期格子
		for (int i = 0; i < 6; i++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout oLayout = createLayout(LinearLayout.HORIZONTAL);

		for (int i = 0; i < 7; i++) {
			DateWidgetDayCell oDay = new DateWidgetDayCell(getContext(),
					Cell_Width, Cell_Width);
			oDay.setItemClick(mOnDayCellClick);
			days.add(oDay);
			oLayout.addView(oDay);
		}
		return oLayout;
	}

	// called when in Initialization
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// At init calSelected still holds the current time from its field initializer, so the else
		// branch runs and the current month is shown.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();
		return calStartDate;
	}

	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// Only the 1st of the month has a weekday to back up from.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// Must run while calStartDate is still on the 1st; after the step back it could sit in the
		// previous month and the title would be wrong.
		UpdateCurrentMonthDisplay();

		// 回退到该月第一天所在周的第一天
		int iDay = 0;
		int iOffset = 0;
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK);
			// Calendar numbers Sunday 1 to Saturday 7. A month starting on Thursday (5) gives
			// 5-2=3 days back to Monday; Sunday (1) gives -1, replaced by 6.
			iOffset = iDay - Calendar.MONDAY;
			if (iOffset < 0)
				iOffset = 6;
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK);
			iOffset = iDay - Calendar.SUNDAY;
			if (iOffset < 0)
				iOffset = 6;
		}
		calStartDate.add(Calendar.DAY_OF_MONTH, -iOffset);
	}
	
	// update calender every time when we open calendar
	private DateWidgetDayCell updateCalendar() {
		boolean hasSelected = false;
		// calSelected is never the epoch after init, so in practice a selection always exists.
		if (calSelected.getTimeInMillis() != 0) {
			hasSelected = true;
		}
		int selectedYear = calSelected.get(Calendar.YEAR);
		int selectedMonth = calSelected.get(Calendar.MONTH);
		int selectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		DateWidgetDayCell selectDay = null;
		// Dates in 42 consecutive days are unique, so at most one cell matches calSelected.
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell oDayCell = days.get(i);
			boolean isToday = (calToday.get(Calendar.YEAR) == iYear)
					&& (calToday.get(Calendar.MONTH) == iMonth)
					&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay);
			boolean bHoliday = false;
			// Saturdays, Sundays and 1 January are drawn as holidays.
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}


			if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
				bHoliday = true;
			}
			boolean isSeleted = false;
			if (hasSelected && selectedDay == iDay && selectedMonth == iMonth
					&& selectedYear == iYear) {
				if (!isSelected) {
					isSelected = true;
				}
				isSeleted = true;
			}
			oDayCell.setSelected(isSeleted);
			// 拼成 yyyy-MM-dd 用于匹配有记录的日期
			String date = iYear + "";
			int iRecordMonth;
			if (iMonth == 12) {
				iRecordMonth = 1;
			} else {
				// Converts the 0-based month to 1..12; month index 2 and day 7 become -03-07,
				// which must match hasRecordDays entries exactly.
				iRecordMonth = iMonth + 1;
			}
			if (iRecordMonth < 10) {
				date = date + "-0" + iRecordMonth;
			} else {
				date = date + "-" + iRecordMonth;
			}
			if (iDay < 10) {
				date = date + "-0" + iDay;
			} else {
				date = date + "-" + iDay;
			}
			boolean hasRecord = false;
			if (hasRecordDays != null && hasRecordDays.contains(date)) {
				hasRecord = true;
			}
			if(isSeleted) {
				selectDay = oDayCell;
			}

			// The shown month lets the cell tell its date apart from leading or trailing days of
			// neighbouring months.
			oDayCell.setData(iYear, iMonth, iDay, isToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord);
			calCalendar.add(Calendar.DATE, 1);
		}

		layContent.invalidate();
		// Null when calSelected falls outside the 42 shown dates.
		return selectDay;
	}

	/**
	 * Besides setting the title, this moves calSelected's year and month into the shown month and
	 * keeps its day, or the month's last day where the month is shorter.
	 */
	private void UpdateCurrentMonthDisplay() {
		final String strMonth = (calStartDate.get(Calendar.YEAR) + "年")
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(strMonth);
		// Taken before the month changes: a selected 31st moved into a 30-day month becomes the
		// 30th, instead of rolling into the next month.
		int day = Math.min(calSelected.get(Calendar.DAY_OF_MONTH), calStartDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		calSelected.set(Calendar.YEAR, calStartDate.get(Calendar.YEAR));
		calSelected.set(Calendar.MONTH, calStartDate.get(Calendar.MONTH));
		calSelected.set(Calendar.DAY_OF_MONTH, day);
	}

	// 前一月监听事件
	class Pre_MonthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			isSelected = false;
			iMonthViewCurrentMonth = iMonthViewCurrentMonth - 1; // 当前月减一
			// Stepping back from January (0) gives -1, which becomes December (11) of the previous
			// year.
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear = iMonthViewCurrentYear - 1;
			}

			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth); // 重新设置当前月
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
			UpdateStartDateForMonth();

			// A clone, so later moves of calStartDate do not shift startDate and endDate.
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			updateCalendar();
			if (listenr != null) {
				listenr.onMonthChanged(MyCalendarView.this);
			}
		}
	}

	// 下一月监听事件
	class Next_MonthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			isSelected = false;
			iMonthViewCurrentMonth = iMonthViewCurrentMonth + 1; // 当前月加一
			// Stepping past December (11) gives 12, which becomes January (0) of the next year.
			if (iMonthViewCurrentMonth == 12) {
				iMonthViewCurrentMonth = 0; // 若为当年的最后一月，则设置为第一月
				iMonthViewCurrentYear = iMonthViewCurrentYear + 1;
			}
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth); // 重新设置当前月
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			UpdateStartDateForMonth();

			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			updateCalendar();
			if (listenr != null) {
				listenr.onMonthChanged(MyCalendarView.this);
			}

		}

	}

	/**
	 * Today at midnight, with Monday as the first day of the week.
	 */
	public Calendar GetTodayDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		return cal;
	}

	public Calendar GetStartDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		// Days back to Monday: Sunday (1) minus 2 is -1, replaced by 6; Monday (2) gives 0.
		int dayofweek = cal.get(Calendar.DAY_OF_WEEK) - 2;
		if (dayofweek < 0)
			dayofweek = 6;
		cal.add(Calendar.DAY_OF_MONTH, -dayofweek);
		return cal;
	}

	public Calendar GetEndDate(Calendar startDate) {
		Calendar cal = Calendar.getInstance();
		cal = (Calendar) startDate.clone();
		// The 42nd cell is 41 days after the first.
		cal.add(Calendar.DAY_OF_MONTH, 41);
		return cal;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	/**
	 * Returns the live object, not a copy; changing it changes the selection.
	 */
	public Calendar GetSelectedCalendar() {
		return calSelected;
	}

	/**
	 * Keeps the list reference, so the record marks change only after refresh() or another redraw.
	 */
	public void setHasRecordDays(ArrayList<String> days) {
		this.hasRecordDays = days;
	}

	/**
	 * Redraws the current month, for example after setHasRecordDays.
	 */
	public void refresh() {
		updateCalendar();

	}
	public Calendar getCalStartDate() {
		return calStartDate;
	}

	/**
	 * showFlag stops a second dialog from opening until the current one is dismissed.
	 */
	private synchronized void showDateDialog() {
		if (!showFlag) {
			final int cyear = calSelected.get(Calendar.YEAR);
			final int cmonth = calSelected.get(Calendar.MONTH);
			final int cdayOfMonth = calSelected.get(Calendar.DAY_OF_MONTH);
			MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(
					getContext(), new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Picking the date already selected does nothing.
							if (cmonth == monthOfYear && cyear == year
									&& cdayOfMonth == dayOfMonth) {
							} else {
								isSelected = true;
								if (cmonth != monthOfYear || cyear != year) {// 年和月发生变化 时
																				// 打开日历
									iMonthViewCurrentMonth = monthOfYear;
									iMonthViewCurrentYear = year;
									// The picked day is overwritten when UpdateStartDateForMonth
									// resets calStartDate to the 1st; calSelected keeps its own
									// day, clamped to the new month.
									calStartDate.set(Calendar.DAY_OF_MONTH,
											dayOfMonth);
									calStartDate.set(Calendar.MONTH,
											iMonthViewCurrentMonth); // 重新设置当前月
									calStartDate.set(Calendar.YEAR,
											iMonthViewCurrentYear);

									UpdateStartDateForMonth();
									startDate = (Calendar) calStartDate.clone();
									endDate = GetEndDate(startDate);
									if (listenr != null) {
										listenr.onMonthChanged(MyCalendarView.this);
									}
								}
								// Runs even when only the day changed, to redraw the selection.
								updateCalendar();
							}
						}
					}, cyear, cmonth, cdayOfMonth);
			datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					showFlag = false;

				}
			});
			datePickerDialog.setTitle("设置时间");
			datePickerDialog.show();
			// Hides the day column, so only year and month are chosen.
			datePickerDialog.hideDay();
			showFlag = true;
		}
	}
}

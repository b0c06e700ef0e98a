/*
 * Maps day numbers 1 (Sunday) to 7 (Saturday) to Chinese day names and shifts day numbers by a
 * type code.
 */
package cn.com.solvitro.mryt.datestyle;

public class DayStyle {
  private static final String[] vecStrWeekDayNames = getWeekDayNames();

  private static String[] getWeekDayNames() {
    // Indexes 0, 8 and 9 stay null.
    String[] result = new String[10];
    result[1] = "周日";
    result[2] = "周一";
    result[3] = "周二";
    result[4] = "周三";
    result[5] = "周四";
    result[6] = "周五";
    result[7] = "周六";
    return result;
  }

  /**
   * 获得对应的星期名称
   * @return String
   */
  public static String getWeekDayName(int day) {
    return vecStrWeekDayNames[day];
  }

  /**
   * 按类型换算星期序号，类型不是1或2时返回-1
   * @return int
   */
  public static int getWeekDay(int day, int type) {
    int result = -1;
    // Type 2 adds two and wraps to 1: day 5 gives 7, days 6 and 7 give 1.
    if (type == 2) {
      int temp = day + 2;
      if (temp <= 7)
        result = temp;
      else
        result = 1;
    }
    if (type == 1)
      result = day + 1;
    return result;
  }
}

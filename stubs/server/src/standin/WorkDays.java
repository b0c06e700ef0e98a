/*
 * Stand-in for the app's own back-end server: the working-day calendar (getIsWork). Weekends and
 * the holidays listed in data/workdays.json are days off; the listed make-up days are working.
 */
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkDays {
    static class Data {
        List<String> holidays;
        List<String> workdays;
    }

    private static final Set<String> HOLIDAYS = new HashSet<>();
    private static final Set<String> MAKEUP = new HashSet<>();

    static {
        Data d = Store.read("workdays", Data.class);
        HOLIDAYS.addAll(d.holidays);
        MAKEUP.addAll(d.workdays);
    }

    /** "nowork" on a day off today, "work" otherwise. */
    public static String getIsWork(Map<String, String> p) {
        return isWorkday(LocalDate.now()) ? "work" : "nowork";
    }

    static boolean isWorkday(LocalDate day) {
        String key = day.toString();
        if (MAKEUP.contains(key)) {
            return true;
        }
        DayOfWeek dow = day.getDayOfWeek();
        return dow != DayOfWeek.SATURDAY && dow != DayOfWeek.SUNDAY && !HOLIDAYS.contains(key);
    }
}

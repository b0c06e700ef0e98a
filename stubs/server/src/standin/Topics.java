/*
 * Stand-in for the app's own back-end server: the daily topic (每日一题). The topics in
 * data/topics.json are keyed by a day offset from the server's today (0 today, -1 yesterday, ...),
 * so there are topics for several dates whatever day it runs; each is published on its date
 * (fbtime yyyy-MM-dd, createtime 08:00 that day). A multiple-choice result lists the right options
 * in A-D order joined by "%_%"; an image option is a path under files/ (served at /files/..).
 */
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Topics {
    static class Topic {
        int day;
        String id;
        String topic;
        String result;
        String option1;
        String option2;
        String option3;
        String option4;
        int optiontype;
        String explain;
        String explainpath;
    }

    static class Data {
        List<Topic> topics;
    }

    private static final List<Topic> TOPICS = Store.read("topics", Data.class).topics;

    /** Today's topic as JSON, or "nodata". */
    public static String getDayTopic(Map<String, String> p) {
        return on(LocalDate.now());
    }

    /** time (yyyy-MM-dd): that day's topic as JSON, "nodata" when none, "error" for a bad date. */
    public static String getDayTopicOneDay(Map<String, String> p) {
        try {
            return on(LocalDate.parse(p.getOrDefault("time", "")));
        } catch (DateTimeParseException e) {
            return "error";
        }
    }

    private static String on(LocalDate date) {
        for (Topic t : TOPICS) {
            if (LocalDate.now().plusDays(t.day).equals(date)) {
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("id", t.id);
                j.put("topic", t.topic);
                j.put("result", t.result);
                j.put("option1", t.option1);
                j.put("option2", t.option2);
                j.put("option3", t.option3);
                j.put("option4", t.option4);
                j.put("optiontype", t.optiontype);
                j.put("fbtime", date.toString());
                j.put("explain", t.explain);
                j.put("explainpath", t.explainpath);
                j.put("createtime", date.atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                return Store.GSON.toJson(j);
            }
        }
        return "nodata";
    }
}

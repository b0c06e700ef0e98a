/*
 * Stand-in for the app's own back-end server: the points store (积分). Points are recorded per
 * user (server id) with their type (1 上报, 2 每日一题, 3 立案, 5 积分赠送, 7 积分兑换, as the
 * points history names them), score, time and note; seeded from data/points.json, plus what the
 * app adds with addIntegral. Totals, the history and the ranking are computed from the records.
 * A user's points for the daily topic (type 2) count once a day: a second one the same day is
 * answered "had_answer". Days and months are those of this machine's time zone.
 *
 * Ranking (getTop): the users who have points, by their points in the period (type "0" this
 * month, "1" all time), most first, then by phone. Each entry is {name, las, call, score}: name
 * the user's real name, call the full phone, score the points in the period and las the user's
 * total points (积分: all records, as getUserIntegral gives it). mineTop is the caller's own entry
 * (score "0" when the caller has no points in the period).
 */
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Points {
    /** One record; score may be negative (an exchange). createtime in ms since the epoch. */
    static class Record {
        String userid;
        String type;
        int score;
        long createtime;
        String advice;
    }

    /** data/points.json: seed records placed daysAgo days before the server's start. */
    static class Seed {
        String userid;
        String type;
        int score;
        int daysAgo;
        String advice;
    }

    static class Data {
        List<Seed> records = new ArrayList<>();
    }

    private static final List<Record> RECORDS = new ArrayList<>();

    static {
        long now = System.currentTimeMillis();
        for (Seed s : Store.read("points", Data.class).records) {
            add(s.userid, s.type, s.score, now - s.daysAgo * 86_400_000L, s.advice);
        }
    }

    /** Records points for a user (also for other areas that award points). */
    public static synchronized void add(String userid, String type, int score, long time, String advice) {
        Record r = new Record();
        r.userid = userid;
        r.type = type;
        r.score = score;
        r.createtime = time;
        r.advice = advice == null ? "" : advice;
        RECORDS.add(r);
    }

    /**
     * userid (or calltel), type, score: "success" when recorded, "had_answer" for a second daily
     * topic (type 2) the same day, "error" for an unknown user or a score that is not a number.
     */
    public static synchronized String addIntegral(Map<String, String> p) {
        Store.User u = p.get("userid") != null ? Store.userById(p.get("userid")) : Store.user(p.get("calltel"));
        int score;
        try {
            score = Integer.parseInt(p.getOrDefault("score", ""));
        } catch (NumberFormatException e) {
            return "error";
        }
        if (u == null) {
            return "error";
        }
        String type = p.getOrDefault("type", "");
        long now = System.currentTimeMillis();
        if ("2".equals(type)) {
            for (Record r : RECORDS) {
                if (r.userid.equals(u.id) && "2".equals(r.type) && day(r.createtime).equals(day(now))) {
                    return "had_answer";
                }
            }
        }
        add(u.id, type, score, now, p.get("advice"));
        return "success";
    }

    /** userid: the user's total points as plain text; "" for an unknown user. */
    public static synchronized String getUserIntegral(Map<String, String> p) {
        Store.User u = Store.userById(p.get("userid"));
        return u == null ? "" : String.valueOf(total(u.id, false));
    }

    /**
     * _pageNum (1-based), _pageCount, userid, firstTime ("" or ms: only records at or before it):
     * a JSON array of {type, score, createtime, advice}, newest first.
     */
    public static synchronized String getIntegralList(Map<String, String> p) {
        String userid = p.getOrDefault("userid", "");
        String first = p.getOrDefault("firstTime", "");
        long upTo = first.isEmpty() ? Long.MAX_VALUE : Long.parseLong(first);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Record> mine = new ArrayList<>();
        for (Record r : RECORDS) {
            if (r.userid.equals(userid) && r.createtime <= upTo) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparingLong((Record r) -> r.createtime).reversed());
        for (Record r : page(mine, p)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", r.type);
            row.put("score", r.score);
            row.put("createtime", r.createtime);
            row.put("advice", r.advice);
            rows.add(row);
        }
        return Store.GSON.toJson(rows);
    }

    /** _pageNum, _pageCount, calltel, type ("0" this month, "1" all time): {"tops":[..],"mineTop":{..}}. */
    public static synchronized String getTop(Map<String, String> p) {
        boolean month = !"1".equals(p.get("type"));
        List<Map<String, String>> ranked = new ArrayList<>();
        for (Store.User u : Store.users()) {
            boolean has = false;
            for (Record r : RECORDS) {
                has |= r.userid.equals(u.id) && (!month || thisMonth(r.createtime));
            }
            if (has) {
                ranked.add(entry(u, month));
            }
        }
        ranked.sort(Comparator.comparingInt((Map<String, String> e) -> -Integer.parseInt(e.get("score")))
                .thenComparing(e -> e.get("call")));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tops", page(ranked, p));
        Store.User me = Store.user(p.get("calltel"));
        Map<String, String> mine = new LinkedHashMap<>();
        if (me != null) {
            mine = entry(me, month);
        } else {
            mine.put("name", "");
            mine.put("las", "0");
            mine.put("call", p.getOrDefault("calltel", ""));
            mine.put("score", "0");
        }
        reply.put("mineTop", mine);
        return Store.GSON.toJson(reply);
    }

    private static Map<String, String> entry(Store.User u, boolean month) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("name", u.name == null ? "" : u.name);
        e.put("las", String.valueOf(total(u.id, false)));
        e.put("call", u.callTel);
        e.put("score", String.valueOf(total(u.id, month)));
        return e;
    }

    private static int total(String userid, boolean thisMonthOnly) {
        int sum = 0;
        for (Record r : RECORDS) {
            if (r.userid.equals(userid) && (!thisMonthOnly || thisMonth(r.createtime))) {
                sum += r.score;
            }
        }
        return sum;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int num = Math.max(1, Integer.parseInt(p.getOrDefault("_pageNum", "1")));
        int count = Math.max(1, Integer.parseInt(p.getOrDefault("_pageCount", "20")));
        int from = Math.min(all.size(), (num - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean thisMonth(long ms) {
        LocalDate d = day(ms);
        LocalDate now = LocalDate.now();
        return d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
    }
}

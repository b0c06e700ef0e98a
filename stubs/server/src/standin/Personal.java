/*
 * Stand-in for the app's own back-end server: the personal-centre area (points exchange document,
 * opinions, consultations, work hotlines, version check) and the parking-violation lookup.
 * Hotlines, the current version, the exchange document and the violations come from
 * data/personal.json (violation dates as days before now, so the periods work on any day);
 * opinions and consultations are what the app sends, kept in memory.
 */
package standin;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Personal {
    static class Hotline {
        String name;
        String phone;
    }

    static class Violation {
        String carNo;
        String address;
        int daysAgo;
    }

    static class Consult {
        String calltel;
        String desc;
        String type;
        int minutesAgo;
    }

    static class Data {
        String version;
        String exchangeDoc;
        List<Hotline> hotlines;
        List<Violation> violations;
        List<Consult> consults;
    }

    private static final Data DATA = Store.read("personal", Data.class);
    private static final List<Map<String, Object>> CONSULTS = new ArrayList<>();
    private static final List<String[]> ADVICE = new ArrayList<>();
    private static long lastConsultTime;
    private static int consultIds;

    static {
        long now = System.currentTimeMillis();
        for (Consult c : DATA.consults) {
            addConsult(c.calltel, c.desc, c.type, now - c.minutesAgo * 60000L);
        }
    }

    /** The points-exchange document as {"path":...} under /files/, or "nodate". */
    public static String getIntegExchang(Map<String, String> p) {
        if (DATA.exchangeDoc == null || DATA.exchangeDoc.isEmpty()) {
            return "nodate";
        }
        return Store.GSON.toJson(Map.of("path", DATA.exchangeDoc));
    }

    public static String addAdvice(Map<String, String> p) {
        String advice = p.getOrDefault("advice", "").trim();
        if (advice.isEmpty()) {
            return "error";
        }
        synchronized (ADVICE) {
            ADVICE.add(new String[] { p.getOrDefault("calltel", ""), advice });
        }
        System.out.println("advice from " + p.getOrDefault("calltel", "") + ": " + advice);
        return "success";
    }

    /** The phone's consultations (its own, type "1", and the replies) after lastUpdatetime, newest first. */
    public static String getConsultList(Map<String, String> p) {
        String phone = p.getOrDefault("calltel", "");
        long since;
        try {
            since = Long.parseLong(p.getOrDefault("lastUpdatetime", "0"));
        } catch (NumberFormatException e) {
            return "error";
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (CONSULTS) {
            for (int i = CONSULTS.size() - 1; i >= 0; i--) {
                Map<String, Object> c = CONSULTS.get(i);
                if (phone.equals(c.get("calltel")) && (Long) c.get("createtime") > since) {
                    rows.add(c);
                }
            }
        }
        return Store.GSON.toJson(rows);
    }

    /** Stores the user's message and answers it as stored. */
    public static String addConsult(Map<String, String> p) {
        String phone = p.getOrDefault("calltel", "");
        String desc = p.getOrDefault("desc", "");
        if (phone.isEmpty() || desc.isEmpty()) {
            return "error";
        }
        return Store.GSON.toJson(addConsult(phone, desc, "1", System.currentTimeMillis()));
    }

    private static Map<String, Object> addConsult(String phone, String desc, String type, long time) {
        Map<String, Object> c = new LinkedHashMap<>();
        synchronized (CONSULTS) {
            // Times stay distinct and rising, so "after lastUpdatetime" never skips or repeats one.
            time = Math.max(time, lastConsultTime + 1);
            lastConsultTime = time;
            c.put("id", "c" + (++consultIds));
            c.put("desc", desc);
            c.put("calltel", phone);
            c.put("type", type);
            c.put("createtime", time);
            CONSULTS.add(c);
        }
        return c;
    }

    public static String getWorkHotline(Map<String, String> p) {
        if (DATA.hotlines == null || DATA.hotlines.isEmpty()) {
            return "nodata";
        }
        return Store.GSON.toJson(DATA.hotlines);
    }

    /** <version><result>true</result>...: true when the data's version is newer than the client's. */
    public static String checkVersion(Map<String, String> p) {
        String client = p.getOrDefault("version", "");
        boolean newer = compare(DATA.version, client) > 0;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><version><result>" + newer
                + "</result><current>" + DATA.version + "</current></version>";
    }

    /** Dotted version compare; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The plate's violations in the last 1/3/6 months (starttime "1"/"2"/"3"), newest first, page
     * pageindex (1-based) of pageCount_str rows.
     */
    public static String getWtaj(Map<String, String> p) {
        String carNo = p.getOrDefault("carNo", "").trim().toUpperCase();
        int months, page, size;
        try {
            months = switch (p.getOrDefault("starttime", "")) {
                case "1" -> 1;
                case "2" -> 3;
                case "3" -> 6;
                default -> throw new NumberFormatException();
            };
            page = Integer.parseInt(p.getOrDefault("pageindex", ""));
            size = Integer.parseInt(p.getOrDefault("pageCount_str", ""));
        } catch (NumberFormatException e) {
            return "parameter_error";
        }
        if (carNo.isEmpty() || page < 1 || size < 1) {
            return "parameter_error";
        }
        LocalDateTime now = LocalDateTime.now();
        long from = toMillis(now.minusMonths(months));
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < DATA.violations.size(); i++) {
            Violation v = DATA.violations.get(i);
            long date = toMillis(now.minusDays(v.daysAgo));
            if (v.carNo.equals(carNo) && date >= from) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", "wt" + (i + 1));
                row.put("carNo", v.carNo);
                row.put("lllegalAddress", v.address);
                row.put("lllegalDate", date);
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare((Long) b.get("lllegalDate"), (Long) a.get("lllegalDate")));
        int start = (page - 1) * size;
        if (start >= found.size()) {
            return "nodata";
        }
        return Store.GSON.toJson(found.subList(start, Math.min(found.size(), start + size)));
    }

    private static long toMillis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}

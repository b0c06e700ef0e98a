/*
 * Stand-in for the app's own back-end server: the reports area ("我要上报" and "我的案件").
 * BaseSendMsg stores a report for the reporter's phone and answers its new id (msgId) in the XML
 * the app's xmlhelp reads; DeleteFailEvent removes a report whose files failed to upload;
 * getMsgList pages a reporter's reports, newest first, as JSON, with the URLs of the photos
 * registered to each report (Uploads). A new report waits for review: status "待审核", one step.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Reports {
    static class Report {
        String id;
        String phone;
        String type;
        String content;
        String coordinatex;
        String coordinatey;
        String subtypeid;
        String address;
        long createtime;
        String status;
        List<String> process = new ArrayList<>();
    }

    /** Reports by id, in the order they came. */
    private static final Map<String, Report> REPORTS = new LinkedHashMap<>();

    public static String BaseSendMsg(Map<String, String> p) {
        Report r = new Report();
        r.id = UUID.randomUUID().toString().replace("-", "");
        r.phone = p.getOrDefault("reportPhone", "");
        r.type = p.getOrDefault("type", "");
        r.content = p.getOrDefault("content", "");
        r.coordinatex = p.getOrDefault("coordinatex", "");
        r.coordinatey = p.getOrDefault("coordinatey", "");
        r.subtypeid = p.getOrDefault("subtypeid", "");
        r.address = p.getOrDefault("address", "");
        r.createtime = System.currentTimeMillis();
        r.status = "待审核";
        r.process.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.createtime)) + " 案卷已受理，等待审核");
        synchronized (REPORTS) {
            REPORTS.put(r.id, r);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result><resultCode>1</resultCode>"
                + "<resultMessage>上报成功</resultMessage><msgId>" + r.id + "</msgId><partId>0</partId>"
                + "<score>0</score></result></root>";
    }

    public static String DeleteFailEvent(Map<String, String> p) {
        Report gone;
        synchronized (REPORTS) {
            gone = REPORTS.remove(p.getOrDefault("eventid", ""));
        }
        return Uploads.result(gone == null ? "0" : "1", gone == null ? "无此案卷" : "已删除", p.getOrDefault("eventid", ""));
    }

    /** JSON {code, count: reports after this page, result: [...]}; code "1" for an unknown reporter. */
    public static String getMsgList(Map<String, String> p) {
        Store.User u = Store.userById(p.getOrDefault("reporterid", ""));
        Map<String, Object> reply = new LinkedHashMap<>();
        int page, size;
        try {
            page = Integer.parseInt(p.getOrDefault("pagenum", "1"));
            size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
        } catch (NumberFormatException e) {
            page = size = 0;
        }
        if (u == null || page < 1 || size < 1) {
            reply.put("code", "1");
            reply.put("count", 0);
            reply.put("result", List.of());
            return Store.GSON.toJson(reply);
        }
        List<Report> mine = new ArrayList<>();
        synchronized (REPORTS) {
            for (Report r : REPORTS.values()) {
                if (r.phone.equals(u.callTel)) {
                    mine.add(0, r);
                }
            }
        }
        int from = Math.min((page - 1) * size, mine.size());
        int to = Math.min(from + size, mine.size());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Report r : mine.subList(from, to)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("createtime", r.createtime);
            row.put("status", r.status);
            row.put("eventdesc", r.content);
            row.put("urls", urls(r.id));
            row.put("afterurls", "");
            row.put("process", r.process);
            rows.add(row);
        }
        reply.put("code", "0");
        reply.put("count", mine.size() - to);
        reply.put("result", rows);
        return Store.GSON.toJson(reply);
    }

    /** The report's uploaded photos as full URLs joined by ';'. */
    static String urls(String msgId) {
        StringBuilder s = new StringBuilder();
        for (Uploads.Media m : Uploads.media(msgId, "1")) {
            s.append(m.url()).append(';');
        }
        return s.toString();
    }
}

/*
 * Stand-in for the app's own back-end server: the news notes (城管动态 type "1", 便民公告 type "2")
 * and the early warnings, with their media, from data/news.json and data/warnings.json.
 * Each item is published at a time given in minutes after the server's start (negative: before
 * it); an item is seen (in lists, refreshes, by id) only once that time has come. An item with
 * "everyMinutes" is a recurring bulletin: it is issued again every so many minutes, each issue
 * with its own id ("<id>-<n>") and "{n}" in its title replaced by the issue number.
 * Lists are newest first: a refresh (curtimeString set) gets every item published after that
 * time; otherwise page _pageNum of _pageCount items at or before firstTime (when set), both
 * filtered by type (news only) and newstypes ("0" or empty: all).
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class News {
    static class Media {
        String name;
        /** Relative to the server path, e.g. files/news/a.png; its extension is the media type. */
        String path;
    }

    static class Item {
        String id;
        String title;
        String note;
        String src;
        /** News only: "1" 城管动态, "2" 便民公告. */
        String type;
        String newstypes;
        /** Warnings only: "[(lng,lat);(lng,lat)]". */
        String coordinates;
        double minutes;
        double everyMinutes;
        List<Media> media = new ArrayList<>();
    }

    static class Data {
        List<Item> items;
    }

    /** One issue of an item: its id, title and publish time. */
    static class Issue {
        Item item;
        String id;
        String title;
        long createtime;
    }

    static final long START = System.currentTimeMillis();
    private static final List<Item> NEWS = Store.read("news", Data.class).items;
    private static final List<Item> WARNINGS = Store.read("warnings", Data.class).items;

    public static String getNewsnotesList(Map<String, String> p) {
        return list(NEWS, p, true);
    }

    public static String getNewsnotesBean(Map<String, String> p) {
        Issue i = issue(NEWS, p.get("id"));
        return i == null ? "" : Store.GSON.toJson(row(i, false));
    }

    public static String getNnmedias(Map<String, String> p) {
        Issue i = issue(NEWS, p.get("nnId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = 0; i != null && k < i.item.media.size(); k++) {
            Media m = i.item.media.get(k);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", i.id + "-m" + (k + 1));
            r.put("medianame", m.name);
            r.put("mediapath", m.path);
            r.put("pathtype", "1");
            r.put("mediatype", extension(m.path));
            r.put("createtime", i.createtime);
            out.add(r);
        }
        return Store.GSON.toJson(out);
    }

    public static String getEarlywarningList(Map<String, String> p) {
        return list(WARNINGS, p, false);
    }

    public static String getEarlywarningBean(Map<String, String> p) {
        Issue i = issue(WARNINGS, p.get("id"));
        return i == null ? "" : Store.GSON.toJson(row(i, true));
    }

    public static String getEwMedia(Map<String, String> p) {
        Issue i = issue(WARNINGS, p.get("nnId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = 0; i != null && k < i.item.media.size(); k++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("mediatype", extension(i.item.media.get(k).path));
            r.put("path", i.item.media.get(k).path);
            out.add(r);
        }
        return Store.GSON.toJson(out);
    }

    static String list(List<Item> items, Map<String, String> p, boolean news) {
        String cur = p.getOrDefault("curtimeString", "");
        String first = p.getOrDefault("firstTime", "");
        String kind = p.getOrDefault("newstypes", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Issue i : published(items)) {
            if ((news && !i.item.type.equals(p.get("type")))
                    || (!kind.isEmpty() && !kind.equals("0") && !kind.equals(i.item.newstypes))) {
                continue;
            }
            if (!cur.isEmpty() ? i.createtime > Long.parseLong(cur)
                    : first.isEmpty() || i.createtime <= Long.parseLong(first)) {
                rows.add(row(i, !news));
            }
        }
        if (cur.isEmpty()) {
            int size = Integer.parseInt(p.getOrDefault("_pageCount", "7"));
            int from = Math.min(rows.size(), (Integer.parseInt(p.getOrDefault("_pageNum", "1")) - 1) * size);
            rows = rows.subList(from, Math.min(rows.size(), from + size));
        }
        return Store.GSON.toJson(rows);
    }

    /** Every issue published by now, newest first. */
    static List<Issue> published(List<Item> items) {
        long now = System.currentTimeMillis();
        List<Issue> out = new ArrayList<>();
        for (Item item : items) {
            for (int n = 1; ; n++) {
                long at = START + Math.round((item.minutes + (n - 1) * item.everyMinutes) * 60000);
                if (at > now) {
                    break;
                }
                Issue i = new Issue();
                i.item = item;
                i.id = item.everyMinutes > 0 ? item.id + "-" + n : item.id;
                i.title = item.title.replace("{n}", String.valueOf(n));
                i.createtime = at;
                out.add(i);
                if (item.everyMinutes <= 0) {
                    break;
                }
            }
        }
        out.sort(Comparator.comparingLong((Issue i) -> i.createtime).reversed());
        return out;
    }

    static Issue issue(List<Item> items, String id) {
        for (Issue i : published(items)) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    static Map<String, Object> row(Issue i, boolean warning) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", i.id);
        r.put("title", i.title);
        r.put("createtime", i.createtime);
        r.put("note", i.item.note);
        r.put("src", i.item.src);
        if (warning) {
            r.put("coordinates", i.item.coordinates);
        }
        return r;
    }

    static String extension(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }
}

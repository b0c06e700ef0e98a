/*
 * Stand-in for the app's own back-end server: the tables behind the Baidu search stand-ins
 * (institutions, convenience services, public bikes, dog immunisation points around Shengzhou),
 * loaded from data/lbs.json and queried over HTTP:
 *   GET /lbs/search?table=&q=&location=lng,lat&radius=&region=&page_index=&page_size=
 *   GET /lbs/place?region=&query=
 *   GET /lbs/geocoder?location=lat,lng
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Lbs {
    static class Table {
        int geotable_id;
        String name;
        List<JsonObject> rows;
    }

    static class Data {
        String province;
        String city;
        String district;
        List<Table> tables;
    }

    private static final Data DATA = Store.read("lbs", Data.class);
    /** Row fields that are not columns. */
    private static final List<String> FIXED = List.of("uid", "title", "address", "province", "city",
            "district", "tags", "location");

    static String get(String what, Map<String, String> q) {
        switch (what) {
            case "search": return search(q);
            case "place": return place(q);
            case "geocoder": return geocoder(q);
            default: return status(2, "unknown request: " + what);
        }
    }

    /** The rows of the table with this geotable id (none for an unknown id). */
    static List<JsonObject> rows(int geotableId) {
        for (Table t : DATA.tables) {
            if (t.geotable_id == geotableId) {
                return t.rows;
            }
        }
        return List.of();
    }

    static String search(Map<String, String> q) {
        Table table = null;
        for (Table t : DATA.tables) {
            if (String.valueOf(t.geotable_id).equals(q.get("table"))) {
                table = t;
            }
        }
        if (table == null) {
            return status(3, "unknown table: " + q.get("table"));
        }
        double[] at = null;
        String location = q.getOrDefault("location", "");
        if (!location.isEmpty()) {
            at = pair(location);
            if (at == null) {
                return status(2, "bad location: " + location);
            }
        }
        // A missing or zero radius means no distance limit in this stub, while Baidu's LBS cloud
        // nearby search uses 1000 metres when no radius is given.
        double radius = number(q.get("radius"), 0);
        String keyword = q.getOrDefault("q", "");
        String region = q.getOrDefault("region", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table.rows) {
            if (!contains(row, keyword) || !inRegion(row, region)) {
                continue;
            }
            JsonObject c = content(row, table.geotable_id);
            if (at != null) {
                double[] ll = lngLat(row);
                long d = Math.round(metres(at[1], at[0], ll[1], ll[0]));
                if (radius > 0 && d > radius) {
                    continue;
                }
                c.addProperty("distance", d);
            }
            found.add(c);
        }
        if (at != null) {
            found.sort(Comparator.comparingLong(c -> c.get("distance").getAsLong()));
        }
        // The page size has no upper bound here, unlike Baidu's LBS cloud search, which caps
        // page_size at 50.
        int size = (int) number(q.get("page_size"), 10);
        int index = (int) number(q.get("page_index"), 0);
        JsonArray contents = new JsonArray();
        for (int i = index * size; i >= 0 && i < found.size() && i < (index + 1) * size; i++) {
            contents.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("total", found.size());
        reply.addProperty("size", contents.size());
        reply.add("contents", contents);
        return reply.toString();
    }

    /** A row as a search result: fixed fields, then every column as a string. */
    static JsonObject content(JsonObject row, int geotableId) {
        JsonObject c = new JsonObject();
        c.addProperty("uid", row.get("uid").getAsInt());
        c.addProperty("title", text(row, "title"));
        c.addProperty("address", text(row, "address"));
        c.addProperty("province", field(row, "province"));
        c.addProperty("city", field(row, "city"));
        c.addProperty("district", field(row, "district"));
        c.addProperty("tags", text(row, "tags"));
        c.add("location", row.get("location").deepCopy());
        c.addProperty("distance", 0);
        c.addProperty("weight", 0);
        c.addProperty("geotable_id", geotableId);
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!FIXED.contains(e.getKey())) {
                c.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        return c;
    }

    static String place(Map<String, String> q) {
        String keyword = q.getOrDefault("query", "");
        String region = q.getOrDefault("region", "");
        JsonArray results = new JsonArray();
        for (Table t : DATA.tables) {
            for (JsonObject row : t.rows) {
                if (contains(row, keyword) && inRegion(row, region)) {
                    double[] ll = lngLat(row);
                    JsonObject r = new JsonObject();
                    r.addProperty("name", text(row, "title"));
                    r.addProperty("address", text(row, "address"));
                    r.addProperty("telephone", text(row, "C_HOTLINE"));
                    JsonObject loc = new JsonObject();
                    loc.addProperty("lat", ll[1]);
                    loc.addProperty("lng", ll[0]);
                    r.add("location", loc);
                    results.add(r);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("results", results);
        return reply.toString();
    }

    /** The address of the nearest row within 500 m, else the district's name. */
    static String geocoder(Map<String, String> q) {
        double[] at = pair(q.getOrDefault("location", ""));
        if (at == null) {
            return status(2, "bad location");
        }
        String address = DATA.province + DATA.city + DATA.district;
        double best = 500;
        for (Table t : DATA.tables) {
            for (JsonObject row : t.rows) {
                double[] ll = lngLat(row);
                double d = metres(at[0], at[1], ll[1], ll[0]);
                if (d <= best) {
                    best = d;
                    address = field(row, "province") + field(row, "city") + text(row, "address");
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", address);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("result", result);
        return reply.toString();
    }

    static boolean contains(JsonObject row, String keyword) {
        return keyword.isEmpty() || text(row, "title").contains(keyword)
                || text(row, "address").contains(keyword) || text(row, "tags").contains(keyword);
    }

    static boolean inRegion(JsonObject row, String region) {
        String r = region.endsWith("市") ? region.substring(0, region.length() - 1) : region;
        return r.isEmpty() || field(row, "province").contains(r) || field(row, "city").contains(r)
                || field(row, "district").contains(r);
    }

    /** A row's own value, else the data file's default (province, city, district). */
    static String field(JsonObject row, String name) {
        if (row.has(name)) {
            return row.get(name).getAsString();
        }
        switch (name) {
            case "province": return DATA.province;
            case "city": return DATA.city;
            default: return DATA.district;
        }
    }

    static String text(JsonObject row, String name) {
        return row.has(name) ? row.get(name).getAsString() : "";
    }

    static double[] lngLat(JsonObject row) {
        JsonArray a = row.getAsJsonArray("location");
        return new double[] { a.get(0).getAsDouble(), a.get(1).getAsDouble() };
    }

    /** "a,b" as two numbers, or null. */
    static double[] pair(String s) {
        String[] parts = s.split(",");
        try {
            return parts.length == 2
                    ? new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) }
                    : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double number(String s, double otherwise) {
        try {
            return s == null || s.isEmpty() ? otherwise : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static String status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }
}

/*
 * Stand-in for the app's own back-end server: the institutions (getPartments), i.e. the rows of
 * the institutions' map table (geotable 1001 in data/lbs.json, read through Lbs).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class Partments {
    static final int TABLE = 1001;

    /**
     * The institutions whose name contains partname_like (empty or missing: all) as a JSON array
     * of {partname, location, hotline, lat, log}; "nodata" when there is none.
     */
    public static String getPartments(Map<String, String> p) {
        String like = p.getOrDefault("partname_like", "");
        JsonArray found = new JsonArray();
        for (JsonObject row : Lbs.rows(TABLE)) {
            String name = Lbs.text(row, "title");
            if (name.contains(like)) {
                double[] lngLat = Lbs.lngLat(row);
                JsonObject o = new JsonObject();
                o.addProperty("partname", name);
                o.addProperty("location", Lbs.text(row, "address"));
                o.addProperty("hotline", Lbs.text(row, "C_HOTLINE"));
                o.addProperty("lat", lngLat[1]);
                o.addProperty("log", lngLat[0]);
                found.add(o);
            }
        }
        return found.size() == 0 ? "nodata" : found.toString();
    }
}

/*
 * Stand-in for the app's own back-end server: the laws area (宣传教育). The books (a law each)
 * and their chapters come from data/laws.json; each chapter's document is a small HTML file
 * under files/laws/, served at /files/<path> (the app fetches doc_url + path).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;

public class Laws {
    static class Data {
        JsonArray laws;
    }

    private static final JsonArray LAWS = Store.read("laws", Data.class).laws;

    /** The books with their chapters: [{"lawsLarge":{"name"},"lawsSubdivisions":[{id,name,path}]}]. */
    public static String localLawContent(Map<String, String> p) {
        return LAWS.toString();
    }

    /** lawid: the chapter's document path (relative to doc_url); "error" for an unknown id. */
    public static String getLawHtml(Map<String, String> p) {
        for (JsonElement law : LAWS) {
            for (JsonElement sub : law.getAsJsonObject().getAsJsonArray("lawsSubdivisions")) {
                if (sub.getAsJsonObject().get("id").getAsString().equals(p.get("lawid"))) {
                    return sub.getAsJsonObject().get("path").getAsString();
                }
            }
        }
        return "error";
    }
}

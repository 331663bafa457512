package z.hol.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads single values out of JSON answers of the account server.
 */
public class JsonHelper {

    private static Gson sGson = new Gson();

    public static void setGson(Gson gson) {
        if (gson != null) {
            sGson = gson;
        }
    }

    /** The value of top-level field {@code key} of the JSON object as text, or null. */
    public static String getValue(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JsonObject root = sGson.fromJson(json, JsonObject.class);
            if (root == null) {
                return null;
            }
            JsonElement value = root.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}

package z.hol.gq;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The application's shared Gson (set up once at start), with conversions that report a failure
 * to the logger and answer null instead of throwing.
 */
public class GsonQuick {

    private static Gson sGson = new Gson();
    private static GsonQuickLogger sLogger;

    public static Gson getGson() {
        return sGson;
    }

    public static void setGson(Gson gson) {
        sGson = gson == null ? new Gson() : gson;
    }

    public static void setLogger(GsonQuickLogger logger) {
        sLogger = logger;
    }

    /** {@code json} as a {@code type}, or null when it is empty or does not parse. */
    public static <T> T toObject(String json, Class<T> type) {
        return toObject(json, (Type) type);
    }

    public static <T> T toObject(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return sGson.fromJson(json, type);
        } catch (RuntimeException e) {
            if (sLogger != null) {
                sLogger.e("toObject " + type, e);
            }
            return null;
        }
    }
}

/*
 * Wraps one JsonObject, which may be null, and reads primitive fields by name. field turns
 * missing, null, object and array values into null, so each reader only converts a primitive or
 * returns its default.
 */
package com.lansavik.general.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads fields of a Gson JsonObject leniently: a missing, null or unreadable field gives 0 or null.
 */
public class JsonFieldReader {

    private final JsonObject mObject;

    public JsonFieldReader(JsonObject object) {
        mObject = object;
    }

    private JsonElement field(String name) {
        JsonElement e = mObject == null ? null : mObject.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e;
    }

    public int readInt(String name) {
        JsonElement e = field(name);
        try {
            // A numeric string such as "12" reads as 12, while text such as "abc" gives 0.
            return e == null ? 0 : e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public long readLong(String name) {
        JsonElement e = field(name);
        try {
            return e == null ? 0L : e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    public String readString(String name) {
        JsonElement e = field(name);
        // Any primitive reads as text, e.g. the number 5 as "5" and true as "true".
        return e == null ? null : e.getAsString();
    }
}

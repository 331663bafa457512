/*
 * execute opens the URL through HttpLineClient.open, which resolves placeholder hosts, and reads
 * the body only on HTTP 200. It unwraps an envelope's "data" object when present and writes each
 * top-level boolean and number into ConfigStore. ConfigStore.init runs first on every call. Any
 * I/O or parse failure is logged and returns false, leaving the values already stored.
 */
package com.lansavik.general.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.modules.config.store.ConfigStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Fetches the launcher's online configuration (a JSON object, or the "data" object of the API
 * envelope) and keeps its boolean and number values in {@link ConfigStore}. Runs on the calling
 * thread (WorkService's worker).
 */
public class ConfigUpdater {

    private final Context context;
    private final String url;

    public ConfigUpdater(Context context, String url) {
        // The application context is kept so that a passed Activity is not held.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    /** @return whether a configuration was read and stored. */
    public boolean execute() {
        ConfigStore.init(context);
        try {
            HttpURLConnection connection = HttpLineClient.open(url);
            try {
                if (connection.getResponseCode() != 200) {
                    return false;
                }
                JsonElement root = JsonParser.parseString(HttpLineClient.readText(connection.getInputStream()));
                if (!root.isJsonObject()) {
                    return false;
                }
                JsonObject config = root.getAsJsonObject();
                // E.g. {"status":1,"data":{"x":true}} stores x = true, while an object with no
                // object-valued "data" is read as it is.
                if (config.has("data") && config.get("data").isJsonObject()) {
                    config = config.getAsJsonObject("data");
                }
                // Strings, nulls, arrays and nested objects are skipped; each key is stored
                // exactly as it appears.
                for (Map.Entry<String, JsonElement> e : config.entrySet()) {
                    if (!e.getValue().isJsonPrimitive()) {
                        continue;
                    }
                    JsonPrimitive value = e.getValue().getAsJsonPrimitive();
                    if (value.isBoolean()) {
                        ConfigStore.putBoolean(e.getKey(), value.getAsBoolean());
                    } else if (value.isNumber()) {
                        // Fractions are cut off, e.g. 2.5 is stored as 2.
                        ConfigStore.putInt(e.getKey(), value.getAsInt());
                    }
                }
                // True even when nothing was stored, e.g. for an empty object.
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.w("ConfigUpdater", "config not updated: " + e);
            return false;
        }
    }
}

/*
 * Holds a theme's id, uuid and name, all as strings, and fills them from JSON through the nested
 * Deserializer. The bean is Serializable and has setters, so it can also be filled field by field.
 */
package com.lansavik.modules.theme.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lansavik.general.json.JsonFieldReader;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A theme read from a theme file or sent by the server: its id, uuid and name.
 */
public class ThemeInfo implements Serializable {

    private String id;

    private String uuid;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Reads the JSON keys id, uuid and name. */
    public static class Deserializer implements JsonDeserializer<ThemeInfo> {

        @Override
        public ThemeInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A null or non-object element yields null rather than a parse exception.
            if (json == null || !json.isJsonObject())
                return null;
            JsonFieldReader reader = new JsonFieldReader(json.getAsJsonObject());
            ThemeInfo info = new ThemeInfo();
            // All three keys are read with readString, so id and uuid are stored as text, and any
            // other keys in the object are ignored.
            info.setId(reader.readString("id"));
            info.setUuid(reader.readString("uuid"));
            info.setName(reader.readString("name"));
            return info;
        }
    }
}

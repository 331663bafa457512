/*
 * Models a store theme as a file record of type 121 and fills it from JSON. Its download identity
 * is the inherited sub id, which getId returns and keyOf joins with the type into the stats key;
 * the class adds theme id, category, price, rating and score. Both constructors and the nested
 * Deserializer set type 121, and the deserializer maps server keys onto both the inherited fields
 * and these.
 */
package com.lansavik.modules.theme.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lansavik.general.json.JsonFieldReader;
import com.lansavik.modules.file.model.AbstractFileInfo;
import com.lansavik.modules.list.ListItem;
import java.io.Serializable;
import java.lang.reflect.Type;
import z.hol.model.SimpleFile;

/**
 * A store theme: its download record (type 121) with the theme id, category, price, rating
 * and score.
 */
public class ThemeEntry extends AbstractFileInfo implements Serializable, ListItem {

    private long themeId;

    private long category;

    private int price;

    private float rating;

    private float score;

    /**
     * Both constructors set the type after the superclass has run, so the entry ends up with type
     * 121 even when built from a file of another type.
     */
    public ThemeEntry() {
        setType(121);
    }

    public ThemeEntry(SimpleFile file) {
        super(file);
        setType(121);
    }

    public static ThemeEntry ofFile(SimpleFile file) {
        return new ThemeEntry(file);
    }

    /** The key of a downloaded file, type and sub id, e.g. "121::5". */
    public static String keyOf(SimpleFile file) {
        return file.getType() + "::" + file.getSubId();
    }

    /** The key the stats use for the theme. */
    public static String statKey(ThemeEntry theme) {
        // A null theme gives null rather than a key; any other theme gets the same key keyOf gives
        // for it as a file.
        return theme == null ? null : keyOf(theme);
    }

    public long getId() {
        return getSubId();
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isFree() {
        // Free is derived, not stored: any price of zero, whether set directly or by the
        // deserializer, makes the theme free.
        return price == 0;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /** Reads the JSON keys id, themeid, name, category, price, filesize, smallcover, preview, url and score. */
    public static class Deserializer implements JsonDeserializer<ThemeEntry> {

        @Override
        public ThemeEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A null or non-object element gives null rather than throwing.
            if (json == null || !json.isJsonObject())
                return null;
            JsonFieldReader reader = new JsonFieldReader(json.getAsJsonObject());
            ThemeEntry entry = new ThemeEntry();
            long id = reader.readLong("id");
            entry.setSubId(id);
            long themeId = reader.readLong("themeid");
            // When themeid reads as 0 the record id is used instead, so {"id":5,"themeid":0} gives
            // theme id 5 while {"id":5,"themeid":9} keeps 9.
            entry.setThemeId(themeId != 0 ? themeId : id);
            entry.setName(reader.readString("name"));
            entry.setCategory(reader.readLong("category"));
            entry.setPrice(reader.readInt("price"));
            entry.setSize(reader.readLong("filesize"));
            // The small cover and preview go into the inherited generic data1 and data2 slots.
            entry.setData1(reader.readString("smallcover"));
            entry.setData2(reader.readString("preview"));
            entry.setUrl(reader.readString("url"));
            entry.setScore(readScore(json, reader));
            return entry;
        }

        private static float readScore(JsonElement json, JsonFieldReader reader) {
            // The score is read straight from the JSON first so that a fractional value such as
            // 4.5, or a string Gson can parse as a float, keeps its fraction; a value that will
            // not parse, or a missing or non-primitive score, falls back to the reader's int read.
            JsonElement value = json.getAsJsonObject().get("score");
            if (value != null && value.isJsonPrimitive()) {
                try {
                    return value.getAsFloat();
                } catch (NumberFormatException e) {
                    // not a number; read it as before
                }
            }
            return reader.readInt("score");
        }
    }
}

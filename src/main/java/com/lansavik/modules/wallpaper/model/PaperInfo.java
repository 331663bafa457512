/*
 * Models a wallpaper file on top of the generic AbstractFileInfo record. The wallpaper's id, small
 * cover, preview and price live in the base class's subId, data1, data2 and int1 slots; download
 * count is the only value held in this class. Instances come from the Gson PaperInfoDeserializer,
 * from a SimpleFile, or from a Parcel through CREATOR, and both non-parcel constructors set file
 * type 122. Equality depends on id alone.
 */
package com.lansavik.modules.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lansavik.general.json.JsonFieldReader;
import com.lansavik.general.utils.Formatter;
import com.lansavik.modules.file.model.AbstractFileInfo;
import com.lansavik.modules.list.ListItem;

import java.lang.reflect.Type;

import z.hol.model.SimpleFile;

/**
 * <p>
 * 文件壁纸。
 * </p>
 * 
 */
public class PaperInfo extends AbstractFileInfo implements Parcelable, ListItem {

    public PaperInfo() {
        // 壁纸文件类型
        setType(122);
    }

    /**
     * Copies the SimpleFile through the base constructor, then overwrites its type with 122.
     */
    public PaperInfo(SimpleFile file) {
        super(file);
        setType(122);
    }

    /**
     * Reads seven values in exactly the order writeToParcel writes them (long, string, string,
     * string, int, long, int); changing one side without the other misaligns every later read.
     */
    protected PaperInfo(Parcel in) {
        this.setId(in.readLong());
        this.setName(in.readString());
        this.setSmallCover(in.readString());
        this.setPreview(in.readString());
        this.setDownTimes(in.readInt());
        this.setSize(in.readLong());
        this.setPrice(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeString(getSmallCover());
        dest.writeString(getPreview());
        dest.writeInt(getDownTimes());
        dest.writeLong(getSize());
        dest.writeInt(getPrice());
    }

    /**
     * <p>ID。</p>
     */
    public long getId() {
        // The id is the base record's subId, the same value keyOf reads from a SimpleFile.
        return getSubId();
    }

    /**
     * <p>ID。</p>
     */
    public void setId(long id) {
        setSubId(id);
    }

    /**
     * <p>
     * 预览图片。
     * </p>
     */
    public String getPreview() {
        return getData2();
    }

    /**
     * <p>
     * 预览图片。
     * </p>
     */
    public void setPreview(String preview) {
        setData2(preview);
    }

    /**
     * <p>
     * 缩略图。
     * </p>
     */
    public String getSmallCover() {
        return getData1();
    }

    /**
     * <p>
     * 缩略图。
     * </p>
     */
    public void setSmallCover(String smallCover) {
        setData1(smallCover);
    }

    /**
     * True only for a non-null, non-empty cover, since TextUtils.isEmpty treats both null and ""
     * as empty.
     */
    public boolean hasSmallCover() {
        return !TextUtils.isEmpty(getSmallCover());
    }

    /**
     * <p>
     * 价格。
     * </p>
     * <p>0：免费，其他：付费。</p>
     */
    public int getPrice() {
        return getInt1();
    }

    /**
     * <p>
     * 价格。
     * </p>
     * 
     * <p>
     * 0：免费，其他：付费。
     * </p>
     */
    public void setPrice(int price) {
        setInt1(price);
    }

    /**
     * <p>以文字形式的价格。</p>
     */
    public String getPriceText() {
        // String concatenation turns the price straight into digits, for example 0 gives "0" and
        // 300 gives "300"; no currency or unit is added.
        return "" + getPrice();
    }

    /**
     * <p>
     * 是否是免费资源。
     * </p>
     */
    public boolean isFree() {
        // Any non-zero price, a negative one included, counts as paid.
        return getPrice() == 0;
    }

    public long getFileSize() {
        return getSize();
    }

    @Override
    public String getFormattedSize() {
        // A non-empty value already held by the base class is returned as is; otherwise the size
        // is formatted once and stored, so later calls reuse the cached text.
        String value = super.getFormattedSize();
        if (!TextUtils.isEmpty(value))
            return value;

        value = Formatter.formatFileSize(getFileSize(), true, null);
        setFormattedSize(value);
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PaperInfo paperInfo = (PaperInfo) o;
        // After an exact class match only ids are compared, so two wallpapers with the same id but
        // different names or prices are equal.
        return getId() == paperInfo.getId();

    }

    /**
     * <p>下载次数统计。</p>
     */
    public int getDownTimes() {
        return downTimes;
    }

    /**
     * <p>下载次数统计。</p>
     */
    public void setDownTimes(int downTimes) {
        this.downTimes = downTimes;
    }

    /**
     * <p>下载次数。</p>
     */
    private int downTimes;

    public static class PaperInfoDeserializer implements JsonDeserializer<PaperInfo> {

        @Override
        public PaperInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A null or non-object element yields null rather than an exception.
            if (json == null || !json.isJsonObject())
                return null;

            JsonObject jsonObj = json.getAsJsonObject();
            // The JSON keys are all lower-case (smallcover, filesize, downtimes) and differ from
            // the setter names.
            JsonFieldReader reader = new JsonFieldReader(jsonObj);
            long id = reader.readLong("id");
            String name = reader.readString("name");
            String smallCover = reader.readString("smallcover");
            String preview = reader.readString("preview");
            int price = reader.readInt("price");
            long fileSize = reader.readLong("filesize");
            int downTimes = reader.readInt("downtimes");

            PaperInfo paperInfo = new PaperInfo();
            paperInfo.setId(id);
            paperInfo.setName(name);
            paperInfo.setSmallCover(smallCover);
            paperInfo.setPreview(preview);
            paperInfo.setDownTimes(downTimes);
            paperInfo.setPrice(price);
            paperInfo.setSize(fileSize);
            return paperInfo;
        }
    }

    public static String keyOf(SimpleFile simpleFile) {
        // Joins type and subId with "::", for example type 122 and subId 7 give "122::7"; it reads
        // only the SimpleFile, so it works for any file type.
        return simpleFile.getType() + "::" + simpleFile.getSubId();
    }

    public static final Parcelable.Creator<PaperInfo> CREATOR = new Parcelable.Creator<PaperInfo>() {
        public PaperInfo createFromParcel(Parcel in) {
            return new PaperInfo(in);
        }

        public PaperInfo[] newArray(int size) {
            return new PaperInfo[size];
        }
    };
}

package z.hol.model;

/**
 * A file to download: what it is (type, e.g. 121 theme, 122 wallpaper, 123 lock paper, 124 app,
 * 126 ring, 127 icon pack, and the id it has on the server, subId), where it comes from and where
 * it goes, with a few free slots (data1, data2, int1) that each type fills in its own way.
 */
public class SimpleFile {

    private long subId;
    private int type;
    private String name;
    private String url;
    private String fileSavePath;
    private long size;
    private String data1;
    private String data2;
    private int int1;
    private long addTime;

    public SimpleFile() {
    }

    public SimpleFile(SimpleFile file) {
        if (file == null) {
            return;
        }
        subId = file.subId;
        type = file.type;
        name = file.name;
        url = file.url;
        fileSavePath = file.fileSavePath;
        size = file.size;
        data1 = file.data1;
        data2 = file.data2;
        int1 = file.int1;
        addTime = file.addTime;
    }

    public long getSubId() {
        return subId;
    }

    public void setSubId(long subId) {
        this.subId = subId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    /** Size of the file as the store gives it, in bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public int getInt1() {
        return int1;
    }

    public void setInt1(int int1) {
        this.int1 = int1;
    }

    /** When the download was added, in milliseconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}

package com.lx.launcher.setting.model;

/**
 * A wallpaper or lock-screen paper, online (PicList: picid, title, hot, prevurl, acturl, downstat)
 * or local (id, name, url, path). Two items are the same paper when their url matches, which the
 * pickers and the downloaded list rely on.
 */
public class DownloadItem extends SettingItem {
    private static final long serialVersionUID = 1L;

    private int id;
    private int picId;
    private String name;
    private String title;
    private String url;
    private String path;
    private String prevUrl;
    private String actUrl;
    private int hot;
    public String downStat;
    /** 1 for a theme's own wallpaper or lock screen. */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The download address; an online paper that got none downloads its full-size image. */
    public String getUrl() {
        return url != null ? url : actUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    /** The picture shown for the paper: the preview when there is one, else the full image. */
    public String getImageUrl() {
        return prevUrl != null ? prevUrl : getUrl();
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadItem)) {
            return false;
        }
        String a = getUrl();
        String b = ((DownloadItem) o).getUrl();
        return a != null ? a.equals(b) : b == null && id == ((DownloadItem) o).id;
    }

    @Override
    public int hashCode() {
        String u = getUrl();
        return u != null ? u.hashCode() : id;
    }
}

package com.lansavik.modules.appdata.model;

import com.lansavik.modules.list.ListItem;
import java.io.Serializable;

/**
 * An app of the app store.
 */
public class AppItem implements Serializable, ListItem {

    private long id;

    private long categoryId;

    private String name;

    private String iconUrl;

    private String packageName;

    /** Where the store downloads the app's package from; empty when it has none. */
    private String downloadUrl;

    public long getId() {
        return id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

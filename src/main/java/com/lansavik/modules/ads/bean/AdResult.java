/*
 * Holds an ad's apps; isEmpty treats a missing list the same as an empty one.
 */
package com.lansavik.modules.ads.bean;

import com.lansavik.modules.appdata.model.AppItem;
import java.util.List;

/**
 * The apps of an ad.
 */
public class AdResult {

    public List<AppItem> apps;

    public boolean isEmpty() {
        return apps == null || apps.isEmpty();
    }
}

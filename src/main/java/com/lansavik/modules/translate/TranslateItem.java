package com.lansavik.modules.translate;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * A string to translate: the original and its translation.
 */
public class TranslateItem implements Serializable {

    public int id;

    public String origin;

    public String translation;

    public int getItemId() {
        return id;
    }

    public boolean isTranslated() {
        return !TextUtils.isEmpty(translation);
    }
}

package com.lansavik.modules.translate;

import java.io.Serializable;
import java.util.Locale;

/**
 * A language that volunteers translate to: id, code (e.g. "zh-TW"), name, flag and progress.
 */
public class TranslateLanguage implements Serializable {

    public int id;

    public String code;

    public String name;

    public String flagUrl;

    public int totalCount;

    public int translatedCount;

    /** From the code: language and country, lower case, e.g. "zh" and "tw". */
    public transient String language;

    public transient String country;

    public String getFlagUrl() {
        return flagUrl;
    }

    /** e.g. "85%". */
    public String getProgressLabel() {
        int progress = totalCount <= 0 ? 0 : translatedCount * 100 / totalCount;
        return progress + "%";
    }

    public void parseLocale() {
        if (code == null) {
            language = null;
            country = null;
            return;
        }
        String[] parts = code.split("[-_]");
        language = parts[0].toLowerCase(Locale.ENGLISH);
        country = parts.length > 1 ? parts[1].toLowerCase(Locale.ENGLISH) : "";
    }
}

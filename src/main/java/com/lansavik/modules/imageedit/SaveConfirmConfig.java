package com.lansavik.modules.imageedit;

import java.io.Serializable;

/**
 * The dialog shown before an edited picture is saved: title, message, the two buttons and the
 * codes they answer with.
 */
public class SaveConfirmConfig implements Serializable {

    public final String title;

    public final String message;

    public final String positiveText;

    public final String negativeText;

    public final int positiveCode;

    public final int negativeCode;

    public SaveConfirmConfig(String title, String message, String positiveText, String negativeText,
            int positiveCode, int negativeCode) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveCode = positiveCode;
        this.negativeCode = negativeCode;
    }
}

package com.lansavik.modules.imageedit;

/**
 * The dialog shown before an edited picture is saved: title, message, the two buttons and the
 * codes they answer with.
 */
public class SaveDialogProperties extends SaveConfirmConfig {

    public SaveDialogProperties(String title, String message, String positiveText, String negativeText,
            int positiveCode, int negativeCode) {
        super(title, message, positiveText, negativeText, positiveCode, negativeCode);
    }
}

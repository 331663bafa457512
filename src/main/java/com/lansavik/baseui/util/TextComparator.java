package com.lansavik.baseui.util;

import java.text.Collator;

/**
 * Compares texts in the order of the device language.
 */
public class TextComparator {

    public static int compare(CharSequence a, CharSequence b) {
        return Collator.getInstance().compare(a.toString(), b.toString());
    }
}

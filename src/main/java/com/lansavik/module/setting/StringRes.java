package com.lansavik.module.setting;

import com.lx.launcher.R;

/**
 * The string arrays of the FAQ page.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int faq_answer = R.array.faq_answer;
    public static final int faq_question = R.array.faq_question;
}

package com.app.common.bll;

import android.content.Context;

import java.io.Serializable;

/**
 * The reply's resultinfo element: its code (1 or more: done), its text and flag.
 */
public class CResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mResultCode;
    public String mResultText;
    public int mResultFlag;

    public static boolean isSuccess(Context context, CResult result) {
        return result != null && result.mResultCode > 0;
    }
}

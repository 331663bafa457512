// Stand-in for the xinmei365 font SDK's online font list callback.
package com.xinmei365.fontsdk.callback;

public interface FontListCallback {
    /** result is the raw font list (hand it to FontCenter.toFonts), or null when there is none. */
    void onSuccess(Object result);

    void onFailure(String msg);
}

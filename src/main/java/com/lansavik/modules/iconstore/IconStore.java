package com.lansavik.modules.iconstore;

import android.content.Context;
import rx.Observable;

/**
 * The "icon_store" module: lets the user pick an icon; the observable gives its path.
 */
public interface IconStore {

    Observable<Object> open(Context context);

    Observable<Object> pickIcon(Context context);
}

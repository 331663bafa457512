package com.lansavik.module.telephony;

import android.content.Context;

/**
 * Builds the telephony component for the phone's current SIMs.
 */
public class ComponentFactory {

    public static AppComponent create(Context context) {
        return new AppComponent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}

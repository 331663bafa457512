package com.lansavik.update.service;

import android.os.Binder;

/**
 * What {@link UpdateService#bind} hands to its connection: the running service.
 */
public class UpdateBinder extends Binder {

    private final UpdateService service;

    UpdateBinder(UpdateService service) {
        this.service = service;
    }

    public UpdateService getService() {
        return service;
    }
}

package com.lansavik.modules.config.state;

import com.lansavik.modules.config.store.ConfigStore;

/**
 * Whether the launcher database must be filled with the default cells.
 */
public class EmptyDbState {

    private static final EmptyDbState INSTANCE = new EmptyDbState();

    public static EmptyDbState getInstance() {
        return INSTANCE;
    }

    public boolean isNeedInit() {
        return ConfigStore.getBoolean("db_need_init", false);
    }

    public void setNeedInit(boolean needInit) {
        ConfigStore.putBoolean("db_need_init", needInit);
    }
}

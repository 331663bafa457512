package com.lansavik.modules.config.store;

/**
 * The version of the city database copied from the assets.
 */
public class DbVersionStore {

    private static final DbVersionStore INSTANCE = new DbVersionStore();

    public static DbVersionStore getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return ConfigStore.getInt("city_db_version", 0);
    }

    public void setVersion(int version) {
        ConfigStore.putInt("city_db_version", version);
    }
}

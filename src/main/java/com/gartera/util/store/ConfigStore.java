/*
 * A PrefStore bound to the "config_store" preferences file.
 */
package com.gartera.util.store;

/**
 * Debug overrides of the app configuration, written by GarteraTestActivity and read by AppConfig3
 * and AppConfig4 when "isChange" is set.
 */
public class ConfigStore extends PrefStore {
    public ConfigStore() {
        super("config_store");
    }
}

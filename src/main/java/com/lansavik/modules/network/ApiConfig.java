package com.lansavik.modules.network;

/**
 * Constants of the JSON API.
 */
public final class ApiConfig {

    /** The product code the update check and the store calls send. */
    public static final String PRODUCT_ID = "wp8launcher";

    private ApiConfig() {
    }
}

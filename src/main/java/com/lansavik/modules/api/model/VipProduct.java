package com.lansavik.modules.api.model;

/**
 * A VIP plan on sale: price in cents of the local currency.
 */
public class VipProduct {

    public String productId;
    public String title;
    public String name;
    public int price;
    public int order;
    public String iconUrl;
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}

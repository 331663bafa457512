package com.lansavik.modules.api.model;

/**
 * Order handed to the payment: what is bought, its product id and price, and the buyer's token.
 */
public class PayOrder {

    public final String title;
    public final String productId;
    public final int price;
    public String token;

    public PayOrder(String title, String productId, int price) {
        this.title = title;
        this.productId = productId;
        this.price = price;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

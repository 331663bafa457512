package com.lansavik.modules.theme.model;

/**
 * Answer of buying a theme: status 1 or code 103 is bought, code 100 is not enough coins.
 */
public class BuyResult {

    private int status;

    private int code;

    private int coins;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public int getCoins() {
        return coins;
    }
}

package com.lansavik.modules.purchase.model;

/**
 * Answer of a purchase: status 1 or code 103 is bought, code 100 is not enough coins.
 */
public class PurchaseResult {

    private int status;

    private int code;

    private int balance;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public int getBalance() {
        return balance;
    }
}

package com.lansavik.modules.api.model;

/**
 * One change of the coin balance: what it was for, the coins (+/-) and the time in seconds.
 */
public class CoinRecord {

    public String title;
    public long coins;
    public long time;
}

package com.lansavik.modules.usercenter.model;

/**
 * A good that coins buy.
 */
public class GoodsItem {

    public long id;

    public String name;

    public String description;

    public int price;
}

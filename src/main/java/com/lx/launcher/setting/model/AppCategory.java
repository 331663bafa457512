/*
 * Serializable holder of one category: its id, its name, a second name and three int ad fields,
 * each with a plain getter and setter.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * An app store category from AppCategoryList, with the ad switches it carries.
 */
public class AppCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cateId;
    private String cateName;
    private String eName;
    private int imAd;
    private int wapsAd;
    private int paAd;

    /**
     * The getters are named getId and getName while the setters keep the field names (setCateId,
     * setCateName), so code filling an object uses the longer forms.
     */
    public int getId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getEName() {
        return eName;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

    public int getImAd() {
        return imAd;
    }

    public void setImAd(int imAd) {
        this.imAd = imAd;
    }

    public int getWapsAd() {
        return wapsAd;
    }

    public void setWapsAd(int wapsAd) {
        this.wapsAd = wapsAd;
    }

    public int getPaAd() {
        return paAd;
    }

    public void setPaAd(int paAd) {
        this.paAd = paAd;
    }
}

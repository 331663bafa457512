/*
 * Holds five integer counters for one theme author, each with its own getter and setter. No
 * counter is derived from another, and fields never set stay 0. The class is Serializable, so a
 * filled instance can be stored or passed whole.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * A theme author's counters from ThemeUser (downcount, usecount, pass, audit, notpass).
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each counter starts at 0 and keeps whatever its setter last stored, with no range check.
     */
    private int downCount;
    private int useCount;
    private int pass;
    private int audit;
    private int notPass;

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public int getNotPass() {
        return notPass;
    }

    public void setNotPass(int notPass) {
        this.notPass = notPass;
    }
}

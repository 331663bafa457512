package com.app.common.bll;

import java.io.Serializable;

/**
 * A page of a legacy list: the page number (from 1), its size, the total count and whether more
 * pages follow, from the reply's page element.
 */
public class CPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int p;
    private int pageSize = 20;
    private int total;
    private boolean hasMore;

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    void set(int p, int pageSize, int total, boolean hasMore) {
        this.p = p;
        this.pageSize = pageSize;
        this.total = total;
        this.hasMore = hasMore;
    }

    public boolean hasNextPage() {
        return hasMore;
    }
}

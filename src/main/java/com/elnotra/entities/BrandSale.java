package com.elnotra.entities;

/** How many brand items are on sale in one brand class. */
public class BrandSale {
    private int bclass;
    private int total;

    public BrandSale(int bclass, int total) {
        this.bclass = bclass;
        this.total = total;
    }

    public int getBclass() {
        return bclass;
    }

    public int getTotal() {
        return total;
    }
}

/*
 * A package model read through getters; only effective can be changed afterwards.
 */
package com.gartera.bean.response.bean;

/**
 * A package of the user; ad marks a package that shows ads.
 */
public class PackagesBean {
    private int id;
    private String name;
    private boolean effective;
    private boolean ad;
    /**
     * Stored as endTime but read through getExpireTime, so a rename must keep the two in step.
     */
    private long endTime;
    private float price;
    private int days;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** End of the package, epoch seconds. */
    public long getExpireTime() {
        return endTime;
    }

    /** Price and length in days of a package on sale (packageList). */
    public float getPrice() {
        return price;
    }

    public int getDays() {
        return days;
    }

    public boolean isEffective() {
        return effective;
    }

    public boolean isAd() {
        return ad;
    }

    /**
     * The only setter; it lets code flip effective after the object is built, while every other
     * field stays as first filled.
     */
    public void setEffective(boolean effective) {
        this.effective = effective;
    }
}

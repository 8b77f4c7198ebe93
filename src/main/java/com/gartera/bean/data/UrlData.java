/*
 * A request body holding a single int id, fixed at construction.
 */
package com.gartera.bean.data;

public class UrlData {
    private int id;

    public UrlData(int id) {
        this.id = id;
    }
}

/*
 * A request body carrying a single int id, fixed at construction.
 */
package com.gartera.bean.data;

public class DetailsData {
    private int id;

    public DetailsData(int id) {
        this.id = id;
    }
}

/*
 * A serializable, read-only channel id and name; PlayErrorEvent carries one.
 */
package com.gartera.bean.response.bean;

import java.io.Serializable;

public class TvChannelBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

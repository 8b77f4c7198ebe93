/*
 * A read-only area code entry: an int id, the code string and the check flag, which stays false
 * unless the data sets it.
 */
package com.gartera.bean.response.bean;

/**
 * check marks the server's default area.
 */
public class AreaCodeListBean {
    private int id;
    private String code;
    private boolean check;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public boolean isCheck() {
        return check;
    }
}

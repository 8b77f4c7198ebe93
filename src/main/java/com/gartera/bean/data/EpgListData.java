/*
 * A request body built through setters: an id, a time string, a number of days and a version.
 * Fields never set stay null or 0.
 */
package com.gartera.bean.data;

public class EpgListData {
    private int id;
    private String time;
    private int days;
    private int version;

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

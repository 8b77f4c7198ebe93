/*
 * Holds one url value string, with a getter and a setter.
 */
package com.gartera.bean.response.bean;

public class TvUrlBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

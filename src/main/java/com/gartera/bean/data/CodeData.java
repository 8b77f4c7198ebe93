/*
 * A request body built through setters: phone, area code and an int type. Any field never set
 * stays null, or 0 for type.
 */
package com.gartera.bean.data;

public class CodeData {
    private String phone;
    private int type;
    private String areaCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}

/*
 * A request body built by setters with phone, area code, code and an int type. It carries the same
 * phone, areaCode and type as CodeData, plus the code.
 */
package com.gartera.bean.data;

public class ValidationData {
    private String phone;
    private String areaCode;
    private String code;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Account, area code and password are captured once in the constructor and read back through
 * getters. The constructor takes areaCode first, unlike the field order.
 */
package com.gartera.bean.data;

public class ForceBindQRCodeData {
    private String account;
    private String areaCode;
    private String password;

    public ForceBindQRCodeData(String areaCode, String account, String password) {
        this.areaCode = areaCode;
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPassword() {
        return password;
    }
}

/*
 * A login request body filled by setters: account, area code, password, and an int type that stays
 * 0 if never set.
 */
package com.gartera.bean.data;

public class LoginParam {
    private String account;
    private String areaCode;
    private String password;
    private int type;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(int type) {
        this.type = type;
    }
}

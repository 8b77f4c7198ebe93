/*
 * Holds one account record (sn, area code, account name, password and an integer type) with plain
 * accessors and one derived check.
 */
package com.gartera.bean.sdk;

import com.lordara.base.utils.StringUtils;

import java.io.Serializable;

public class AccountBean implements Serializable {
    private String sn;
    private String areaCode;
    private String account;
    private String password;
    /**
     * No named constants for type exist in this class; its values come from whoever calls setType.
     */
    private int type;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Worked out from the password field on each call rather than stored, so it follows
     * setPassword at once; the empty test is left to StringUtils.isEmpty.
     */
    public boolean isHavePassword() {
        return !StringUtils.isEmpty(password);
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "sn='" + sn + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", type=" + type +
                '}';
    }
}

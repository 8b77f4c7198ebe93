/*
 * A request body built by setters: area code, a String id (unlike the int ids of the other
 * bodies), the new password and a code. Unset fields stay null.
 */
package com.gartera.bean.data;

public class ResetPasswordData {
    private String areaCode;
    private String id;
    private String password;
    private String code;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

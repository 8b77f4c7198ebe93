/*
 * A request body built through setters with account, password, area code, invitation code and
 * code. It differs from RegisterEmailData by the areaCode and code fields. Unset fields stay null.
 */
package com.gartera.bean.data;

public class RegisterPhoneData {
    private String account;
    private String password;
    private String areaCode;
    private String invitationCode;
    private String code;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

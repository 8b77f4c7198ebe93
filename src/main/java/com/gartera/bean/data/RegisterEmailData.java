/*
 * A request body built by setters, holding account, password and invitationCode; any field left
 * unset stays null.
 */
package com.gartera.bean.data;

public class RegisterEmailData {
    private String account;
    private String password;
    private String invitationCode;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}

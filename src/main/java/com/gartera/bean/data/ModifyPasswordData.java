/*
 * A password-change body set field by field: the original password, the new one and its repeat,
 * each kept exactly as given.
 */
package com.gartera.bean.data;

public class ModifyPasswordData {
    private String original;
    private String password;
    private String rePassword;

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }
}

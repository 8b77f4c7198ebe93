/*
 * Each constructor picks one request shape and leaves the other shape's fields null.
 */
package com.gartera.bean.data;

/**
 * Child-lock password check ({password}) or change ({newPassword, oldPassword}); unset fields
 * are left out of the JSON.
 */
public class LockPasswordData {
    private String password;
    private String newPassword;
    private String oldPassword;

    public LockPasswordData(String password) {
        this.password = password;
    }

    /**
     * The new password comes first, then the old one; both are Strings, so a swapped call still
     * compiles.
     */
    public LockPasswordData(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }
}

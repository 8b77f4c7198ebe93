/*
 * A request body carrying one loggedIn flag, fixed at construction.
 */
package com.gartera.bean.data;

public class UserInfoData {
    private boolean loggedIn;

    public UserInfoData(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}

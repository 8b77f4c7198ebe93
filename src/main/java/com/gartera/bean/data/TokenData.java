/*
 * A request body holding one token string, set through setToken.
 */
package com.gartera.bean.data;

public class TokenData {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}

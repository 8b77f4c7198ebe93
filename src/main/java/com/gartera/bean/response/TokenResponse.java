/*
 * A read-only login reply. expire is in seconds, so multiply it by 1000 before comparing with Java
 * millisecond clocks.
 */
package com.gartera.bean.response;

/**
 * Login reply; expire is the account expiry in epoch seconds.
 */
public class TokenResponse {
    private String token;
    private String userKey;
    private long expire;

    public String getToken() {
        return token;
    }

    public String getUserKey() {
        return userKey;
    }

    public long getExpire() {
        return expire;
    }
}

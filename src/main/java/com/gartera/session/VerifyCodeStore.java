/*
 * Process-wide single slot for one code string, created on the first getInstance call. It is null
 * until setCode runs, and each later call overwrites it.
 */
package com.gartera.session;

/**
 * The verification code the server last sent for the phone being registered or verified.
 */
public class VerifyCodeStore {
    private static VerifyCodeStore instance;
    private String code;

    private VerifyCodeStore() {
    }

    public static synchronized VerifyCodeStore getInstance() {
        if (instance == null) {
            instance = new VerifyCodeStore();
        }
        return instance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

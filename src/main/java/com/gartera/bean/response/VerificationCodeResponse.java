/*
 * A read-only reply holding one code string.
 */
package com.gartera.bean.response;

public class VerificationCodeResponse {
    private String code;

    public String getCode() {
        return code;
    }
}

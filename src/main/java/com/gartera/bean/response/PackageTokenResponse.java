/*
 * A read-only reply holding one packageToken string.
 */
package com.gartera.bean.response;

public class PackageTokenResponse {
    private String packageToken;

    public String getPackageToken() {
        return packageToken;
    }
}

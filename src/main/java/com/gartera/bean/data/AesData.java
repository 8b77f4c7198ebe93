/*
 * A read-only key and iv pair; the class itself never assigns either field.
 */
package com.gartera.bean.data;

public class AesData {
    private String key;
    private String iv;

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}

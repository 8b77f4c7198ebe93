/*
 * Exposes only the reply code of an ad log upload. There is no setter, so the value is set by
 * whatever builds the object.
 */
package com.gartera.bean.data;

public class Ad2LogResponse {

    private int Code;

    public int getCode() {
        return Code;
    }
}

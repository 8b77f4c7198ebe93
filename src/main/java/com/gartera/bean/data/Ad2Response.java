/*
 * Read-only reply of the ad list request, holding Ad2Data and a code. toString wraps both in
 * JSON-like text, using Ad2Data's own toString; a null Data prints as null.
 */
package com.gartera.bean.data;

public class Ad2Response {

    private Ad2Data Data;
    private int Code;

    public Ad2Data getData() {
        return Data;
    }

    public int getCode() {
        return Code;
    }

    @Override
    public String toString() {
        return " {" +
                "\"Data\":" + Data +
                ",\"Code\":" + Code +
                '}';
    }
}

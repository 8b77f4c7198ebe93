/*
 * Plain holder for a reply with Data, Code, AesData and DynKey, using capitalised field names. It
 * only stores and returns values, with no decoding, and toString serialises the object through
 * JsonUtil.
 */
package com.gartera.bean.response;

import com.gartera.util.JsonUtil;

public class LicResponse {

    private String Data;
    private int Code;
    private String AesData;
    private String DynKey;


    /**
     * DynKey is only stored and returned; nothing in this class uses it.
     */
    public String getDynKey() {
        return DynKey;
    }

    public void setDynKey(String dynKey) {
        DynKey = dynKey;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getAesData() {
        return AesData;
    }

    public void setAesData(String aesData) {
        AesData = aesData;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

}

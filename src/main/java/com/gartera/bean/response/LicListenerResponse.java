/*
 * Common wrapper for backend replies. isSuccess checks the code, and the data string is turned
 * into objects by JsonUtil. getAesObject chooses by secretKey. For 1 or 2, data is used directly
 * as JSON. For any other value, data is parsed into an AesData holding key and iv, and aesData is
 * decrypted with them. toObject returns the raw text unchanged whenever the requested type can
 * hold a String.
 */
package com.gartera.bean.response;

import android.util.Log;

import com.gartera.bean.data.AesData;
import com.gartera.util.AesUtils;
import com.gartera.util.JsonUtil;

import java.lang.reflect.Type;

/**
 * <p>description：后台数据请求公共返回bean</p>
 */
public class LicListenerResponse {

    private static final String TAG = "LicListenerResponse";

    /**
     * 密钥是否加密
     */
    private int secretKey;

    /**
     * 成功的code
     */
    private static final int RESULT_OK = 0;

    private int code;

    private String data;

    /**
     * 如果密钥加密的话返回这个字段
     */
    private String aesData;


    private String task;

    private String api;

    public int getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(int secretKey) {
        this.secretKey = secretKey;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Only code 0 counts as success.
     */
    public boolean isSuccess() {
        return code == RESULT_OK;
    }

    public String getAesData() {
        return aesData;
    }

    public void setAesData(String aesData) {
        this.aesData = aesData;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * Parses the plain data field without any decryption.
     */
    public <T> T getDataObject(Class<T> type) {
        return toObject(data, type);
    }

    /**
     * Taking a Type lets callers pass a parameterised type such as a List of beans. T is
     * unchecked, so a mismatch shows up as a cast failure at the caller.
     */
    public <T> T getDataList(Type type) {
        return toList(data, type);
    }

    private <T> T toList(String data, Type type) {
        return JsonUtil.fromJsonType(data, type);
    }

    /**
     * 这里做密钥解析
     *
     * @param type 这里解析
     * @return 数据bean
     */
    public <T> T getAesObject(Class<T> type) {
        String json;
        // Values 1 and 2 both take the plain path. Any other value, including the int default 0,
        // takes the decryption path.
        switch (secretKey) {
            case 1:
            case 2:
                json = data;
                break;
            default:
                // With null or empty aesData, the method returns null instead of throwing.
                if (aesData != null && !aesData.equals("")) {
                    logShow("aesData:" + aesData);
                    // On this path the data field holds the key and iv, not the payload. The local
                    // named data shadows the field of the same name.
                    AesData data = getDataObject(AesData.class);
                    logShow("data:" + data.getKey() + "\t" + data.getIv());
                    // The decrypted text is the JSON payload that toObject then parses.
                    json = AesUtils.decrypt(aesData,
                            data.getKey(),
                            data.getIv());
                    logShow("json:" + json);
                } else {
                    return null;
                }
                break;

        }
        // Both branches meet here, so the String shortcut in toObject applies to plain and
        // decrypted text alike.
        return toObject(json, type);
    }

    private <T> T toObject(String json, Class<T> type) {
        // isAssignableFrom(String.class) is true for String, CharSequence and Object, so asking
        // for Object.class also returns the raw text.
        if (type.isAssignableFrom(String.class)) {
            return (T) json;
        }
        return JsonUtil.fromJsonClass(json, type);
    }

    @Override
    public String toString() {
        // secretKey and api are left out of this text.
        return "\ntask:" + task +
                "\ncode:" + code +
                "\ndata:" + data +
                "\naesData:" + aesData;
    }

    /**
     * Prefixes each message with the api name in brackets, so log lines can be matched to their
     * request.
     */
    private void logShow(String msg) {
        Log.e(TAG, "[" + api + "]\t" + msg);
    }
}

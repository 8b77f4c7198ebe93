/*
 * An immutable request body filled once by the constructor. The constructor takes areaCode before
 * account, although the fields are declared with account first, so callers must pass arguments in
 * constructor order.
 */
package com.gartera.bean.data;

/**
 * Body of /v3/common/bingMobile: the account (proven by its password) and the phone to bind, with
 * the SMS code sent to that phone.
 */
public class BindPhoneData {
    private String account;
    private String areaCode;
    private String password;
    private String phone;
    private String code;

    public BindPhoneData(String areaCode, String account, String password, String phone, String code) {
        this.areaCode = areaCode;
        this.account = account;
        this.password = password;
        this.phone = phone;
        this.code = code;
    }
}

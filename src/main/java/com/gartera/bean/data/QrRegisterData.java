/*
 * Only account and password have getters. areaCode and invitationCode travel inside the object
 * without being read here, and nothing in the class sets any field.
 */
package com.gartera.bean.data;

/**
 * Body of /v3/common/registerByQrCode: the account a registration QR code carries, read from the
 * code's JSON text (QRCodeScanActivity).
 */
public class QrRegisterData {
    private String account;
    private String areaCode;
    private String password;
    private String invitationCode;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}

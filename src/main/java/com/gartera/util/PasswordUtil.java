/*
 * Checks that phone numbers are made only of digits and have a suitable length.
 */
package com.gartera.util;

import android.text.TextUtils;

/**
 * Input checks for phone numbers and numeric passwords.
 */
public class PasswordUtil {
    /** Digits only, 5 to 15 of them (the national part of an international number). */
    public static boolean isPhoneValid(String phone) {
        return isDigits(phone) && phone.length() >= 5 && phone.length() <= 15;
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneValid(phone);
    }

    /**
     * Null and empty text both return false before the digit check, so isPhoneValid can read
     * length() without a null check.
     */
    public static boolean isDigits(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}

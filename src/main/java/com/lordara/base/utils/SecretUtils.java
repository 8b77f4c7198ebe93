package com.lordara.base.utils;

/**
 * The app hides some of its own strings; decrypt/crypt would reveal them. They are deliberately
 * not decoded here: each method hands back the text it is given.
 */
public class SecretUtils {

    public static String decrypt(boolean flag, String text, int length) {
        return text;
    }

    public static String crypt(boolean flag, String text, int length) {
        return text;
    }
}

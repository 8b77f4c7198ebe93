/*
 * Encrypts and decrypts text as AES in CBC mode and returns it as Base64. The public entry points
 * differ only in where the key and IV text come from. They all end in the private encrypt or the
 * public decrypt, which each build a fresh Cipher through cipher(). The app key and IV are static
 * fields filled by init(), which reads two string resources through the SdkCore context. The raw
 * methods call init() themselves the first time, so callers need not run it first.
 */
package com.gartera.util;

import android.content.res.Resources;
import android.util.Base64;

import com.gartera.config.SdkCore;
import com.gartera.sdk.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of request and reply bodies: AES/CBC/PKCS5Padding, Base64 (no wrap) text, UTF-8 plain text.
 * The AES key is MD5(key text) and the IV is MD5(iv text), so any key and iv text can be used.
 * - payload (mode 1): key text = area code, iv text = password of the logged-in user.
 * - raw (mode 2), decrypt(String) of update.json: key and iv text from R.string.aes_app_key/aes_app_iv.
 * - decrypt(data, key, iv): the key and iv an AesData reply carries.
 */
public class AesUtils {
    private static final String TAG = "AesUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Null until init() runs, and the raw methods test only this field to decide whether to load
     * both values; appIv is set on the very next line of init.
     */
    private static String appKey;
    private static String appIv;

    /**
     * Needs SdkCore to hold a context already, because getContext() is read here without a null
     * check.
     */
    public static void init() {
        Resources res = SdkCore.getInstance().getContext().getResources();
        appKey = res.getString(R.string.aes_app_key);
        appIv = res.getString(R.string.aes_app_iv);
    }

    public static String encryptPayload(String json, String areaCode, String password) {
        return encrypt(json, areaCode, password);
    }

    public static String decryptPayload(String data, String areaCode, String password) {
        return decrypt(data, areaCode, password);
    }

    public static String encryptRaw(String json) {
        // Loads the resource key and IV on first use, so callers may skip init(); later calls
        // reuse the cached strings.
        if (appKey == null) init();
        return encrypt(json, appKey, appIv);
    }

    public static String decryptRaw(String data) {
        if (appKey == null) init();
        return decrypt(data, appKey, appIv);
    }

    /**
     * Same as decryptRaw: the resource key and IV are used, and null comes back on failure.
     */
    public static String decrypt(String data) {
        return decryptRaw(data);
    }

    /** Empty text on failure. */
    private static String encrypt(String text, String key, String iv) {
        try {
            // The plain text is encoded as UTF-8 before padding, so the cipher text length depends
            // on the byte count, not the character count.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error(TAG, "encrypt: " + e);
            return "";
        }
    }

    /** Null on failure (empty, not Base64, wrong key). */
    public static String decrypt(String data, String key, String iv) {
        try {
            // Any failure ends in the catch below, including a null or malformed input and a
            // padding error from a wrong key, so callers must check for null.
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), UTF8);
        } catch (Exception e) {
            LogUtil.error(TAG, "decrypt: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // A null key or iv is hashed as empty text instead of failing. MD5 always yields 16 bytes,
        // so the key is AES-128 whatever the text length.
        byte[] keyBytes = md5.digest((key == null ? "" : key).getBytes(UTF8));
        byte[] ivBytes = md5.digest((iv == null ? "" : iv).getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both arrays are 16 bytes long, which matches the AES block size that CBC needs for its
        // IV.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}

package com.ipmacro.ppcore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the PPCore request codec (App, Pri and Syn variants); the stub server does the inverse.
 * Scheme: AES/CBC/PKCS5Padding, key = MD5(variant + ":" + md5 + ":" + nonce), a random IV before the
 * cipher text, Base64. A request's nonce is its ReqKey; a reply's is its dynKey.
 */
public final class Lic {
    public static final int ERROR_ENCODE = 1;
    public static final int ERROR_DECODE = 2;

    public static class Request {
        public int Code;
        public String Data;
        public String ReqKey;
    }

    public static class Response {
        public int Code;
        public String Data;

        public Response() {
        }

        /** A response that carries only a code, given as text. */
        public Response(String code) {
            try {
                Code = Integer.parseInt(code.trim());
            } catch (RuntimeException e) {
                Code = ERROR_DECODE;
            }
            Data = "";
        }
    }

    private Lic() {
    }

    public static Request encAppRequeset(String md5, String body) {
        return encode("app", md5, body);
    }

    public static Request encPriRequeset(String md5, String body) {
        return encode("pri", md5, body);
    }

    public static Request encSynRequeset(String md5, String body) {
        return encode("syn", md5, body);
    }

    public static Response decAppResponse(String md5, String data, String dynKey) {
        return decode("app", md5, data, dynKey);
    }

    public static Response decPriResponse(String md5, String data, String dynKey) {
        return decode("pri", md5, data, dynKey);
    }

    public static Response decSynResponse(String md5, String data, String dynKey) {
        return decode("syn", md5, data, dynKey);
    }

    static Request encode(String variant, String md5, String body) {
        Request request = new Request();
        byte[] nonce = new byte[8];
        new SecureRandom().nextBytes(nonce);
        request.ReqKey = hex(nonce);
        try {
            request.Data = encrypt(variant, md5, request.ReqKey, body);
        } catch (Exception e) {
            request.Code = ERROR_ENCODE;
        }
        return request;
    }

    static Response decode(String variant, String md5, String data, String nonce) {
        Response response = new Response();
        try {
            response.Data = decrypt(variant, md5, nonce, data);
        } catch (Exception e) {
            response.Code = ERROR_DECODE;
        }
        return response;
    }

    /** Encrypts text under the key of (variant, md5, nonce). */
    public static String encrypt(String variant, String md5, String nonce, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, variant, md5, nonce, iv);
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Decrypts what {@link #encrypt} gave under the same (variant, md5, nonce). */
    public static String decrypt(String variant, String md5, String nonce, String data) throws Exception {
        byte[] in = Base64.getDecoder().decode(data);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, variant, md5, nonce, Arrays.copyOf(in, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String variant, String md5, String nonce, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5")
                .digest((variant + ":" + md5 + ":" + nonce).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

/*
 * Maps real HTTP status codes and locally defined failure codes to readable Chinese messages. It
 * also sorts the text of a failed request into one of those codes. getExceptionCode turns an
 * exception message into a code, mostly in the 591 to 603 range, and getHttpStatusMsg turns any
 * code into its message. Three of the messages are not literals; they come from
 * SecretUtils.decrypt when the class is initialized.
 */
package com.lordara.base.bean;

import com.lordara.base.utils.SecretUtils;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import java.security.cert.CertificateException;

public class HttpStatusCode {

    public static final int SC_OK = 200;
    public static final int SC_NO_CONTENT = 204;
    public static final int SC_PARTIAL_CONTENT = 206;
    public static final int SC_MOVED_TEMPORARILY = 302;
    public static final int SC_NOT_MODIFIED = 304;
    public static final int SC_BAD_REQUEST = 400;
    public static final int SC_UNAUTHORIZED = 401;
    /**
     * Despite its name this holds the status 407. getExceptionCode returns it for
     * java.net.ProtocolException, and its message text speaks of proxy authentication.
     */
    public static final int SC_PROTOCOL_EXCEPTION = 407;
    public static final int SC_FORBIDDEN = 403;
    public static final int SC_NOT_FOUND = 404;
    public static final int SC_INTERNAL_SERVER_ERROR = 500;
    public static final int SC_NOT_IMPLEMENTED = 501;
    public static final int SC_BAD_GATEWAY = 502;
    public static final int SC_SERVICE_UNAVAILABLE = 503;
    public static final int SC_GATEWAY_TIMEOUT = 504;
    public static final int SC_REQUESTED_RANGE_NOT_SATISFIABLE = 416;


    //转化为自定义错误码
    public static final int SC_CONNECTION_POOL_TIMEOUT = 590;
    public static final int SC_EOF_EXCEPTION = 591;
    public static final int SC_UNKNOWNHOST_EXCEPTION = 592;
    public static final int SC_SSLPEERUNVERIFIED_EXCEPTION = 593;
    public static final int SC_CERTIFICATE_EXCEPTION = 594;
    public static final int SC_SSLHANDSHAKE_EXCEPTION = 595;
    public static final int SC_HTTP_REQUEST_FAIL = 596;
    public static final int SC_CONNECT_EXCEPTION = 597;
    /**
     * getExceptionCode never returns 590, 598, 600, 601 or 602. Those codes reach getHttpStatusMsg
     * only when some other caller passes them in.
     */
    public static final int SC_CONNECT_TIMEOUT = 598;
    public static final int SC_SOCKET_TIMEOUT = 599;
    public static final int SC_RSP_FAIL = 600;
    public static final int SC_THIRD_API_FAIL = 601;
    public static final int SC_THIRD_API_SUCCESS = 602;
    public static final int SC_INTERRUPTED_IO_EXCEPTION = 603;
    public static final int SC_ILLEGAL_URL = 999;

    /**
     * Runs once during class initialization. If SecretUtils.decrypt throws here, the class fails
     * to initialize and every later use of HttpStatusCode throws as well.
     */
    private static final String SC_RSP_FAIL_MSG = SecretUtils.decrypt(false, "2cEzRmeeeNqYsJvmGXZ2KcUDA+ZOtThDQt3D0spMTEpxd3O/FQ8UELRKZIuKSD0Np4MVAYa0GTCHf2H+nEGj3iaJHHEOFCr++M+HBD6fJxDwNqpLtKEJ7mGVFv0fd8MCPPMBhEFVWeHVqhy40pmAE4x8Z/6a4KlK0OLpog8/UfBxAqj6OztYnfIAhq5QSq8jGboZDEVlREvqRblFEUn6uVUrbXwrtunpSnU3P58qNl5Bbflm6LZrC6aP0mFYKBsm3+wVA6+LfTvfOlAoulEV+zMQbZQesDPH9YvRwDquMYt3OPb81aFL+i07Dz+zKSmbp2m7aawKZ1Gw2L+NzzekBIUb8UHZ1fp8o5M1S0RIXSf=", 48);

    private static final String SC_THIRD_API_FAIL_MSG = SecretUtils.decrypt(false, "Apjc9K1jFRPKQ877VdtzMCS4c8wHn+eG88vByHM4RkBLmreKKz5cZyi/Z4Ns2aKTPmfpSj70FbLFm2V5amekCGLBe1utr6epCn9tMmFHO+C2k8//9ZCTItFz2IGILS5VgNbranNJcBQARMCssmZ3FGnUcxB75dUkZt16Hhl6dYBv2JgD8ZaTCL2LooU9Q1zYtEccBnPEx7YfpUiFZFpmogcubVoiqb1lzsyZoIxbb4KjVmmhZwh3T3bWVllpEUaU", 48);

    private static final String SC_THIRD_API_SUCCESS_MSG = SecretUtils.decrypt(false, "2cEzRmeeeLoLhPghMLD8QvFBV+KDiHlQKb1C1pmRCBver9E/UM7ARCMPBOqGUR6Yt5JNLRc0XMCRk5I+sNEs8jgXAFRZFTp++I+CLN5yHtRX4Ejyh2OWhG+uJbiKb1BTnL+rzz3T+m8Kf/QEkngEICuwBzjuoGkNoYknhxLjtB8SElOtw7Xqfy/8p3UsmmJW", 48);

    /**
     * Every constant declared above has a case. Any other value, for example 201 or 405, falls
     * through the switch and returns an empty string, never null.
     */
    public static String getHttpStatusMsg(int status) {
        String result = "";
        switch (status) {
            case SC_OK:
                result = "成功请求并返回内容";
                break;
            case SC_NO_CONTENT:
                result = "请求成功，无内容返回";
                break;
            case SC_PARTIAL_CONTENT:
                result = "成功请求，请求服务器返回部分内容，一般用于断点下载";
                break;
            case SC_MOVED_TEMPORARILY:
                result = "临时重定向";
                break;
            case SC_NOT_MODIFIED:
                result = "资源未更改";
                break;
            case SC_BAD_REQUEST:
                result = "服务器无法解析请求。请求参数有误";
                break;
            case SC_UNAUTHORIZED:
                result = "未授权请求，无权限";
                break;
            case SC_FORBIDDEN:
                result = "服务器拒绝此请求";
                break;
            case SC_NOT_FOUND:
                result = "请求的资源不存在";
                break;
            case SC_PROTOCOL_EXCEPTION:
                // 这个是代理报错
                result = "Received HTTP_PROXY_AUTH (407) code while not using proxy，在可为此请求提供服务之前，您必须验证此代理服务器";
                break;
            case SC_NOT_IMPLEMENTED:
                result = "服务器不支持此功能";
                break;
            case SC_BAD_GATEWAY:
                result = "服务器网关错误，从上游获取到无效响应";
                break;
            case SC_SERVICE_UNAVAILABLE:
                result = "服务器维护或过载，无法处理请求";
                break;
            case SC_GATEWAY_TIMEOUT:
                result = "服务器网关超时，上游响应超时";
                break;
            case SC_HTTP_REQUEST_FAIL:
                result = "表示发送网络请求失败";
                break;
            case SC_REQUESTED_RANGE_NOT_SATISFIABLE:
                result = "所请求的范围无法满足，一般用于断点下载，rang字段区间有问题导致";
                break;
            case SC_CONNECT_EXCEPTION:
                result = "网络请求连接异常，服务器请求超时";
                break;
            case SC_ILLEGAL_URL:
                result = "请求是非法 URL 地址";
                break;
            case SC_CONNECTION_POOL_TIMEOUT:
                result = "连接池超时异常，导致连接超时，对应 ConnectionPoolTimeoutException：Timeout waiting for connection";
                break;
            // 500 has no server-error message of its own. It falls through to share the
            // IO-exception text with 591.
            case SC_INTERNAL_SERVER_ERROR:
            case SC_EOF_EXCEPTION:
                result = "网络请求IO异常";
                break;
            case SC_UNKNOWNHOST_EXCEPTION:
                result = "域名解析异常";
                break;
            case SC_SSLPEERUNVERIFIED_EXCEPTION:
                result = "Https证书验证不通过，所访问网站的证书不在你可以信任的证书列表中";
                break;
            case SC_CERTIFICATE_EXCEPTION:
                result = "Https证书错误";
                break;
            case SC_SSLHANDSHAKE_EXCEPTION:
                result = "Https连接握手失败，一般为服务器证书不可信任";
                break;
            case SC_CONNECT_TIMEOUT:
                result = "网络请求连接超时";
                break;
            case SC_SOCKET_TIMEOUT:
                result = "网络请求，Socket连接超时";
                break;
            case SC_RSP_FAIL:
                result = SC_RSP_FAIL_MSG;
                break;
            case SC_THIRD_API_FAIL:
                result = SC_THIRD_API_FAIL_MSG;
                break;
            case SC_THIRD_API_SUCCESS:
                result = SC_THIRD_API_SUCCESS_MSG;
                break;
            case SC_INTERRUPTED_IO_EXCEPTION:
                result = "表示请求线程被打断，一般是thread.interrupt()触发，对应 java.io.InterruptedIOException: thread interrupted";
                break;

        }
        return result;
    }


    /**
     * Classifies by searching for fully qualified exception class names, so the message must
     * include those names, as Throwable.toString output does. A null message throws
     * NullPointerException. The first match in the order below wins: a message naming both
     * java.net.SocketTimeoutException and java.net.ConnectException returns 599. Text matching
     * none of the names returns 596.
     */
    public static int getExceptionCode(String message) {
        if (message.contains(SocketTimeoutException.class.getName())) {
            return SC_SOCKET_TIMEOUT;
        } else if (message.contains(ConnectException.class.getName())) {
            return SC_CONNECT_EXCEPTION;
        } else if (message.contains(ProtocolException.class.getName())) {
            return SC_PROTOCOL_EXCEPTION;
        } else if (message.contains(SSLHandshakeException.class.getName())) {
            return SC_SSLHANDSHAKE_EXCEPTION;
        } else if (message.contains(CertificateException.class.getName())) {
            return SC_CERTIFICATE_EXCEPTION;
        } else if (message.contains(SSLPeerUnverifiedException.class.getName())) {
            return SC_SSLPEERUNVERIFIED_EXCEPTION;
        } else if (message.contains(UnknownHostException.class.getName())) {
            return SC_UNKNOWNHOST_EXCEPTION;
        } else if (message.contains(EOFException.class.getName())) {
            return SC_EOF_EXCEPTION;
        } else if (message.contains(InterruptedIOException.class.getName())) {
            return SC_INTERRUPTED_IO_EXCEPTION;
        }
        return SC_HTTP_REQUEST_FAIL;
    }
}

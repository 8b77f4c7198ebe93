/*
 * Maps exceptions to HttpStatusCode constants through their toString text only. The checks
 * therefore rest on class names and messages appearing in that text, with a generic
 * request-failure code when nothing more specific matches.
 */
package com.lordara.base.bean;

import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

/** The codes HttpClient and HttpDownloadWay give a failed exchange, from the exception's text. */
public class HttpStatusCodeTest {

    private static int code(Exception e) {
        // toString gives the class name followed by any message; a bare EOFException gives just
        // "java.io.EOFException".
        return HttpStatusCode.getExceptionCode(e.toString());
    }

    @Test
    public void exceptionTextMapsToItsCode() {
        // A socket timeout is also an InterruptedIOException: the timeout code wins.
        assertEquals(HttpStatusCode.SC_SOCKET_TIMEOUT, code(new SocketTimeoutException("connect timed out")));
        assertEquals(HttpStatusCode.SC_INTERRUPTED_IO_EXCEPTION, code(new InterruptedIOException("thread interrupted")));
        assertEquals(HttpStatusCode.SC_CONNECT_EXCEPTION, code(new ConnectException("Failed to connect to /127.0.0.1:1")));
        assertEquals(HttpStatusCode.SC_UNKNOWNHOST_EXCEPTION, code(new UnknownHostException("no.such.host")));
        assertEquals(HttpStatusCode.SC_EOF_EXCEPTION, code(new EOFException()));
        assertEquals(HttpStatusCode.SC_SSLHANDSHAKE_EXCEPTION, code(new SSLHandshakeException("bad handshake")));
        // An IOException built from a cause takes the cause's toString as its message, so the
        // certificate exception's class name appears in the text.
        assertEquals(HttpStatusCode.SC_CERTIFICATE_EXCEPTION, code(new IOException(new CertificateException("untrusted"))));
        // A plain IOException whose text names no known exception falls back to the
        // request-failure code.
        assertEquals(HttpStatusCode.SC_HTTP_REQUEST_FAIL, code(new IOException("unexpected end of stream")));
    }
}

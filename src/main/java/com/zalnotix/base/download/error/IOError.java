/*
 * Local storage download error; the shorter constructors fill in a default message and code 0, the
 * value meaning no status.
 */
package com.zalnotix.base.download.error;

/**
 * A local file or storage failure.
 */
public class IOError extends DownloadError {
    public IOError() {
        this("IO error, the download file can't be written");
    }

    public IOError(String message) {
        this(message, 0);
    }

    public IOError(String message, int code) {
        super(message, code);
    }
}

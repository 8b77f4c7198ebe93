/*
 * Implemented by BaseVodDownloader, which returns an ordered map of its state.
 */
package com.gartera.h.download;

/**
 * Something whose state the local server shows at /multi (as JSON).
 */
public interface StatusSource {
    Object getStatusInfo();
}

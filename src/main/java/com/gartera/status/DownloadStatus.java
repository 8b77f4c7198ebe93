/*
 * The four states a pre-download can be in.
 */
package com.gartera.status;

/**
 * States of a VOD pre-download (BaseVodDownloader).
 */
public enum DownloadStatus {
    INIT, LOADING, PLAY, ERROR
}

/*
 * A request body pairing a video id with a quality value, both fixed at construction.
 */
package com.gartera.bean.data;

public class VodUrlData {
    private int videoId;
    private int quality;

    public VodUrlData(int videoId, int quality) {
        this.videoId = videoId;
        this.quality = quality;
    }
}

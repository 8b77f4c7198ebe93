/*
 * A request body holding one playlist id string, fixed at construction.
 */
package com.gartera.bean.data;

public class VCPlaylistData {
    private String playlistId;

    public VCPlaylistData(String playlistId) {
        this.playlistId = playlistId;
    }
}

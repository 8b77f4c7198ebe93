/*
 * An immutable report filled by the constructor; the favorites flag gives the direction, and the
 * channel's name and number identify it.
 */
package com.gartera.bean.report;

/**
 * A channel added to (favorites true) or removed from the favourites.
 */
public class UdpTvCollection extends BaseUdpReport {
    private boolean favorites;
    private String channelName;
    private int channelNumber;

    public UdpTvCollection(boolean favorites, String channelName, int channelNumber) {
        this.favorites = favorites;
        this.channelName = channelName;
        this.channelNumber = channelNumber;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    /**
     * Always 3, the collection kind in BaseUdpReport's list; a report that removes a favourite
     * also uses 3 and differs only by favorites being false.
     */
    @Override
    public int actionId() {
        return 3;
    }
}

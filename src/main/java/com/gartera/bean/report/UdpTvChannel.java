/*
 * An immutable report filled entirely by the constructor, with a getter for each field and
 * actionId fixed at 2. The new channel's name, number and sort sit beside the previous channel's,
 * so a single report describes the switch from one channel to the other, with the play-error flag
 * attached.
 */
package com.gartera.bean.report;

/**
 * A channel switch: the new channel and how long the last one played.
 */
public class UdpTvChannel extends BaseUdpReport {
    private String channelName;
    private int channelNumber;
    private String sort;
    private int source;
    private String lastChannelName;
    private int lastChannelNumber;
    private String lastChannelSort;
    private long lastChannelDuration;
    private boolean playError;

    /**
     * Nine positional arguments, several of the same type. channelName, sort, lastChannelName and
     * lastChannelSort are all Strings, and channelNumber and lastChannelNumber are both ints, so
     * swapped arguments compile silently and produce a wrong report.
     */
    public UdpTvChannel(String channelName, int channelNumber, String sort, int source, String lastChannelName,
                        int lastChannelNumber, String lastChannelSort, long lastChannelDuration, boolean playError) {
        this.channelName = channelName;
        this.channelNumber = channelNumber;
        this.sort = sort;
        this.source = source;
        this.lastChannelName = lastChannelName;
        this.lastChannelNumber = lastChannelNumber;
        this.lastChannelSort = lastChannelSort;
        this.lastChannelDuration = lastChannelDuration;
        this.playError = playError;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getSort() {
        return sort;
    }

    public int getSource() {
        return source;
    }

    public String getLastChannelName() {
        return lastChannelName;
    }

    public int getLastChannelNumber() {
        return lastChannelNumber;
    }

    public String getLastChannelSort() {
        return lastChannelSort;
    }

    public long getLastChannelDuration() {
        return lastChannelDuration;
    }

    public boolean isPlayError() {
        return playError;
    }

    /**
     * Fixed at 2, the channel-switch kind in BaseUdpReport's numbering.
     */
    @Override
    public int actionId() {
        return 2;
    }
}

package com.gartera.bean.report;

import com.gartera.session.UserSession;

/**
 * Report sent when TV playback closes. It carries the channel name, the channel number and the
 * account, and actionId returns 4.
 */
public class UdpTvClose extends BaseUdpReport {
    private String channelName;
    private int channelNumber;

    private String userId;
    public UdpTvClose(String channelName,int channelNumber){
        // The account is read from UserSession once, at construction, so a later account change
        // does not alter an already built report.
        this.userId= UserSession.getInstance().getAccount();
        this.channelName=channelName;
        this.channelNumber=channelNumber;
    }
    public String getUserId() {
        return userId;
    }
    public String getChannelName() {
        return channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public String toString() {
        // The leading label is fixed text and is not taken from actionId.
        return "Ox0A{" +
                "channelName='" + channelName + '\'' +
                ", userId='" + userId + '\'' +
                ", channelNumber=" + channelNumber +
                '}';
    }

    @Override
    public int actionId() {
        return 4;
    }
}

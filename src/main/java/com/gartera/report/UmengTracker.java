/*
 * Turns report objects into Umeng events. onResume and onPause forward to MobclickAgent for
 * session timing. trackEvent chooses the event name and property map from the report's actionId,
 * casts the report to the matching subclass, and sends the event with UMADplus.track using the SDK
 * context.
 */
package com.gartera.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;
import com.gartera.bean.report.BaseUdpReport;
import com.gartera.bean.report.UdpTvChannel;
import com.gartera.bean.report.UdpTvClose;
import com.gartera.bean.report.UdpTvCollection;
import com.gartera.bean.report.UdpTvOpen;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.util.DictUtil;
import com.gartera.util.LogUtil;

import java.util.HashMap;

public class UmengTracker {

    public UmengTracker() {
    }

    public void onResume(Context ctx) {
        //统计时长
        MobclickAgent.onResume(ctx);
    }

    public void onPause(Context ctx) {
        //统计时长
        MobclickAgent.onPause(ctx);
    }

    public void trackEvent(BaseUdpReport report) {
        // An actionId with no case leaves the name "" and the map empty, and the event is still
        // sent.
        String propertyName = "";
        HashMap<String, Object> property = new HashMap<>();
        // The actionId alone decides the cast, so a report whose actionId does not match its class
        // throws ClassCastException.
        int actionId = report.actionId();
        switch (actionId) {
            case 1: {
                UdpTvOpen udpTvOpen = (UdpTvOpen) report;
                // This case converts values to strings, while cases 3 and 4 put raw values such as
                // the favorites boolean.
                property.put("User ID", String.valueOf(udpTvOpen.getUserId()));
                property.put("versions", String.valueOf(udpTvOpen.getApkVersion()));
                property.put("Eth MAC", udpTvOpen.getEthMac());
                property.put("Wifi MAC", udpTvOpen.getWifiMac());
                property.put("model", String.valueOf(udpTvOpen.getModel()));
                property.put("system version", udpTvOpen.getModelVersion());
                propertyName = "启动直播";
            }
            break;

            case 2: {
                LogUtil.debug("UDPPlus", "UDPPlus----" + DictUtil.getValue("dictUdpLivePlaySrc", "1"));

                UdpTvChannel udpTvChannel = (UdpTvChannel) report;

                property.put("Channel name", udpTvChannel.getChannelName());
                property.put("Channel number", String.valueOf(udpTvChannel.getChannelNumber()));
                property.put("Sort", udpTvChannel.getSort());
                // The numeric source is looked up as a string key in the "dictUdpLivePlaySrc"
                // dictionary.
                property.put("Source", DictUtil.getValue("dictUdpLivePlaySrc", String.valueOf(udpTvChannel.getSource())));
                property.put("Last channel name", udpTvChannel.getLastChannelName());
                property.put("Last channel number", udpTvChannel.getLastChannelNumber());
                property.put("Category of last channel", udpTvChannel.getLastChannelSort());
                property.put("Played time of last channel", udpTvChannel.getLastChannelDuration());
                property.put("Play error", udpTvChannel.isPlayError());
                propertyName = "播放频道";
            }
            break;

            case 3: {
                UdpTvCollection udpTvCollection = (UdpTvCollection) report;
                property.put("favorites", udpTvCollection.isFavorites());
                property.put("Channel name", udpTvCollection.getChannelName());
                property.put("Channel number", udpTvCollection.getChannelNumber());
                propertyName = "呼出菜单-收藏";
            }
            break;

            case 4: {
                UdpTvClose udpTvClose = (UdpTvClose) report;
                property.put("User ID", udpTvClose.getUserId());
                property.put("Channel name", udpTvClose.getChannelName());
                property.put("Channel number", udpTvClose.getChannelNumber());
                propertyName = "退出直播";
            }
            break;
        }
        UMADplus.track(SdkInitializer.getInstance().getContext(), propertyName, property);
        // %2x prints the id in hex padded to two characters: 2 becomes " 2" and 26 becomes "1a".
        LogUtil.debug("UDPPlus", String.format("actionId = Ox%2x", actionId) + ", propertyName = " + propertyName + ", property = " + property.toString());
    }

}

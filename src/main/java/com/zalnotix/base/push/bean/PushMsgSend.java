/*
 * Plain holder; PushClient.send passes its type and data unchanged to the presenter.
 */
package com.zalnotix.base.push.bean;

/**
 * One outbound frame: its type and the payload sent as the JSON body.
 */
public class PushMsgSend {
    public short type;
    public Object data;

    public PushMsgSend(short type, Object data) {
        this.type = type;
        this.data = data;
    }
}

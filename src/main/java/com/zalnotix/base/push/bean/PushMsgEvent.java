/*
 * Parcelable so it can travel in a Message Bundle through a Messenger. The Parcel constructor
 * reads the int length and then the string content, in the same order that writeToParcel writes
 * them. Changing one order without the other would corrupt every event.
 */
package com.zalnotix.base.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push message (body length in bytes and the JSON body), carried to the app's push
 * handler in the Bundle key "MSG_RECEIVE_CONTENT" of a what=312 Message.
 */
public class PushMsgEvent implements Parcelable {
    public int length;
    public String content;

    public PushMsgEvent(int length, String content) {
        this.length = length;
        this.content = content;
    }

    protected PushMsgEvent(Parcel in) {
        length = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(length);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unmarshals a Parcelable through a public static field with exactly this name, so it
     * must not be renamed or made non-static.
     */
    public static final Creator<PushMsgEvent> CREATOR = new Creator<PushMsgEvent>() {
        @Override
        public PushMsgEvent createFromParcel(Parcel in) {
            return new PushMsgEvent(in);
        }

        @Override
        public PushMsgEvent[] newArray(int size) {
            return new PushMsgEvent[size];
        }
    };

    @Override
    public String toString() {
        return "PushMsgEvent{length=" + length + ", content=" + content + "}";
    }
}

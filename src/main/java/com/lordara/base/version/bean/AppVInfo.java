/*
 * Carries an offered update's version, download location, md5 and P2PParams. It turns into JSON
 * with EventReporter's Gson and into a Parcel for binder calls through CREATOR.
 */
package com.lordara.base.version.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.p2p.P2PParams;

/**
 * An available update, as the update API answers it (JSON); crosses the IVService binder.
 */
public class AppVInfo implements Parcelable {
    public int versionCode;
    public String versionName;
    public String download;
    public String md5;
    public P2PParams p2p;

    public AppVInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misaligns every later field.
     */
    protected AppVInfo(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        download = in.readString();
        md5 = in.readString();
        // p2p travels as a Java Serializable, so P2PParams must be serializable and loadable in
        // both processes.
        p2p = (P2PParams) in.readSerializable();
    }

    public String toJson() {
        return EventReporter.GSON.toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(download);
        dest.writeString(md5);
        dest.writeSerializable(p2p);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<AppVInfo> CREATOR = new Creator<AppVInfo>() {
        @Override
        public AppVInfo createFromParcel(Parcel in) {
            return new AppVInfo(in);
        }

        @Override
        public AppVInfo[] newArray(int size) {
            return new AppVInfo[size];
        }
    };
}

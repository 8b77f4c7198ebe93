/*
 * Collects identifying details of the device and app into one serializable record. Values that
 * stay fixed while the process runs are read once into static fields and copied into each new
 * instance. The serial number and both MAC addresses are read again on every construction.
 * Instances are made through newInstance, which is synchronized on the class.
 */
package com.lordara.base.bean;

import android.content.Context;
import android.support.annotation.Keep;

import com.lordara.base.app.UuidManager;
import com.lordara.base.device.SerialNumberReader;
import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.DeviceUtils;
import com.lordara.base.utils.NetUtils;
import com.lordara.base.utils.VersionUtils;
import com.lordara.base.utils.SystemPropertyUtils;
import com.lordara.base.utils.PlatformUtils;
import com.lordara.base.utils.StringUtils;

import java.io.Serializable;

@Keep
public class BoxIDInfo implements Serializable {

    /**
     * 设备机型
     */
    public String model;
    public String vendorID;//厂商ID
    public String sn;
    public String mac;
    public String wifiMac;
    public String softVersion;//软件版本
    public String buildVersion;
    public String uuid;
    public String channel;
    public String pkgName;
    public String yunos;
    /**
     * Starts as an empty string and the constructor never assigns it, so toString shows imei=''
     * unless a caller sets the field.
     */
    public String imei = "";
    public String machineType;
    public String chipId;
    /**
     * 缓存的设备信息，sUuid为空时重新获取
     */
    private static volatile String sModel;
    /**
     * The static fields are volatile, so a value written by one thread is visible to others; all
     * instances share them.
     */
    private static volatile String sVendorId;
    private static volatile String sSoftVersion;
    private static volatile String sBuildVersion;
    private static volatile String sUuid;
    private static volatile String sChannel;
    private static volatile String sPkgName;
    private static volatile String sYunos;
    private static volatile String sMachineType;
    private static volatile String sChipId;

    protected BoxIDInfo(Context context) {
        // sUuid is the only marker that the cache is filled. If UuidManager.getUuid returns an
        // empty value, every construction repeats all ten reads below.
        if (StringUtils.isEmpty(sUuid)) {
            sModel = DeviceUtils.getModel();
            sVendorId = DeviceUtils.getVendorId(context);
            // Appending an empty string turns whatever getSoftVersion returns into a String; a
            // null reference would become the text "null".
            sSoftVersion = VersionUtils.getSoftVersion(context) + "";
            sBuildVersion = DeviceUtils.getBuildVersion();
            sUuid = UuidManager.getUuid(context);
            sChannel = AppUtils.getChannel(context);
            sPkgName = context.getPackageName();
            // Stored as the Chinese words for yes or no rather than a boolean, so readers of yunos
            // must compare against those exact strings.
            sYunos = PlatformUtils.isYunOs() ? "是" : "否";
            sMachineType = SystemPropertyUtils.get("ro.machine.type");
            sChipId = DeviceUtils.getChipId(context);
        }

        // The instance keeps its own copies, so its fields hold these values even if the static
        // cache is filled again later.
        model = sModel;
        vendorID = sVendorId;
        softVersion = sSoftVersion;
        buildVersion = sBuildVersion;
        uuid = sUuid;
        channel = sChannel;
        pkgName = sPkgName;
        yunos = sYunos;
        machineType = sMachineType;
        chipId = sChipId;

        // Not cached, so a changed serial number or network address appears in the next instance.
        // Only the serial number passes through StringUtils.normalize; both MACs are stored as
        // NetUtils returns them.
        sn = StringUtils.normalize(SerialNumberReader.getSerialNumber(context));
        mac = NetUtils.getMac(context);
        wifiMac = NetUtils.getWifiMac(context);
    }

    /**
     * Synchronized on the class, so two threads calling this at the same moment cannot both run
     * the cache fill in the constructor at once.
     */
    public static synchronized BoxIDInfo newInstance(Context context) {
        return new BoxIDInfo(context);
    }

    @Override
    public String toString() {
        // Prints every public field as name='value'; a null field prints as the text null inside
        // the quotes.
        return "BoxIDInfo{" +
               "model='" +
               model +
               '\'' +
               ", vendorID='" +
               vendorID +
               '\'' +
               ", sn='" +
               sn +
               '\'' +
               ", mac='" +
               mac +
               '\'' +
               ", wifiMac='" +
               wifiMac +
               '\'' +
               ", softVersion='" +
               softVersion +
               '\'' +
               ", buildVersion='" +
               buildVersion +
               '\'' +
               ", uuid='" +
               uuid +
               '\'' +
               ", channel='" +
               channel +
               '\'' +
               ", pkgName='" +
               pkgName +
               '\'' +
               ", yunos='" +
               yunos +
               '\'' +
               ", imei='" +
               imei +
               '\'' +
               ", machineType='" +
               machineType +
               '\'' +
               ", chipId='" +
               chipId +
               '\'' +
               '}';
    }
}

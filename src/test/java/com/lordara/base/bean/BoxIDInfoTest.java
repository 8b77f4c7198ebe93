/*
 * Builds BoxIDInfo twice from Robolectric's system properties and the DeviceSerial override. The
 * first build is checked against Build and the package manager. The second shows that a changed
 * uuid property is ignored while a serial set in code takes precedence.
 */
package com.lordara.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;

import com.lordara.base.device.DeviceSerial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The device identity: fixed fields read once per process, the serial number read afresh. */
@RunWith(RobolectricTestRunner.class)
public class BoxIDInfoTest {

    @Test
    public void identityKeepsUuidAndRereadsSerial() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The padding around the value shows the serial is trimmed before use.
        ShadowSystemProperties.override("ro.serialno", " SN-0001 ");
        // Clearing any serial set in code makes the system property the source for the first read.
        DeviceSerial.setSerialNumber(null);
        BoxIDInfo first = BoxIDInfo.newInstance(context);
        assertFalse(first.uuid.isEmpty());
        assertEquals("SN-0001", first.sn);
        assertEquals(Build.MODEL, first.model);
        assertEquals(context.getPackageName(), first.pkgName);
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertEquals(String.valueOf(versionCode), first.softVersion);
        assertEquals("否", first.yunos);

        // The app start's AppInitializer already filled the cache; a new system uuid does not change it.
        // The serial the login session or SN broadcast sets comes first, and is read on every call.
        ShadowSystemProperties.override("ro.mos.uuid", "box-uuid-2");
        DeviceSerial.setSerialNumber("SN-SET");
        BoxIDInfo second = BoxIDInfo.newInstance(context);
        // Cleared before the asserts, so the static serial does not carry into later tests even if
        // an assert fails.
        DeviceSerial.setSerialNumber(null);
        assertEquals(first.uuid, second.uuid);
        assertEquals("SN-SET", second.sn);
    }
}

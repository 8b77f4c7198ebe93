/*
 * A BroadcastReceiver that copies the "sn" extra of one action into DeviceSerial.
 */
package com.lordara.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.device.DeviceSerial;

/**
 * Receives a new serial number (extra "sn") sent within the app and makes it the one
 * SerialNumberReader hands out.
 */
public class SnBroadcast extends BroadcastReceiver {

    private static final String ACTION = "com.lordara.base.action.SN_CHANGED";

    /**
     * Senders use this string as the intent action; any other action is ignored.
     */
    public static String getAction() {
        return ACTION;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checks both for a null intent and for the action, so stray intents change nothing.
        if (intent != null && ACTION.equals(intent.getAction())) {
            // If the extra is missing, getStringExtra gives null and that null is passed on as it
            // is.
            DeviceSerial.setSerialNumber(intent.getStringExtra("sn"));
        }
    }
}

/*
 * Keeps a serial string in private SharedPreferences under "providerSn". saveSn writes it, reads
 * it back for logging and broadcasts it to this app's package, but only when AppConfig enables the
 * provider. readSn reads the value regardless of that setting.
 */
package com.gartera.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordara.base.broadcast.SnBroadcast;
import com.gartera.config.AppConfig;

public class SnManager
{
    private static SnManager instance;

    private SnManager()
    {
    }

    public static SnManager getInstance()
    {
        if (instance == null)
        {
            instance = new SnManager();
        }
        return instance;
    }

    public void saveSn(Context context, String sn)
    {
        // When the provider setting is off, nothing is saved or broadcast.
        if(!AppConfig.getInstance().isHaveSnContentProvider())
        {
            return;
        }
        Log.i("SnUtil", "save:" + sn);
        SharedPreferences sp = context.getSharedPreferences("SnContentProvider", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the readSn call below sees the new value.
        sp.edit().putString("providerSn", sn).apply();
        Log.i("SnUtil", "save read:" + readSn(context));

        //发广播通知新的sn
        Intent snIntent = new Intent();
        snIntent.putExtra("sn", sn);
        // Setting the package restricts delivery to receivers inside this app.
        snIntent.setPackage(context.getPackageName());
        snIntent.setAction(SnBroadcast.getAction());
        context.sendBroadcast(snIntent);
    }

    public String readSn(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("SnContentProvider", Context.MODE_PRIVATE);
        // Returns "" when no serial has been saved yet.
        String sn = sp.getString("providerSn", "");
        Log.i("SnUtil", "read:" + sn);
        return sn;
    }
}

package com.ipmacro.ppcore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the native PPCore P2P and licence core, which is not to be had here.
 * init keeps a per-install uuid; login is the core's licence server and always refuses.
 */
public final class PPCore {
    /** The code every login answers: the licence is refused. */
    public static final int LOGIN_REFUSED = 1;
    private static String uuid = "";

    private PPCore() {
    }

    public static int init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ppcore", Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", uuid).apply();
        }
        return 0;
    }

    public static String getUuid() {
        return uuid;
    }

    public static int login(Context context, int type, String account) {
        return LOGIN_REFUSED;
    }

    public static long getSN() {
        return 0;
    }

    public static long getExpire() {
        return 0;
    }

    public static boolean logout() {
        return true;
    }
}

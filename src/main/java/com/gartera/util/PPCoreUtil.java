/*
 * Connects the app's login state to the PPCore library. initPPCore records the init code in
 * AppConfig. loginWithTime logs in through PPCore; on code 0 it saves the credentials and time in
 * a LoginSession, gives PpCoreCheckManager the time and expiry, stores the password as
 * UserSession's secondary token and caches the serial number. Any other code clears the
 * LoginSession. logout resets the check manager and clears the session only when PPCore reports
 * success. md5 is a separate hex-digest helper.
 */
package com.gartera.util;

import android.content.Context;

import com.ipmacro.ppcore.PPCore;
import com.gartera.config.AppConfig;
import com.gartera.config.LoginConfig;
import com.gartera.manager.PpCoreCheckManager;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.session.UserSession;
import com.gartera.util.store.LoginSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PPCoreUtil
{
    /**
     * Holds the serial from the last successful login; it is empty until then and is not cleared
     * by logout or by a failed login.
     */
    private static String snNumber = "";

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            char[] hexChars = HEX_CHARS;
            String result = "";
            int length = digest.length;
            int index = 0;
            while (index < length) {
                byte value = digest[index];
                // Each byte becomes two uppercase hex digits, high nibble first. The mask 15 after
                // the unsigned shift drops the sign-extended bits, so byte -1 gives "FF". A
                // 16-byte digest gives 32 characters.
                result = result + hexChars[(value >>> 4) & 15] + hexChars[value & 15];
                ++index;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string when the MD5 algorithm is unavailable.
            return "";
        }
    }

    /**
     * Assigned in the static block at the end of the class; static initialization runs before any
     * method here can read it.
     */
    private static final char[] HEX_CHARS;

    public static void initPPCore(Context context)
    {
        int code = PPCore.init(context);
        AppConfig.getInstance().setPpcoreInit(code);
        log("initPPCore   init:" + code);
        // Zero counts as success, and only then are the expiry and uuid queried.
        if(code == 0)
        {
            log("initPPCore expire:" + PPCore.getExpire());
            log("initPPCore uuid:" + PPCore.getUuid());
        }
    }

    public static int login(String account, String password, String where)
    {
        // Passes the time stored in LoginSession to loginWithTime, which saves it back only on
        // success.
        long time = (new LoginSession().getLoginTime());
        return loginWithTime(account, password, time, where);
    }

    public static int loginWithTime(String account, String password, long time, String where)
    {
        Context context = SdkInitializer.getInstance().getContext();
        int type = LoginConfig.getInstance().getPpcoreLoginType();
        // Only the account goes to PPCore.login; the password is used afterwards, and only when
        // the code is 0.
        int code = PPCore.login(context, type, account);

        log("-----------------------\nstart:" + (where));
        if (code == 0)
        {
            long expire = PPCore.getExpire();
            // Concatenating with "" turns whatever getSN returns into a String.
            snNumber = "" + PPCore.getSN();
            LoginSession session = new LoginSession();
            session.save(account, password);
            session.setLoginTime(time);
            PpCoreCheckManager.getInstance().updateTimes(time, expire);
            UserSession.getInstance().setSecondaryToken(password);
            log("util login sn:" + snNumber);
            log("util login expire:" + expire);
        }
        else
        {
            // Any nonzero code clears the LoginSession, so a failed login also drops the
            // previously saved session.
            LoginSession session = new LoginSession();
            session.clear();
            log("util login login error :" + code);
        }
        log("-----------------------\nend");
        return code;
    }


    public static boolean logout()
    {
        boolean success = PPCore.logout();
        // On failure nothing local is cleared, and false is returned.
        if(success)
        {
            PpCoreCheckManager.getInstance().reset();
            LoginSession session = new LoginSession();
            session.clear();
        }
        log("logout:" + success);
        return success;
    }


    public static String getSn()
    {
        return snNumber;
    }


    private static void log(String message)
    {
        LogUtil.debug("PPCoreLog", "" + message);
    }

    static
    {
        HEX_CHARS = "0123456789ABCDEF".toCharArray();
    }
}

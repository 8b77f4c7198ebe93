/*
 * Starts the app's screens through implicit actions limited to its own package. Most entry points
 * go through startIntent, which adds CLEAR_TASK and NEW_TASK so the target begins in a fresh task
 * and the existing stack is dropped. Other methods call startActivity directly, or
 * startActivityForResult when a result is needed. The login path can clear the stored session and
 * account first. The not-authorized screen is shown at most once per process, tracked by a static
 * flag.
 */
package com.gartera.util.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartera.activity.WebActivity;
import com.gartera.config.AppConfig4;
import com.gartera.session.UserSession;
import com.gartera.util.store.LocalStore;
import com.gartera.util.store.LoginSession;

public class IntentUtil
{

    /**
     * Set once the not-authorized screen has been launched and never reset here, so later calls do
     * nothing for the rest of the process.
     */
    public static boolean notAuthorizedShown;

    //弹出登录窗口
    public static void startLogin(Context context, boolean isAutomation)
    {
        // Keeps both the stored account and the session.
        startLoginWithAccount(context, isAutomation, false);
    }

    public static void startLoginWithAccount(Context context, boolean isAutomation, boolean clearLogin)
    {
        // A single flag drives both clears, so clearing the account always clears the session too.
        startLoginFull(context, isAutomation, clearLogin, clearLogin);
    }

    public static void startLoginFull(Context context, boolean isAutomation, boolean clearLogin, boolean clearSession)
    {
        // Clearing runs before any activity is started, whichever login branch is taken.
        if (clearSession)
        {
            LoginSession session = new LoginSession();
            session.clear();
        }
        if(clearLogin)
        {
            LocalStore.getInstance().put("Account","");
        }
        // The ROM branch ignores isAutomation and leaves the session-ready state untouched; only
        // the other branch marks the session as not ready.
        if (AppConfig4.getInstance().isRomLogin())
        {
            Intent intent = new Intent("com.gartera.action.LOGIN_ROM");
            startIntent(context, intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction("com.gartera.action.LOGIN");
            intent.putExtra("isAutomation", isAutomation);
            UserSession.getInstance().setSessionReady(false);
            startIntent(context, intent);
        }
    }

    public static void startPhoneVideo(Context context, int videoId)
    {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.gartera.action.PHONE_VIDEO_PLAY");
        intent.putExtra("VideoId", videoId);

        // No task flags are set, so this expects an Activity context.
        context.startActivity(intent);
    }

    public static void gotoHome(Context context)
    {
        Intent intent = new Intent("com.gartera.vootv.action.HOME_PAGE");
        intent.setPackage(context.getPackageName());
        // Goes through startIntent, so the home page replaces the current task.
        startIntent(context, intent);
    }

    public static void gotoTvHome(Context context)
    {
        Intent intent = new Intent("com.watch.common.TV_HOME_START");
        intent.setPackage(context.getPackageName());
        startIntent(context, intent);
    }

    /**
     * Same target as gotoTvHome, but without CLEAR_TASK or NEW_TASK, so the current back stack is
     * kept and an Activity context is expected.
     */
    public static void gotoTvHomeDirect(Context context)
    {
        Intent intent = new Intent("com.watch.common.TV_HOME_START");
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }


    public static void gotoNotAuthorized(Context context, int type)
    {
        if(!notAuthorizedShown)
        {
            Intent intent = new Intent();
            intent.setAction("com.gartera.action.NOT_AUTHORIZED");
            intent.putExtra("notAuthorizedType", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());

            // Resolving first means a missing screen is only logged instead of raising
            // ActivityNotFoundException. The flag is set only when a target exists, so a later
            // call retries if the screen was missing.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null)
            {
                notAuthorizedShown = true;
                // The application context can start activities only because NEW_TASK was added
                // above.
                context.getApplicationContext().startActivity(intent);
            }
            else
            {
                Log.e("IntentUtil", "gotoNotAuthorized  not exists");
            }
        }
    }


    public static void gotoActivity(Activity curActivity, Class<?> targetClass)
    {
        // A null activity or a null class is ignored.
        if (curActivity != null && targetClass != null)
        {
            Intent targetIntent = new Intent(curActivity, targetClass);
            startIntentAndFinish(curActivity, targetIntent);
        }
    }

    public static void startIntentAndFinish(Activity activity, Intent intent)
    {
        if (activity != null && intent != null)
        {
            startIntent(activity, intent);
            // The caller finishes right after the start request; startIntent has already added the
            // task flags.
            activity.finish();
        }
    }

    public static void startIntent(Context context, Intent intent)
    {
        if (context != null && intent != null)
        {
            // CLEAR_TASK takes effect only together with NEW_TASK. Together they finish every
            // activity in the target's task before it starts. These flags are added to the
            // caller's intent in place.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricts implicit resolution to activities in this app.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    public static void gotoPhonePersonal(Context context)
    {
        // Checking first means a missing screen is logged instead of throwing.
        if (isPhonePersonalAvailable(context))
        {
            Intent intent = new Intent("com.gartera.action.PHONE_PERSONAL");
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
        else
        {
            Log.e("IntentUtil", "goToPhonePersonal  not exists");
        }
    }


    public static boolean isPhonePersonalAvailable(Context context)
    {
        Intent intent = new Intent("com.gartera.action.PHONE_PERSONAL");
        intent.setPackage(context.getPackageName());

        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean exist = (componentName != null);
        // Logs at error level whether or not the screen exists.
        Log.e("IntentUtil", "resolve:" + exist);
        return exist;
    }

    public static void gotoReplaceHost(Context context)
    {
        Intent intent = new Intent("com.gartera.action.REPLACE_HOST");
        intent.setPackage(context.getPackageName());

        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean exist = (componentName != null);
        Log.e("IntentUtil", "resolve:" + exist);
        if (exist)
        {
            Intent replaceIntent = new Intent("com.gartera.action.REPLACE_HOST");
            // startIntent adds the package and the task flags to this fresh intent.
            startIntent(context, replaceIntent);
        }
        else
        {
            Log.e("IntentUtil", "replace host not exist");
        }
    }


    public static void startWebForResult(Activity activity, String url, int requestCode)
    {
        // The request code comes back in onActivityResult.
        Intent intent = new Intent(activity, WebActivity.class);
        // Both web starters target WebActivity explicitly and pass the URL under the same extra
        // key.
        intent.putExtra("webViewActivityUrl", url);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWeb(Context context, String url)
    {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webViewActivityUrl", url);
        // No task flags are added, so an Activity context is expected.
        context.startActivity(intent);
    }


    //开始下载apk
    public static void startApkDownload(Context context, String downloadUrl, String downloadPkgName)
    {
        Intent intent = new Intent("com.gartera.action.DOWNLOAD_APK");
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("packageName", downloadPkgName);
        intent.setPackage(context.getPackageName());
        // Like startWeb, this adds no task flags, so an Activity context is expected.
        context.startActivity(intent);
    }

    public static void startApkDownloadForResult(Activity activity, String downloadUrl, String downloadPkgName, int requestCode)
    {
        Intent intent = new Intent("com.gartera.action.DOWNLOAD_APK");
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("packageName", downloadPkgName);
        intent.setPackage(activity.getPackageName());
        // Same action and extras as startApkDownload; only the launch method differs.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAgent(Context context, int requestCode)
    {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.gartera.action.AGENT");
        intent.putExtra("isAes", true);

        // Only an Activity can receive a result, so other contexts fall back to a plain start with
        // NEW_TASK and requestCode goes unused.
        if(context instanceof Activity)
        {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent,requestCode);
        }
        else
        {
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}

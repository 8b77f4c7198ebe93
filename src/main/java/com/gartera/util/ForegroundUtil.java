/*
 * Reports whether the calling app owns the top activity of the most recent task. isAppOnTop passes
 * its own package name to isTopPackage, which compares it with the package of the activity that
 * getTopActivity reads from the ActivityManager.
 */
package com.gartera.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ForegroundUtil
{
    public static boolean isAppOnTop(Context context)
    {
        return isTopPackage(context, context.getPackageName());
    }

    private static boolean isTopPackage(Context context, String pkgName)
    {
        boolean isTop = false;
        ComponentName cn = getTopActivity(context);
        // A null component, which comes from an empty task list, leaves the result false.
        if (cn != null)
        {
            isTop = cn.getPackageName().equals(pkgName);
        }
        return isTop;
    }

    private static ComponentName getTopActivity(Context context)
    {
        ComponentName componentInfo = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // At most one task is requested, so index 0 is the most recent one when the list has any
        // entry.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        if (!runningTaskInfo.isEmpty())
        {
            componentInfo = runningTaskInfo.get(0).topActivity;
        }
        return componentInfo;
    }
}

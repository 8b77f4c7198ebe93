/*
 * Declares the fixed set of report-reason strings as a source-only string annotation, so lint can
 * check values passed where REPORT is required.
 */
package com.zalnotix.base.reporter.app_online_duration;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppOnLineDurationConstant {
    /**
     * Report reasons: crash, process killed, cross-day split, exit to background.
     */
    @StringDef({"意外崩溃", "进程杀掉", "跨天上报", "退出应用"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface REPORT {
    }
}

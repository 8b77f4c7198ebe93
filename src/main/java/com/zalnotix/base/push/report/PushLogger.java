/*
 * Builds one ext map per event, logs it, and reports it as a UDPEvent named by the action. The UDP
 * report is skipped when no positive event id is set. The keys and action names are sent exactly
 * as written, so a collector matching on them depends on these exact strings.
 */
package com.zalnotix.base.push.report;

import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.UDPEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Push connection statistics: logged, and sent as UDP events under the app's event id.
 */
public class PushLogger {
    private static final String TAG = "PushMsg";

    public static void reportInitResult(boolean isSuccess, String msg, long delay) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("结果", isSuccess ? "成功" : "失败");
        ext.put("原因", msg);
        // Boxed as a Long, so it serializes as a JSON number.
        ext.put("耗时", delay);
        report("推送连接", ext);
    }

    public static void reportDisconnect(String reason) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("原因", reason);
        report("推送断开", ext);
    }

    public static void reportSendError(String msgType, String msg) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("消息类型", msgType);
        ext.put("原因", msg);
        report("推送发送失败", ext);
    }

    private static void report(String action, Map<String, Object> ext) {
        Logger.info(TAG, action + " : " + ext);
        short eventId = EventReporter.getInstance().getEventId();
        // getEventId returns 0 until EventReporter.init sets an id. A zero or negative id is still
        // logged but never sent.
        if (eventId > 0) {
            new UDPEvent(eventId).addActionName(action).addExtObj(ext).setLogTag(TAG).report();
        }
    }
}

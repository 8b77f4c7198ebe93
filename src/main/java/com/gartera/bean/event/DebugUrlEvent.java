/*
 * Wraps a TvUrlResponse in a public field. Each construction logs the caller-supplied where string
 * at error level, so the log shows which call site raised the event.
 */
package com.gartera.bean.event;

import com.gartera.bean.response.TvUrlResponse;
import com.gartera.util.LogUtil;

public class DebugUrlEvent {
    public DebugUrlEvent(TvUrlResponse tvUrlResponse,String where
    ){
        LogUtil.error("DebugUrlEvent","DebugUrlEvent where :"+where);
        this.tvUrlResponse=tvUrlResponse;
    }
    public TvUrlResponse tvUrlResponse;
}

/*
 * A versioned list of notices. size treats a list that was never set as empty, so callers need no
 * null check before counting.
 */
package com.gartera.bean.data;

import com.gartera.bean.NoticeT;

import java.util.List;

/**
 * 公告数据
 */
public class NoticeTData {

    public long version;
    public List<NoticeT> data;

    public NoticeTData(long version) {
        this.version = version;
    }

    public int size() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }
}

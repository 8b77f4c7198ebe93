/*
 * Carries only the version number for a notice request, fixed at construction.
 */
package com.gartera.bean.data;

/**
 * 获取公告的参数
 */

public class NoticeTParam {

    public long version;

    public NoticeTParam(long version) {
        this.version = version;
    }
}

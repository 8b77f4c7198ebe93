/*
 * Reply to an area code request. It holds the area code, a MAC-check flag, the server time as text
 * and a list of AreaCodeListBean entries. The class has only plain accessors, and toString
 * serialises the whole object through JsonUtil.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.AreaCodeListBean;
import com.gartera.util.JsonUtil;

import java.util.List;

public class AreaCodeResponse {
    private String areaCode;
    private boolean checkMac;
    private String currentTime;
    private List<AreaCodeListBean> list;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * The boolean getter is named getCheckMac, not isCheckMac.
     */
    public boolean getCheckMac() {
        return checkMac;
    }

    public void setCheckMac(boolean checkMac) {
        this.checkMac = checkMac;
    }

    /**
     * The time is kept as raw text; nothing here parses it.
     */
    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Returns the stored list itself, which may be null when the reply had no list; changes made
     * through it alter this object.
     */
    public List<AreaCodeListBean> getList() {
        return list;
    }

    public void setList(List<AreaCodeListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}

/*
 * Reply for the home page. It holds a lock flag and the list of HomeCategoryBean entries, with
 * JSON rendering through JsonUtil.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.HomeCategoryBean;
import com.gartera.util.JsonUtil;

import java.util.List;

public class HomeCategoryResponse {
    private boolean isLock;
    private List<HomeCategoryBean> homePage;

    public boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<HomeCategoryBean> getHomePage() {
        return homePage;
    }

    public void setHomePage(List<HomeCategoryBean> homePage) {
        this.homePage = homePage;
    }

    /**
     * Reads the same field as getIsLock; the two getters always agree.
     */
    public boolean isShowLock() {
        return isLock;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}

/*
 * Wraps one item of a category's display list: each constructor sets either a channel or an ad and
 * leaves the other null, so readers check which getter is non-null.
 */
package com.gartera.bean.response.bean;

import com.gartera.bean.data.Ad2;

import java.io.Serializable;

public class TvTypeContent implements Serializable {
    private TvChannelBean mTvChannelBean;
    private Ad2 mAdBean;

    public TvTypeContent(TvChannelBean tvChannelBean) {
        mTvChannelBean = tvChannelBean;
    }

    public TvTypeContent(Ad2 adBean) {
        mAdBean = adBean;
    }

    public TvChannelBean getTvChannelBean() {
        return mTvChannelBean;
    }

    public Ad2 getAdBean() {
        return mAdBean;
    }
}

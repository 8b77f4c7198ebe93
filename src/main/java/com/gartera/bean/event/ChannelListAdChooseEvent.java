/*
 * Event object carrying the Ad2 chosen in a channel list. The ad can be swapped through the setter
 * after construction.
 */
package com.gartera.bean.event;

import com.gartera.bean.data.Ad2;

public class ChannelListAdChooseEvent {

    private Ad2 adBean;

    public ChannelListAdChooseEvent(Ad2 adBean) {
        this.adBean = adBean;
    }

    public Ad2 getAdBean() {
        return adBean;
    }

    public void setAdBean(Ad2 adBean) {
        this.adBean = adBean;
    }
}

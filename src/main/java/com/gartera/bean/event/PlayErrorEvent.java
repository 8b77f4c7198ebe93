/*
 * An immutable event holding the TvChannelBean involved and a free-form where string, both final.
 */
package com.gartera.bean.event;

import com.gartera.bean.response.bean.TvChannelBean;

public class PlayErrorEvent {
    public final TvChannelBean channel;
    public final String where;

    public PlayErrorEvent(TvChannelBean channel, String where) {
        this.channel = channel;
        this.where = where;
    }
}

/*
 * The presenter requests a channel's programme guide and can be released; the view receives the
 * programmes or an error, keyed by channel id.
 */
package com.gartera.contract.live;

import java.util.List;

public interface EpgContract {
    interface Presenter {
        void requestEpg(int channelId);

        void release();
    }

    interface View {
        void showEpg(int channelId, List programs);

        /** channelId is null when the failed request is unknown. */
        void showError(Integer channelId);
    }
}

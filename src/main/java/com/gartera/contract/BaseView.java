/*
 * Shared screen callbacks: a loading indicator and input-check messages given as string resource
 * ids.
 */
package com.gartera.contract;

import java.util.List;

public interface BaseView {
    void setLoading(boolean show);

    /**
     * Shows input-check messages (string resource ids).
     */
    void showMessages(List<Integer> messageIds);
}

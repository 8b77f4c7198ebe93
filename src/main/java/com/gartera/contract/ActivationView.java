/*
 * Screen callbacks for card activation: input messages, loading, the success result and error
 * codes.
 */
package com.gartera.contract;

import java.util.List;

public interface ActivationView {
    void showErrors(List<Integer> messageIds);

    void showLoading(boolean show);

    void onActivated(Object result);

    void showError(int code);
}

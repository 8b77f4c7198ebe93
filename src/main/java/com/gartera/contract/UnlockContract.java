/*
 * Callbacks for an unlock attempt: input messages, success, or an error code.
 */
package com.gartera.contract;

import java.util.List;

public interface UnlockContract {
    interface UnlockView {
        void showErrors(List<Integer> messageIds);

        void onUnlocked();

        void showError(int code);
    }
}

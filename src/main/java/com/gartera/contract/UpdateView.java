/*
 * Callbacks for an update check: the update pack response or an error code.
 */
package com.gartera.contract;

import com.gartera.bean.response.UpdatePackResponse;

public interface UpdateView {
    void showUpdate(UpdatePackResponse response);

    void showError(int code);
}

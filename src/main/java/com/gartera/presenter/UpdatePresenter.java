/*
 * Requests update package info and passes the decoded UpdatePackResponse, or the error code, to a
 * weakly held view. The reply is decoded with getDataObject, and a null result is passed to the
 * view as is.
 */
package com.gartera.presenter;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.UpdatePackResponse;
import com.gartera.contract.UpdateView;
import com.gartera.request.api.UpdatePackageRequest;

import java.lang.ref.WeakReference;

public class UpdatePresenter extends BasePresenter {

    private WeakReference<UpdateView> viewRef;

    public UpdatePresenter(UpdateView view) {
        viewRef = new WeakReference<>(view);
    }

    public void requestUpdate() {
        UpdatePackageRequest request = new UpdatePackageRequest();
        String requestId = request.request(this);
        trackRequest(requestId);
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        UpdatePackResponse updateResp = response.getDataObject(UpdatePackResponse.class);
        UpdateView view = viewRef.get();
        if (view != null) {
            view.showUpdate(updateResp);
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        UpdateView view = viewRef.get();
        if (view != null) {
            view.showError(errorCode);
        }
    }
}

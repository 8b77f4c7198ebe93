/*
 * Activates a package with a card password. An empty password only shows a validation error.
 * Otherwise loading is shown and an AddPackageRequest is sent, and its request id is kept. A reply
 * with any other id is ignored, while a matching reply hides loading and reports either activation
 * or an error code. The view is held weakly, so a collected view gets no calls, but the request is
 * still sent.
 */
package com.gartera.presenter;

import android.text.TextUtils;

import com.gartera.bean.data.CardData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.contract.ActivationView;
import com.gartera.request.api.AddPackageRequest;
import com.gartera.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivationPresenter extends BasePresenter {

    private WeakReference<ActivationView> viewRef;
    private String activateRequest;

    public ActivationPresenter(ActivationView view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void activate(String cardPassword) {
        List<Integer> errors = new ArrayList<>();
        if (TextUtils.isEmpty(cardPassword)) {
            errors.add(R.string.can_not_empty_activate_card);
        }
        ActivationView view = viewRef.get();
        if (errors.size() > 0) {
            if (view != null) {
                view.showErrors(errors);
            }
        } else {
            if (view != null) {
                view.showLoading(true);
            }
            AddPackageRequest addPackage = new AddPackageRequest(new CardData(cardPassword));
            // A later activate overwrites this id, so replies to the earlier request are dropped.
            activateRequest = addPackage.request(this);
        }
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        if (requestId.equals(activateRequest)) {
            ActivationView view = viewRef.get();
            if (view != null) {
                view.showLoading(false);
                if (response.isSuccess()) {
                    // Activation is reported with a null argument.
                    view.onActivated(null);
                } else {
                    // A reply that arrives but is not a success shows the code from the response.
                    view.showError(response.getCode());
                }
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        if (requestId.equals(activateRequest)) {
            ActivationView view = viewRef.get();
            if (view != null) {
                view.showLoading(false);
                // A failed request shows the errorCode argument, not a code from the response.
                view.showError(errorCode);
            }
        }
    }
}

/*
 * Lazily creates one LoadingDialog and one full-screen EmptyContentLayout per activity and toggles
 * their visibility; the network hooks are left empty.
 */
package com.gartera.mould.phone.activity;

import android.view.View;
import android.view.ViewGroup;

import com.gartera.activity.GarteraActivity;
import com.gartera.mould.phone.dialog.LoadingDialog;
import com.gartera.mould.phone.widget.EmptyContentLayout;

/**
 * Base of the phone screens: a loading dialog and an empty-content view over the screen.
 */
public abstract class PhoneBaseActivity extends GarteraActivity {
    private LoadingDialog loadingDialog;
    private EmptyContentLayout emptyView;

    @Override
    protected void showLoadingDialog() {
        // A finishing activity gets no dialog, since showing one on a closing window would leak
        // that window.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    protected void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callers can hide
        // it without checking first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onNetworkRestored() {
    }

    @Override
    protected void onNetworkLost() {
    }

    protected void showContentView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        // Added once, on top of the layout through addContentView and filling the screen; later
        // calls only make it visible again.
        if (emptyView == null) {
            emptyView = new EmptyContentLayout(this);
            addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.setVisibility(View.VISIBLE);
    }
}

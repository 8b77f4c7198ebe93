/*
 * Shared base for account screens. loadAreaCodes() shows an area code at once when AreaCodeManager
 * already has the list. Otherwise it registers this screen as a listener once and requests the
 * list, after which onAreaCodeLoaded() shows the code or onAreaCodeFailed() toasts the error.
 * Subclasses supply the TextView through getAreaCodeView() and read the user's choice from
 * selectedAreaCode.
 */
package com.gartera.mould.phone.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.response.bean.AreaCodeListBean;
import com.gartera.manager.AreaCodeManager;
import com.gartera.mould.phone.R;
import com.gartera.sdk.listener.AreaCodeListener;
import com.gartera.util.ErrorCodes;

import java.util.List;

/**
 * Base of the login and register screens: area codes (loaded through AreaCodeManager, picked in a
 * dialog, shown as "+code" in getAreaCodeView()), the soft keyboard, toasts and error codes.
 */
public abstract class BaseAccountActivity extends PhoneBaseActivity implements AreaCodeListener {

    protected AreaCodeListBean selectedAreaCode;
    /**
     * Guards addListener() so repeated loads register only once, and tells onDestroy() whether
     * there is a listener to remove.
     */
    private boolean listening;

    protected abstract TextView getAreaCodeView();

    /**
     * Shows the selected area code, requesting the list first when none is known.
     */
    protected void loadAreaCodes() {
        AreaCodeManager manager = AreaCodeManager.getInstance();
        if (!manager.getAreaCodes().isEmpty()) {
            showSelectedAreaCode();
            return;
        }
        if (!listening) {
            listening = true;
            manager.addListener(this);
        }
        // Requested on every call while the list is empty, tagged with this screen's simple class
        // name.
        manager.requestAreaCode(getClass().getSimpleName());
    }

    private void showSelectedAreaCode() {
        if (selectedAreaCode == null) {
            // The manager's selection is only a default; a choice made in the dialog is kept.
            selectedAreaCode = AreaCodeManager.getInstance().getSelectedAreaCode();
        }
        // Either may be null here: no code is known yet, or the subclass has no such view.
        if (selectedAreaCode != null && getAreaCodeView() != null) {
            getAreaCodeView().setText("+" + selectedAreaCode.getCode());
        }
    }

    @Override
    public void onAreaCodeLoaded(List<AreaCodeListBean> areaCodes) {
        showSelectedAreaCode();
    }

    @Override
    public void onAreaCodeFailed(int code) {
        showErrorCode(code);
    }

    protected void showAreaCodeDialog() {
        final List<AreaCodeListBean> areaCodes = AreaCodeManager.getInstance().getAreaCodes();
        if (areaCodes.isEmpty()) {
            // With no list yet, a tap starts a load instead; the dialog opens only on a later tap.
            loadAreaCodes();
            return;
        }
        String[] items = new String[areaCodes.size()];
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            items[i] = "+" + areaCodes.get(i).getCode();
            // Compared by identity, so a selection not taken from this same list leaves no row
            // checked (-1). Example: codes 86 and 1 give the rows "+86" and "+1".
            if (areaCodes.get(i) == selectedAreaCode) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.phone_area_code_selected)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedAreaCode = areaCodes.get(which);
                        showSelectedAreaCode();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.global_cancel, null)
                .show();
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without a focused view the decor view's token is used, so the keyboard can still be
            // hidden.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        // Focus comes first because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showErrorCode(int code) {
        showToast(ErrorCodes.getMessage(this, code));
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy() so the manager no longer calls back into a finished
        // screen.
        if (listening) {
            AreaCodeManager.getInstance().removeListener(this);
        }
        super.onDestroy();
    }
}

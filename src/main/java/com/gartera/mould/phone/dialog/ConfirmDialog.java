/*
 * Two-button dialog that reports each tap to up to three listeners, in the order callback,
 * resultListener, listener, calling each only if it is non-null. The first two go by button index,
 * where 0 means positive. The listener compares the index with the count of visible buttons: with
 * one button shown, its tap is a confirm; with two shown, the second is.
 */
package com.gartera.mould.phone.dialog;

import android.content.Context;

/**
 * A message with one or two buttons. Callback and ResultListener treat the first button as
 * positive; ConfirmDialogListener treats the last button as confirm (so (cancel, ok) reads left to
 * right).
 */
public class ConfirmDialog extends ButtonDialog {

    public interface ConfirmDialogCallback {
        void onPositive();

        void onNegative();
    }

    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }

    public interface ResultListener {
        void onResult(boolean isOk, ConfirmDialog dialog);
    }

    private ConfirmDialogCallback callback;
    private ConfirmDialogListener listener;
    private ResultListener resultListener;

    public ConfirmDialog(Context context) {
        super(context, 2);
    }

    /**
     * Back to the defaults: title shown, buttons side by side, nothing selected, no listeners.
     */
    public void init() {
        // setTexts with an empty title and no button texts hides the title and both buttons until
        // setContent is called. setSelectedButton(0) clears any selection.
        callback = null;
        listener = null;
        resultListener = null;
        setSize(100, 0);
        setMode(MODE_HORIZONTAL);
        setSelectedButton(0);
        setTexts("", "");
    }

    public void setContent(String title, String msg, String button1, String button2) {
        setTexts(title, msg, button1, button2);
    }

    /**
     * Only the first button is shown; the second gets a null text and is hidden.
     */
    public void setContent(String title, String msg, String button) {
        setTexts(title, msg, button);
    }

    public void setContent(int titleRes, int msgRes, int buttonRes) {
        Context c = getContext();
        setTexts(c.getString(titleRes), c.getString(msgRes), c.getString(buttonRes));
    }

    public void setCallback(ConfirmDialogCallback callback) {
        this.callback = callback;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onButton(int index) {
        boolean first = index == 0;
        if (callback != null) {
            if (first) {
                callback.onPositive();
            } else {
                callback.onNegative();
            }
        }
        if (resultListener != null) {
            resultListener.onResult(first, this);
        }
        if (listener != null) {
            // Example: with (cancel, ok) both visible the count is 2, so index 1 confirms and
            // index 0 cancels. With only button1 shown the count is 1, so index 0 confirms.
            if (index == visibleButtons() - 1) {
                listener.onConfirm(this);
            } else {
                listener.onCancel(this);
            }
        }
    }
}

/*
 * Shared view side of the SMS-code flow: subclasses build the form and assign getCodeButton and
 * countdownPresenter in onCreate, and the presenter calls back here with progress, countdown ticks
 * and errors.
 */
package com.gartera.mould.phone.activity;

import android.widget.TextView;

import com.gartera.contract.ListContract;
import com.gartera.mould.phone.R;
import com.gartera.presenter.CountdownPresenter;

import java.util.List;

/**
 * Base of the screens that send an SMS code (register, forgot password): CountdownPresenter's view
 * shows the code sent, the seconds left on getCodeButton, and a refused send.
 */
public abstract class BaseCodeActivity extends BaseAccountActivity implements ListContract.View2 {

    protected TextView getCodeButton;
    protected CountdownPresenter countdownPresenter;

    @Override
    protected void onDestroy() {
        // countdownPresenter must have been assigned by the subclass before the screen is
        // destroyed, or this line throws; the countdown and the requests are stopped before
        // super.onDestroy runs.
        countdownPresenter.stopCountdown();
        countdownPresenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    public void showMessages(List<Integer> messageIds) {
        // Only the first id is shown, so the list must hold at least one.
        showToast(getString(messageIds.get(0)));
    }

    // CountdownPresenter: code sent, seconds left, send failed
    @Override
    public void onCodeSent() {
        showToast(getString(R.string.register_code_sent));
    }

    @Override
    public void showSecondsLeft(int secondsLeft) {
        // Example: with 60 seconds left the button is disabled and shows the countdown text with
        // 60; at 0 or below it is enabled again with the plain get-code text.
        getCodeButton.setEnabled(secondsLeft <= 0);
        getCodeButton.setText(secondsLeft > 0 ? getString(R.string.register_code_countdown, secondsLeft)
                : getString(R.string.register_get_code));
    }

    @Override
    public void onCodeSendFailed(int code) {
        showErrorCode(code);
    }
}

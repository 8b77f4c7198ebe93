/*
 * Holds the steps several screen tests share: making a fresh logged-in account, loading its user
 * info, and reading or tapping the latest dialog.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.manager.UserInfoManager;
import com.gartera.mould.phone.R;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the package, card, recharge and agent screen tests (with AccountScreens). */
final class PackageScreens {
    /**
     * Kept shared so a test can log the same account in again, as PhoneAgentActivityTest does.
     */
    static final String PASSWORD = "password1";

    private PackageScreens() {
    }

    /** A new account (no package, no balance) logged in behind the licence; returns its phone ("86" + phone on the server). */
    static String login() {
        AccountScreens.clearState();
        String phone = AccountScreens.newPhone();
        AccountScreens.registerNoCode("86", phone, PASSWORD);
        AccountScreens.loggedInBehindLicence("86", phone, PASSWORD, 3);
        return phone;
    }

    /** The user info fetch that follows a passed login: packages and balance into the session. */
    static void loadUserInfo() {
        // A one-element array, since the anonymous listener can only capture an effectively final
        // variable.
        final boolean[] done = new boolean[1];
        UserInfoManager.getInstance().setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoLoaded() {
                done[0] = true;
            }

            @Override
            public void onUserInfoFailed(int code) {
                // Failure also sets the flag, so the wait ends on either outcome.
                done[0] = true;
            }
        });
        UserInfoManager.getInstance().fetch(true);
        waitFor(() -> done[0]);
        // Cleared once done, so the shared manager does not keep calling into this finished wait.
        UserInfoManager.getInstance().clearListener();
    }

    /** The message of the latest dialog, or "" when none is showing. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString() : "";
    }

    /**
     * Clicks the child at index in the latest dialog's button row. A dialog must have been shown,
     * or the lookup has nothing to work on.
     */
    static void tapDialogButton(int index) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons)).getChildAt(index).performClick();
    }
}

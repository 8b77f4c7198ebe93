/*
 * Three-button message dialog built on ButtonDialog: setContent passes the texts straight through,
 * and onButton maps a pressed button's index to the matching Callback method.
 */
package com.gartera.mould.phone.dialog;

import android.content.Context;

/**
 * A message with three buttons.
 */
public class PackageDialog extends ButtonDialog {

    public interface Callback {
        void onFirstButton();

        void onSecondButton();

        void onThirdButton();
    }

    private Callback callback;

    public PackageDialog(Context context) {
        super(context, 3);
    }

    public void setContent(String title, String msg, String button1, String button2, String button3) {
        setTexts(title, msg, button1, button2, button3);
    }

    /**
     * Button background colours (ARGB); 0 keeps the default.
     */
    public void setButtonColors(int color1, int color2, int color3) {
        int[] colors = {color1, color2, color3};
        for (int i = 0; i < buttons.length; i++) {
            // A value of 0 is skipped, so a fully transparent colour cannot be set here; e.g.
            // (0xFFFF0000, 0, 0) tints only the first button.
            if (colors[i] != 0) {
                buttons[i].setBackgroundColor(colors[i]);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onButton(int index) {
        // With no callback set, presses are ignored.
        if (callback == null) {
            return;
        }
        if (index == 0) {
            callback.onFirstButton();
        } else if (index == 1) {
            callback.onSecondButton();
        } else {
            callback.onThirdButton();
        }
    }
}

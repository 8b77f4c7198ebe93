/*
 * Base dialog that builds a fixed number of buttons into dialog_phone_message and routes every tap
 * to the subclass's onButton with that button's index. Texts, visibility, orientation and size are
 * all set afterwards. setTexts fills the title, message and buttons; setMode and setSize rewrite
 * each button's layout params through applyButtonSize; setSelectedButton marks one button.
 * widthPercent and heightPx persist, so a later setMode reuses the last setSize.
 */
package com.gartera.mould.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartera.mould.phone.R;

/**
 * Phone message dialog: a title, a message and a row of buttons. Buttons do not close the dialog;
 * the callers do.
 */
abstract class ButtonDialog extends Dialog {
    /** Button arrangement: stacked (4) or side by side (8). */
    public static final int MODE_VERTICAL = 4;
    public static final int MODE_HORIZONTAL = 8;

    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonBar;
    /**
     * Index i here is the index passed to onButton. Buttons that setTexts hides stay in the array.
     */
    protected final TextView[] buttons;
    private int widthPercent = 100;
    private int heightPx;

    ButtonDialog(Context context, int buttonCount) {
        super(context, R.style.PhoneDialog);
        setContentView(R.layout.dialog_phone_message);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        buttonBar = (LinearLayout) findViewById(R.id.dialog_buttons);
        buttons = new TextView[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            // Copied into a final local so that each listener reports its own index.
            final int index = i;
            // Inflated with the bar as parent but not attached, so the layout params are
            // LinearLayout ones, which applyButtonSize casts to.
            TextView b = (TextView) getLayoutInflater().inflate(R.layout.dialog_phone_button, buttonBar, false);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(index);
                }
            });
            buttons[i] = b;
            buttonBar.addView(b);
        }
        // Applies the default side-by-side layout once the buttons exist.
        setMode(MODE_HORIZONTAL);
    }

    protected abstract void onButton(int index);

    /**
     * An empty title hides the title; a null button text hides that button.
     */
    protected void setTexts(String title, String msg, String... buttonTexts) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(msg);
        for (int i = 0; i < buttons.length; i++) {
            // Missing texts count as null. With two buttons and one text, the second button is
            // hidden.
            String text = i < buttonTexts.length ? buttonTexts[i] : null;
            buttons[i].setText(text);
            buttons[i].setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Counts the buttons visible right now, which setTexts decides from the texts it was given.
     */
    protected int visibleButtons() {
        int n = 0;
        for (TextView b : buttons) {
            if (b.getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setMode(int mode) {
        buttonBar.setOrientation(mode == MODE_VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        applyButtonSize();
    }

    /**
     * Button size: width in percent of the button's share of the bar, height in px of the
     * 1080-wide phone design, no lower than the button's minimum (0 keeps the default height).
     */
    public void setSize(int widthPercent, int heightPx) {
        this.widthPercent = widthPercent;
        this.heightPx = heightPx;
        applyButtonSize();
    }

    private void applyButtonSize() {
        boolean vertical = buttonBar.getOrientation() == LinearLayout.VERTICAL;
        // Design pixels are scaled by screen width. On a 1440-px-wide screen the scale is
        // 1440/1080 ≈ 1.33, so a heightPx of 120 becomes 160 px.
        float scale = getContext().getResources().getDisplayMetrics().widthPixels / 1080f;
        for (TextView b : buttons) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) b.getLayoutParams();
            // Stacked buttons fill the width. Side by side, each gets width 0 and shares the bar
            // by weight; a widthPercent of 100 gives each button weight 1, and GONE buttons take
            // no share.
            lp.width = vertical ? LinearLayout.LayoutParams.MATCH_PARENT : 0;
            lp.weight = vertical ? 0 : widthPercent / 100f;
            // With heightPx 0 the current height is left untouched, so setSize(…, 0) does not undo
            // a height set earlier.
            if (heightPx > 0) {
                lp.height = Math.max((int) (heightPx * scale), b.getMinHeight());
            }
            b.setLayoutParams(lp);
        }
    }

    /**
     * Selects and focuses a button. Dialog parts are numbered 1 title, 2 message, 3 and on the
     * buttons.
     */
    public void setSelectedButton(int which) {
        // A value of 3 selects the first button. Values 0, 1 and 2, or any value past the last
        // button, give an index outside the array: every selection is cleared and focus does not
        // move.
        int index = which - 3;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(i == index);
        }
        if (index >= 0 && index < buttons.length) {
            buttons[index].requestFocus();
        }
    }
}

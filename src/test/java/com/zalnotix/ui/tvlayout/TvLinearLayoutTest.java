/*
 * Two Robolectric tests on a landscape screen of 960x540 dp at mdpi, so 960x540 px. The first
 * inflates a real layout after TvLayoutHelper is set to a 1920x1080 design, checks that sizes come
 * out at half, and checks they are not scaled again when the view is re-added. The second builds a
 * TvScrollView holding a column of 100 px focusable rows and a tall unfocusable tail. It drives
 * DPAD keys through executeKeyEvent and checks a one-off focus redirect, plain moves by position,
 * and scrolling where no view can take focus.
 */
package com.zalnotix.ui.tvlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gartera.mould.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TvLinearLayoutTest {
    @Test
    public void inflatedChildIsScaledFromTheDesignSizeOnce() {
        // A 960x540 px screen is half the 1920x1080 design.
        TvLayoutHelper.init(RuntimeEnvironment.getApplication(), 1920, 1080);
        // Inflating with a null parent still produces the TvLinearLayout around the QR view; the
        // scaling is checked on the QR view's params.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_phone_login_2, null);
        View qr = root.findViewById(R.id.phone_login_registered_qr);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) qr.getLayoutParams();
        // Each expected value is the layout's design value times 960/1920 = 0.5.
        assertEquals(48, p.width);
        assertEquals(48, p.height);
        assertEquals(4, p.topMargin);
        // Moving the view within its layout keeps its params, which are not scaled again.
        TvLinearLayout parent = (TvLinearLayout) qr.getParent();
        // Removing and adding the view runs addView again with the same params object.
        parent.removeView(qr);
        parent.addView(qr);
        // A second scaling would halve 48 again to 24, so 48 here shows the params were scaled
        // only once.
        assertEquals(48, qr.getLayoutParams().width);
    }

    @Test
    public void scrollViewKeysForgetARedirectAndScrollPastUnfocusableContent() {
        // setup runs the activity through create, start and resume, so the content view is
        // attached and can take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvScrollView scroll = new TvScrollView(activity);
        // With smooth scrolling off, scroll position changes at once instead of through an
        // animation, so getScrollY can be read straight after the key.
        scroll.setSmoothScrollingEnabled(false);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Each row is 100 px high, so top, a, b and c sit at y 0, 100, 200 and 300, with the tail
        // from 400 to 1400.
        View top = row(column, 1), a = row(column, 2), b = row(column, 3), c = row(column, 4);
        // A tall tail with nothing focusable in it.
        column.addView(new View(activity), 100, 1000);
        scroll.addView(column);
        // A 300 px viewport shows top, a and b in full; c and the tail lie below it.
        activity.setContentView(scroll, new ViewGroup.LayoutParams(100, 300));
        // Idling the main looper runs measure and layout before any focus is moved.
        shadowOf(Looper.getMainLooper()).idle();

        // The helper sends DOWN from a past b to c once.
        scroll.setOnFocusSearchListener((focused, direction, next) ->
                focused == a && direction == View.FOCUS_DOWN ? c : next);
        // The redirect is checked right after focus lands on a, with the listener set to return c
        // instead of the usual next view.
        a.requestFocus();
        press(scroll, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(c.isFocused());
        // Clearing the listener leaves only position-based search for the moves that follow.
        scroll.setOnFocusSearchListener(null);
        // Back on a, UP moves to the top row; from a again DOWN goes by position, to b.
        a.requestFocus();
        // UP from a must reach top, with no leftover redirect in the way.
        press(scroll, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(top.isFocused());
        a.requestFocus();
        press(scroll, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(b.isFocused());

        // Below c nothing takes focus: DOWN scrolls the tail into view.
        c.requestFocus();
        // c is the last focusable view, so DOWN from it has no focus target and must scroll
        // instead.
        int scrollY = scroll.getScrollY();
        press(scroll, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(scroll.getScrollY() > scrollY);
    }

    /**
     * Adds one 100x100 focusable row with the given id to the column and returns it.
     */
    private static View row(LinearLayout column, int id) {
        View row = new View(column.getContext());
        row.setId(id);
        row.setFocusable(true);
        // Focusable in touch mode as well, because requestFocus fails in touch mode for views that
        // are only focusable.
        row.setFocusableInTouchMode(true);
        column.addView(row, 100, 100);
        return row;
    }

    /**
     * Sends one DPAD key-down to the scroll view and lets everything it posts run.
     */
    private static void press(TvScrollView scroll, int keyCode) {
        // Presses less than 100 ms apart count as repeats and are dropped.
        SystemClock.sleep(200);
        scroll.executeKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Idling runs the focus changes and scrolls posted to the main looper before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives the card activation screen against the stub server after a login through PackageScreens.
 * A card registered with the server shows the success text naming its package and gives the
 * session effective packages. An empty entry shows its error at once, and an unknown card shows
 * the message for code 402. activate builds the activity, types the card into it and taps the
 * button.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.mould.phone.R;
import com.gartera.session.UserSession;
import com.gartera.util.ErrorCodes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivateCardActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static ActivateCardActivity activate(String card) {
        // setup takes the activity through its lifecycle to the resumed state, so its views exist
        // before they are used.
        ActivateCardActivity activity = Robolectric.buildActivity(ActivateCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activate_card_edit)).setText(card);
        activity.findViewById(R.id.activate_card_button).performClick();
        return activity;
    }

    @Test
    public void registeredCardGrantsItsPackage() {
        PackageScreens.login();
        // Registers the card with the stub server; the success text must name "Live Premium", the
        // package the stub gives for it.
        server.addValidCard("CARD-2030", 2, 30);
        ActivateCardActivity activity = activate("CARD-2030");
        TextView result = (TextView) activity.findViewById(R.id.activate_card_result);
        assertTrue(waitFor(() -> result.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.activate_card_success, "Live Premium"), result.getText().toString());
        assertTrue(UserSession.getInstance().hasEffectivePackages());
    }

    @Test
    public void emptyOrRefusedCardShowsItsError() {
        PackageScreens.login();
        ActivateCardActivity activity = activate("");
        TextView error = (TextView) activity.findViewById(R.id.activate_card_error);
        // Checked with no wait, so the empty entry is refused on the screen before any request is
        // sent.
        assertEquals(activity.getString(R.string.can_not_empty_activate_card), error.getText().toString());
        ((EditText) activity.findViewById(R.id.activate_card_edit)).setText("NOT-A-CARD");
        activity.findViewById(R.id.activate_card_button).performClick();
        String refused = ErrorCodes.getErrorMessage(activity, 402);
        // Waits until the error is visible and matches the text getErrorMessage gives for 402.
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE && refused.contentEquals(error.getText())));
    }
}

/*
 * Tests the agent screen in both its modes after a fresh PackageScreens.login(). With isAes false
 * the screen offers an add-agent box. Binding a code there goes through a confirm dialog and a
 * success dialog, then sends the user to log in again, and the next visit lists the bound agent.
 * With isAes true the screen shows contacts as ViewPager pages. Dialogs are read and tapped
 * through the PackageScreens helpers.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static com.gartera.mould.phone.activity.PackageScreens.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.personal.PhoneAgentActivity;
import com.gartera.util.ErrorCodes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneAgentActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static PhoneAgentActivity open(boolean isAes) {
        // The isAes extra chooses the mode: false shows the add box, true shows the contact pages.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("isAes", isAes);
        return Robolectric.buildActivity(PhoneAgentActivity.class, intent).setup().get();
    }

    private static void add(PhoneAgentActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.phone_agent_add_edit)).setText(code);
        activity.findViewById(R.id.phone_agent_add).performClick();
    }

    @Test
    public void bindingAnAgentLogsInAgainAndShowsIt() {
        String phone = PackageScreens.login();
        PhoneAgentActivity activity = open(false);
        View addRoot = activity.findViewById(R.id.phone_agent_add_root);
        assertTrue(waitFor(() -> addRoot.getVisibility() == View.VISIBLE));
        add(activity, "A200");
        assertEquals(activity.getString(R.string.agent_add_prompt, "A200"), dialogMessage());
        // Button index 1 confirms the prompt; index 0 on the success dialog then goes on to login.
        PackageScreens.tapDialogButton(1);
        String bound = activity.getString(R.string.agent_banding_success);
        assertTrue(waitFor(() -> bound.equals(dialogMessage())));
        PackageScreens.tapDialogButton(0);
        assertEquals("com.gartera.action.LOGIN", shadowOf(activity).getNextStartedActivity().getAction());

        // Logs in again with the same phone and password, so the second screen sees the agent just
        // bound.
        AccountScreens.loggedInBehindLicence("86", phone, PackageScreens.PASSWORD, 3);
        PhoneAgentActivity again = open(false);
        ListView info = (ListView) again.findViewById(R.id.phone_agent_info_list);
        // The null check covers the time before the screen sets an adapter.
        assertTrue(waitFor(() -> info.getAdapter() != null && info.getAdapter().getCount() == 1));
        assertEquals("North Agent", ((PhonePersonalBean) info.getAdapter().getItem(0)).getNextText());
        // One bound agent gives one info row and one pager page.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.phone_agent_pager_content)).getAdapter().getCount());
    }

    @Test
    public void contactModeShowsOneContactPerPage() {
        PackageScreens.login();
        PhoneAgentActivity activity = open(true);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.phone_agent_pager_content);
        // Two pages, one for each contact the server returns for this account.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_agent_pager_right).getVisibility());
        // A later reply with no contacts: the pager drops its pages.
        activity.showContactList(new ArrayList<>());
        // Running the main looper's queued work lets the pager drop its views before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void emptyOrUnknownCodeShowsItsError() {
        PackageScreens.login();
        PhoneAgentActivity activity = open(false);
        assertTrue(waitFor(() -> activity.findViewById(R.id.phone_agent_add_root).getVisibility() == View.VISIBLE));
        // A single space counts as empty, so the error shows at once with no dialog.
        add(activity, " ");
        TextView error = (TextView) activity.findViewById(R.id.phone_agent_add_error_text);
        assertEquals(activity.getString(R.string.agent_code_can_not_empty), error.getText().toString());
        add(activity, "NO-SUCH");
        // An unknown code still gets the confirm dialog. The server's refusal then shows the
        // message ErrorCodes gives for 404.
        PackageScreens.tapDialogButton(1);
        String unknown = ErrorCodes.getErrorMessage(activity, 404);
        assertTrue(waitFor(() -> unknown.equals(dialogMessage())));
    }
}

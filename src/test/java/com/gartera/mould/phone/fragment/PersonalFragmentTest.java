/*
 * Opens the home activity for a fresh login and finds the PersonalFragment's list, then taps rows
 * by item key instead of by position and checks what each tap launches. Launches are read from the
 * application's shadow first and then the home activity's, and each read consumes one. The
 * start-up launches are drained before any tap is checked. The other tests confirm dialogs for
 * logout and for an update download, with VService bound in-process, and check that picking a
 * language changes the default locale, which the test restores afterwards.
 */
package com.gartera.mould.phone.fragment;

import static com.gartera.sdk.phone.VodRecordsTestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartera.activity.WebActivity;
import com.gartera.bean.PhonePersonalBean;
import com.gartera.config.LanguageManager;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.ChangeLanguageActivity;
import com.gartera.mould.phone.activity.ChangePasswordActivity;
import com.gartera.mould.phone.activity.MyPackageActivity;
import com.gartera.mould.phone.activity.PhoneHomeActivity;
import com.gartera.mould.phone.activity.RechargeActivity;
import com.gartera.mould.phone.activity.debug.PhoneDebugListActivity;
import com.gartera.mould.phone.activity.personal.PhoneAgentActivity;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.sdk.phone.VodRecordsTestSession;
import com.gartera.sdk.phone.activity.UnlockedActivity;
import com.gartera.session.UserSession;
import com.lordara.base.version.VService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private static StubServer server;
    /**
     * Set by openPersonal; every test must call it before using the row or launch helpers.
     */
    private Activity home;
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fails through assertNotNull when no PersonalFragment is among the home activity's fragments,
     * because list then stays null.
     */
    private void openPersonal(String phone) {
        VodRecordsTestSession.login(phone);
        home = Robolectric.buildActivity(PhoneHomeActivity.class).setup().get();
        for (Fragment f : ((PhoneHomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                list = (ListView) f.getView().findViewById(R.id.fragment_personal_list_view);
            }
        }
        assertNotNull(list);
        // Without this drain, the home page's own launches would satisfy the first nextStarted
        // assertion.
        drainStarted();
    }

    /**
     * A linear scan over the adapter that matches only PhonePersonalBean items by key and skips
     * items of other types. It returns -1 when the key is absent, so callers that need the row
     * should assert it is at least 0 first.
     */
    private int row(String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PhonePersonalBean && key.equals(((PhonePersonalBean) item).getItemKey())) {
                return i;
            }
        }
        return -1;
    }

    private void tapRow(String key) {
        list.performItemClick(null, row(key), 0);
        // Idling the main looper runs work posted by the click, such as dialogs and launches,
        // before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the application queue before the home activity's and returns null only when both are
     * empty; each non-null call consumes that intent.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(home).getNextStartedActivity();
    }

    private void drainStarted() {
        while (nextStarted() != null) {
            // the home page's own start-up launches are not under test
        }
    }

    /**
     * The tests below use index 1 for the button that carries out the action.
     */
    private static void tapDialogButton(Dialog dialog, int index) {
        ((ViewGroup) dialog.findViewById(R.id.dialog_buttons)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOpenTheirScreensAndTenTapsShowDebug() {
        // Each test logs in with its own number so server-side state does not carry over between
        // tests.
        openPersonal("13800000011");
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("myPackage", MyPackageActivity.class);
        screens.put("recharge", RechargeActivity.class);
        screens.put("agent", PhoneAgentActivity.class);
        screens.put("lock", UnlockedActivity.class);
        screens.put("language", ChangeLanguageActivity.class);
        screens.put("password", ChangePasswordActivity.class);
        screens.put("shopping", WebActivity.class);
        // HashMap order is unspecified, but each iteration consumes its own launch, so the order
        // does not matter.
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            // The key is the assertion message, so a failure names the row.
            assertTrue(screen.getKey(), row(screen.getKey()) >= 0);
            tapRow(screen.getKey());
            assertEquals(screen.getKey(), screen.getValue().getName(), nextStarted().getComponent().getClassName());
        }
        // The footer is no row: the list never hands it to onItemClick.
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));

        // Ten taps on the head image are expected to reveal the debug row; without them
        // row("debug") finds nothing.
        View head = home.findViewById(R.id.fragment_personal_head_image);
        for (int i = 0; i < 10; i++) {
            head.performClick();
        }
        tapRow("debug");
        assertEquals(PhoneDebugListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changeAccountLogsOutAndOpensLogin() {
        openPersonal("13800000012");
        tapRow("account");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        // Confirming logs the session out and starts the login action.
        tapDialogButton(dialog, 1);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("com.gartera.action.LOGIN", nextStarted().getAction());
    }

    @Test
    public void checkForUpdateOffersDownloadsAndInstalls() throws Exception {
        VodRecordsTestSession.forgetFileProviderRoots();
        VService service = Robolectric.buildService(VService.class).create().get();
        // Makes bindService for VService's component deliver this instance's binder, so the update
        // check reaches a real in-process service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VService.class), service.onBind(new Intent()));
        openPersonal("13800000013");
        // Robolectric reports no free space unless told; the update goes under the files dir.
        ShadowStatFs.registerStats(home.getFilesDir(), 10000, 10000, 10000);
        tapRow("update");
        // The offer arrives asynchronously, so the test polls for the confirm dialog; its message
        // must contain the offered version 1.1.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.dialog_message)).getText().toString().contains("1.1"));

        tapDialogButton(offer, 1);
        // A one-element array acts as a mutable holder, because the lambda can only capture
        // effectively final locals; each poll stores the intent it consumes.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertNotNull(install[0]);
        // Either action is accepted, but the data URI must point at an .apk file.
        assertTrue(Intent.ACTION_INSTALL_PACKAGE.equals(install[0].getAction()) || Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertTrue(install[0].getData().toString().endsWith(".apk"));
    }

    @Test
    public void languagePickedAppliesToTheScreens() {
        // Picking a language changes the JVM's default locale, so it is restored in finally to
        // keep later tests from running under the new one.
        Locale before = Locale.getDefault();
        try {
            openPersonal("13800000014");
            tapRow("language");
            Intent open = nextStarted();
            // Building the screen from the launched intent gives it the same extras the row sent.
            Activity screen = Robolectric.buildActivity(ChangeLanguageActivity.class, open).setup().get();
            ListView languages = (ListView) screen.findViewById(R.id.change_language_list);
            String[] offered = LanguageManager.getInstance().getLanguages();
            assertEquals(offered.length, languages.getAdapter().getCount());
            // Picking the first language should store it in LanguageManager, set the matching
            // default locale, relaunch the home page and finish this screen.
            languages.performItemClick(null, 0, 0);
            assertEquals(offered[0], LanguageManager.getInstance().getLanguage());
            assertEquals(LanguageManager.toLocale(offered[0]), Locale.getDefault());
            assertEquals("com.gartera.vootv.action.HOME_PAGE", shadowOf(screen).getNextStartedActivity().getAction());
            assertTrue(screen.isFinishing());
            // Screens opened now show their Chinese text (values-zh-rCN).
            Activity again = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
            assertEquals("语言", ((TextView) again.findViewById(R.id.title_view_text)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}

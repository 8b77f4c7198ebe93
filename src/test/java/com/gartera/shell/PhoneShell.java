/*
 * Runs the app interactively under Robolectric. main starts the stub server, turns on real service
 * binding and runs this class's single test through JUnitCore, then exits with its result. run
 * fakes the launcher's state, launches the launcher activity and then reads commands from standard
 * input, one per line. After each command it advances the main looper by 100 ms, calls follow to
 * carry out the starts, finishes and service calls the app made, and calls show to print and
 * capture the screen. The stack of Screen records is the task: launch pushes, follow removes
 * finished screens, delivers results to their callers and resumes the new top.
 */
package com.gartera.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * The host's part for a local run: starts the stand-in servers, then, under Robolectric, the app from its
 * manifest, and plays the phone's part: its task of screens (started screens stop the one below, results go
 * back, finished screens leave), the app's services, free storage, and the touch screen and keys read from
 * standard input. After each step it writes target/screens/NNN.png and prints the current activity, the texts
 * it shows, a new toast and the focused view.
 * Lines: tap ID_OR_TEXT | text ID TEXT | key NAME [long] | back | menu | wait SECONDS | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneShell {
    /** The manifest's normal permissions, which a phone grants at install. */
    public static final String[] INSTALL_PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
    /**
     * The task, top screen first: push, peek and toArray all start from the head. Only the top
     * screen is resumed; launch has paused and stopped those below it.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Services created so far, keyed by their manifest class name, so a second start reaches the
     * same instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Numbers the screenshots; show increments it once per capture.
     */
    private int step;
    /**
     * The last toast printed, compared by identity, so each toast is printed only once.
     */
    private Toast toast;
    /**
     * The id passed to each startCommand; it rises from 1 across all services.
     */
    private int startId;

    /** A screen of the task; when started for a result, the screen waiting for it and the request. */
    private static final class Screen {
        /**
         * The screen's activity controller, kept so that follow can pause, stop, restart and
         * destroy it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * Null unless the screen was started for a result with a screen below it; only then does
         * follow return a result.
         */
        final Activity caller;
        final Intent request;
        /**
         * True from the start, because launch pushes a screen only after setup has taken it
         * through resume.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data")).start();
        // bindService creates the app's own service and hands over its binder, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
        // The class runs itself as a test, so the Robolectric runner builds the sandbox and the
        // single test run holds the whole session.
        Result result = JUnitCore.runClasses(PhoneShell.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // The exit status is 0 only when run passed. System.exit also ends the threads the app
        // left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The tap on the launcher icon puts the app's task (R's package) on top before the app's process starts.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // At this point the task is named only by R's package with an empty class; the line below
        // fills in the launcher activity once it is known.
        task.topActivity = new ComponentName(com.gartera.R.class.getPackage().getName(), "");
        ((ShadowActivityManager) Shadow.extract(Shadow.newInstanceOf(ActivityManager.class))).setTasks(Collections.singletonList(task));
        // A phone's free storage; Robolectric's disks report none.
        ShadowStatFs.registerStats("/", 4000000, 2000000, 2000000);
        // Granted before the first activity starts, so checks made at startup already see these
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that answers the launcher intent is the one started; get(0) throws
        // when the manifest declares none.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        task.baseActivity = task.topActivity = new ComponentName(launcher.getPackage(), found.get(0).activityInfo.name);
        // -1 means no request code, so the launcher screen has no caller to return a result to.
        launch(launcher.setComponent(task.topActivity), -1);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Ends at end of input, or when the task is empty because its last screen has finished.
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            // At most three words, so the text of "text ID TEXT" keeps its spaces: "text
            // search_keyword harbour chase" gives "text", "search_keyword", "harbour chase".
            String[] words = line.trim().split("\\s+", 3);
            // Chosen before the command runs, so a dialog on top takes the command.
            View top = screen();
            switch (words[0]) {
                case "tap":
                    // Everything after "tap " is the key, so a label with spaces is matched whole.
                    // Clickable views are clicked; anything else, such as a list row's text, gets
                    // a simulated touch.
                    View view = find(top, line.trim().substring(4));
                    if (view == null) System.out.println("no view " + words[1]);
                    else if (view.isClickable()) view.performClick();
                    else touch(view, false);
                    break;
                case "text":
                    View field = find(top, words[1]);
                    if (field instanceof EditText) {
                        // Typed through the field's input connection, as a keyboard types: its filters apply.
                        ((EditText) field).setText("");
                        // The field is cleared first, then the text is committed with the cursor
                        // after it. A missing TEXT commits an empty string.
                        field.onCreateInputConnection(new EditorInfo()).commitText(words.length > 2 ? words[2] : "", 1);
                    } else {
                        System.out.println("no field " + words[1]);
                    }
                    break;
                case "back":
                case "menu":
                case "key":
                    // back and menu use the command word as the key name, and key uses the next
                    // word. For example, "key dpad_down long" looks up KEYCODE_DPAD_DOWN and holds
                    // it.
                    String name = words[0].equals("key") && words.length > 1 ? words[1] : words[0];
                    int key = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
                    // keyCodeFromString answers KEYCODE_UNKNOWN for a name it does not know, so
                    // the key is reported and not sent.
                    if (key == KeyEvent.KEYCODE_UNKNOWN) System.out.println("no key " + name);
                    else press(top, key, line.trim().endsWith(" long"));
                    break;
                case "wait":
                    // Seconds may be fractional: "wait 1.5" waits 1500 ms of real time. The looper
                    // advances in 100 ms steps with follow between them, so screens and services
                    // started during the wait are handled.
                    long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                    while (System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        follow();
                        Thread.sleep(100);
                    }
                    break;
                case "quit":
                    // Returns without tearing anything down; main then prints any failure and
                    // exits.
                    return;
                default:
                    System.out.println("? tap ID_OR_TEXT | text ID TEXT | key NAME [long] | back | menu | wait SECONDS | quit");
            }
            // A moment passes between a user's steps: the next frame lays the screen out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // follow runs before show, so the screenshot shows the screen that ends up on top.
            follow();
            show();
        }
    }

    /**
     * A remote control's key: through the window, which has the focus and leaves touch mode, as the system
     * delivers it; held for a long press when asked.
     */
    private void press(View window, int key, boolean hold) {
        // Keys reach only a focused window, so focus is given first and the looper runs to let the
        // change take effect.
        if (!window.hasWindowFocus()) {
            window.getViewRootImpl().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = SystemClock.uptimeMillis();
        // Sent through the view root, like a key from the system; both the down and the up event
        // carry the same times and a repeat count of 0.
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
        if (hold) {
            // The window takes the key on the looper; the long press counts from there.
            shadowOf(Looper.getMainLooper()).idle();
            // The first idle lets the window take the down event, then the looper clock is
            // advanced by the long-press timeout before the key is released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        }
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0));
    }

    /** A finger on the view's middle, given to its window, held for a long press when asked: a list row's text chooses the row. */
    public static void touch(View view, boolean hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle in window coordinates: a view at (100, 200) that is 300 by 80 is touched at
        // (250, 240).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events share the down time. Between them, a held touch advances the looper by the
        // tap timeout plus the long-press timeout, so the view sees a long press.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            if (action == MotionEvent.ACTION_UP && hold) {
                shadowOf(Looper.getMainLooper()).idleFor(
                        Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
            }
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            // Given to the root view, so the parents, such as the list that owns the row, handle
            // it on its way down. recycle hands the event back after dispatch.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // A list chooses the row once the pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * Starts the app's activity for the intent over the top screen, which pauses and stops; CLEAR_TASK finishes
     * the task first. What lies outside the app (installer, permissions) is only told.
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        // An explicit component wins; otherwise the manifest resolves the intent.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
        }
        Class<? extends Activity> type;
        try {
            // When nothing in the app resolves the intent, name is null and Class.forName throws.
            // The catch reports the intent as outside the app, and nothing is started.
            type = (Class<? extends Activity>) Class.forName(name);
        } catch (Exception e) {
            System.out.println("   (outside the app: " + intent + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // Every screen is only marked finished here; follow removes and destroys them later,
            // under the new screen that is pushed now.
            for (Screen screen : stack) screen.controller.get().finish();
        }
        Screen below = stack.peek();
        // The order follows the system: the top screen pauses, the display turns if needed, the
        // new screen is created through resume, and then the old screen stops. Turning first means
        // the new activity is created in its declared orientation.
        if (below != null && below.resumed) below.controller.pause();
        turn(new ComponentName(RuntimeEnvironment.getApplication(), name));
        // The controller gets its own copy of the intent; the original is kept as the request for
        // the result.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, new Intent(intent)).setup();
        if (below != null && below.resumed) below.controller.stop();
        if (below != null) below.resumed = false;
        // A caller is recorded only for a request code of 0 or more with a screen below; a
        // negative code leaves none.
        stack.push(new Screen(started, requestCode >= 0 && below != null ? below.controller.get() : null, intent));
    }

    /** What the phone does between steps: start the activities and services asked for, drop the finished ones. */
    private void follow() {
        ShadowActivity.IntentForResult next;
        // Only the top screen's starts are read. The loop repeats because a screen just launched
        // may start another one at once.
        while (!stack.isEmpty() && (next = shadowOf(stack.peek().controller.get()).getNextStartedActivityForResult()) != null) {
            launch(next.intent, next.requestCode);
        }
        // Walks a copy, because finished screens are removed from the stack during the walk.
        for (Screen screen : stack.toArray(new Screen[0])) {
            if (!screen.controller.get().isFinishing()) continue;
            stack.remove(screen);
            // Only a screen that is still resumed is paused and stopped first; every finished
            // screen is destroyed.
            if (screen.resumed) screen.controller.pause().stop();
            screen.controller.destroy();
            // The result goes back with the original request intent and the finished activity's
            // result code and data, but only if the caller still lives.
            if (screen.caller != null && !screen.caller.isDestroyed()) {
                ShadowActivity finished = shadowOf(screen.controller.get());
                shadowOf(screen.caller).receiveResult(screen.request, finished.getResultCode(), finished.getResultIntent());
            }
        }
        // After removals, a top screen that was stopped restarts and resumes. If its declared
        // orientation differs from the display, the display turns and the screen gets a
        // configuration change.
        if (!stack.isEmpty() && !stack.peek().resumed) {
            stack.peek().controller.restart().resume();
            stack.peek().resumed = true;
            if (turn(stack.peek().controller.get().getComponentName())) stack.peek().controller.configurationChange();
        }
        // Services come last, so those started by this round's lifecycle calls are created in the
        // same round.
        startServices();
    }

    /** Turns the display as the screen declares: landscape, else the phone's portrait. True when it turned. */
    private static boolean turn(ComponentName screen) {
        boolean land;
        try {
            // Only an exact landscape declaration counts as landscape; everything else, including
            // unspecified, counts as portrait. An unknown component leaves the display as it is.
            land = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(screen, 0).screenOrientation
                    == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Nothing changes when the display already matches, for example a landscape screen on a
        // landscape display.
        if (land == (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)) return false;
        // The qualifier is added to the current ones and replaces only the orientation.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        return true;
    }

    /** Creates and starts the app's own services that it asked for, stops those stopped. */
    @SuppressWarnings("unchecked")
    private void startServices() {
        Intent intent;
        // Drains every start the app made since the last call. An intent that no service in the
        // manifest resolves is dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null) continue;
            ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
            try {
                if (service == null) {
                    // Created only on the first start; later starts reach the same instance's
                    // onStartCommand with the next id.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create();
                    services.put(info.serviceInfo.name, service);
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            // Flags 0; each start gets its own rising id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // A stop is matched by class name, and a service that was never created is ignored.
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
        // The destroy call runs only for services that stopped themselves. It returns the
        // controller, which is not null, so those services leave the map.
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
    }

    /** The window the user sees: a showing dialog, else the top activity. */
    private View screen() {
        // Only the latest dialog is looked at; if it is not showing, input and output go to the
        // top activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return stack.peek().controller.get().getWindow().getDecorView();
    }

    private View find(View root, String key) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The key is tried first as an id name in the app's package. A shown view with that id
        // anywhere under root wins.
        int id = root.getResources().getIdentifier(key, "id", pkg);
        if (id != 0 && root.findViewById(id) != null && root.findViewById(id).isShown()) return root.findViewById(id);
        // Otherwise the search goes depth-first for a shown TextView whose text equals the key
        // exactly, so "tap search_button" matches an id and "tap OK" matches a label.
        if (root instanceof TextView && root.isShown() && key.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("(no activity)");
            return;
        }
        View decor = screen();
        Activity activity = stack.peek().controller.get();
        // The name is always that of the top activity, with "(dialog)" added when screen()
        // returned a dialog's window.
        System.out.println("== " + activity.getClass().getName() + (decor == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        texts(decor);
        // The toast is printed only when the latest toast is a different object from the one
        // remembered; the assignment updates that memory in the same test.
        if (ShadowToast.getLatestToast() != toast && (toast = ShadowToast.getLatestToast()) != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        View focus = decor.findFocus();
        if (focus != null) {
            // A focused list names its selected row.
            View selected = focus instanceof AdapterView ? ((AdapterView<?>) focus).getSelectedView() : focus;
            // Views with an id greater than 0 are named by their resource entry; others print an
            // empty name. For a list, the selected row's texts are printed as well.
            System.out.println("   focus: " + (focus.getId() > 0 ? focus.getResources().getResourceEntryName(focus.getId()) : "")
                    + " " + focus.getClass().getSimpleName() + (selected == null ? "" : " " + label(selected)));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // At least 1 by 1, because a bitmap of zero width or height cannot be created before the
        // first layout.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Three digits, zero-padded: step 7 writes 007.png.
        File png = new File(dir, String.format("%03d.png", step++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    /** The texts a view shows, joined. */
    private String label(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        // Children are joined depth-first with single spaces, so a row holding the TextViews
        // "Harbour Chase" and "HD" gives "Harbour Chase HD". A view that is neither a TextView nor
        // a group gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(i > 0 ? " " : "").append(label(((ViewGroup) view).getChildAt(i)));
        }
        // trim removes spaces only at the ends; an empty child in the middle still leaves a double
        // space.
        return texts.toString().trim();
    }

    private void texts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only ids whose top byte is 0x7f get a name; any other view prints empty brackets.
            String name = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
            // A field with no text prints its hint in parentheses. With neither text nor hint,
            // nothing is printed, but its children are still visited.
            if (text.length() > 0) System.out.println("   [" + name + "] " + text.getText());
            else if (text.getHint() != null) System.out.println("   [" + name + "] (" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}

package com.gartera.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import stubs.server.StubServer;

/**
 * The host's part for a local run: starts the stand-in servers, then, under Robolectric, the app from its
 * manifest, and plays the phone's screen and keys from standard input. After each step it writes
 * target/screens/NNN.png and prints the current activity and the texts it shows.
 * Lines: tap ID_OR_TEXT | text ID TEXT | back | menu | wait SECONDS | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneShell {
    /** The manifest's normal permissions, which a phone grants at install. */
    public static final String[] INSTALL_PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int step;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data")).start();
        Result result = JUnitCore.runClasses(PhoneShell.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launch(launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            String[] words = line.trim().split("\\s+", 3);
            View top = screen();
            Activity activity = stack.peek().get();
            switch (words[0]) {
                case "tap":
                    View view = find(top, line.trim().substring(4));
                    if (view == null) System.out.println("no view " + words[1]);
                    else view.performClick();
                    break;
                case "text":
                    View field = find(top, words[1]);
                    if (field instanceof EditText) ((EditText) field).setText(words.length > 2 ? words[2] : "");
                    else System.out.println("no field " + words[1]);
                    break;
                case "back":
                case "menu":
                    int key = words[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
                    } else {
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
                    }
                    break;
                case "wait":
                    long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                    while (System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        follow();
                        Thread.sleep(100);
                    }
                    break;
                case "quit":
                    return;
                default:
                    System.out.println("? tap ID_OR_TEXT | text ID TEXT | back | menu | wait SECONDS | quit");
            }
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            show();
        }
    }

    /** Starts the app's activity for the intent; what lies outside the app (installer, permissions) is only told. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (Exception e) {
            System.out.println("   (outside the app: " + intent + ")");
        }
    }

    /** What the phone does between steps: start the activities asked for, drop the finished ones. */
    private void follow() {
        Intent next;
        while ((next = nextStarted()) != null) {
            launch(next);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null && !stack.isEmpty()) intent = shadowOf(stack.peek().get()).getNextStartedActivity();
        return intent;
    }

    /** The window the user sees: a showing dialog, else the top activity. */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return stack.peek().get().getWindow().getDecorView();
    }

    private View find(View root, String key) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = root.getResources().getIdentifier(key, "id", pkg);
        if (id != 0 && root.findViewById(id) != null && root.findViewById(id).isShown()) return root.findViewById(id);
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
        System.out.println("== " + stack.peek().get().getClass().getName()
                + (decor == stack.peek().get().getWindow().getDecorView() ? "" : " (dialog)"));
        texts(decor);
        File dir = new File("target/screens");
        dir.mkdirs();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%03d.png", step++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (text.length() > 0) System.out.println("   [" + name + "] " + text.getText());
            else if (text.getHint() != null) System.out.println("   [" + name + "] (" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}

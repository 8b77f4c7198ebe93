/*
 * Debug screen that shows the crash log file, can force a crash, and starts, stops and reads a
 * logcat capture through a LogcatExecutor. The executor is created lazily by onLogcatClick and
 * kept for the activity's life, so onShowLogcatClick only works after the logcat button has been
 * tapped once. The loading flag is cleared on every return path after it is set.
 */
package com.gartera.mould.phone.activity.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.FileUtils;
import com.gartera.CrashHandler2;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;

import java.io.File;

public class LogDebugActivity extends BaseDebugActivity {

    private Button logcatButton;
    private TextView logView;
    private boolean loading = false;
    private LogcatExecutor logcatExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_log);
        logView = (TextView) findViewById(R.id.tv_debug_log);
        logcatButton = (Button) findViewById(R.id.btn_debug_logcat);
        TitleView titleView = (TitleView) findViewById(R.id.title_view_debug_log);
        titleView.setTitle(AppUtils.getAppInfo(this));
    }

    public void onShowLogClick(View view) {
        if (loading) {
            return;
        }
        loading = true;
        logView.setText("Loading");
        // Reads the file synchronously on the UI thread; a missing file gives a message instead of
        // content.
        String crashLogPath = CrashHandler2.getCrashLogPath(this);
        File file = new File(crashLogPath);
        if (!file.exists()) {
            logView.setText("log file no exists");
            loading = false;
            return;
        }
        String logContent = FileUtils.readFile(crashLogPath);
        logView.setText(logContent);
        loading = false;
    }

    public void onDoErrorClick(View view) {
        // Integer division by zero throws an uncaught ArithmeticException, so a tap crashes the
        // app.
        int i = 1 / 0;
    }

    public void onShowLogcatClick(View v) {
        if (loading) {
            return;
        }
        if (logcatExecutor == null) {
            logView.setText("Please click startLogcat first");
            return;
        }
        loading = true;
        logView.setText("Loading");
        String logContent = logcatExecutor.getLogContent();
        logView.setText(logContent);
        loading = false;
    }

    public void onLogcatClick(View view) {
        if (logcatExecutor == null) {
            logcatExecutor = new LogcatExecutor();
        }
        // stopLogcat returns true only when it destroyed a stored process, so the button toggles:
        // it stops a capture if one is held, otherwise starts one.
        if (logcatExecutor.stopLogcat()) {
            logcatButton.setText("startLogcat");
            return;
        }
        logcatExecutor.startLogcat();
        logcatButton.setText("stopLogcat");
    }
}

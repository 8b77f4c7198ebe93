/*
 * startLogcat runs execCommand on a new thread, which starts a shell, writes the logcat command to
 * it and stores the shell in process. stopLogcat destroys and clears that process, and
 * getLogContent reads back the file the command writes to. getLogPath is called by both sides and
 * builds the same path each time.
 */
package com.gartera.mould.phone.activity.debug;

import android.os.Environment;
import android.util.Log;

import com.lordara.base.utils.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Runs logcat through a shell with its output redirected to debug/log.txt under external storage,
 * and keeps the shell process, which execs logcat, so destroying it stops the capture.
 */
public class LogcatExecutor {
    /**
     * Written by the background thread in execCommand, then read and cleared by stopLogcat on the
     * caller's thread.
     */
    private Process process;

    public LogcatExecutor() {
    }

    public void startLogcat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String command = "exec logcat > " + getLogPath();
                execCommand(command);
            }
        }).start();
    }

    /**
     * Returns false when no process is stored, so a second call right after a stop returns false.
     */
    public boolean stopLogcat() {
        if (process != null) {
            process.destroy();
            process = null;
            return true;
        }
        return false;
    }

    public String getLogContent() {
        String logPath = getLogPath();
        File file = new File(logPath);
        if (!file.exists()) {
            return "log file no exists";
        }
        String logContent = FileUtils.readFile(logPath);
        // The path goes above the content so the reader sees which file was read.
        return getLogPath() + "\n\n" + logContent;
    }

    private void execCommand(String command) {
        if (command == null) {
            return;
        }
        DataOutputStream dataOutputStream = null;
        try {
            // The shell reads commands from its standard input, so the command is written to that
            // stream rather than passed as an argument.
            process = Runtime.getRuntime().exec("sh");
            dataOutputStream = new DataOutputStream(process.getOutputStream());

            // 执行命令
            dataOutputStream.write(command.getBytes());
            dataOutputStream.writeBytes("\n");
            dataOutputStream.flush();

            // 退出
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();

        } catch (Exception e) {

        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the debug directory under external storage when it is missing, then appends log.txt
     * to it.
     */
    private String getLogPath() {
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        String logsPath = sdCardPath + "/" + "debug";
        Log.e("#LogcatExecutor", "path:" + logsPath);
        File file = new File(logsPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String logFilePath = file.getPath() + File.separator + "log.txt";
        return logFilePath;
    }
}

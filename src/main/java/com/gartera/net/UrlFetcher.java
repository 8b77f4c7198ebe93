/*
 * Runs an HTTP GET as a TaskExecutor task and hands the whole response body as text to the
 * callback, or null on any failure. The callback is optional and is invoked from inside the
 * submitted task, not on the calling thread.
 */
package com.gartera.net;

import com.gartera.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {
    public static void fetch(final String url, final Callback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                boolean delivered = false;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Connecting and each read wait up to 8000 ms before failing into the catch
                    // below.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // For an HTTP error status this throws, so the callback gets null instead of
                    // the error body.
                    InputStream in = connection.getInputStream();
                    // No charset is given, so the platform default decodes the body.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so the lines of the body are joined with "\n".
                        if (response.length() > 0) {
                            response.append('\n');
                        }
                        response.append(line);
                    }

                    // The stream is closed only on success; disconnect in finally releases the
                    // connection either way.
                    in.close();

                    if (callback != null) {
                        // If the callback throws here, the catch below does not call it again.
                        delivered = true;
                        callback.onResult(response.toString());
                    }
                } catch (Exception e) {
                    if (callback != null && !delivered) {
                        callback.onResult(null);
                    }

                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public interface Callback {
        void onResult(String response);
    }
}

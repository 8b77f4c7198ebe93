/*
 * Probes a list of update hosts off the main thread and records the first one that answers.
 * doInBackground runs findAvailableServer, and onPostExecute passes its result to saveServer on
 * the main thread. The index of the last host that answered is kept in PrefsStore under
 * "update_position", so the next probe starts there.
 */
package com.gartera.manager;

import android.os.AsyncTask;

import com.lordara.base.utils.StringUtils;
import com.gartera.config.ServerConfig;
import com.gartera.util.store.PrefsStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServerUpdateTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        return findAvailableServer();
    }

    @Override
    protected void onPostExecute(Object o) {
        saveServer((String) o);
    }

    protected String findAvailableServer(String... params) {
        String[] hosts = ServerConfig.getInstance().getServerUpdateArray();
        // With no configured hosts the result is "", which saveServer ignores.
        if (hosts == null || hosts.length == 0) {
            return "";
        }
        String host0 = hosts[0];
        int size = hosts.length;
        // A single host is returned without any network check.
        if (size == 1) {
            return host0;
        }
        int position = PrefsStore.getInstance().getInt("update_position", 0);
        OkHttpClient client = new OkHttpClient();
        // A stored index outside the array falls back to 0.
        int start = position < 0 || position >= size ? 0 : position;
        // Each host once, from the last good one round the ring.
        for (int n = 0; n < size; n++) {
            // Example: with 3 hosts and start 2, hosts are probed in the order 2, 0, 1.
            int i = (start + n) % size;
            try {
                String host = hosts[i];
                String url = "http://hwapk." + host + "/update/info.htm";
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                if (response != null && response.body() != null) {
                    // The body is upper-cased before comparing, so "ok" also counts. Any other
                    // body, or an exception, moves on to the next host.
                    String body = response.body().string().toUpperCase();
                    if ("OK".equals(body)) {
                        PrefsStore.getInstance().putInt("update_position", i);
                        return host;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no host answers, the first host is used anyway.
        return host0;
    }

    protected void saveServer(String result) {
        super.onPostExecute(result);
        // A blank result leaves the current setting untouched.
        if (StringUtils.isBlank(result)) {
            return;
        }
        ServerConfig.getInstance().setServerUpdate(result);
        // The same host is written under two keys, in addition to ServerConfig.
        PrefsStore.getInstance().putString("update_host", result);
        PrefsStore.getInstance().putString("update_host_cache", result);
    }

}

/*
 * Caches playlist text per channel and hands it out with selected lines pointed at an app host.
 * getUrl returns a cached entry straight away. On a miss it marks the channel as pending in
 * checked, starts fetch and returns null, so callers must ask again until the asynchronous
 * response has filled urlCache. Both maps are only read or changed while holding lock, which
 * getUrl and the response callback share.
 */
package com.gartera.manager;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.vc.VcAppInfo;
import com.gartera.request.LicListenerCallback;
import com.gartera.g.c.vod.VcPlaylistRequest;

import java.util.HashMap;
import java.util.Map;

public class ChannelUrlCache {
    private static ChannelUrlCache instance;
    private static final byte[] lock = new byte[1];
    /**
     * Playlist text per channel id. It holds at most 11 entries, because the map is emptied before
     * a put whenever it already has more than 10.
     */
    private Map<String, String> urlCache = new HashMap<>();
    /**
     * Channels with a request in flight. It stops getUrl from starting a second fetch for the same
     * id.
     */
    private Map<String, Boolean> checked = new HashMap<>();

    private ChannelUrlCache() {
    }

    public static ChannelUrlCache getInstance() {
        if (instance == null) {
            synchronized (ChannelUrlCache.class) {
                if (instance == null) {
                    instance = new ChannelUrlCache();
                }
            }
        }
        return instance;
    }

    public void fetch(final String channelId) {
        new VcPlaylistRequest(channelId).requestVcPlaylist(new LicListenerCallback() {
            @Override
            public void onResponse(LicListenerResponse response) {
                synchronized (lock) {
                    // The pending mark is dropped whether or not the request succeeded, so after a
                    // failure the next getUrl call fetches again.
                    checked.remove(channelId);
                    if (response.isSuccess()) {

                        // There is no per-entry eviction: at 11 entries the whole map is dropped,
                        // and then the new entry is stored.
                        if (urlCache.size() > 10) {
                            urlCache.clear();
                        }

                        urlCache.put(channelId, response.getData());
                    }
                }

            }
        });
    }

    public String getUrl(String channelId) {
        synchronized (lock) {

            if (urlCache.containsKey(channelId)) {
                String raw = urlCache.get(channelId);
                // The rewrite runs on every read, so the host is chosen when the URL is read, not
                // when the playlist was fetched.
                return rewriteUrls(channelId, raw);
            } else if (checked.containsKey(channelId)) {
                return null;
            }

            checked.put(channelId, true);
            fetch(channelId);
            return null;

        }
    }


    private String rewriteUrls(String channelId, String raw) {
        VcAppInfo app = VcAppManager.getInstance().pickApp(channelId);
        if (app == null) {
            return raw;
        }
        String host = "http://" + app.getIp() + ":" + app.getPort();

        StringBuilder sb = new StringBuilder();
        String[] urls = raw.split("\n");
        for (int i = 0; i < urls.length; i++) {
            if (i > 0) {
                sb.append("\n");
            }

            String url = urls[i];
            if (url.contains("ts")) {
                sb.append(host);
                sb.append(url);
            } else {
                sb.append(url);
            }
        }
        return sb.toString();
    }

}

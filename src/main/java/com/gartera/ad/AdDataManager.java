/*
 * Holds the ad list and version per type in memory and writes each list to its own JSON file. All
 * access goes through synchronized methods on the one instance, so list answers arriving on other
 * threads and readers never see a half-replaced entry. getAds hands out new lists, so callers
 * cannot change the stored ones.
 */
package com.gartera.ad;

import android.content.Context;

import com.gartera.bean.data.Ad2;
import com.gartera.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The ad lists by ad type, kept in files/ad2/list_<type>.json so the last lists work offline.
 * Ready once the lists on disk are read.
 */
public class AdDataManager {
    private static AdDataManager instance;
    private final Map<Integer, List<Ad2>> lists = new HashMap<>();
    private final Map<Integer, Long> versions = new HashMap<>();
    private File dir;
    private volatile boolean ready;

    public static synchronized AdDataManager getInstance() {
        if (instance == null) {
            instance = new AdDataManager();
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A type whose file is missing or unreadable keeps no list, which reads as empty with version
     * 0. ready is set even then.
     */
    synchronized void load(Context context, int[] types) {
        dir = new File(context.getFilesDir(), "ad2");
        for (int type : types) {
            File f = new File(dir, "list_" + type + ".json");
            if (!f.exists()) continue;
            // With \A as the delimiter, next() returns the whole file as one token; an empty file
            // gives an empty string.
            try (Scanner in = new Scanner(f, "UTF-8").useDelimiter("\\A")) {
                List<Ad2> ads = JsonUtil.fromJsonType(in.hasNext() ? in.next() : "", new TypeToken<List<Ad2>>() {
                }.getType());
                if (ads != null) {
                    lists.put(type, ads);
                    // Only the list is stored on disk, so the version is taken from its first ad;
                    // an empty list counts as 0.
                    versions.put(type, ads.isEmpty() ? 0L : ads.get(0).version);
                }
            } catch (IOException e) {
                // unreadable copy: the list comes again from the server
            }
        }
        ready = true;
    }

    synchronized void save(int type, long version, List<Ad2> ads) {
        lists.put(type, ads);
        versions.put(type, version);
        // When load has not run, dir is null and the list is kept in memory only.
        if (dir == null) return;
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "list_" + type + ".json"))) {
            out.write(JsonUtil.toJson(ads).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // kept in memory only
        }
    }

    synchronized List<Ad2> getAds(int type) {
        List<Ad2> ads = lists.get(type);
        return ads == null ? new ArrayList<Ad2>() : new ArrayList<>(ads);
    }

    synchronized long getVersion(int type) {
        Long v = versions.get(type);
        return v == null ? 0L : v;
    }
}

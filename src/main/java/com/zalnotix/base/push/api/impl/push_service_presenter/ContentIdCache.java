/*
 * Keeps a persisted list of recently seen push content ids and reports whether an id was seen
 * before. markSeen loads the list from CacheUtils on first use, checks membership and appends new
 * ids, trimming the oldest. Changes stay in memory until saveIds writes a copy back under the same
 * storage key.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.utils.CacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentIdCache {

    private Context context;
    /**
     * The trim test is size > 50 before adding, so the list grows to 51 entries. From then on each
     * new id first removes index 0, and the size stays at 51.
     */
    private static final int MAX_ELEMENT_SIZE = 50;
    private CopyOnWriteArrayList<String> ids;
    private final String storageKey = "PUSH_MSG_CONTENT_ID_LIST";

    public ContentIdCache(Context context) {
        this.context = context;
    }

    /**
     * 标记已读取的信息，其中排除空的字段信息
     *
     * @param id
     * @return true 已有存在的Content Id，false没有
     */
    public synchronized boolean markSeen(String id) {
        // Empty or null ids are never stored and report false without loading the cache.
        if (!TextUtils.isEmpty(id)) {
            ids = loadIds();
            boolean exist = false;
            for (String item : ids) {
                if (TextUtils.equals(item, id)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                if (ids.size() > MAX_ELEMENT_SIZE) {
                    ids.remove(0);
                }
                ids.add(id);
            }
            return exist;
        }
        return false;
    }


    /**
     * 读取已存储的消息id
     *
     * @return 已读取的消息id
     */
    private CopyOnWriteArrayList<String> loadIds() {
        // Loaded only once, and later calls return the in-memory list. A failed read or cast
        // leaves cache null, and the list starts empty.
        if (ids == null) {
            ArrayList<String> cache = null;
            try {
                if (CacheUtils.contains(context, storageKey)) {
                    cache = (ArrayList) CacheUtils.read(context, storageKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ids = cache == null || cache.isEmpty() ? new CopyOnWriteArrayList<String>() : new CopyOnWriteArrayList<>(cache);
        }
        return ids;
    }

    /**
     * 保存 {@link #markSeen(String)} 的数据
     */
    public synchronized void saveIds() throws IOException {
        // Nothing to write if markSeen never loaded the list.
        if (ids == null) {
            return;
        }
        CacheUtils.save(context, storageKey, new ArrayList<String>(ids));
    }
}

/*
 * Process-wide list of favourite channel ids held as IdData, with add and remove guarded by the
 * instance lock. Add skips ids already present, so an id added only through addFavoriteId()
 * appears at most once.
 */
package com.gartera.manager;

import com.gartera.bean.data.IdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the user's favourite live channels.
 */
public class FavoriteRepository {
    private static FavoriteRepository instance;
    private final List<IdData> favoriteIds = new ArrayList<>();

    public static synchronized FavoriteRepository getInstance() {
        if (instance == null) {
            instance = new FavoriteRepository();
        }
        return instance;
    }

    /**
     * The live list; callers may remove from it.
     */
    public List<IdData> getFavoriteIds() {
        return favoriteIds;
    }

    public synchronized void addFavoriteId(int id) {
        // Linear scan; a repeated id leaves the list unchanged.
        for (IdData bean : favoriteIds) {
            if (bean.getId() == id) return;
        }
        favoriteIds.add(new IdData(id));
    }

    public synchronized void removeFavoriteId(int id) {
        // Stops at the first match; an id not in the list changes nothing.
        for (int i = 0; i < favoriteIds.size(); i++) {
            if (favoriteIds.get(i).getId() == id) {
                favoriteIds.remove(i);
                return;
            }
        }
    }
}

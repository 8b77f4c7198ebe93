/*
 * Result callbacks for adding and removing one VOD favourite, with an error code on failure.
 */
package com.gartera.contract;

/**
 * Removing and adding a VOD favourite.
 */
public interface DeviceLicenseContract {
    interface View {
        void onFavoriteRemoved();

        void onRemoveFavoriteFailure(int code);

        void onFavoriteAdded();

        void onAddFavoriteFailure(int code);
    }
}

/*
 * Callbacks for favourites screens. Add and remove results for a single channel carry the affected
 * TvChannelBean, so a list row can be updated. Loading the whole collection, deleting from it and
 * input messages report to the screen as a whole.
 */
package com.gartera.contract;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.bean.TvChannelBean;

import java.util.List;

/**
 * One view for live channel favourites (presenter.FavoritePresenter) and VOD favourites
 * (i.presenter.FavoritePresenter); a screen implements the part it uses.
 */
public interface FavoriteContract {
    interface View {
        void showAdded(TvChannelBean channel);

        void showRemoved(TvChannelBean channel);

        void showAddError(TvChannelBean channel);

        void showRemoveError(TvChannelBean channel);

        void setLoading(boolean show);

        void showFavorites(CollectionHistoryResponse response);

        void showLoadFailure();

        void onDeleteSuccess();

        void onDeleteFailure();

        void showErrors(List<Integer> messageIds);
    }
}

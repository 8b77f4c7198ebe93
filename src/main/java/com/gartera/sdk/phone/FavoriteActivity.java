/*
 * Fills in the VideoRecordActivity base with favourite paging and bulk deletion through
 * FavoritePresenter. It adds single removal by long press through DeviceLicensePresenter. Pages
 * arrive in showFavorites and go on to the base's showPage. A single removal keeps its video id
 * until onFavoriteRemoved drops that item and lowers the base's total.
 */
package com.gartera.sdk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.contract.DeviceLicenseContract;
import com.gartera.contract.FavoriteContract;
import com.gartera.i.presenter.DeviceLicensePresenter;
import com.gartera.i.presenter.FavoritePresenter;
import com.gartera.util.ErrorCodes;

/**
 * The VOD favourites: tap plays a video, a long press removes it, and in edit mode several are
 * selected and deleted at once. Adding happens on the play screen, so the list reloads on each return.
 */
public class FavoriteActivity extends VideoRecordActivity implements FavoriteContract.View,
        DeviceLicenseContract.View, AdapterView.OnItemLongClickListener {
    private FavoritePresenter presenter;
    private DeviceLicensePresenter removePresenter;
    /**
     * Only one id is held at a time, so it always names the video of the most recent long press.
     */
    private int removingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView.setOnItemLongClickListener(this);
        presenter = new FavoritePresenter(this);
        removePresenter = new DeviceLicensePresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Each presenter tracks requests of its own, so both are cancelled before the base tears
        // down.
        presenter.cancelRequests();
        removePresenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected int getTitleId() {
        return R.string.vod_favorite;
    }

    @Override
    protected void requestPage(int start) {
        presenter.requestFavorites(start);
    }

    @Override
    protected void requestDelete(int[] ids) {
        presenter.deleteItems(ids);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the long press is left unhandled, because there selection is done by taps.
        if (adapter.isEditing()) {
            return false;
        }
        removingId = adapter.getItem(position).getVideoId();
        // The id is stored before the request so that onFavoriteRemoved knows which item to drop.
        removePresenter.removeFavorite(removingId);
        return true;
    }

    @Override
    public void showFavorites(CollectionHistoryResponse response) {
        showPage(response);
    }

    @Override
    public void onFavoriteRemoved() {
        adapter.remove(new int[]{removingId});
        // The list count and total both drop by one. This keeps the base's next-page check (count
        // below total) from being tripped by the removal.
        total--;
        updateEmpty();
        Toast.makeText(this, R.string.video_record_removed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoveFavoriteFailure(int code) {
        Toast.makeText(this, ErrorCodes.getMessage(this, code), Toast.LENGTH_SHORT).show();
    }

    // Adding a favourite and the live-channel half of FavoriteContract belong to other screens.
    @Override
    public void onFavoriteAdded() {
    }

    @Override
    public void onAddFavoriteFailure(int code) {
    }

    @Override
    public void showAdded(TvChannelBean channel) {
    }

    @Override
    public void showRemoved(TvChannelBean channel) {
    }

    @Override
    public void showAddError(TvChannelBean channel) {
    }

    @Override
    public void showRemoveError(TvChannelBean channel) {
    }
}

/*
 * Sends add and remove favorite requests for a channel and, when a reply matches the latest
 * request id, updates the favorite id repository, invalidates the channel list cache and tells the
 * weakly held view. Only the most recent add and the most recent remove are remembered: a new call
 * overwrites the channel and the request id, so a reply to an earlier request matches neither
 * branch and is ignored.
 */
package com.gartera.presenter;

import com.gartera.bean.data.IdData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.contract.FavoriteContract;
import com.gartera.manager.FavoriteRepository;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.g.c.live.AddCollectionRequest;
import com.gartera.g.c.live.DeleteCollectionRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavoritePresenter extends BasePresenter {
    private WeakReference<FavoriteContract.View> viewRef;

    public FavoritePresenter(FavoriteContract.View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Channel of the last add and of the last remove, read back in the callbacks to report which
     * channel a result belongs to.
     */
    private TvChannelBean channel, favoriteChannel;

    public void addFavorite(TvChannelBean channel) {
        this.channel = channel;
        addRequestId = new AddCollectionRequest(channel.getId()).requestAddCollection(this);
        trackRequest(addRequestId);
    }

    public void removeFavorite(TvChannelBean favoriteChannel) {
        this.favoriteChannel = favoriteChannel;
        removeRequestId = new DeleteCollectionRequest(favoriteChannel.getId()).requestDeleteCollection(this);
        trackRequest(removeRequestId);
    }

    private String addRequestId;
    private String removeRequestId;

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        FavoriteRepository favoriteRepo = FavoriteRepository.getInstance();
        FavoriteContract.View view = viewRef.get();
        if (requestUUID.equals(addRequestId)) {
            // 添加收藏成功
            favoriteRepo.addFavoriteId(channel.getId());
            // 失效频道列表缓存。通道收藏列表缓存通过 FavoriteRepository 更新
            ChannelListCache.getInstance().invalidate();
            if (view != null) {
                view.showAdded(channel);
            }
        } else if (requestUUID.equals(removeRequestId)) {
            // 删除收藏成功
            if (removeById(favoriteChannel.getId(), favoriteRepo.getFavoriteIds())) {
                favoriteRepo.removeFavoriteId(favoriteChannel.getId());
            }
            ChannelListCache.getInstance().invalidate();
            if (view != null) {
                view.showRemoved(favoriteChannel);
            }
        }
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        FavoriteContract.View view = viewRef.get();
        if (requestUUID.equals(addRequestId)) {
            if (view != null) {
                view.showAddError(channel);
            }
        } else if (requestUUID.equals(removeRequestId)) {
            if (view != null) {
                view.showRemoveError(favoriteChannel);
            }
        }
    }

    /**
     * IdData 集合删除指定数据
     */
    private boolean removeById(int id, List<IdData> beans) {
        if (beans == null || beans.size() <= 0) {
            return false;
        }
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            if (beans.get(i).getId() == id) {
                beans.remove(i);
                return true;
            }
        }
        return false;
    }
}

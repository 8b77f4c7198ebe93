/*
 * Callbacks for the watch-history screen: loading state, the loaded history or a load failure,
 * delete results and input messages.
 */
package com.gartera.contract;

import com.gartera.bean.response.CollectionHistoryResponse;

import java.util.List;

public interface HistoryContract {
    interface View {
        void setLoading(boolean show);

        void showHistory(CollectionHistoryResponse response);

        void showLoadFailure();

        void onDeleteSuccess();

        void onDeleteFailure();

        void showErrors(List<Integer> messageIds);
    }
}

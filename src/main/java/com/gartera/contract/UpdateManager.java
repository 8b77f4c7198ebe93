/*
 * Holds only UpdateListener, the callbacks a side-load update screen receives: loading state, an
 * update dialog or an address input, download progress, the finished result and a list of
 * integers.
 */
package com.gartera.contract;

import java.util.List;

public interface UpdateManager {
    /**
     * Side-load update screen (SpecialUpdateChecker).
     */
    interface UpdateListener {
        void setLoading(boolean show);

        /** A newer version was found; the text is "V<name>" plus the tip. */
        void showUpdateDialog(String versionInfo);

        /** No update found: let the user enter a download address. */
        void showDownloadInput();

        /** -1 when the download starts, then the percentage. */
        void showDownloadProgress(int progress);

        void onDownloadFinished(boolean success);

        void onListUpdate(List<Integer> list);
    }
}

/*
 * Callbacks an ad view implements: show an ad, show or hide loading, report an error, and react to
 * ad clicks and closes.
 */
package com.gartera.contract;

import com.gartera.bean.data.Ad2;

public interface AdContract {

    interface View2 {

        void onAdClick();                                                // 广告点击回调

        void onAdClose();                                                // 关闭广告回调

        void showAd(Ad2 ad2);

        void showLoading();

        void hideLoading();

        void showError(String msg);

    }
}

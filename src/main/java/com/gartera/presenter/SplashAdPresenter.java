/*
 * Shows a splash ad picked from the ad manager, or an error text with loading hidden when none is
 * available, and then routes the view by registration mode and login state. The view is held
 * weakly and nothing happens once it is gone.
 */
package com.gartera.presenter;

import android.os.Handler;

import com.lordara.base.utils.ContextUtils;
import com.gartera.bean.data.Ad2;
import com.gartera.config.AppConfig4;
import com.gartera.contract.AdContract;
import com.gartera.ad.Ad2Manager;
import com.gartera.ad.AdDataManager;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.util.AccountUtils;

import java.lang.ref.WeakReference;

/** 开屏广告 Presenter */
public class SplashAdPresenter {
  private WeakReference<AdContract.View2> viewRef;

  public SplashAdPresenter(AdContract.View2 view) {
    this.viewRef = new WeakReference<>(view);
  }
  //  当AD数据未准备好时,延时50毫秒后再显示
  public void loadAd() {
    if (AdDataManager.getInstance().isReady()) {
      showAd();
    } else {
      // The delayed call goes straight to showAd without checking readiness again, so it runs once
      // after 50 ms; the Handler uses the calling thread's looper.
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  showAd();
                }
              },
              50);
    }
  }

  private void showAd() {
    AdContract.View2 view = null;
    if (viewRef.get() != null) {
      view = viewRef.get();
    }
    if (view == null) {
      return;
    }
    Ad2 ad = Ad2Manager.getInstance().pickAd(1);
    if (ad != null) {
      view.showAd(ad);
    } else {
      view.showError(ContextUtils.getErrorText(SdkInitializer.getInstance().getContext()));
      view.hideLoading();
    }
    // 检测跳转
    routeByRegister(view);
  }

  /**
   * In QR-code register mode the route depends on the current account, none giving onAdClose and
   * any other giving onAdClick; otherwise onAdClick is always called.
   */
  private void routeByRegister(AdContract.View2 view) {
    if (AppConfig4.getInstance().isQrCodeRegister()) {
      showLoginPrompt(view);
    } else {
      view.onAdClick();
    }
  }

  private void showLoginPrompt(AdContract.View2 view) {
    if (view == null) return;
    if (AccountUtils.getCurrentAccount() == null) {
      view.onAdClose();
    } else {
      view.onAdClick();
    }
  }
}

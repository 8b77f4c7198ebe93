/*
 * Callbacks a package purchase view implements: list the packages, show or hide a loading
 * indicator, show an order's id and description, and react to payment success, retry or cancel.
 */
package com.gartera.contract;

import com.gartera.bean.response.bean.PackagesBean;

public interface PackagesContract {
    interface View2 {
        void onSuccess();                                           // 支付成功回调

        void onRetry();                                             // 重试

        void onCancel();                                            // 取消

        void showLoading();                                         // 显示等待条

        void hideLoading();                                         // 隐藏等待条

        void showPackages(PackagesBean data);                       // 显示套餐列表

        void showPayResult(String orderId, String orderDesc);       // 显示支付结果

    }
}

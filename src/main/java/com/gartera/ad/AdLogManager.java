/*
 * Sends ad logs built from a device template that init fills once. Each sendLog copies the
 * template, sets the ad id, the log type and the current user id from Ad2Manager, and sends the
 * request, only logging success or failure.
 */
package com.gartera.ad;

import com.gartera.bean.data.Ad2LogParam;
import com.gartera.bean.data.Ad2LogResponse;
import com.gartera.request.api.Ad2LogRequest;
import com.gartera.util.LogUtil;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.error.HttpError;

/**
 * Sends ad logs (Ad2LogRequest): type 1 the ad was shown, 2 it was clicked.
 */
public class AdLogManager {
    private static final String TAG = "AdLogManager";
    private static AdLogManager instance;
    /**
     * The fields every log copies; until init runs they keep their defaults.
     */
    private final Ad2LogParam device = new Ad2LogParam();

    public static synchronized AdLogManager getInstance() {
        if (instance == null) {
            instance = new AdLogManager();
        }
        return instance;
    }

    /**
     * The device fields every log carries.
     */
    public void init(String deviceId, String uuid, String model, String brand, String mac, String channel,
                     int sourceId, int appVersion) {
        // A null or empty deviceId falls back to uuid.
        device.chipId = deviceId == null || deviceId.isEmpty() ? uuid : deviceId;
        device.vendorID = brand;
        device.model = model;
        device.mac = mac;
        device.channel = channel;
        device.appId = sourceId;
        device.softVersion = appVersion;
    }

    public void sendLog(final int adId, final int type) {
        Ad2LogParam param = device.cloneObj();
        param.id = adId;
        param.type = type;
        // Read at send time, so a user id set after init is still included.
        param.userId = Ad2Manager.getInstance().getUserId();
        new Ad2LogRequest(param).execute(new HttpCallback() {
            @Override
            public void onHttpSuccess(String tag, Object result) {
                LogUtil.debug(TAG, "log " + adId + "/" + type + " sent");
            }

            @Override
            public void onHttpError(String tag, int status, HttpError error) {
                LogUtil.warn(TAG, "log " + adId + "/" + type + " failed: " + status);
            }
        }, Ad2LogResponse.class);
    }
}

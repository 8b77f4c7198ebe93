/*
 * Holds the list of selectable area codes in a lazily created singleton, filled from a network
 * request or, while empty, from a JSON copy kept in LocalStore. requestAreaCode uses the
 * requesting flag so only one request runs at a time; onSuccess and onError clear it. On success
 * the response is cached, the list is replaced, the area code is passed to ServerClock and used to
 * decide whether email registration is allowed, then an AreaCodeOkEvent is posted and listeners
 * are notified. The selected entry is chosen from a stored id, then from the entries' check flag,
 * then from the first entry.
 */
package com.gartera.manager;

import android.text.TextUtils;
import android.util.Log;

import com.gartera.bean.event.AreaCodeOkEvent;
import com.gartera.bean.response.AreaCodeResponse;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.bean.AreaCodeListBean;
import com.gartera.config.AppConfig4;
import com.gartera.request.api.AreaCodeRequest;
import com.gartera.session.ServerClock;
import com.gartera.session.UserSession;
import com.gartera.presenter.BasePresenter;
import com.gartera.sdk.listener.AreaCodeListener;
import com.gartera.util.JsonUtil;
import com.gartera.util.LogUtil;
import com.gartera.util.store.CountryCodeUtil;
import com.gartera.util.store.LocalStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeManager extends BasePresenter {
    private static AreaCodeManager instance;
    private List<AreaCodeListBean> areaCodes;
    private List<AreaCodeListener> listeners;

    /**
     * True from the start of a request until onSuccess, onError or resetRequesting; while true,
     * requestAreaCode drops further calls.
     */
    private boolean                        requesting = false;

    private AreaCodeManager() {
        areaCodes = new ArrayList<>();
        listeners         = new ArrayList<>();
    }

    public void addListener(AreaCodeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AreaCodeListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    public static AreaCodeManager getInstance() {
        if (instance == null) {
            instance = new AreaCodeManager();
        }
        return instance;
    }

    public void resetRequesting() {
        // Clears the guard without waiting for a response, so the next requestAreaCode call sends
        // again.
        requesting = false;
    }

    public void requestAreaCode(String where) {
        Log.i("AreaCodeManager", where + "isRequest:" + requesting);
        if (!requesting) {
            requesting = true;
            // The request is given this object as its callback, so the result arrives in onSuccess
            // or onError below.
            trackRequest(new AreaCodeRequest().request(this));
        }
    }

    public List<AreaCodeListBean> getAreaCodes() {
        // The cache is read only while the list is empty; after that, the same live list object is
        // returned, so callers see later clears and refills.
        if (areaCodes.size() == 0) {
            String cachedResponse = LocalStore.getInstance().getString("vod_area_code_key");
            if (!TextUtils.isEmpty(cachedResponse)) {
                AreaCodeResponse response = JsonUtil.fromJsonClass(cachedResponse, AreaCodeResponse.class);
                // An unparsable or list-less cache leaves the list empty.
                if (response != null && response.getList() != null) {
                    areaCodes.addAll(response.getList());
                }
            }
        }
        return areaCodes;
    }

    public AreaCodeListBean getSelectedAreaCode() {
        List<AreaCodeListBean> areaList = getAreaCodes();
        // 0 means no stored selection, which switches the search to the check flag.
        int selectedServerId = LocalStore.getInstance()
                .getInt("vod_area_old_select_code_key", 0);
        AreaCodeListBean areaCodeListBean = null;
        if (areaList != null && areaList.size() > 0) {
            if (selectedServerId != 0) {
                for (int i = 0, size = areaList.size(); i < size; i++) {
                    if (selectedServerId == areaList.get(i).getId()) {
                        areaCodeListBean = areaList.get(i);
                        break;
                    }
                }
            } else {
                for (int i = 0, size = areaList.size(); i < size; i++) {
                    if (areaList.get(i).isCheck()) {
                        areaCodeListBean = areaList.get(i);
                        break;
                    }
                }
            }
            // For example, a stored id 7 that no longer appears in the list falls back to the
            // first entry.
            if (areaCodeListBean == null) {
                areaCodeListBean = areaList.get(0); // 获取不到 给一个默认值
            }
        } else {
            areaCodeListBean = null;
        }
        return areaCodeListBean;
    }

    /*
     * 根据区域码获取AreaCodeListBean
     */
    public AreaCodeListBean findAreaCodeByCode(String code) {
        AreaCodeListBean answer = null;
        List<AreaCodeListBean> areaList = getAreaCodes();
        // An empty code returns null without searching; the first entry with an equal code wins.
        if (!TextUtils.isEmpty(code) && areaList != null && areaList.size() > 0) {
            for (int i = 0, size = areaList.size(); i < size; i++) {
                if (code.equals(areaList.get(i).getCode())) {
                    answer = areaList.get(i);
                    break;
                }
            }

        }
        return answer;
    }

    @Override
    public void onSuccess(final String task, LicListenerResponse response) {
        // Cleared first, so a listener reacting to this result can request again.
        requesting = false;
        AreaCodeResponse areaCodeResponse = response.getAesObject(AreaCodeResponse.class);
        LogUtil.debug(TAG, "areaCodeManager onSuccess:" + "\n" + areaCodeResponse);


        // Cached before the list is replaced, so a later getAreaCodes call on an empty list
        // restores this response.
        LocalStore.getInstance().putString("vod_area_code_key", JsonUtil.toJson(areaCodeResponse));

        // Clearing before addAll keeps repeated successes from duplicating entries.
        if (areaCodes.size() != 0) {//清空旧数据，防止数据重复
            areaCodes.clear();
        }
        if (areaCodeResponse.getList() != null) {
            areaCodes.addAll(areaCodeResponse.getList());
        }
        saveAreaCode(areaCodeResponse.getAreaCode());

        // The event is posted before the listeners receive the refreshed list.
        EventBus.getDefault().post(new AreaCodeOkEvent(true));
        for (AreaCodeListener listener : listeners) {
            listener.onAreaCodeLoaded(areaCodes);
        }
    }

    /**
     * 在此 通过返回的 区域码code 判断 该地区邮箱注册 是否被屏蔽
     *
     * @param areaCode
     */
    private void saveAreaCode(String areaCode) {
        ServerClock.getInstance().setAreaCode(areaCode);
        AppConfig4 appConfig = AppConfig4.getInstance();
        String excludedAreas = appConfig.getRegisterEmailExcludeAreas();

        String countryCode = CountryCodeUtil.fromAreaCode(areaCode);
        // This is a substring test, so with excludedAreas "CN,US" and countryCode "US" email
        // registration is turned off.
        boolean registerHaveEmail = !excludedAreas.contains(countryCode);
        LogUtil.debug(TAG, areaCode + "\n" + countryCode);
        LogUtil.debug(TAG, "isContains:" + registerHaveEmail);
        appConfig.setRegisterHaveEmail(registerHaveEmail);
    }

    @Override
    public void onError(final String task, int httpCode, LicListenerResponse response) {
        requesting = false;

        // On error the cached list is left as it was; listeners get the response code and the
        // event carries false.
        for (AreaCodeListener listener : listeners) {
            listener.onAreaCodeFailed(response.getCode());
        }

        EventBus.getDefault().post(new AreaCodeOkEvent(false));
    }

    /**
     * This does not load from the cache, so it can return false while getAreaCodes would return
     * cached entries.
     */
    public boolean hasAreaCodes() {
        return areaCodes != null && areaCodes.size() != 0;
    }

    private static final String TAG = "AreaCodeManager";

}

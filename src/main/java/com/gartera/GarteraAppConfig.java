/*
 * Supplies the app-specific settings the base delegate asks for: the request host, the
 * update-check endpoint, the report page, the report server and port, the start event id, the log
 * level and feature switches. A static list of activity classes, filled through registerActivity,
 * is returned as an array from getBlacklistedPages. The list is static, so every instance shares
 * it and it outlives any one of them.
 */
package com.gartera;

import com.lordara.base.app.BaseAppDelegate;
import com.lordara.base.version.UpdateChecker;
import com.gartera.common.R;
import com.gartera.config.ServerConfig;
import com.gartera.util.store.PrefsStore;
import com.zalnotix.base.http.request.presenter.RequestBuilder;
import com.zalnotix.base.reporter.bean.ActionReportPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GarteraAppConfig extends BaseAppDelegate {

    /**
     * This is an unsynchronized ArrayList that keeps registration order, and registerActivity
     * keeps it free of duplicates.
     */
    private static final List<Class> registeredActivities = new ArrayList<>();

    @Override
    protected RequestBuilder createRequestBuilder() {
        return ServerConfig.getInstance().initHost("ApplicationHelper");
    }

    @Override
    public ActionReportPage initReportPage() {
        HashMap<String, Object> map = new HashMap<>();
        return new ActionReportPage(map);
    }

    @Override
    public UpdateChecker.RequestConfig getUpdateRequestConfig() {
        // The primary domain comes from the cached update_host_cache preference, the second domain
        // and the API path come from string resources, and HTTPS is turned off.
        String uHost = new PrefsStore(getContext()).getString("update_host_cache", "");
        return new UpdateChecker.RequestConfig()
                .setDomainName(uHost)
                .setSecondDomainName(GarteraApplication.getInstance().getString(R.string.update_second_domain_name))
                .setApi(GarteraApplication.getInstance().getString(R.string.update_api)).setHttps(false);
    }

    @Override
    protected Class[] getBlacklistedPages() {
        // Copies the registered classes into an array of exactly the list's size. For example,
        // three registered classes give a three-element array, and an empty list gives an empty
        // array.
        Class[] array = new Class[registeredActivities.size()];
        registeredActivities.toArray(array);
        return array;
    }

    public static void registerActivity(Class activity) {
        // contains compares with equals, so registering the same class twice leaves a single
        // entry.
        if (!registeredActivities.contains(activity)) {
            registeredActivities.add(activity);
        }
    }

    @Override
    public String[] getDefaultStrings() {
        // The event collector: the TV report server and port ServerConfig read from the resources.
        ServerConfig config = ServerConfig.getInstance();
        return new String[]{config.getTvReportServer(), String.valueOf(config.getTvReportPort())};
    }

    @Override
    public int getAppStartEventId() {
        return GarteraApplication.getInstance().getResources().getInteger(R.integer.app_start_event_id);
    }

    @Override
    public boolean shouldRequestReportControl() {
        return false;
    }

    @Override
    public boolean shouldInitPush() {
        return true;
    }

    @Override
    protected int getDefaultLogLevel() {
        return 1;
    }
}

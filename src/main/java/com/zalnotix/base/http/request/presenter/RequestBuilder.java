/*
 * Fluent holder of HTTP client settings. Each setter stores one value and returns this so calls
 * can be chained, and the getters hand the values back unchanged. Nothing here checks or defaults
 * the values.
 */
package com.zalnotix.base.http.request.presenter;

/**
 * Host settings handed to HttpClient.init. Host status: 0 online domain, 1 offline domain, 2 test
 * domain.
 */
public class RequestBuilder {
    /**
     * Stays 0 until set; no default timeout is applied in this class.
     */
    private int timeOut;
    private String domainName;
    private String offlineDomainName;
    private String testDomainName;
    private boolean enableHostFilter;
    /**
     * Starts at 0, the online domain in the numbering given above.
     */
    private int hostStatus;

    /**
     * @param timeOut connect, read and write timeout in ms
     */
    public RequestBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public RequestBuilder setDomainName(String domainName) {
        this.domainName = domainName;
        return this;
    }

    public RequestBuilder setOfflineDomainName(String offlineDomainName) {
        this.offlineDomainName = offlineDomainName;
        return this;
    }

    /**
     * When on, a host set in the system property ro.mos.host replaces the domain.
     */
    public RequestBuilder setEnableHostFilter(boolean enableHostFilter) {
        this.enableHostFilter = enableHostFilter;
        return this;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getOfflineDomainName() {
        return offlineDomainName;
    }

    public String getTestDomainName() {
        return testDomainName;
    }

    public boolean isEnableHostFilter() {
        return enableHostFilter;
    }

    public int getHostStatus() {
        return hostStatus;
    }
}

/*
 * A read-only reply model that exposes every field through a getter; the class never sets any of
 * them. The key and iv pair has the same shape as AesData's fields, and channelList holds boxed
 * Integers, so unboxing a null entry throws.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.PackagesBean;

import java.util.List;

/**
 * packages are the effective packages, packagesed the expired ones; currentTime is the server
 * time in seconds.
 */
public class UserInfoResponse {
    /**
     * Held as a float, so amounts with cents may not be stored exactly; 0.1, for example, is held
     * as about 0.100000001.
     */
    private float balance;
    private List<PackagesBean> packages;
    private List<PackagesBean> packagesed;
    private List<Integer> channelList;
    private String key;
    private String iv;
    private String agent;
    private String agentName;
    private String contact;
    /**
     * Seconds, like PackagesBean.getExpireTime, so the two compare directly without unit
     * conversion.
     */
    private long currentTime;
    private String userId;

    public float getBalance() {
        return balance;
    }

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public List<PackagesBean> getPackagesed() {
        return packagesed;
    }

    public List<Integer> getChannelList() {
        return channelList;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }

    public String getAgent() {
        return agent;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getContact() {
        return contact;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getUserId() {
        return userId;
    }
}

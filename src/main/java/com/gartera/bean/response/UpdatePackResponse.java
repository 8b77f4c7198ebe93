/*
 * A read-only pair of PackagesBean lists with the same shape as UserInfoResponse's two lists; the
 * getters hand back the held lists themselves.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.PackagesBean;

import java.util.List;

/**
 * Reply of /v3/common/updatePackage: the user's effective (packages) and expired (packagesed)
 * packages, as in UserInfoResponse.
 */
public class UpdatePackResponse {
    private List<PackagesBean> packages;
    private List<PackagesBean> packagesed;

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public List<PackagesBean> getPackagesed() {
        return packagesed;
    }
}

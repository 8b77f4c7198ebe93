/*
 * A read-only wrapper of the PackagesBean list. getPackages returns the held list itself, so
 * changes made by callers stay in it.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.PackagesBean;

import java.util.List;

/**
 * Reply of /v3/common/packageList: the packages on sale, each marked effective when the user
 * holds it.
 */
public class PackageListResponse {
    private List<PackagesBean> packages;

    public List<PackagesBean> getPackages() {
        return packages;
    }
}

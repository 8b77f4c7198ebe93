package com.gartera.bean.response;

/**
 * Reply of /v3/common/getPackage; no present caller reads its members.
 */
public class UserPackageResponse {
}

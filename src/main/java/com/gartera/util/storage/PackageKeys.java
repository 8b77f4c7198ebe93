/*
 * Builds the bracketed marker: id 12 gives "[12]", so id 1 never matches inside it.
 */
package com.gartera.util.storage;

/**
 * The marker a package id leaves in the per-account string "account_<account>".
 */
public class PackageKeys {
    public static String build(int packageId) {
        return "[" + packageId + "]";
    }
}

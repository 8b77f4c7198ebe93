/*
 * Callback pair for a package check: passed or failed.
 */
package com.gartera.manager.check;

public interface PackageChecks {
    interface Callback {
        void onPassed();

        void onFailed();
    }
}

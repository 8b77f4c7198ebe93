package com.gartera.contract;

/**
 * First: remove a VOD favourite; second: add one.
 */
public interface DeviceLicenseContract {
    interface View {
        void onFirstSuccess();

        void onFirstFailure(int code);

        void onSecondSuccess();

        void onSecondFailure(int code);
    }
}

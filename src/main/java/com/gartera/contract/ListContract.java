package com.gartera.contract;

public interface ListContract {

    interface View2 extends BaseView {

        /**
         * Seconds left before another code can be asked for, down to 0.
         */
        void showSecondsLeft(int seconds);

        void onCodeSendFailed(int code);

        void onCodeSent();
    }
}

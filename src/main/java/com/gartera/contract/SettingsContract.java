/*
 * Callbacks for a settings view: move or select a grid position, plus start and stop hooks.
 */
package com.gartera.contract;

public interface SettingsContract {

    interface View2 extends BaseView {
        void setPosition(int pos);                                     // 更新GV选中项

        void setSelectedPosition(int pos);                             // 更新GV选中项

        void onStart();

        void onStop();
    }
}

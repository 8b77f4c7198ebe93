package com.gartera.contract;

public interface ListContract {

    interface View2 extends BaseView {

        void showItemAt(int pos);                                                        // 列表更新item

        void removeItemAt(int pos);                                                      // 列表移除item

        /**
         * Redraws the whole list, unlike the single-position updates above.
         */
        void onRefresh();                                                                // 刷新GV 重设adapter / notifyDataSetChanged 刷新
    }
}

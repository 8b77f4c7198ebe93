package com.gartera.contract;

import com.gartera.bean.response.bean.AreaCodeListBean;

import java.util.List;

public interface AreaCodeContract {
    interface View2 extends BaseView {

        void showAreaCodes(List<AreaCodeListBean> data);                // 显示国家码列表

        void showCodeAt(int pos);                                       // 显示某一行

        void setSelectedIndex(int index);                               // 设置哪个区码选中

        void selectAreaCode(int index);                                 // 选中区码

        /**
         * locked is the lock state to apply to the area code at index.
         */
        void setLocked(boolean locked,int index);                            // 是否锁定某一区码

        /**
         * Redraws the whole list, unlike showCodeAt, which updates one row.
         */
        void refreshAreaCodes();

        void removeItem(int index);

        void onLoadComplete();                                          // 加载完成
    }
}

/*
 * Callbacks for loading VOD categories: start and end of the load, the loaded list, or an error
 * text.
 */
package com.gartera.contract;

import com.gartera.bean.response.bean.VodCategoryBean;

import java.util.List;

public interface CategoryContract {
    interface CategoryView {
        void onLoadStart();

        void onLoadEnd();

        void onCategoriesLoaded(List<VodCategoryBean> data);

        void onCategoriesError(String msg);
    }
}

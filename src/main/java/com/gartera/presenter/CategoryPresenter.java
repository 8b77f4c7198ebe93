/*
 * Loads VOD categories for a weakly held view. loadCategories signals the start and sends a
 * lock-category or a normal category request. onSuccess signals the end, decodes the reply as
 * VodCategoryResponse, optionally sorts the subcategories by name, and hands the list to the view.
 * onError ends the load with an empty error text.
 */
package com.gartera.presenter;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.VodCategoryResponse;
import com.gartera.bean.response.bean.VodCategoryBean;
import com.gartera.config.AppConfig3;
import com.gartera.contract.CategoryContract.CategoryView;
import com.gartera.g.c.vod.LockCategoryRequest;
import com.gartera.g.c.vod.VodCategoryRequest;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryPresenter extends BasePresenter{

    private WeakReference<CategoryView> viewRef;
    private boolean lockCategories;

    public CategoryPresenter(CategoryView view, boolean lockCategories) {
        this.viewRef = new WeakReference<>(view);
        this.lockCategories = lockCategories;
    }

    public void loadCategories() {
        CategoryView view = viewRef.get();
        // If the view is already collected, no request is sent at all.
        if (view != null) {
            view.onLoadStart();

            // lockCategories only picks the request, LockCategoryRequest or VodCategoryRequest.
            // Sorting is decided by AppConfig3.
            if(lockCategories){
                LockCategoryRequest request = new LockCategoryRequest();
                String requestId = request.requestLockCategory(this);
                trackRequest(requestId);
            }else{
                VodCategoryRequest request = new VodCategoryRequest();
                String requestId = request.requestVodCategory(this);
                trackRequest(requestId);
            }

        }
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        CategoryView view = viewRef.get();
        if (view != null) {
            view.onLoadEnd();
            VodCategoryResponse categoryResp = response.getAesObject(VodCategoryResponse.class);
            // A reply that decodes to null ends the load with neither a loaded nor an error
            // callback.
            if (categoryResp != null) {
                List<VodCategoryBean> list = categoryResp.getList();
                if(null != list && list.size() > 0){
                    // Only each top-level entry's kids are sorted, and they are sorted in place;
                    // the top-level order stays as received.
                    if(AppConfig3.getInstance().isVodCategorySortByName()){
                        final Collator collator = Collator.getInstance(); //创建一个根据当前语言的比较器
                        for (int i = 0; i < list.size(); i++) {
                            VodCategoryBean vodCategoryBean = list.get(i);
                            List<VodCategoryBean> kids = vodCategoryBean.getKids();
                            if(null != kids && kids.size() > 0){
                                Collections.sort(kids, new Comparator<VodCategoryBean>() {
                                    @Override
                                    public int compare(VodCategoryBean p1, VodCategoryBean p2){
                                        // Collation keys compare names by the default locale's
                                        // rules rather than by raw char values.
                                        return collator.getCollationKey(p1.getName()).compareTo(
                                                collator.getCollationKey(p2.getName()));
                                    }
                                });
                            }
                        }
                    }
                }
                // A null or empty list is still passed to the view.
                view.onCategoriesLoaded(list);
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        if (viewRef.get() != null) {
            viewRef.get().onLoadEnd();
            // The error code is not passed on; the view gets an empty message.
            viewRef.get().onCategoriesError("");
        }
    }
}

/*
 * A read-only wrapper of the top-level VodCategoryBean list; each entry may hold nested kids.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.VodCategoryBean;

import java.util.List;

public class VodCategoryResponse {
    private List<VodCategoryBean> list;

    public List<VodCategoryBean> getList() {
        return list;
    }
}

/*
 * A recursive category tree: each node has an id, a name and kids of the same type, so walking it
 * needs recursion and a null check on kids. Only id and name have setters.
 */
package com.gartera.bean.response.bean;

import java.util.List;

public class VodCategoryBean {
    private int id;
    private String name;
    private List<VodCategoryBean> kids;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<VodCategoryBean> getKids() {
        return kids;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * A request body holding the caller's own int array of ids, stored without copying.
 */
package com.gartera.bean.data;

public class IdListData {
    private int[] ids;

    public IdListData(int[] ids) {
        this.ids = ids;
    }
}

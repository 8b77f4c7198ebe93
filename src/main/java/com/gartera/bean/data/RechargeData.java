/*
 * A request body naming one account, fixed at construction.
 */
package com.gartera.bean.data;

public class RechargeData {
    private String account;

    public RechargeData(String account) {
        this.account = account;
    }
}

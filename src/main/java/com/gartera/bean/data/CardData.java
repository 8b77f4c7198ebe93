/*
 * A request body carrying one card password, fixed at construction.
 */
package com.gartera.bean.data;

public class CardData {
    private String cardPassword;

    public CardData(String cardPassword) {
        this.cardPassword = cardPassword;
    }
}

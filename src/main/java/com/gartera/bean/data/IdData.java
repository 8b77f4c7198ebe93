/*
 * Only adds getId for LockData's id; lockType stays unset until prepareLockType runs.
 */
package com.gartera.bean.data;

/**
 * One id as a request body, also the entries of the live favourite list.
 */
public class IdData extends LockData {

    public IdData(int id) {
        super(id);
    }

    public int getId() {
        return id;
    }
}

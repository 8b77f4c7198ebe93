/*
 * The base request body for id-keyed calls; subclasses inherit id and the optional lockType.
 * lockType reflects AppConfig's openLock only at the moment prepareLockType is called, so a later
 * lock change is not seen until it is called again.
 */
package com.gartera.bean.data;

import com.gartera.config.AppConfig;

/**
 * Body of the VOD requests. prepareLockType adds the child-lock state (1 = unlocked by the user,
 * 0 = locked); until then lockType is null and left out of the JSON.
 */
public class LockData {
    protected int id;
    private Integer lockType;

    public LockData() {
    }

    public LockData(int id) {
        this.id = id;
    }

    public void prepareLockType() {
        lockType = AppConfig.getInstance().isOpenLock() ? 1 : 0;
    }
}

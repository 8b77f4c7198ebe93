/*
 * A PrefStore over the "login_session" file holding the saved credentials and a login time.
 */
package com.gartera.util.store;

/**
 * The PPCore login kept across starts: token, user key and the login time (the account expiry,
 * epoch seconds).
 */
public class LoginSession extends PrefStore {
    public LoginSession() {
        super("login_session");
    }

    /**
     * Two separate edits are applied, one per key, so the values are not written as one unit.
     */
    public void save(String account, String password) {
        putString("account", account);
        putString("password", password);
    }

    public long getLoginTime() {
        return getLong("loginTime");
    }

    /**
     * The value is stored as given; nothing here converts between units.
     */
    public void setLoginTime(long time) {
        putLong("loginTime", time);
    }
}

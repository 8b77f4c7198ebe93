/*
 * Static helpers that store one AccountBean as JSON under a single key. getAccount parses it back,
 * and the other getters are aliases for it. clear writes an empty string, which getAccount reads
 * as no account.
 */
package com.gartera.util;

import android.text.TextUtils;

import com.gartera.bean.sdk.AccountBean;
import com.gartera.session.UserSession;
import com.gartera.util.store.LocalStore;

/**
 * The saved login account, kept as JSON in LocalStore "Account" (the key that logout and
 * IntentUtil blank). The last, current and saved account are this one record.
 */
public class AccountUtils {
    private static final String KEY = "Account";

    private static void save(AccountBean account) {
        // Overwrites any earlier account; only one is ever stored.
        LocalStore.getInstance().putString(KEY, JsonUtil.toJson(account));
    }

    /** Null when no account is saved. */
    public static AccountBean getAccount() {
        String json = LocalStore.getInstance().getString(KEY);
        // A missing value and a blank value both give null, so a cleared account and one never
        // saved look the same to callers.
        return TextUtils.isEmpty(json) ? null : JsonUtil.fromJsonClass(json, AccountBean.class);
    }

    public static AccountBean getLastAccount() {
        return getAccount();
    }

    public static AccountBean getCurrentAccount() {
        return getAccount();
    }

    public static void clear() {
        LocalStore.getInstance().putString(KEY, "");
    }

    public static void clearAccount() {
        clear();
    }

    /** Replaces the saved account with the credentials the session now holds (after registering). */
    public static void reset() {
        // Every field is read from the session at the moment of the call.
        UserSession session = UserSession.getInstance();
        AccountBean account = new AccountBean();
        account.setSn(session.getSerialNumber());
        account.setAreaCode(session.getAreaCode());
        account.setAccount(session.getAccount());
        account.setPassword(session.getPassword());
        account.setType(session.getAccountType());
        save(account);
    }
}

/*
 * Base for screens shown when the session is no longer authorised. On creation it clears the
 * stored login and resets Tag, then picks one of two abstract hooks based on the notAuthorizedType
 * intent extra. It overrides the loading and error hooks it inherits from SdkActivity to do
 * nothing.
 */
package com.gartera.activity;

import android.os.Bundle;
import android.util.Log;

import com.gartera.session.UserSession;
import com.gartera.util.Tag;
import com.gartera.util.intent.IntentUtil;
import com.gartera.util.store.LoginSession;

public abstract class BaseNotAuthorizedActivity extends SdkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("NotAuthorized", "Activity");
        new LoginSession().clear();
        Tag.reset();
        int type = getIntent().getIntExtra("notAuthorizedType", -1);
        // Only the value 401 selects onAuthorizationRequired. A missing extra, which defaults to
        // -1, or any other code goes to onNotAuthorized.
        if (type != 401) {
            onNotAuthorized();
        } else {
            onAuthorizationRequired();
        }
    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void showError() {

    }

    @Override
    protected void dismissError() {

    }

    /**
     * A helper for subclasses that resets the user session and clears IntentUtil's shown flag.
     */
    protected void resetAuthorization() {
        UserSession.getInstance().reset();
        IntentUtil.notAuthorizedShown = false;
    }

    protected abstract void onNotAuthorized();

    protected abstract void onAuthorizationRequired();
}

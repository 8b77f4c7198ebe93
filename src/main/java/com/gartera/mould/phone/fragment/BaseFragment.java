/*
 * Base fragment that registers with the default EventBus only while started, and only when its
 * concrete class has a public @Subscribe method. It also shows or hides an optional loading layout
 * that subclasses assign.
 */
package com.gartera.mould.phone.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.gartera.mould.phone.widget.LoadingLayout;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Base of the phone fragments: a loading layout, and EventBus delivery from start to stop for
 * fragments that declare an @Subscribe method (EventBus refuses the others).
 */
public class BaseFragment extends Fragment {
    protected LoadingLayout loadingLayout;

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering twice.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean hasSubscriber() {
        // getMethods lists only public methods, inherited ones included, so a non-public
        // @Subscribe method is not found here.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    protected void showLoadingView() {
        // Subclasses set loadingLayout themselves, and until they do these calls do nothing.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}

package com.account.verify;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the SDK's fragments. The host's back key reaches onBackPressed through BackKeyHandler
 * (a fragment that is not dismissible keeps it), and a fragment with @Subscribe methods hears the
 * EventBus while it is started.
 */
public abstract class BaseFragment extends Fragment implements BackKeyHandler {

    /** True when the fragment handled the back key. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onBackKey() {
        return !isDismissible() || onBackPressed();
    }

    public boolean isDismissible() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    private boolean hasSubscriber() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}

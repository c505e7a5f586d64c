/*
 * Runs a started service that, when both an auth token and user data are stored, initializes the
 * Google Pay manager with itself as context; otherwise it stops itself at once. It registers on
 * the default EventBus in onCreate and unregisters in onDestroy, and a CloseServiceEvent posted on
 * that bus while it is registered stops it on the main thread. Binding gives no interface, since
 * onBind returns null.
 */
package com.torrora.android.sdk.service;

import kotlin.jvm.internal.Intrinsics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.account.verify.GooglePayManager;
import com.account.verify.GsDataManager;

public final class OrderCheckService extends Service {
    private static final String TAG = "GSOrderCheckService";

    public static final Companion Companion = new Companion();

    /**
     * Starts this service to perform action.
     */
    public static void start(final Context context) {
        // Delegates to the Companion, which builds the Intent from the application context and
        // starts the service through the given context.
        Companion.start(context);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        Log.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Without this registration onCloseServiceEvent would receive nothing; it pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d(TAG, "onStartCommand ");
        // Both values must be non-null; if either is missing the service stops itself instead of
        // initializing payment.
        if (GsDataManager.INSTANCE.getAuthToken() != null && GsDataManager.INSTANCE.getUserData() != null) {
            GooglePayManager.getInstance().initSdk(this);
        } else {
            stopSelf();
        }
        // The superclass's start mode is returned whether or not stopSelf ran above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCloseServiceEvent(final CloseServiceEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Any subscriber-posted CloseServiceEvent ends the service, which leads to onDestroy and
        // its unregister.
        this.stopSelf();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startService(new Intent(context.getApplicationContext(), OrderCheckService.class));
        }
    }

    public static final class CloseServiceEvent {
    }
}

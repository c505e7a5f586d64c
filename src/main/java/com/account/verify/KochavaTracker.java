/*
 * Wraps the Kochava tracker as a singleton that does nothing until init succeeds. init first
 * checks that the Kochava Tracker class can be loaded. It then reads "kochava_app_guid" and
 * "kochava_debug" through MetaDataReader, starts the tracker, and only after that sets the static
 * initialized flag. Every tracking method returns early while the flag is false, so calls made
 * before init, with an empty GUID or without the library are dropped silently. Once started, the
 * methods send typed or named events built from maps, link user identities on login and report
 * purchases, with the Play receipt attached when one is given.
 */
package com.account.verify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventApi;
import com.kochava.tracker.events.EventType;
import com.kochava.tracker.events.EventTypeApi;
import com.kochava.tracker.events.Events;
import com.kochava.tracker.log.LogLevel;

import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class KochavaTracker {

    /**
     * Set only by a successful init and never cleared; the instance methods use it through this,
     * which Java resolves to this static field.
     */
    static private boolean initialized = false;
    public static final KochavaTracker INSTANCE = new KochavaTracker();

    private KochavaTracker() {
    }

    public final void init(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Loading the class by name lets the host run without the Kochava library: init then
            // returns quietly and initialized stays false.
            Class.forName("com.kochava.tracker.Tracker");
        } catch (ClassNotFoundException e) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so a missing or empty GUID leaves the
        // tracker unstarted, with only a debug log to show it.
        String appGuid = MetaDataReader.getString(context, "kochava_app_guid");
        if (TextUtils.isEmpty(appGuid)) {
            Log.d("GSKochava", "app_guid is empty");
        } else {
            if (MetaDataReader.getBoolean(context, "kochava_debug")) {
                Tracker.getInstance().setLogLevel(LogLevel.TRACE);
            } else {
                Tracker.getInstance().setLogLevel(LogLevel.INFO);
            }

            // The application context is passed, not the caller's, so the tracker never holds on
            // to an Activity.
            Tracker.getInstance().startWithAppGuid(context.getApplicationContext(), appGuid);
            this.initialized = true;
            Log.d("GSKochava", "init");
        }

    }

    public final void trackEvent(@NonNull EventTypeApi eventType, @Nullable String name, @Nullable Map<String, ?> parameters) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        if (!this.initialized) {
            return;
        }

        Log.d("GSKochava", "track1 " + eventType);
        // The event is built from a type; name is optional and is set only when it is non-null.
        EventApi event = Event.buildWithEventType(eventType);
        if (name != null) {
            event.setName(name);
        }

        if (parameters != null) {
            Iterator iterator = parameters.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Only String, Boolean and Double values are copied; null, Integer, Long and Float
                // values are skipped without error, so {"level": 5} sends no level field while
                // {"level": 5.0} does.
                if (value instanceof String) {
                    event.setCustomStringValue(key, (String) value);
                } else if (value instanceof Boolean) {
                    event.setCustomBoolValue(key, (Boolean) value);
                } else if (value instanceof Double) {
                    event.setCustomNumberValue(key, (Double) value);
                }
            }
        }

        event.send();
    }

    /**
     * A null name is ignored; otherwise the name is sent as an event with no parameters.
     */
    public final void trackSimpleEvent(@Nullable String name) {
        if (!this.initialized) {
            return;
        }

        if (name != null) {
            Log.d("GSKochava", "track2 " + name);
            Events.getInstance().send(name);
        }

    }

    /**
     * params is passed on as one raw string; only a null name is skipped, and an empty params
     * string is still sent.
     */
    public final void trackEventWithParams(@Nullable String name, @NonNull String params) {
        Intrinsics.checkNotNullParameter(params, "params");
        if (!this.initialized) {
            return;
        }

        if (name != null) {
            Log.d("GSKochava", "track3 " + name);
            Events.getInstance().sendWithString(name, params);
        }

    }

    /**
     * Applies the same value filtering as trackEvent, but builds the event from a name, so a null
     * name sends nothing; the log line runs before that check and can print null.
     */
    public final void trackEventWithMap(@Nullable String name, @Nullable Map<String, ?> parameters) {
        if (!this.initialized) {
            return;
        }

        Log.d("GSKochava", "track4 " + name);
        if (name != null) {
            EventApi event = Event.buildWithEventName(name);
            if (parameters != null) {
                Iterator iterator = parameters.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();

                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        event.setCustomStringValue(key, (String) value);
                    } else if (value instanceof Boolean) {
                        event.setCustomBoolValue(key, (Boolean) value);
                    } else if (value instanceof Double) {
                        event.setCustomNumberValue(key, (Double) value);
                    }
                }
            }

            event.send();
        }

    }

    /**
     * Links the uid and user name as identities instead of sending an event; openType is
     * null-checked but not used.
     */
    public void trackLogin(@NonNull String uid, @NonNull String userName, @NonNull String openType) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(openType, "openType");
        if (!this.initialized) {
            return;
        }

        Log.d("GSKochava", "loginSuccess");
        Tracker.getInstance().registerIdentityLink("User ID", uid);
        Tracker.getInstance().registerIdentityLink("Login", userName);
    }

    /**
     * Sends a REGISTRATION_COMPLETE event named "register_success" with uid and userName as custom
     * strings; openType is checked but not sent.
     */
    public void trackRegistration(@NonNull String uid, @NonNull String userName, @NonNull String openType) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(openType, "openType");
        if (!this.initialized) {
            return;
        }

        EventApi event = Event.buildWithEventType(EventType.REGISTRATION_COMPLETE);
        event.setName("register_success")
                .setCustomStringValue("uid", uid)
                .setCustomStringValue("userName", userName)
                .send();
    }

    /**
     * Only goodsName, amount and currency reach the event; the two order numbers and goodsId are
     * null-checked but not sent.
     */
    public void trackPurchase(@NonNull String gameOrderNo, @NonNull String qkOrderNo, @NonNull String goodsId, @NonNull String goodsName,
                              double amount, @NonNull String currency, @Nullable Purchase purchase) {
        // Records which path ran: Unit after the receipt event, null when no Purchase was given,
        // so each call sends exactly one PURCHASE event.
        Unit sent;
        Intrinsics.checkNotNullParameter(gameOrderNo, "gameOrderNo");
        Intrinsics.checkNotNullParameter(qkOrderNo, "qkOrderNo");
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        Intrinsics.checkNotNullParameter(goodsName, "goodsName");
        Intrinsics.checkNotNullParameter(currency, "currency");
        if (!this.initialized) {
            return;
        }

        Log.d("GSKochava", "paySuccess");
        if (purchase != null) {
            EventApi event = Event.buildWithEventType(EventType.PURCHASE).setPrice(amount);
            EventApi eventApi = event.setName(String.valueOf(goodsName)).setCurrency(currency);
            // With a Purchase present, its original JSON and signature are attached as the Google
            // Play receipt before sending.
            eventApi.setGooglePlayReceipt(purchase.getOriginalJson(), purchase.getSignature()).send();
            sent = Unit.INSTANCE;
        } else {
            sent = null;
        }

        if (sent == null) {
            Event.buildWithEventType(EventType.PURCHASE).setPrice(amount).setName(String.valueOf(goodsName)).setCurrency(currency).send();
        }

    }
}

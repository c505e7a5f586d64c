/*
 * Starts the Naver game SDK only when its classes are present and all three configuration values
 * are set, then relays the SDK's load, unload and in-game-menu callbacks. SdkListener logs each
 * event and forwards it to the static listener returned by getCallbackListener, doing nothing more
 * when that is null. initSdk must run before any callback can arrive, since it is the only place
 * the listener is registered.
 */
package com.account.verify;

import android.app.Activity;
import android.util.Log;

import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;

public final class NaverGameSdk {
    public static final NaverGameSdk instance = new NaverGameSdk();
    private NaverGameSdk() {
    }
    /**
     * Each method logs under logTag and then passes the same arguments on to the callback
     * listener, which it reads afresh at every event.
     */
    public final static class SdkListener implements NNGCallbackListener{
        SdkListener() {
        }
        @Override
        public void onCallInGameMenuCode(String moveTo) {
            Log.d(logTag,"onCallInGameMenuCode");
            NNGCallbackListener listener = getCallbackListener();
            if (listener != null) {
                listener.onCallInGameMenuCode(moveTo);
            }
        }

        @Override
        public void onSdkDidLoaded() {
            Log.d(logTag,"onSdkDidLoaded");
            NNGCallbackListener listener = getCallbackListener();
            if (listener != null) {
                listener.onSdkDidLoaded();
            }
        }

        @Override
        public void onSdkDidUnloaded() {
            Log.d(logTag,"onSdkDidUnloaded");
            NNGCallbackListener listener = getCallbackListener();
            if (listener != null) {
                listener.onSdkDidUnloaded();
            }
        }
    }
    private static String logTag = "GSNaverGameImpl";
    private static boolean initialized = false;
    private static NNGCallbackListener callbackListener = null;

    public static final NNGCallbackListener getCallbackListener() {
        return callbackListener;
    }

    /** The game's listener, told when the lounge loads, unloads or asks for an in-game menu. */
    public static final void setCallbackListener(NNGCallbackListener listener) {
        callbackListener = listener;
    }

    public static final String getLogTag() {
        return logTag;
    }

    public final void initSdk(Activity activity) {
        // Skip when the Naver game SDK is not on the classpath
        try {
            // Loading by name means a missing SDK gives a ClassNotFoundException, caught below,
            // instead of failing at the first NNGLink call.
            Class.forName("com.navercorp.nng.android.sdk.NNGLink");
        } catch (Exception e){
            return;
        }
        String gameLoungeId = MetaDataReader.getString(activity,"NaverGame_LoungeId");
        String gameClientId = MetaDataReader.getString(activity,"NaverGame_ClientId");
        String gameClientSecret = MetaDataReader.getString(activity,"NaverGame_ClientSecret");
        // All three values must be non-null and non-empty. If any is missing, the method returns
        // without initializing, logging or registering a listener.
        if (gameLoungeId != null && gameLoungeId.length() != 0 && gameClientId != null && gameClientId.length() != 0 && gameClientSecret != null && gameClientSecret.length() != 0)  {
            NNGLink.initModule(activity, gameLoungeId, gameClientId, gameClientSecret);
            Log.d(logTag,"init");
            initialized = true;
            // Registered only after initModule has been called with the three values.
            NNGLink.setSdkLoadListener(new SdkListener());

        }

    }
}

/*
 * Wraps the TapDB analytics SDK behind a lazily created singleton. Init reads an app id and a
 * channel from manifest metadata and checks that the TapDB class is present. It then initializes
 * the SDK and sets the initialized flag. Every forwarding method checks that flag first, so until
 * init succeeds they return without logging or calling TapDB. The two activity hooks do nothing.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.utils.log.QGLog;
import com.tds.tapdb.sdk.TapDB;

import org.json.JSONObject;

public class TapDbManager {
    private static TapDbManager instance;

    /**
     * Set only after TapDB.init and enableLog both return without an exception; nothing here
     * resets it.
     */
    private boolean initialized = false;

    public static TapDbManager getInstance() {
        if (instance == null) {
            instance = new TapDbManager();
        }
        return instance;
    }

    private TapDbManager() {
    }

    public void init(Context context) {
        // Both metadata values are required. If either is empty or missing, init returns and every
        // later call stays a no-op.
        String tapDBAppId = MetaDataReader.getString(context,"tapdb_appid");
        String tapDBChannel = MetaDataReader.getString(context,"tapdb_channel");
        if(TextUtils.isEmpty(tapDBAppId) || TextUtils.isEmpty(tapDBChannel)){
            return;
        }
        try {
            // Reflection probe: if the TapDB class cannot be loaded, the exception is caught and
            // init stops before touching the SDK.
            Class.forName("com.tds.tapdb.sdk.TapDB");
        } catch (Exception e) {
            Log.d("GSTapDBMan", "no tapdb");
            return;
        }

        try {
            TapDB.init(context, tapDBAppId, tapDBChannel, null);
            // SDK logging follows the debug mode that QGLog reports at init time.
            TapDB.enableLog(QGLog.getDebugMod());
            initialized = true;
            Log.d("GSTapDBMan", "initTapDB success");
        } catch (Exception e) {
            Log.e("GSTapDBMan", "initTapDB init Exception:" + e.getMessage());
        }
    }

    public void deviceInitialize(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "deviceInitialize ");
        TapDB.deviceInitialize(properties);
    }

    public void onLoginSuccess( String uid, String openId, String token) {
        if(!initialized) return;
        Log.d("GSTapDBMan", "tapDBLoginSuccess uid: " + uid);
        TapDB.setUser(uid);
        // The openId value is passed to TapDB as the user's name.
        TapDB.setName(openId);
    }

    public void setRole(String roleLv, String serverName) {
        if(!initialized) return;
        Log.d("GSTapDBMan", "tapDB roleLv " + roleLv);
        try {
            // The level must be an integer string. Input such as "12a" or null throws, the level
            // is then not set, but the server name below is still sent.
            TapDB.setLevel(Integer.parseInt(roleLv));
        } catch (Exception e) {
        }
        TapDB.setServer(serverName);
    }

    public void reportPurchase(String orderId, String amount, long price, String itemType, String currencyAmount) {
        if(!initialized) return;
        Log.d("GSTapDBMan", "report purchase " + orderId + ",amount: " + price);
        // Arguments are handed to onCharge in the same order this method receives them.
        TapDB.onCharge(orderId, amount, price, itemType, currencyAmount);
    }

    public void reportEvent(String name, JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "report " + name);
        TapDB.trackEvent(name,properties);
    }

    public void unregisterStaticProperty(String name)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "unregisterStaticProperty ");
        TapDB.unregisterStaticProperty(name);
    }

    public void clearStaticProperties()
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "clearStaticProperties ");
        TapDB.clearStaticProperties();
    }

    public void deviceAdd(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "deviceAdd ");
        TapDB.deviceAdd(properties);
    }


    public void userAdd(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "userAdd ");
        TapDB.userAdd(properties);
    }

    public void userUpdate(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "userUpdate ");
        TapDB.userUpdate(properties);
    }

    public void registerStaticProperties(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "registerStaticProperties ");
        TapDB.registerStaticProperties(properties);

    }

    public void deviceUpdate(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "deviceUpdate ");
        TapDB.deviceUpdate(properties);
    }

    public void userInitialize(JSONObject properties)
    {
        if(!initialized) return;
        Log.d("GSTapDBMan", "userInitialize ");
        TapDB.userInitialize(properties);
    }

    /**
     * Lifecycle hooks with empty bodies; calling them has no effect.
     */
    public void onActivityCreated(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

}

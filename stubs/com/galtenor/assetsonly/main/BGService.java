// Stand-in for the hot-update runtime module's background service (BGService), which the host API
// drives with intents. It records every request, answers a version query with the result a run
// sets, and otherwise does nothing: restart, quit and download control are only recorded.
package com.galtenor.assetsonly.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class BGService extends Service {
    /** Result sent on com.galtenor.open.action.updateInfo for a query; null: never answers. */
    public static volatile Integer updateResult;
    /** Every intent the service was started with, oldest first. */
    public static final List<Intent> requests = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            requests.add(intent);
            if ("com.galtenor.open.action.gameverchk".equals(intent.getAction())
                    && intent.getBooleanExtra("queryUpdate", false) && updateResult != null) {
                Intent result = new Intent("com.galtenor.open.action.updateInfo");
                result.setPackage(getPackageName());
                result.putExtra("result", updateResult);
                sendBroadcast(result);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

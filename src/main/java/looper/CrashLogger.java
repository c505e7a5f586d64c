package looper;

import android.util.Log;

public class CrashLogger {

    public static void warn(String message) {
        Log.w("RMonitor_crash", message);
    }
}

package looper;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The monitor's own worker thread. Records are checked on the caller's thread and stored here.
 */
public class ThreadManager {
    private static Handler handler;

    public static synchronized void postDelayed(Runnable runnable, long delayMillis) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("RMonitor_thread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.postDelayed(runnable, delayMillis);
    }
}

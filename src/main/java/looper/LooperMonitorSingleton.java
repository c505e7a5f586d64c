/*
 * Holds one lazily created monitor state: a handler bound to the main looper and an enabled flag,
 * with getInstance using double-checked locking on a private lock.
 */
package looper;

import android.os.Looper;

public final class LooperMonitorSingleton {
    public LooperHandler handler = new LooperHandler(Looper.getMainLooper());
    public boolean enabled = false;
    private static volatile LooperMonitorSingleton instance = null;
    private static Object LOCK = new Object();

    private LooperMonitorSingleton() {
    }

    public static LooperMonitorSingleton getInstance() {
        if(instance == null) {
            synchronized(LOCK) {
                if(instance == null) {
                    instance = new LooperMonitorSingleton();
                }
            }
        }

        return instance;
    }
}

/*
 * Runs a periodic heartbeat on the main looper: start() schedules a runnable that posts to the
 * heartbeat endpoint and reposts itself every 60 seconds until stop() removes it. pause() and
 * resume() toggle a static flag that skips the request without stopping the timer.
 */
package com.account.verify;

import android.os.Handler;
import android.os.Looper;

public final class HeartbeatManager {

    public final Handler getHandler() {
        return handler;
    }

    private HeartbeatManager() {
    }

    public static final HeartbeatManager instance;

    private static boolean paused = false;

    private static final Handler handler;

    private static final Runnable heartbeatRunnable;

    static {
        instance = new HeartbeatManager();
        handler = new Handler(Looper.getMainLooper());
        // Sends a heartbeat and reschedules itself every minute
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                HeartbeatManager hb = HeartbeatManager.instance;
                hb.sendHeartbeat();
                // Reposts even while paused, so resume() takes effect on the next tick.
                hb.getHandler().postDelayed(this, 60000L);
            }
        };
    }

    private void sendHeartbeat() {
        if (paused) {
            return;
        }
        HttpClient.post("/v1/auth/asyUonline", null, new HeartbeatCallback());
    }

    public final void pause() {
        paused = true;
    }

    public final void start() {
        // The first heartbeat fires after one minute, not immediately.
        handler.postDelayed(heartbeatRunnable, 60000L);
    }

    public final void resume() {
        paused = false;
    }

    public final void stop() {
        // Removes every pending post of the runnable.
        handler.removeCallbacks(heartbeatRunnable);
    }

}

package looper;

import android.content.Context;

/**
 * What the host hands the monitor: its application and the database records are stored in.
 * Without a dbHelper, valid records are not stored.
 */
public class MonitorContext {
    public static Context app;
    public static DbHelper dbHelper;

    public static BaseInfo baseInfo() {
        return new BaseInfo(ProcessUtil.getProcessName(app));
    }
}

/*
 * Validates one looper metric sample on the caller's thread. A valid sample is posted to
 * ThreadManager, where run attaches user custom info and inserts a row through the database
 * helper. An invalid sample is logged and, unless it was simply null or too short, handed to
 * SaveFailureReporter.
 */
package looper;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class LooperDataSaver implements Runnable, Function0 {
    private final String pluginName;
    private final LooperMeta meta;

    private LooperDataSaver(String pluginName, LooperMeta meta) {
        this.pluginName = pluginName;
        this.meta = meta;
    }

    public static boolean saveData(String pluginName, LooperMeta meta) {
        int ret = 0;
        // ret is a set of bit flags naming what is wrong with the meta; 0 means it is valid
        if (meta == null || meta.totalDuration < 10L) {
            ret = 1;
        } else {
            if (meta.startTime < 0L) {
                ret |= 4;
            }
            if (meta.droppedDuration < 0L) {
                ret |= 8;
            }
            if (LooperMetricUtils.isInvalid(meta.refreshCounts)) {
                ret |= 16;
            }
            if (LooperMetricUtils.isInvalid(meta.refreshDurations)) {
                ret |= 32;
            }
            if (meta.totalDuration > 43200000L) {
                ret |= 2;
            }
            // Refresh time larger than the whole sampled span is contradictory and gets its own
            // flag.
            if (LooperMetricUtils.sum(meta.refreshDurations) > meta.totalDuration) {
                ret |= 128;
            }
        }

        boolean valid = ret == 0;

        if (valid){
            if(Logger.verbose)
            {
                long totalRefreshDuration = 0;
                for (long l : meta.refreshDurations){
                    totalRefreshDuration += l;
                }
                float countedFps = 0;
                float effectiveFps = 0;
                // Guards the two divisions below against a zero total.
                if (totalRefreshDuration > 0) {
                    int totalRefreshCount = 0;
                    for (long l : meta.refreshCounts) {
                        totalRefreshCount += l;
                    }
                    // Example: counts summing to 120 over durations summing to 2000 give
                    // 120000/2000 = 60; with 500 dropped, effectiveFps is 60 × 1500/2000 = 45.
                    countedFps = totalRefreshCount * 1000.0F / totalRefreshDuration;
                    effectiveFps = 60 * (float) (totalRefreshDuration - meta.droppedDuration) / totalRefreshDuration;
                }
                Logger.instance.d("RMonitor_looper_metric", "dump, ", meta.toString(), ", totalRefreshDuration: ", String.valueOf(totalRefreshDuration), ", fps1: ", String.valueOf(countedFps), ", fps2: ", String.valueOf(effectiveFps));
            }

            // Zero delay still moves the custom-info and database work off the caller onto
            // ThreadManager's thread.
            ThreadManager.postDelayed(new LooperDataSaver(pluginName, meta), 0L);
        } else {
            final String data = meta == null ? "null" : meta.toJson().toString();
            Logger.instance.i("RMonitor_looper_metric", "saveData, pluginName: " + pluginName + ", ret: " + ret + ", invalid data: " + data);
            // Code 1 (null or too short) is only logged; any other combination of flags is
            // reported.
            if (ret != 1) {
                ThreadManager.postDelayed(new SaveFailureReporter(pluginName, ret, data), 0L);
            }
        }

        return valid;
    }

    @Override
    public Object invoke() {
        return 0;
    }

    @Override
    public final void run() {
        DbHelper dbHelper = MonitorContext.dbHelper;
        // Without a database helper the sample is dropped silently.
        if (dbHelper == null) {
            return;
        }
        // Any failure while collecting custom info is swallowed so the insert below still happens.
        try {
            JSONObject customInfo = new JSONObject();
            CustomInfoCollector.prepare();
            CustomInfoCollector.collect(this.pluginName, this.meta.scene, customInfo);
            if (customInfo.has("user_custom")) {
                this.meta.userCustom = customInfo.getJSONObject("user_custom");
            }
            for (Object listener : LooperListeners.INSTANCE.getListeners()) {
            }
        } catch (Throwable e) {

        }

        final LooperEntity entity = new LooperEntity(MonitorContext.baseInfo(), this.pluginName, this.meta);
        // This object is passed as the Function0 argument, whose invoke only returns 0; a result
        // of -1 marks a failed insert, which is only logged.
        final long result = dbHelper.dbHandler.insert(entity, this);
        if (result == -1L) {
            Logger.instance.d("RMonitor_looper", "saveToDB fail pluginName: " + this.pluginName + ", meta: " + this.meta.toJson());
        }
    }
}

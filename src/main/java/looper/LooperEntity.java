package looper;

import android.content.ContentValues;

/**
 * One row of the looper table.
 */
public class LooperEntity {
    private final BaseInfo baseInfo;
    private final String pluginName;
    private final LooperMeta meta;

    public LooperEntity(BaseInfo baseInfo, String pluginName, LooperMeta meta) {
        this.baseInfo = baseInfo;
        this.pluginName = pluginName;
        this.meta = meta;
    }

    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("process_name", baseInfo.processName);
        values.put("plugin", pluginName);
        values.put("scene", meta.scene);
        values.put("start_time", meta.startTime);
        values.put("data", meta.toJson().toString());
        return values;
    }
}

package looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One looper metric record: how long the looper ran, from when, how much was dropped, and the
 * refresh counts and durations per bucket.
 */
public class LooperMeta {
    public long totalDuration;
    public long startTime;
    public long droppedDuration;
    public long[] refreshCounts;
    public long[] refreshDurations;
    public String scene;
    public JSONObject userCustom;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("scene", scene);
            json.put("start_time", startTime);
            json.put("total_duration", totalDuration);
            json.put("dropped_duration", droppedDuration);
            json.put("refresh_counts", toJsonArray(refreshCounts));
            json.put("refresh_durations", toJsonArray(refreshDurations));
            json.put("user_custom", userCustom);
        } catch (JSONException e) {
            // Every value above is a plain number, string, array or object, so put does not fail.
        }
        return json;
    }

    private static JSONArray toJsonArray(long[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (long value : values) {
            array.put(value);
        }
        return array;
    }

    @Override
    public String toString() {
        return "LooperMeta" + toJson();
    }
}

/*
 * Plugin config whose parse reads an optional suspend_thread_feature flag; when the key is absent
 * the field keeps its current value, false by default.
 */
package looper;

import org.json.JSONObject;

public final class SuspendThreadConfig extends PluginConfig {
    public boolean suspendThreadFeature = false;

    public SuspendThreadConfig(String pluginName) {
        super(pluginName);
    }

    @Override
    public final void parse(JSONObject config) {
        if(config.has("suspend_thread_feature")){
            suspendThreadFeature = config.optBoolean("suspend_thread_feature", false);
        }
    }
}

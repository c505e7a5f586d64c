package looper;

import org.json.JSONObject;

/**
 * The settings of one monitor plugin, read from its JSON config.
 */
public abstract class PluginConfig {
    public final String pluginName;

    public PluginConfig(String pluginName) {
        this.pluginName = pluginName;
    }

    public abstract void parse(JSONObject config);
}

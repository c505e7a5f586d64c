/*
 * Runnable posted when looper data fails validation; it reports the plugin name, the flag code as
 * text, the current process name and the data.
 */
package looper;

final class SaveFailureReporter implements Runnable {
    final String pluginName;
    final int code;
    final String data;

    SaveFailureReporter(String pluginName, int code, String data) {
        this.pluginName = pluginName;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        InvalidDataReporter.report("looper", this.pluginName, String.valueOf(this.code), ProcessUtil.getProcessName(MonitorContext.app), this.data);
    }
}

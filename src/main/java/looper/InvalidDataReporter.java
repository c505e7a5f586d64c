package looper;

/**
 * Reports data the monitor refused, as one line under the tag "RMonitor_report".
 */
public class InvalidDataReporter {

    public static void report(String type, String pluginName, String code, String processName, String data) {
        Logger.instance.i("RMonitor_report", "invalid data, type: ", type, ", pluginName: ", pluginName,
                ", code: ", code, ", process: ", processName, ", data: ", data);
    }
}

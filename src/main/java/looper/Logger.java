package looper;

import android.util.Log;

/**
 * Logs its arguments joined together. With two or more arguments, the first one is the tag.
 */
public class Logger {
    public static boolean verbose = false;
    public static final Logger instance = new Logger();

    public void d(String... args) {
        Log.d(tag(args), message(args));
    }

    public void i(String... args) {
        Log.i(tag(args), message(args));
    }

    private static String tag(String[] args) {
        return args.length > 1 ? args[0] : "RMonitor";
    }

    private static String message(String[] args) {
        StringBuilder builder = new StringBuilder();
        for (int i = args.length > 1 ? 1 : 0; i < args.length; i++) {
            builder.append(args[i]);
        }
        return builder.toString();
    }
}

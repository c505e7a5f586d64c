// Stand-in support shared by the analytics, attribution, ads, consent, crash, push, support and
// review stand-ins in stubs/: each records the calls it is sent, one readable line per call
// ("setUser(u1)"), per SDK, and logs it under the tag "StandIn".
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Recorder {
    private static final Map<String, List<String>> calls = new HashMap<>();

    private Recorder() {
    }

    public static synchronized void record(String sdk, String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i == 0 ? "" : ", ").append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
        }
        line.append(')');
        calls.computeIfAbsent(sdk, s -> new ArrayList<>()).add(line.toString());
        Log.i("StandIn", sdk + ": " + line);
    }

    /** The calls an SDK's stand-in was sent, oldest first. */
    public static synchronized List<String> calls(String sdk) {
        List<String> list = calls.get(sdk);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}

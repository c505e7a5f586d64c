package looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told of each stored looper record.
 */
public final class LooperListeners {
    public static final LooperListeners INSTANCE = new LooperListeners();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    private LooperListeners() {
    }

    public List<Object> getListeners() {
        return listeners;
    }
}
